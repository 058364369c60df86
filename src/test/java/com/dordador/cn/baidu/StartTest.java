package com.dordador.cn.baidu;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesTheHomeWithTodaysComics() {
        MainActivity main = startApp();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Sunny Days"));
    }
}

package com.dordador.cn.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. Leads to the splash screen, passing on the notification_action and url extras that
 * a push popup or the WeChat sign-in gives.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // putExtras(Intent) copies every extra of the launch intent, so whatever the caller passed
        // reaches the splash screen. finish keeps this launcher off the back stack.
        startActivity(new Intent(getApplicationContext(), SplashActivity.class).putExtras(getIntent()));
        finish();
    }
}

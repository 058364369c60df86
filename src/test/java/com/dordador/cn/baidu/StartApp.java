/*
 * Runs the app from its launcher activity through the splash to the home screen. It prints each
 * screen's texts and writes a PNG of each window's view tree. NATIVE graphics mode lets draw()
 * render real pixels into the bitmap. The home screen is saved only once a known comic title shows
 * and after a further settle, and a notice dialog that is showing is saved as well.
 */
package com.dordador.cn.baidu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README: mvn -q test -Dtest=StartApp): the stand-in server, then the app from its
 * launcher as a phone starts it, printing what each screen shows and saving a screenshot of each in
 * target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        // Prints the address the test server took, so the run's output shows where requests go.
        System.out.println("Stand-in server: " + server.baseUrl());

        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)).setup().get();
        show("1-launch", launcher);

        SplashActivity splash = follow(launcher, SplashActivity.class);
        show("2-splash", splash);
        // The clock is moved on before the main activity is looked for, so that the main screen
        // the splash starts later can be picked up.
        passTime(1000);

        MainActivity main = opened(splash, MainActivity.class);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Sunny Days"));
        // Let the thumbnails and banners arrive before the picture is taken.
        settle(2000);
        show("3-main", main);

        // The latest dialog may be one already closed, hence the isShowing check before saving it.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            System.out.println("== notice dialog ==");
            save("4-notice", notice.getWindow().getDecorView());
        }
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(texts(root));
        save(name, root);
    }

    private static void save(String name, View root) throws IOException {
        // A view never laid out has zero size, and Bitmap.createBitmap refuses a zero width or
        // height, so such a screen is printed but not saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // Creates target/screenshots and any missing parents; a folder that exists already is left
        // as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

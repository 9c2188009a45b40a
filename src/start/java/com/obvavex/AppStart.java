/*
 * Launches the app once under Robolectric and saves its first screen as a PNG. It starts
 * BackendServer on the port taken from BASE_URL and grants the network permissions. It then finds
 * the launcher activity through the package manager, runs the main looper for about three seconds
 * of simulated time, and draws the decor view into a bitmap. The server is stopped in finally, so
 * a failed launch does not leave the port in use.
 */
package com.obvavex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import backend.BackendServer;
import config.ApiConstants;

/**
 * The start: plays the host's part under Robolectric. It runs the backend stand-in, grants what
 * installing grants, launches the manifest's launcher, lets a few seconds of app time pass and
 * saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port is read from BASE_URL so the server listens exactly where the app will connect.
        // A URL with no explicit port would give -1 here.
        BackendServer backend = BackendServer.start(new URL(ApiConstants.BASE_URL).getPort(),
                new File("stubs/backend/data.json"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher's class name is known only at run time from the manifest, so the cast
            // cannot be checked by the compiler.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Thirty steps of 100 ms give the app 3 seconds of looper time. The short real sleep
            // between steps lets network threads finish and post their callbacks.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size after layout. NATIVE graphics mode is what
            // lets the draw put actual pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshot.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}

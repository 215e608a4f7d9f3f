/*
 * Launches the app the way the home screen would, under Robolectric, with a local server running,
 * and draws its window into a PNG file. The launch intent comes from the package manager, so the
 * activity built is whichever one the manifest marks as the launcher. The main looper is idled
 * before drawing so that work posted during setup has run. The server is started first and stopped
 * in a finally block, so it is released even when the launch or the save throws.
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evtaria.standin.EvtariaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the launcher starts it, hosted by Robolectric with the Evtaria server
 * stand-in on this machine: saves a picture of the screen to target/launch-screen.png.
 * Run: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class LaunchExample {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        EvtariaServer server = EvtariaServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // This unchecked cast is why the method suppresses warnings. Class.forName throws if
            // the component names a class that is not on the test classpath.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so this relies on setup() having
            // already laid out the decor view at the configured screen size.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The relative path resolves against the working directory, and the target folder must
            // already exist, or FileOutputStream throws.
            File file = new File("target/launch-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved a picture of the screen to " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}

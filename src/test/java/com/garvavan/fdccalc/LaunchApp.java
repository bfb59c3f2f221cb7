/*
 * Runs under the Robolectric runner, which supplies the Android runtime. The server is closed when
 * the try block ends, even on failure.
 */
package com.garvavan.fdccalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start (not a test; the README's start command runs it): with the stand-in server up, opens
 * the activity that the manifest marks MAIN/LAUNCHER, as a launcher does, prints the texts the
 * screen shows and writes a screenshot to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Context context = RuntimeEnvironment.getApplication();
            // setPackage limits the lookup to this app, so another app's launcher activity cannot
            // be picked.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            // Naming the resolved class makes the intent explicit, like the one a launcher sends.
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), launcher).setup().get();
            // let the start's background work answer
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                // idle only runs work that is already queued, so it repeats every 10 ms for 3 s.
                // That delivers answers that background threads post to the main looper later.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The decor view holds the whole window, toolbar included.
            View screen = activity.getWindow().getDecorView();
            System.out.println("Launcher activity: " + info.activityInfo.name);
            System.out.print(StandInTestBase.texts(screen));
            // Sized from the laid-out window; ARGB_8888 keeps full colour and alpha.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }
}

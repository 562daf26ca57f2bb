/*
 * Finds the launcher activity the way Android does, through a MAIN/LAUNCHER query on the app's own
 * package, so it follows the manifest instead of naming a class. After setup the loading overlay
 * must be visible, and it must be gone once one second of main-looper time has run. The three main
 * buttons must then be visible. The output is one printed line listing the buttons' text in
 * brackets, plus a PNG of the whole window written to target/main-screen.png under the working
 * directory.
 */
package com.prirovik.insta.pipcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

// The start command: opens the app as Android's launcher would, prints what the main screen shows, saves a screenshot.
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void launcherOpensMainScreenAndHidesLoadingOnceAdAnswers() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one activity may answer the launcher intent.
        assertEquals(1, found.size());
        // asSubclass throws ClassCastException if the manifest names something other than an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        assertTrue(activity.getApplication() instanceof MainApplication);

        View loading = activity.findViewById(R.id.fullscreen_load_ad_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // idleFor moves the looper clock forward and runs every message that falls due within that
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility());

        StringBuilder shown = new StringBuilder("Main screen buttons:");
        for (int id : new int[] {R.id.button_insta, R.id.button_pip, R.id.button_camera}) {
            Button button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            shown.append(" [").append(button.getText()).append(']');
        }
        System.out.println(shown + "; loading overlay gone: " + (loading.getVisibility() == View.GONE));

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

/*
 * Drives the main screen in Robolectric. Each test starts with a red 40 × 30 photo.png in the
 * public DCIM folder and a fully resumed MainActivity. It then picks that photo through the album
 * dialog for either editor, cancels the dialog, takes a camera picture, or walks the lifecycle to
 * check the analytics session. Editor launches are checked from the intents the shadow activity
 * recorded, which carry the picture's path in the photoPath extra.
 */
package com.prirovik.insta.pipcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.prirovik.EditorTestSupport;
import com.prirovik.common.StoragePaths;
import com.prirovik.common.util.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File picture;

    @Before
    public void openMainScreen() throws Exception {
        // The flag is static, so it is reset here; otherwise a session left open by an earlier
        // test would skew the session checks.
        AppSession.sessionStarted = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picture = EditorTestSupport.write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "photo.png", 40, 30, Color.RED);
        // setup runs create, start and resume, so the session has already started by the time a
        // test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Clicks the given main-screen button, checks that photo.png is the album's first entry, and
     * picks it. Returns the intent that was started, or null if none was.
     */
    private Intent pickInAlbum(int buttonId) {
        activity.findViewById(buttonId).performClick();
        AlertDialog album = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("photo.png", album.getListView().getAdapter().getItem(0));
        shadowOf(album).clickOnItem(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void squareButtonOpensSquareEditorWithPickedPicture() {
        Intent started = pickInAlbum(R.id.button_insta);
        assertEquals(com.prirovik.instasquare.EditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(picture.getPath(), started.getStringExtra("photoPath"));
        // The flag set by this launch is what makes the next resume skip a new analytics session,
        // as the last test shows.
        assertTrue(activity.returnedFromEditor);
    }

    @Test
    public void pipButtonOpensPipEditorWithPickedPicture() {
        Intent started = pickInAlbum(R.id.button_pip);
        assertEquals(com.prirovik.pip.EditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(picture.getPath(), started.getStringExtra("photoPath"));
    }

    @Test
    public void cancelInAlbumOpensNothingAndSaysPictureIsBroken() {
        activity.findViewById(R.id.button_insta).performClick();
        // Cancelling the album must start nothing and show the broken-image text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraSavesCapturedFrameAndOpensSquareEditor() throws Exception {
        activity.findViewById(R.id.button_camera).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.prirovik.instasquare.EditorActivity.class.getName(), started.getComponent().getClassName());
        // The camera path writes its frame to InstaPIP_temp.jpg in the app folder and passes that
        // path on.
        File saved = new File(StoragePaths.instaPipFolder, "InstaPIP_temp.jpg");
        assertEquals(saved.getPath(), started.getStringExtra("photoPath"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding reads the stored size without decoding pixels; the frame must match
        // the display's full size.
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(saved)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, size.outWidth);
        assertEquals(screen.heightPixels, size.outHeight);
    }

    @Test
    public void resumeAndStopStartAndEndAnalyticsSession() {
        assertTrue(AppSession.sessionStarted);
        // Flurry calls are read back from the log under the FlurryAgent tag and matched by the
        // start of each message.
        assertTrue(flurryLogged("logEvent Session MainActivity"));
        assertTrue(flurryLogged("onStartSession"));

        controller.pause().stop();
        assertFalse(AppSession.sessionStarted);
        assertTrue(flurryLogged("onEndSession"));

        // Setting the flag mimics coming back from an editor: the restart and resume must clear it
        // and leave the session unstarted.
        activity.returnedFromEditor = true;
        controller.restart().resume();
        assertFalse(activity.returnedFromEditor);
        assertFalse(AppSession.sessionStarted);
    }

    private static boolean flurryLogged(String start) {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith(start));
    }
}

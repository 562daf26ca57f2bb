/*
 * Exercises the square editor in Robolectric through its views and package-visible fields. Each
 * test writes a 400 × 200 red and black checkerboard, opens the editor on it with the photoPath
 * extra, and waits for the background image. It then clicks buttons, dispatches raw touches, and
 * checks image matrices, bitmaps, visibilities, toasts and started intents. Share, thumbnail and
 * back tests call save first, because those paths need a saved file. Tests that need another app
 * install its package and reopen the editor so its share list sees it.
 */
package com.prirovik.instasquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.prirovik.EditorTestSupport.bitmapOf;
import static com.prirovik.EditorTestSupport.confirmExit;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.EditorTestSupport;
import com.prirovik.common.StoragePaths;
import com.prirovik.common.util.AppSession;
import com.prirovik.common.ui.Activatable;
import com.prirovik.insta.pipcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private File photo;
    private EditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        // The picture-in-picture editor's static instance is cleared so nothing from another test
        // remains there.
        com.prirovik.pip.EditorActivity.instance = null;
        photo = EditorTestSupport.write(Environment.getExternalStorageDirectory(), "photo.png", 400, 200, Color.RED);
        editor = open();
    }

    private EditorActivity open() throws Exception {
        EditorActivity opened = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("photoPath", photo.getPath())).setup().get();
        // open returns only once the background has a drawable, which these tests treat as the
        // sign that loading has finished.
        EditorTestSupport.waitFor(() -> opened.bgImageView.getDrawable() != null);
        return opened;
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }


    private RectF shownPhoto() {
        // Maps the photo's bounds through the image matrix, giving where the photo sits in view
        // coordinates.
        RectF shown = new RectF(0, 0, editor.photoBitmap.getWidth(), editor.photoBitmap.getHeight());
        editor.photoImageView.getImageMatrix().mapRect(shown);
        return shown;
    }

    private void save() throws Exception {
        click(R.id.button_top_save);
        EditorTestSupport.waitFor(() -> editor.shareView.getVisibility() == View.VISIBLE);
    }

    private void touch(View view, int action, float x, float y) {
        // Coordinates are local to the view that receives the event; the down time and event time
        // are both 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void openFitsPhotoWholeOverItsBlur() {
        // Fitting whole: the scale 320 / 400 = 0.8 makes the photo 320 × 160, and centring it
        // vertically in the 320 square puts it at 80 to 240.
        assertEquals(new RectF(0, 80, 320, 240), shownPhoto());
        // The blurred background must keep less than a quarter of the photo's red spread, which is
        // 255 for the checkerboard.
        assertTrue(EditorTestSupport.spread(bitmapOf(editor.bgImageView)) < EditorTestSupport.spread(editor.photoBitmap) / 4);
    }

    @Test
    public void unreadablePhotoSaysBrokenAndCloses() {
        // A missing file must show the broken-image toast and finish the editor.
        EditorActivity broken = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("photoPath", "/no/such/photo.jpg")).setup().get();
        assertEquals(broken.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void stopOnlineEndsAnalyticsSession() {
        // Pausing and stopping right after setup must leave the analytics session ended.
        Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("photoPath", photo.getPath())).setup().pause().stop();
        assertFalse(AppSession.sessionStarted);
    }

    @Test
    public void fitSwitchesBetweenCropAndWhole() {
        click(R.id.button_fit);
        // Cropping: the scale 320 / 200 = 1.6 makes the photo 640 × 320, centred horizontally from
        // -160 to 480.
        assertEquals(new RectF(-160, 0, 480, 320), shownPhoto());
        click(R.id.button_fit);
        assertEquals(new RectF(0, 80, 320, 240), shownPhoto());
    }

    @Test
    public void oneFingerDragsPhoto() {
        touch(editor.photoImageView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(editor.photoImageView, MotionEvent.ACTION_MOVE, 130, 110);
        // A down at (100,100) and a move to (130,110) shift the fitted rectangle by 30 and 10,
        // from (0,80,320,240) to (30,90,350,250).
        assertEquals(new RectF(30, 90, 350, 250), shownPhoto());
    }

    @Test
    public void borderCyclesWhiteBlackNone() {
        click(R.id.button_border);
        // The first two clicks show a white and then a black border at the corner pixel; the third
        // shows photoBitmap itself again, with no border.
        assertEquals(Color.WHITE, bitmapOf(editor.photoImageView).getPixel(0, 0));
        click(R.id.button_border);
        assertEquals(Color.BLACK, bitmapOf(editor.photoImageView).getPixel(0, 0));
        click(R.id.button_border);
        assertSame(editor.photoBitmap, bitmapOf(editor.photoImageView));
    }

    @Test
    public void flipMirrorsAndMirrorsBack() {
        click(R.id.button_flip);
        // Flipping turns the main view 180° about its vertical axis, and a second flip turns it
        // back to 0.
        assertEquals(180f, editor.mainImageView.getRotationY(), 0);
        click(R.id.button_flip);
        assertEquals(0f, editor.mainImageView.getRotationY(), 0);
    }

    @Test
    public void backgroundButtonsCycleBlurAndShowPictures() throws Exception {
        LinearLayout buttons = editor.findViewById(R.id.editor_bg_image_scroll_container_view);
        // Child 0 is the blur button. A click swaps its icon to button_blur_2 and, once the
        // background task ends, puts a new bitmap object in the background.
        ImageView blurButton = (ImageView) buttons.getChildAt(0);
        Bitmap blur50 = bitmapOf(editor.bgImageView);
        blurButton.performClick();
        Bitmap icon = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.button_blur_2);
        assertEquals(icon.getPixel(24, 24), bitmapOf(blurButton).getPixel(24, 24));
        EditorTestSupport.waitFor(() -> bitmapOf(editor.bgImageView) != blur50);

        // Child 4 shows a stock picture: the background bitmap's pixel (1,1) must equal that of
        // bg_5.jpg.
        buttons.getChildAt(4).performClick();
        Bitmap bg5 = BitmapFactory.decodeStream(editor.getAssets().open("images/bg/bg_5.jpg"));
        assertEquals(bg5.getPixel(1, 1), bitmapOf(editor.bgImageView).getPixel(1, 1));
    }

    @Test
    public void stickerIsAddedMovedScaledAndDeleted() {
        click(R.id.button_sticker);
        assertEquals(View.VISIBLE, editor.stickerRootView.getVisibility());
        // The panel opens on group 0's count; the first group button in the strip selects group 8.
        assertEquals(EditorActivity.stickerCounts[0], editor.stickerGridView.getAdapter().getCount());
        LinearLayout groups = editor.findViewById(R.id.editor_sticker_group_scroll_container_view);
        groups.getChildAt(0).performClick();
        assertEquals(EditorActivity.stickerCounts[8], editor.stickerGridView.getAdapter().getCount());

        int children = editor.editorMainView.getChildCount();
        // Picking the first sticker hides the panel and appends the sticker as the last child of
        // editorMainView.
        editor.stickerGridView.performItemClick(null, 0, 0);
        assertEquals(View.INVISIBLE, editor.stickerRootView.getVisibility());
        Activatable sticker = (Activatable) editor.editorMainView.getChildAt(children);
        shadowOf(Looper.getMainLooper()).idle();
        sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        float w = sticker.getWidth(), h = sticker.getHeight();

        float x = sticker.getX();
        // A drag from the centre 40 pixels to the right must move the sticker right.
        touch(sticker, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(sticker, MotionEvent.ACTION_MOVE, w / 2 + 40, h / 2);
        touch(sticker, MotionEvent.ACTION_UP, w / 2 + 40, h / 2);
        assertTrue(sticker.getX() > x);

        // Dragging the bottom-right corner handle up to 20 pixels below the centre line must
        // shrink the sticker below half size and turn it.
        touch(sticker, MotionEvent.ACTION_DOWN, w - 2, h - 2);
        touch(sticker, MotionEvent.ACTION_MOVE, w - 2, h / 2 + 20);
        assertTrue(sticker.getScaleX() < 0.5f);
        assertTrue(sticker.getRotation() != 0);
        float turned = sticker.getRotation();
        touch(sticker, MotionEvent.ACTION_DOWN, w - 2, h - 2);
        touch(sticker, MotionEvent.ACTION_MOVE, w - 2, 2);
        // Relative to the centre, the handle goes from (w/2-2, h/2-2) to (w/2-2, 2-h/2). The turn
        // is therefore twice atan2(h/2-2, w/2-2), and the rotation must fall by that much, within
        // 1°.
        assertEquals(turned - 2 * Math.toDegrees(Math.atan2(h / 2 - 2, w / 2 - 2)), sticker.getRotation(), 1);

        touch(sticker, MotionEvent.ACTION_DOWN, 2, 2);
        // A tap on the top-left corner deletes the sticker, restoring the earlier child count.
        touch(sticker, MotionEvent.ACTION_UP, 2, 2);
        assertEquals(children, editor.editorMainView.getChildCount());
    }

    @Test
    public void textPanelSetsWatermarkOnOkAndKeepsItOnBack() {
        TextView watermark = editor.findViewById(R.id.editor_watermark_text_view);
        click(R.id.button_text);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_text_root_view).getVisibility());
        // The text panel opens with the watermark's current text in its input.
        assertEquals(watermark.getText().toString(), editor.textInput.getText().toString());

        ((LinearLayout) editor.findViewById(R.id.editor_text_color_scroll_container_view)).getChildAt(2).performClick();
        // The third colour button sets red; the second font button must change the input's
        // typeface.
        assertEquals(Color.RED, editor.textInput.getCurrentTextColor());
        Typeface before = editor.textInput.getTypeface();
        ((LinearLayout) editor.findViewById(R.id.editor_text_font_scroll_container_view)).getChildAt(1).performClick();
        assertNotSame(before, editor.textInput.getTypeface());
        editor.textInput.setText("Hello");
        click(R.id.button_text_ok);
        // OK copies the text with one trailing space, so "Hello" becomes "Hello ". The colour and
        // the very same typeface object are copied along with it.
        assertEquals("Hello ", watermark.getText().toString());
        assertEquals(Color.RED, watermark.getCurrentTextColor());
        assertSame(editor.textInput.getTypeface(), watermark.getTypeface());

        click(R.id.button_text);
        editor.textInput.setText("Other");
        // Back discards the edited text and leaves the watermark as it was, and visible.
        click(R.id.button_text_back);
        assertEquals("Hello ", watermark.getText().toString());
        assertEquals(View.VISIBLE, watermark.getVisibility());
    }

    @Test
    public void doubleTapOnWatermarkOpensTextPanelOnlyWithin500ms() throws Exception {
        View watermark = editor.findViewById(R.id.editor_watermark_text_view);
        View textPanel = editor.findViewById(R.id.editor_text_root_view);
        // Two clicks 550 ms apart must not open the panel; the third follows the second at once,
        // within 500 ms, and opens it.
        watermark.performClick();
        Thread.sleep(550);
        watermark.performClick();
        assertEquals(View.INVISIBLE, textPanel.getVisibility());
        watermark.performClick();
        assertEquals(View.VISIBLE, textPanel.getVisibility());
    }

    @Test
    public void editReplacesPhotoWithEditorResult() {
        Bitmap before = editor.photoBitmap;
        // Here the edit button yields a new bitmap equal pixel for pixel to the old one, and that
        // new bitmap becomes the one displayed.
        click(R.id.button_edit);
        assertNotSame(before, editor.photoBitmap);
        assertTrue(before.sameAs(editor.photoBitmap));
        assertSame(editor.photoBitmap, bitmapOf(editor.photoImageView));
    }

    @Test
    public void saveWritesDatedJpegAndOpensShareView() throws Exception {
        save();
        File saved = new File(editor.savedPath);
        assertEquals(new File(StoragePaths.instaPipFolder), saved.getParentFile());
        // The name is four digits, then two and two digits joined by hyphens, an underscore, three
        // dot-separated pairs of digits, and .jpg; the picture is 1024 square.
        assertTrue(saved.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
        Bitmap picture = BitmapFactory.decodeStream(new java.io.FileInputStream(saved));
        assertEquals(1024, picture.getWidth());
        assertEquals(1024, picture.getHeight());
        // After saving, the share view shows the path and a bitmap thumbnail, and the loading
        // overlay is gone.
        assertEquals(editor.savedPath, editor.sharePathText.getText().toString());
        assertTrue(editor.shareImageButton.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, editor.findViewById(R.id.fullscreen_load_ad_view).getVisibility());
    }

    private static void install(String packageName) {
        // A bare PackageInfo registered with the shadow package manager is enough for the package
        // to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void shareGridListsFacebookOthersAndInstalledApps() throws Exception {
        // With no other apps the grid holds two targets, Facebook first. WhatsApp, once installed
        // and the editor reopened, goes at index 1, making three.
        assertEquals(2, editor.shareAdapter.getCount());
        assertEquals("com.facebook.katana", editor.shareAdapter.getTarget(0).getPackageName());
        install("com.whatsapp");
        editor = open();
        assertEquals(3, editor.shareAdapter.getCount());
        assertEquals("com.whatsapp", editor.shareAdapter.getTarget(1).getPackageName());
    }

    @Test
    public void shareTargetsStartTheirIntents() throws Exception {
        install("com.whatsapp");
        editor = open();
        save();
        GridView grid = editor.findViewById(R.id.share_grid);
        // Position 1 is WhatsApp, which gets an ACTION_SEND with the saved file as a file Uri
        // stream, and position 2 opens a chooser. Position 0, Facebook, is not installed here and
        // ends with the share_failed toast.
        grid.performItemClick(null, 1, 1);
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.parse("file://" + editor.savedPath), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        grid.performItemClick(null, 2, 2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());

        grid.performItemClick(null, 0, 0);
        assertEquals(editor.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndViewerThatCannotStartSaySo() throws Exception {
        install("com.whatsapp");
        editor = open();
        save();
        // With activity checking on, startActivity throws ActivityNotFoundException for intents
        // that nothing resolves. Both share clicks therefore toast share_failed, and the thumbnail
        // toasts error_image_broken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GridView grid = editor.findViewById(R.id.share_grid);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(editor.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        editor.shareImageButton.performClick();
        assertEquals(editor.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithSavedFileGoneSaysNotFound() throws Exception {
        save();
        // Deleting the saved file before sharing must give share_image_not_found instead.
        new File(editor.savedPath).delete();
        ((GridView) editor.findViewById(R.id.share_grid)).performItemClick(null, 0, 0);
        assertEquals(editor.getString(R.string.share_image_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thumbnailOpensSavedPictureInViewer() throws Exception {
        // Before any save, savedPath is null, so the thumbnail starts nothing.
        editor.shareImageButton.performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        save();
        editor.shareImageButton.performClick();
        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(editor.savedPath)), view.getData());
        assertEquals("image/*", view.getType());
    }

    @Test
    public void backClosesPanelsInTurnThenAsksToExit() throws Exception {
        // Back closes the share view first, then the sticker panel (restoring the main menu), then
        // the text panel, and only then asks to exit.
        save();
        click(R.id.button_sticker);
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.shareView.getVisibility());
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.stickerRootView.getVisibility());
        assertEquals(View.VISIBLE, editor.mainMenuView.getVisibility());
        click(R.id.button_text);
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.editor_text_root_view).getVisibility());
        editor.onBackPressed();
        confirmExit(editor);
    }

    @Test
    public void topBackAsksToExit() {
        // The top back button skips the panels and goes straight to the exit dialog.
        click(R.id.button_top_back);
        confirmExit(editor);
    }
}

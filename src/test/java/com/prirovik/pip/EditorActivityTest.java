/*
 * Drives EditorActivity under Robolectric through clicks, touches and the back key, and checks the
 * views, bitmaps, files, toasts and started intents that result. Before each test, openEditor
 * writes a red 300x200 photo to external storage and a blue 50x60 picture to the public Pictures
 * folder. It then starts the activity on the photo's path and waits for the background to be
 * drawn. Album picks go through the album stub's list dialog, whose first item is taken, and edits
 * go through the edit stub, which hands back a copy of the image. The tests share only the editor
 * and its background view, and both are set anew for every test.
 */
package com.prirovik.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.prirovik.EditorTestSupport.bitmapOf;
import static com.prirovik.EditorTestSupport.confirmExit;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Set anew by openEditor before each test, so no test sees another's activity.
     */
    private EditorActivity editor;
    /**
     * Shows the blurred background; several tests wait on its drawable or pixels because it can
     * change after the click that asks for it.
     */
    private ImageView background;

    @Before
    public void openEditor() throws Exception {
        // A static field keeps its value between tests, so it is cleared before the new activity
        // is built.
        com.prirovik.instasquare.EditorActivity.instance = null;
        // Written to the storage root, not to DCIM or Pictures, so the album stub never lists it;
        // only blue.png is listed there.
        File photo = EditorTestSupport.write(Environment.getExternalStorageDirectory(), "photo.png", 300, 200, Color.RED);
        EditorTestSupport.write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "blue.png", 50, 60, Color.BLUE);
        // setup() takes the activity through create, start and resume before the views are read.
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("photoPath", photo.getPath())).setup().get();
        background = editor.findViewById(R.id.editor_bg_image_view);
        // The background drawable may still be unset when setup returns, so tests wait for it
        // before they read the background.
        EditorTestSupport.waitFor(() -> background.getDrawable() != null);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }


    private Bitmap asset(String name) throws Exception {
        return BitmapFactory.decodeStream(editor.getAssets().open(name));
    }

    private void pickInAlbum() {
        // The album stub lists picture files from DCIM and then Pictures, so with only blue.png
        // present, item 0 is blue.png.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /**
     * maskRatios[mask] holds x, y, width and height, each scaled by 320. Size is truncated to int
     * and position is compared within 0.01. For example, a width ratio of 0.5 would expect a width
     * of 160.
     */
    private void assertCutViewPlacedBy(int mask) {
        float[] ratios = EditorActivity.maskRatios[mask];
        assertEquals((int) (320 * ratios[2]), editor.cutImageView.getLayoutParams().width);
        assertEquals((int) (320 * ratios[3]), editor.cutImageView.getLayoutParams().height);
        assertEquals(320 * ratios[0], editor.cutImageView.getTranslationX(), 0.01);
        assertEquals(320 * ratios[1], editor.cutImageView.getTranslationY(), 0.01);
    }

    @Test
    public void openShowsPhotoThroughMaskInFrameOverItsBlur() throws Exception {
        assertCutViewPlacedBy(0);
        // The cut view is drawn into a bitmap of its own size so its pixels can be read after the
        // mask is applied.
        Bitmap cut = Bitmap.createBitmap(editor.cutImageView.getWidth(), editor.cutImageView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.cutImageView.draw(new Canvas(cut));
        // The corner must be fully transparent and the centre fully opaque, so the mask cuts the
        // photo to a shape rather than covering it.
        assertEquals(0, Color.alpha(cut.getPixel(1, 1)));
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        // Only pixel (0,0) is compared, which is enough to tell that the mask 0 frame image is the
        // one shown.
        assertEquals(asset("images/mask/mask_0_fg.png").getPixel(0, 0), bitmapOf(editor.fgImageView).getPixel(0, 0));
        // The blurred background must have less than a quarter of the photo's spread. For example,
        // if the photo's spread were 100, the background's must be under 25.
        assertTrue(EditorTestSupport.spread(bitmapOf(background)) < EditorTestSupport.spread(editor.photoBitmap) / 4);
    }

    @Test
    public void unreadablePhotoSaysBrokenAndCloses() {
        // No file exists at this path, so decoding fails during setup.
        EditorActivity broken = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("photoPath", "/no/such/photo.jpg")).setup().get();
        assertEquals(broken.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void frameButtonSetsFrameMaskAndPlace() throws Exception {
        ((LinearLayout) editor.findViewById(R.id.editor_fg_image_scroll_container_view)).getChildAt(5).performClick();
        // The sixth frame button, child 5, must show mask_5_fg.png and move the cut view to mask
        // 5's ratios.
        assertEquals(asset("images/mask/mask_5_fg.png").getPixel(0, 0), bitmapOf(editor.fgImageView).getPixel(0, 0));
        assertCutViewPlacedBy(5);
    }

    @Test
    public void backgroundButtonsBlurAlbumPictureOrBackgroundImage() throws Exception {
        LinearLayout buttons = editor.findViewById(R.id.editor_bg_image_scroll_container_view);
        // Child 0 of the background strip opens the album instead of choosing a built-in
        // background.
        buttons.getChildAt(0).performClick();
        pickInAlbum();
        // The blue picture is blurred, not copied, so the check is only for some blue in the pixel
        // rather than an exact colour.
        EditorTestSupport.waitFor(() -> Color.blue(bitmapOf(background).getPixel(1, 1)) > 0);

        // Child 4 gives bg_5.jpg, one number above its index.
        buttons.getChildAt(4).performClick();
        int bg5 = asset("images/bg/bg_5.jpg").getPixel(1, 1);
        // This time the pixel must match the asset exactly at (1,1).
        EditorTestSupport.waitFor(() -> bitmapOf(background).getPixel(1, 1) == bg5);
    }

    @Test
    public void tabsShowTheirStrip() {
        View frames = editor.findViewById(R.id.editor_fg_image_scroll_view);
        View backgrounds = editor.findViewById(R.id.editor_bg_image_scroll_view);
        click(R.id.button_change_bg);
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        assertEquals(View.INVISIBLE, frames.getVisibility());
        click(R.id.button_change_fg);
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, backgrounds.getVisibility());
    }

    /**
     * Sends a tap to the cut view with 50 ms between down and up. It then advances the main looper
     * by 400 ms so delayed work from the touch runs before the popup is checked.
     */
    private void tapPhoto(float x, float y) {
        long now = SystemClock.uptimeMillis();
        editor.cutImageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.cutImageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, editor.popMenu.getVisibility());
    }

    @Test
    public void tapOnPhotoOpensPopupMenuAtTapAndCancelClosesIt() {
        tapPhoto(10, 20);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) editor.popMenu.getLayoutParams();
        // The popup sits at the cut view's translation plus the tap point, with the translation
        // truncated to int. For a tap at (10,20), leftMargin is (int) translationX + 10 and
        // topMargin is (int) translationY + 20.
        assertEquals((int) editor.cutImageView.getTranslationX() + 10, place.leftMargin);
        assertEquals((int) editor.cutImageView.getTranslationY() + 20, place.topMargin);
        click(R.id.editor_popup_button_cancel);
        assertEquals(View.GONE, editor.popMenu.getVisibility());
    }

    @Test
    public void popupChangeAndEditReplacePhoto() {
        tapPhoto(10, 10);
        click(R.id.editor_popup_button_change);
        pickInAlbum();
        // A width of 50 shows the album's blue.png replaced the 300-wide photo.
        assertEquals(50, editor.photoBitmap.getWidth());
        assertSame(editor.photoBitmap, bitmapOf(editor.cutImageView));

        Bitmap before = editor.photoBitmap;
        tapPhoto(10, 10);
        click(R.id.editor_popup_button_edit);
        // The edit stub hands back a copy, so the result is a different bitmap with the same
        // pixels.
        assertNotSame(before, editor.photoBitmap);
        assertTrue(before.sameAs(editor.photoBitmap));
        assertSame(editor.photoBitmap, bitmapOf(editor.cutImageView));
    }

    @Test
    public void albumPictureThatCannotBeReadSaysBroken() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // blue.png is deleted so that broken.jpg, three bytes that cannot be decoded, is the only
        // listed file and is item 0.
        new File(pictures, "blue.png").delete();
        Files.write(new File(pictures, "broken.jpg").toPath(), new byte[] {1, 2, 3});
        Bitmap before = editor.photoBitmap;
        tapPhoto(10, 10);
        click(R.id.editor_popup_button_change);
        pickInAlbum();
        // A failed decode leaves the photo unchanged.
        assertSame(before, editor.photoBitmap);
        ((LinearLayout) editor.findViewById(R.id.editor_bg_image_scroll_container_view)).getChildAt(0).performClick();
        pickInAlbum();
        // One toast for each failed pick: the photo change and then the background.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(editor.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editReplacesPhotoWithEditorResult() {
        Bitmap before = editor.photoBitmap;
        click(R.id.button_edit);
        assertNotSame(before, editor.photoBitmap);
        assertSame(editor.photoBitmap, bitmapOf(editor.cutImageView));
    }

    @Test
    public void stickerTabsFillGridAndStickerReturnsToActiveTab() {
        // The background tab is opened first, so that strip is the one expected back once a
        // sticker is picked.
        click(R.id.button_change_bg);
        click(R.id.button_sticker);
        // Each sticker group fills the grid with stickerCounts of that group: group 0 here, then
        // group 3 after child 3 is clicked.
        assertEquals(EditorActivity.stickerCounts[0], editor.stickerGrid.getAdapter().getCount());
        ((LinearLayout) editor.findViewById(R.id.editor_sticker_group_scroll_container_view)).getChildAt(3).performClick();
        assertEquals(EditorActivity.stickerCounts[3], editor.stickerGrid.getAdapter().getCount());

        // The picked sticker is expected as a new Activatable child at the old child count, that
        // is, after every existing child.
        int children = editor.editorMainView.getChildCount();
        editor.stickerGrid.performItemClick(null, 0, 0);
        assertTrue(editor.editorMainView.getChildAt(children) instanceof Activatable);
        assertEquals(View.INVISIBLE, editor.stickerRootView.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_bg_image_scroll_view).getVisibility());
    }

    @Test
    public void textPanelSetsWatermarkOnOkKeepsItOnBackAndOpensOnDoubleTap() throws Exception {
        TextView watermark = editor.findViewById(R.id.editor_watermark_text_view);
        View textPanel = editor.findViewById(R.id.editor_text_root_view);
        watermark.performClick();
        // The 550 ms real sleep keeps the first two clicks from counting as a double tap, so the
        // panel stays hidden. The third click follows the second at once and opens it.
        Thread.sleep(550);
        watermark.performClick();
        assertEquals(View.INVISIBLE, textPanel.getVisibility());
        watermark.performClick();
        assertEquals(View.VISIBLE, textPanel.getVisibility());
        ((LinearLayout) editor.findViewById(R.id.editor_text_color_scroll_container_view)).getChildAt(4).performClick();
        ((LinearLayout) editor.findViewById(R.id.editor_text_font_scroll_container_view)).getChildAt(1).performClick();
        editor.textEditor.setText("Pip");
        click(R.id.button_text_ok);
        // OK applies the typed text with one space added, along with the chosen colour and the
        // editor's typeface.
        assertEquals("Pip ", watermark.getText().toString());
        assertEquals(Color.BLUE, watermark.getCurrentTextColor());
        assertSame(editor.textEditor.getTypeface(), watermark.getTypeface());

        click(R.id.button_text);
        editor.textEditor.setText("Other");
        // Back closes the panel without applying "Other", so the watermark keeps "Pip ".
        click(R.id.button_text_back);
        assertEquals("Pip ", watermark.getText().toString());
        assertEquals(View.INVISIBLE, textPanel.getVisibility());
    }

    @Test
    public void flipMirrorsAndMirrorsBack() {
        click(R.id.button_flip);
        // Each flip toggles rotationY between 0 and 180, so two flips return to 0.
        assertEquals(180f, editor.mainImageView.getRotationY(), 0);
        click(R.id.button_flip);
        assertEquals(0f, editor.mainImageView.getRotationY(), 0);
    }

    private void save() throws Exception {
        click(R.id.button_top_save);
        // Saving finishes when the share view becomes visible, so callers wait for that before
        // reading savedPath.
        EditorTestSupport.waitFor(() -> editor.shareView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void saveWritesDatedJpegSharesAndShowsIt() throws Exception {
        save();
        File saved = new File(editor.savedPath);
        assertEquals(new File(StoragePaths.instaPipFolder), saved.getParentFile());
        // The name is the save time as four-digit year, month and day, then hour, minute and
        // second, with a .jpg extension, for example 2000-01-02_03.04.05.jpg.
        assertTrue(saved.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
        assertEquals(editor.savedPath, editor.sharePathText.getText().toString());
        assertEquals(View.GONE, editor.fullscreenMaskView.getVisibility());
        Bitmap picture = BitmapFactory.decodeStream(new java.io.FileInputStream(saved));
        // The saved picture is 1024x1024 whatever the 300x200 photo's size.
        assertEquals(1024, picture.getWidth());
        assertEquals(1024, picture.getHeight());

        ((GridView) editor.findViewById(R.id.share_grid)).performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());
        // The image button must open the saved file with ACTION_VIEW at its file Uri.
        editor.shareImageButton.performClick();
        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
    }

    @Test
    public void viewerThatCannotStartSaysPictureCannotOpen() throws Exception {
        save();
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, so starting the viewer fails and the editor must show the error
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        editor.shareImageButton.performClick();
        assertEquals(editor.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopOnlineEndsAnalyticsSession() {
        // A second activity on the same photo is taken through pause and stop, after which the
        // session flag must be cleared.
        Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("photoPath", editor.getIntent().getStringExtra("photoPath")))
                .setup().pause().stop();
        assertFalse(AppSession.sessionStarted);
    }

    @Test
    public void backClosesPanelsInTurnThenAsksToExit() throws Exception {
        // Opens the share view and then the sticker panel, so each back press below closes one
        // panel in turn.
        save();
        click(R.id.button_sticker);
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.shareView.getVisibility());
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.stickerRootView.getVisibility());
        click(R.id.button_text);
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.editor_text_root_view).getVisibility());
        // Once the text panel closes, the main menu is visible again.
        assertEquals(View.VISIBLE, editor.mainMenuView.getVisibility());
        editor.onBackPressed();
        // With no panel left open, back asks to exit, and confirmExit answers that dialog.
        confirmExit(editor);
    }

    @Test
    public void topBackAsksToExit() {
        click(R.id.button_top_back);
        confirmExit(editor);
    }
}

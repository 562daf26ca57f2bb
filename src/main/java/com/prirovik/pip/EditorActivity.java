/*
 * Builds a picture-in-picture photo editor: the user's photo sits in a masked cut-out, over a
 * blurred copy of itself as background, under a foreground overlay, with stickers and a text
 * watermark on top. onCreate finds the views, reads the "photoPath" extra, starts a background
 * blur, and fills the thumbnail strips. Each thumbnail is a button tagged with its index and
 * handled by a listener class built with this activity. Panels are swapped only by changing
 * visibility, and activeChangeButton records which top strip to restore. Saving draws
 * editorMainView into a 1024x1024 bitmap, writes it in an AsyncTask, then shows the share panel.
 */
package com.prirovik.pip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.analytics.crash.Analytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.prirovik.common.StoragePaths;
import com.prirovik.common.share.FacebookShareTarget;
import com.prirovik.common.share.ShareGridAdapterAlt;
import com.prirovik.common.share.ShareItem;
import com.prirovik.common.share.ShareManager;
import com.prirovik.common.ui.Activatable;
import com.prirovik.common.ui.CutImageView;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.common.util.AppSession;
import com.prirovik.common.util.BitmapBlur;
import com.prirovik.common.util.DisplayUtil;
import com.prirovik.common.util.ImageLoader;
import com.prirovik.common.util.NetworkUtil;
import com.prirovik.insta.pipcamera.R;
import com.prirovik.pip.album.AlbumLauncher;
import com.prirovik.pip.album.EditLauncher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * All toolbar buttons registered in onCreate share this class's onClick switch; the
 * LoadingCallback methods show and hide the fullscreen loading overlay.
 */
public class EditorActivity extends Activity implements View.OnClickListener, AppSession.LoadingCallback {
	/**
	 * Only the length of this array is read here: it sets how many sticker group tabs
	 * buildStickerThumbnails creates, one per index starting at 0.
	 */
	public static final int[] stickerCounts = {39, 30, 59, 40, 44, 32, 41, 43, 24};
	
	/**
	 * Mask anchor ratios. Each row is [ left, top, width, height].
	 */
	public static float[][] maskRatios = new float[23][4];
	/**
	 * Set from display metrics in onCreate and zero before that. The editing area is a square
	 * whose side is screenWidth, so mask offsets and sizes are multiples of the width only.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	static {
		// mask anchor and ratios.
		maskRatios[0][0] = 0.383f;
		maskRatios[0][1] = 0.358f;
		maskRatios[0][2] = 0.539f;
		maskRatios[0][3] = 0.539f;
		maskRatios[1][0] = 0.126f;
		maskRatios[1][1] = 0.124f;
		maskRatios[1][2] = 0.686f;
		maskRatios[1][3] = 0.787f;
		maskRatios[2][0] = 0.228f;
		maskRatios[2][1] = 0.149f;
		maskRatios[2][2] = 0.405f;
		maskRatios[2][3] = 0.705f;
		maskRatios[3][0] = 0.123f;
		maskRatios[3][1] = 0.211f;
		maskRatios[3][2] = 0.740f;
		maskRatios[3][3] = 0.617f;
		maskRatios[4][0] = 0.198f;
		maskRatios[4][1] = 0.182f;
		maskRatios[4][2] = 0.604f;
		maskRatios[4][3] = 0.694f;
		maskRatios[5][0] = 0.117f;
		maskRatios[5][1] = 0.283f;
		maskRatios[5][2] = 0.767f;
		maskRatios[5][3] = 0.571f;
		maskRatios[6][0] = 0.090f;
		maskRatios[6][1] = 0.342f;
		maskRatios[6][2] = 0.626f;
		maskRatios[6][3] = 0.476f;
		maskRatios[7][0] = 0.226f;
		maskRatios[7][1] = 0.105f;
		maskRatios[7][2] = 0.696f;
		maskRatios[7][3] = 0.696f;
		maskRatios[8][0] = 0.275f;
		maskRatios[8][1] = 0.262f;
		maskRatios[8][2] = 0.663f;
		maskRatios[8][3] = 0.483f;
		maskRatios[9][0] = 0.494f;
		maskRatios[9][1] = 0.102f;
		maskRatios[9][2] = 0.424f;
		maskRatios[9][3] = 0.836f;
		maskRatios[10][0] = 0.102f;
		maskRatios[10][1] = 0.363f;
		maskRatios[10][2] = 0.539f;
		maskRatios[10][3] = 0.539f;
		maskRatios[11][0] = 0.041f;
		maskRatios[11][1] = 0.235f;
		maskRatios[11][2] = 0.584f;
		maskRatios[11][3] = 0.584f;
		maskRatios[12][0] = 0.115f;
		maskRatios[12][1] = 0.255f;
		maskRatios[12][2] = 0.424f;
		maskRatios[12][3] = 0.743f;
		maskRatios[13][0] = 0.048f;
		maskRatios[13][1] = 0.211f;
		maskRatios[13][2] = 0.501f;
		maskRatios[13][3] = 0.503f;
		maskRatios[14][0] = 0.066f;
		maskRatios[14][1] = 0.139f;
		maskRatios[14][2] = 0.896f;
		maskRatios[14][3] = 0.722f;
		maskRatios[15][0] = 0.247f;
		maskRatios[15][1] = 0.520f;
		maskRatios[15][2] = 0.522f;
		maskRatios[15][3] = 0.374f;
		maskRatios[16][0] = 0.095f;
		maskRatios[16][1] = 0.404f;
		maskRatios[16][2] = 0.424f;
		maskRatios[16][3] = 0.513f;
		maskRatios[17][0] = 0.112f;
		maskRatios[17][1] = 0.017f;
		maskRatios[17][2] = 0.779f;
		maskRatios[17][3] = 0.968f;
		maskRatios[18][0] = 0.561f;
		maskRatios[18][1] = 0.193f;
		maskRatios[18][2] = 0.344f;
		maskRatios[18][3] = 0.717f;
		maskRatios[19][0] = 0.094f;
		maskRatios[19][1] = 0.386f;
		maskRatios[19][2] = 0.447f;
		maskRatios[19][3] = 0.551f;
		maskRatios[20][0] = 0.127f;
		maskRatios[20][1] = 0.174f;
		maskRatios[20][2] = 0.645f;
		maskRatios[20][3] = 0.645f;
		maskRatios[21][0] = 0.046f;
		maskRatios[21][1] = 0.102f;
		maskRatios[21][2] = 0.740f;
		maskRatios[21][3] = 0.867f;
		maskRatios[22][0] = 0.103f;
		maskRatios[22][1] = 0.108f;
		maskRatios[22][2] = 0.393f;
		maskRatios[22][3] = 0.826f;
	}
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no editor activity is
	 * alive.
	 */
	public static EditorActivity instance = null;
	
	private String photoPath;				// The photo to edit, from intent bundle.
	
	/**
	 * Full-size photo shown in cutImageView; replaced by loadCutImage and passed on by identity to
	 * the edit launcher through the view's drawable.
	 */
	Bitmap photoBitmap;						// The photo for editing.
	/**
	 * Reduced copy made by prepareBlurSource; BlurTask reads it on a worker thread.
	 */
	Bitmap blurSourceBitmap;				// The photo for blurring.
	
	// Views.
	private ImageView bgImageView;			// Background photo.
	ImageView fgImageView;				// Foreground image.
	
	View mainMenuView;
	
	private ImageButton changeFgButton;
	private ImageButton changeBgButton;
	ImageButton textButton;
	
	private HorizontalScrollView fgScrollView;		
	private LinearLayout fgContainer;
	private HorizontalScrollView bgScrollView;
	private LinearLayout bgContainer;
	
	View stickerRootView;
	GridView stickerGrid;
	private HorizontalScrollView stickerGroupScrollView;
	private LinearLayout stickerGroupContainer;
	
	private View textRootView;
	private HorizontalScrollView colorScrollView;
	private LinearLayout colorContainer;
	private HorizontalScrollView fontScrollView;
	private LinearLayout fontContainer;
	
	private TextView watermarkTextView;
	
	int tapCount;
	
	long firstTapTime;
	
	EditText textEditor;
	
	private ProgressWheel maskProgressWheel;
	
	FacebookShareTarget sharePopup;
	private GridView shareGrid;
	
	ShareGridAdapterAlt shareAdapter;
		
	private View fullscreenAdView;
	private ProgressWheel adProgressWheel;
	
	private ProgressWheel blurProgressWheel;
	
	public RelativeLayout editorMainView;
	public RelativeLayout mainImageView;	// The main image area.
	public CutImageView cutImageView;
	public View popMenu;					// The popup menu.
	/**
	 * Taken from the pixel size of the decoded popup background drawable in onCreate;
	 * showPopMenuAt uses it to keep the menu inside the screen.
	 */
	int popMenuWidth;
	int popMenuHeight;						// Width and height of popupMenu in pixels.
	
	View fullscreenMaskView;
	
	View shareView;
	ImageButton shareImageButton;
	TextView sharePathText;
	
	Uri savedUri;
	/**
	 * Set by SaveTask only after a save that resolves to a path.
	 */
	String savedPath;
	
	AlbumLauncher albumLauncher;
	
	private EditLauncher editLauncher;
	
	// Watermarks.
	public String[] fontFiles = null;
	
	/**
	 * Font colors. Array is loaded from resources at runtime.
	 */
	public String[] fontColors = null; 
	
	/**
	 * Starts as group 0's tab; opening the sticker panel clicks it again, so it must be non-null
	 * before button_sticker is pressed.
	 */
	ImageButton selectedStickerButton = null;	// The selected sticker group button.
	
	/**
	 * Font choices in the text panel go here first. selectedFontIndex takes this value only when
	 * text OK is pressed, so leaving with back keeps the previously committed font highlighted.
	 */
	int pendingFontIndex = 0;
	private int selectedFontIndex = 0;
	Button selectedFontButton = null;
    
	/**
	 * Only ever 0 or 180; button_flip toggles between the two.
	 */
	private float flipRotationY = 0.0f;
	
	/**
	 * Determines whether bgContainer or fgContainer is active.
	 */
	private ImageButton activeChangeButton = null;
	
	// Ad layouts.
	public AdView adView1 = null;
	public AdView adView2 = null;
	public AdView adView3 = null;
	public AdView adView4 = null;
	public AdView adView5 = null;
	
	/**
	 * Reads the "photoPath" extra and loads it at full size (third argument 0). If the intent is
	 * null, nothing is loaded and photoBitmap stays null. A null path fails inside the try,
	 * because new File(null) throws, and takes the same finish path as a broken image.
	 */
	private void loadPhotoFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			photoPath = intent.getStringExtra("photoPath");
			
			try {
				photoBitmap = ImageLoader.getInstance().loadBitmap(this,
						Uri.fromFile(new File(photoPath)), 0);
			} catch (Exception e) {
				Analytics.getInstance().reporter.logException(e);
				Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_LONG).show();
				// finish() does not stop this method, so the return keeps the sizing code below
				// from running on an activity that is closing.
				finish();
				return;
			}
			
			// Load a blurSourceBitmap at background as well.
			prepareBlurSource(photoPath);
			
			// The main area, background and foreground are each forced to a screenWidth x
			// screenWidth square, matching the width-only ratios used for the mask.
			ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
			layoutParams.width = EditorActivity.screenWidth;
			layoutParams.height = EditorActivity.screenWidth;
			mainImageView.setLayoutParams(layoutParams);
			
			layoutParams = this.bgImageView.getLayoutParams();
			layoutParams.width = EditorActivity.screenWidth;
			layoutParams.height = EditorActivity.screenWidth;
			this.bgImageView.setLayoutParams(layoutParams);
			
			layoutParams = this.fgImageView.getLayoutParams();
			layoutParams.width = EditorActivity.screenWidth;
			layoutParams.height = EditorActivity.screenWidth;
			fgImageView.setLayoutParams(layoutParams);
			
			layoutParams = this.cutImageView.getLayoutParams();
			// The cut view is placed at mask 0's box. On a 1080 px wide screen its width is
			// (int)(1080 * 0.539) = 582, its height is 582, and its x offset is 1080 * 0.383 =
			// 413.64.
			layoutParams.width = (int) (EditorActivity.screenWidth * EditorActivity.maskRatios[0][2]);
			layoutParams.height = (int) (EditorActivity.screenWidth * EditorActivity.maskRatios[0][3]);
			this.cutImageView.setLayoutParams(layoutParams);
			cutImageView.setTranslationX(EditorActivity.screenWidth * maskRatios[0][0]);
			cutImageView.setTranslationY(EditorActivity.screenWidth * maskRatios[0][1]);
			
			// These assets must belong to the same mask as the ratios row 0 used above, or the
			// photo will not line up with its frame.
			fgImageView.setImageBitmap(ImageLoader.getInstance().loadAssetBitmap(this, "images/mask/mask_0_fg.png"));
			cutImageView.setMaskBitmap(ImageLoader.getInstance().loadAssetBitmap(this, "images/mask/mask_0.png"));
			cutImageView.setImageBitmap(photoBitmap);
		}
	}
	
	/*
	 * Mask things.
	 */
	
	private void buildMaskThumbnails() {
		// Thumbnails are square at 90/480 of the screen width, e.g. 1080 * 90 / 480 = 202 px after
		// integer division. One LayoutParams object is shared by every button.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((DisplayUtil.getDisplayMetrics(this).widthPixels) * 90 / 480, 
				(DisplayUtil.getDisplayMetrics(this).widthPixels) * 90 / 480);
		
		// One button per maskRatios row, so adding a mask needs a new row plus mask_i_preview.png,
		// mask_i.png and mask_i_fg.png assets. The tag carries the row index to
		// MaskSelectListener.
		for (int i = 0; i < maskRatios.length; i++) {
			ImageButton button = new ImageButton(this);

			// Load the preview image here.
			String assetName = "images/mask/mask_" + i + "_preview.png";
			// try-with-resources closes the asset stream. A missing preview is only printed; the
			// button is still added, blank but clickable.
			try (InputStream in = getAssets().open(assetName)) {
				button.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				e.printStackTrace();
			}			

			fgContainer.addView(button);
			// Each pass resets the strip to its start, so it opens scrolled fully left.
			fgScrollView.scrollTo(0, 0);
			
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(null);
			button.setLayoutParams(layoutParams);
			button.setTag(Integer.valueOf(i));
			
			button.setOnClickListener(new MaskSelectListener(this));
		}
	}
	
	private void buildBackgroundThumbnails() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((DisplayUtil.getDisplayMetrics(this).widthPixels) * 90 / 480, 
				(DisplayUtil.getDisplayMetrics(this).widthPixels) * 90 / 480);
		// Background indices run from 1 to 30 inclusive, unlike masks, which start at 0; the tag
		// is this 1-based number.
		for (int i = 1; i <= 30; i++) {
			ImageButton button = new ImageButton(this);

			// Load the preview image here.
			String assetName = "images/bg/bg_" + i + "_preview.png";
			try (InputStream in = getAssets().open(assetName)) {
				button.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				e.printStackTrace();
			}			

			bgContainer.addView(button);
			bgScrollView.scrollTo(0, 0);
			
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(null);
			button.setLayoutParams(layoutParams);
			button.setTag(Integer.valueOf(i));
			
			button.setOnClickListener(new BackgroundSelectListener(this));
		}
	}
	
	/*
	 * Sticker related.
	 */
	private void buildStickerThumbnails() {
		// Tabs are 80/480 of the screen width with 5/480 side margins, e.g. 180 px wide and 11 px
		// margins on a 1080 px screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((DisplayUtil.getDisplayMetrics(this).widthPixels) * 80 / 480, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		layoutParams.setMargins((DisplayUtil.getDisplayMetrics(this).widthPixels) * 5 / 480,
				0, (DisplayUtil.getDisplayMetrics(this).widthPixels) * 5 / 480,0);
		
		for (int i = 0; i < stickerCounts.length; i++) {
			ImageButton button = new ImageButton(this);

			// Load the preview image here.
			String assetName = "images/sticker/s" + i + "/s" + i + "_1.png";
			try (InputStream in = getAssets().open(assetName)) {
				button.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				e.printStackTrace();
			}			

			stickerGroupContainer.addView(button);
			stickerGroupScrollView.scrollTo(0, 0);
			
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selected));
			button.setLayoutParams(layoutParams);
			button.setTag(Integer.valueOf(i));
			
			// Group 0 is remembered so that the first opening of the sticker panel has a tab to
			// click.
			if (i == 0) {
				selectedStickerButton = button;
			}
			
			button.setOnClickListener(new TabClickListener(this));
		}
	}
	
	/**
	 * One solid-colour button per entry in fontColors, each 60/480 of the screen width.
	 * Color.parseColor throws IllegalArgumentException on an unrecognised string, which would fail
	 * onCreate.
	 */
	private void buildColorButtons() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((DisplayUtil.getDisplayMetrics(this).widthPixels) * 60 / 480, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		for (int i = 0; i < fontColors.length; i++) {
			Button button = new Button(this);
			colorContainer.addView(button);
			colorScrollView.scrollTo(0, 0);
			
			button.setBackgroundColor(Color.parseColor(fontColors[i]));
			button.setLayoutParams(layoutParams);
			button.setTag(Integer.valueOf(i));
			
			button.setOnClickListener(new TextColorClickListener(this));
		}
	}
	
	/**
	 * Each button shows the app name in its own font at size 20. Button 0 starts highlighted
	 * because onCreate gives the watermark fontFiles[0].
	 */
	private void buildFontButtons() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		for (int i = 0; i < fontFiles.length; i++) {
			Button button = new Button(this);
			fontContainer.addView(button);
			fontScrollView.scrollTo(0, 0);
			
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[i]);
			button.setTextSize(20);
			
			if (i == 0) {
				button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
				selectedFontButton = button;
			} else {
				button.setTextColor(getResources().getColor(R.color.font_button_color));
			}
			
			button.setTypeface(typeface);
			button.setText(R.string.app_name);
			button.setLayoutParams(layoutParams);
			button.setTag(Integer.valueOf(i));
			button.setBackgroundDrawable(null);
			
			
			button.setOnClickListener(new FontSelectListener(this));
		}
	}
	
	/**
	 * Compares each button's tag with the committed selectedFontIndex, not the pending one, and
	 * re-points selectedFontButton. Every child of fontContainer must be a Button with an Integer
	 * tag, or the casts throw.
	 */
	private void highlightSelectedFont() {
		for (int i = 0; i < fontContainer.getChildCount(); i++) {
			Button button = (Button) fontContainer.getChildAt(i);
			if (((Integer) button.getTag()).intValue() == selectedFontIndex) {
				button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
				selectedFontButton = button;
			} else {
				button.setTextColor(getResources().getColor(R.color.font_button_color));
			}
		}
	}
	
	/**
	 * Create sharePopup to be shown when sharing.
	 */
	private void createSharePopup() {
		// Created last in onCreate; FacebookShareCallback receives this activity to report share
		// results.
		sharePopup = new FacebookShareTarget(this, new FacebookShareCallback(this));
	}
	
	/**
	 * Fills the share grid from ShareManager's targets. The column count is lowered only when
	 * there are fewer than 4 targets (2 targets give 2 columns); otherwise the layout's own count
	 * is kept.
	 */
	private void setupShareGrid() {
		shareView = findViewById(R.id.editor_share_view);
		sharePathText = findViewById(R.id.editor_share_image_path_text_view);
		
		shareImageButton = findViewById(R.id.editor_share_image_button);
		shareImageButton.setOnClickListener(new ShareButtonClickListener(this));
		
		shareAdapter = new ShareGridAdapterAlt(this);
		
		shareGrid = findViewById(R.id.share_grid);
		shareGrid.setOnItemClickListener(new ShareItemClickListener(this));
		
		shareGrid.setAdapter(shareAdapter);
		
		// Decide the number of columns.
		ShareManager shareManager = new ShareManager();
		List<ShareItem> shareList = shareManager.getShareTargets(this);
		if (shareList.size() < 4) {
			shareGrid.setNumColumns(shareList.size());
		}
		
		shareAdapter.setTargets(shareList);
		shareAdapter.notifyDataSetChanged();
	}

	/**
	 * Call this method to update visible change tab.
	 * The visibility of popMenu is also set to GONE.
	 */
	final void updateChangeTabs() {
		if (activeChangeButton == changeFgButton) {
			popMenu.setVisibility(View.GONE);
			changeBgButton.setSelected(false);
			changeFgButton.setSelected(true);
			fgScrollView.setVisibility(View.VISIBLE);
			bgScrollView.setVisibility(View.INVISIBLE);
		} else if (activeChangeButton == changeBgButton) {
			popMenu.setVisibility(View.GONE);
			changeFgButton.setSelected(false);
			changeBgButton.setSelected(true);
			fgScrollView.setVisibility(View.INVISIBLE);
			bgScrollView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Draws the editor view scaled to the target size and returns that bitmap.
	 */
	public Bitmap renderBitmap(int targetWidth, int targetHeight) {
		editorMainView.invalidate();
		float scaleWidth = ((float) targetWidth) / editorMainView.getWidth();
		float scaleHeight = ((float) targetHeight) / editorMainView.getHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(scaleWidth, scaleHeight);
		editorMainView.draw(canvas);
		
		return bitmap;
	}
	
	@Override
	public void showLoading() {
		fullscreenAdView.setVisibility(View.VISIBLE);
		adProgressWheel.startSpinning();
	}
	
	/**
	 * The left margin is the tapped image's x translation plus the tap x, capped at screenWidth -
	 * popMenuWidth - screenWidth*90/480. With a 1080 px screen and a 300 px menu the cap is 578,
	 * so a tap at 700 lands at 578. Only upper bounds are applied, and the top margin is capped at
	 * screenHeight - popMenuHeight.
	 */
	public void showPopMenuAt(View clickedImage, Point point){
		popMenu.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Math.min((int) clickedImage.getTranslationX() + point.x, screenWidth - popMenuWidth - (screenWidth*90/480)),
				Math.min((int) clickedImage.getTranslationY() + point.y, screenHeight - popMenuHeight), 0, 0);
		popMenu.setLayoutParams(lp);
	}
	
	/**
	 * Loads a second copy of the photo with 230400 as the load argument and prepares it for
	 * blurring. It then runs BlurTask on the thread pool, so the blur does not queue behind tasks
	 * started with plain execute(). If loading fails, no task starts and blurSourceBitmap keeps
	 * its earlier value.
	 */
	public void prepareBlurSource(String photoPath) {
		Bitmap oriBmp = null;
		try {
			oriBmp = ImageLoader.getInstance().loadBitmap(this, Uri.fromFile(new File(photoPath)), 
					230400);
		} catch (Exception e) {
			Log.e("Exif error", "");
			Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
			return;
		}
		
		blurSourceBitmap = ImageLoader.getInstance().prepareForBlur(oriBmp);
		
		new BlurTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void hideLoading() {
		fullscreenAdView.setVisibility(View.GONE);
		adProgressWheel.stopSpinning();
	}
	
	/**
	 * Load a new image to replace cut image view.
	 * @param filePath
	 */
	public void loadCutImage(String filePath) {
		try {
			photoBitmap = ImageLoader.getInstance().loadBitmap(this, Uri.fromFile(new File(filePath)), 0);
		} catch (Exception e) {
			Log.e("Exif error", "");
			Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
			return;
		}
		
		cutImageView.setImageBitmap(photoBitmap);
	}
	
	/**
	 * Walks only the direct children of editorMainView and turns off each Activatable one. Editor
	 * actions and saving call it first, so renderBitmap draws every sticker in its inactive state.
	 */
	public void deactivateStickerViews() {
		if (editorMainView == null || editorMainView.getChildCount() < 2) {
			return;
		}
		
		for (int i = 0; i < editorMainView.getChildCount(); i++) {
			View v = editorMainView.getChildAt(i); 
			if (v instanceof Activatable) {
				((Activatable) v).setActive(false);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if (this.shareView.getVisibility() == View.VISIBLE) {
			this.shareView.setVisibility(View.INVISIBLE);
		} else if (this.stickerRootView.getVisibility() == View.VISIBLE) {
			updateChangeTabs();
			this.mainMenuView.setVisibility(View.VISIBLE);
			this.stickerRootView.setVisibility(View.INVISIBLE);
		} else if (this.textRootView.getVisibility() == View.VISIBLE) {
			updateChangeTabs();
			this.mainMenuView.setVisibility(View.VISIBLE);
			this.watermarkTextView.setVisibility(View.VISIBLE);
			this.textRootView.setVisibility(View.INVISIBLE);
		} else {
			// Quit.
			new AlertDialog.Builder(this)
					.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setPositiveButton("Yes", new ConfirmExitListener(this))
					.setNegativeButton("No", null)
					.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The two tab cases repeat updateChangeTabs but also record activeChangeButton, which
		// updateChangeTabs relies on later.
		case R.id.button_change_fg:
			popMenu.setVisibility(View.GONE);
			changeBgButton.setSelected(false);
			changeFgButton.setSelected(true);
			activeChangeButton = changeFgButton;
			fgScrollView.setVisibility(View.VISIBLE);
			bgScrollView.setVisibility(View.INVISIBLE);
			deactivateStickerViews();
			break;
		case R.id.button_change_bg:
			popMenu.setVisibility(View.GONE);
			changeFgButton.setSelected(false);
			changeBgButton.setSelected(true);
			activeChangeButton = changeBgButton;
			fgScrollView.setVisibility(View.INVISIBLE);
			bgScrollView.setVisibility(View.VISIBLE);
			deactivateStickerViews();
			break;
		case R.id.button_sticker:
			popMenu.setVisibility(View.GONE);
			fgScrollView.setVisibility(View.INVISIBLE);
			bgScrollView.setVisibility(View.INVISIBLE);
			mainMenuView.setVisibility(View.INVISIBLE);
			textRootView.setVisibility(View.INVISIBLE);
			stickerRootView.setVisibility(View.VISIBLE);
			
			// Replays the click on the remembered group tab, so its TabClickListener runs each
			// time the panel opens.
			selectedStickerButton.performClick();
			deactivateStickerViews();
			
			break;
		case R.id.button_text:
			deactivateStickerViews();
			popMenu.setVisibility(View.GONE);
			watermarkTextView.setVisibility(View.INVISIBLE);
			fgScrollView.setVisibility(View.INVISIBLE);
			bgScrollView.setVisibility(View.INVISIBLE);
			mainMenuView.setVisibility(View.INVISIBLE);
			stickerRootView.setVisibility(View.INVISIBLE);
			textRootView.setVisibility(View.VISIBLE);
			
			// Apply settings of watermarkTextView to edit text.
			textEditor.setText(watermarkTextView.getText());
			textEditor.setTextColor(watermarkTextView.getCurrentTextColor());
			textEditor.setTypeface(watermarkTextView.getTypeface());
			
			Selection.setSelection(textEditor.getText(), textEditor.getText().length());
			
			highlightSelectedFont();
			break;
		case R.id.button_edit:
			deactivateStickerViews();
			
			
			// Hands the cut view's current bitmap to the edit launcher; the cast requires the
			// drawable to be a BitmapDrawable. Results come back through ImageResultDelegate, not
			// the EditResultDelegate used by the pop menu's edit button.
			editLauncher.showEditor(this, ((BitmapDrawable) cutImageView.getDrawable()).getBitmap(), new ImageResultDelegate(this));
			break;
		case R.id.button_flip:
			deactivateStickerViews();
			
			// Mirrors mainImageView around its vertical axis; the field tracks the state because
			// the toggle depends on the last value set.
			if (flipRotationY == 0.0f) {
				mainImageView.setRotationY(180.0f);
				flipRotationY = 180.0f;
			} else {
				mainImageView.setRotationY(0.0f);
				flipRotationY = 0.0f;
			}
			mainImageView.refreshDrawableState();
			mainImageView.invalidate();
			
			break;
		case R.id.button_top_back: 
			
			new AlertDialog.Builder(this)
			.setMessage("Are you sure you want to exit?")
			.setCancelable(false)
			.setPositiveButton("Yes", new FinishOnClickListener(this))
			.setNegativeButton("No", null)
			.show();
			break;
		case R.id.button_top_save:
			deactivateStickerViews();
			
			// The 1024 x 1024 render runs on the UI thread before the task starts, and SaveTask
			// then owns and recycles that bitmap.
			new SaveTask(renderBitmap(1024, 1024)).execute();
			break;
		case R.id.button_sticker_back:
		case R.id.button_sticker_ok: 
			updateChangeTabs();
			mainMenuView.setVisibility(View.VISIBLE);
			stickerRootView.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_text_back:
			// Sends DONE through the editor-action listener set in onCreate before the panel
			// closes.
			textEditor.onEditorAction(EditorInfo.IME_ACTION_DONE);
			updateChangeTabs();
			mainMenuView.setVisibility(View.VISIBLE);
			watermarkTextView.setVisibility(View.VISIBLE);
			textRootView.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_text_ok: 
			textEditor.onEditorAction(EditorInfo.IME_ACTION_DONE);
			updateChangeTabs();
			mainMenuView.setVisibility(View.VISIBLE);
			
			// Commits the font and text. A non-empty text gets one trailing space unless it
			// already ends with one: "Hi" becomes "Hi ", while "Hi " and an empty string stay as
			// they are.
			selectedFontIndex = pendingFontIndex;
			if (textEditor.getText().length() > 0 && !textEditor.getText().toString().endsWith(" ")) {
				watermarkTextView.setText(textEditor.getText().toString() + " ");
			} else {
				watermarkTextView.setText(textEditor.getText());
			}
			watermarkTextView.setTypeface(textEditor.getTypeface());
			watermarkTextView.setTextColor(textEditor.getCurrentTextColor());
			
			watermarkTextView.setVisibility(View.VISIBLE);
			textRootView.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_share_back: 
			// GONE here and INVISIBLE in onBackPressed both leave the panel not VISIBLE, which is
			// all onBackPressed checks.
			this.shareView.setVisibility(View.GONE);
			break;
		case R.id.editor_popup_button_edit:
			onPopMenuButtonEdit(v);
			break;
		case R.id.editor_popup_button_change:
			onPopMenuButtonChange(v);
			break;
		case R.id.editor_popup_button_cancel:
			onPopMenuButtonCancel(v);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// screenWidth must be set before loadPhotoFromIntent, which sizes views from it. fontFiles
		// and fontColors must be loaded before the watermark typeface and the button builders. If
		// loadPhotoFromIntent calls finish(), the rest of onCreate still runs.
		super.onCreate(savedInstanceState);

		// Load views.
		setContentView(R.layout.activity_pip_editor);
		
		// Record screen width and height.
		screenWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
		screenHeight = DisplayUtil.getDisplayMetrics(this).heightPixels;
		
		// Prepare the watermarks.
		this.fontFiles = getResources().getStringArray(R.array.font_file_name);
		this.fontColors = getResources().getStringArray(R.array.font_color);
		
		EditorActivity.instance = this;
		
		albumLauncher = new AlbumLauncher();
		editLauncher = new EditLauncher();
		
		// Find views by id.
		this.editorMainView = findViewById(R.id.editor_main_view);
		this.mainImageView = findViewById(R.id.editor_main_image_view);
		this.bgImageView = findViewById(R.id.editor_bg_image_view);
		this.cutImageView = findViewById(R.id.editor_cut_image_view);
		this.fgImageView  = findViewById(R.id.editor_fg_image_view);
		
		this.mainMenuView = findViewById(R.id.editor_main_menu_view);
		this.popMenu = findViewById(R.id.editor_pop_menu);
		
		// Top FG bar.
		this.fgScrollView = findViewById(R.id.editor_fg_image_scroll_view);
		this.fgContainer = findViewById(R.id.editor_fg_image_scroll_container_view);
		
		// Top BG bar.
		this.bgScrollView = findViewById(R.id.editor_bg_image_scroll_view);
		this.bgContainer = findViewById(R.id.editor_bg_image_scroll_container_view);
		
		// Sticker view.
		this.stickerRootView = findViewById(R.id.editor_sticker_root_view);
		this.stickerGrid = findViewById(R.id.editor_sticker_grid_view);
		this.stickerGroupScrollView = findViewById(R.id.editor_sticker_group_scroll_view);
		this.stickerGroupContainer = findViewById(R.id.editor_sticker_group_scroll_container_view);
		
		// Text view.
		this.textRootView = findViewById(R.id.editor_text_root_view);
		this.colorScrollView = findViewById(R.id.editor_text_color_scroll_view);
		this.colorContainer = findViewById(R.id.editor_text_color_scroll_container_view);
		this.fontScrollView = findViewById(R.id.editor_text_font_scroll_view);
		this.fontContainer = findViewById(R.id.editor_text_font_scroll_container_view);
		
		this.watermarkTextView = findViewById(R.id.editor_watermark_text_view);
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFiles[0]);
		watermarkTextView.setTypeface(typeface);
		watermarkTextView.setOnClickListener(new EditorDoubleTapListener(this));

		this.textEditor = findViewById(R.id.editor_edit_text);
		textEditor.setOnEditorActionListener(new HideKeyboardOnDoneListener(this));
		
		// Load the size of pop menu.
		Bitmap popMenuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_popup_menu_bg);
		// The bitmap is decoded only to read its size, which is in pixels after density scaling.
		this.popMenuWidth = popMenuBitmap.getWidth();
		this.popMenuHeight = popMenuBitmap.getHeight();
		
		this.fullscreenMaskView = findViewById(R.id.editor_fullscreen_mask_view);
		this.maskProgressWheel = findViewById(R.id.mask_progress_wheel);
		maskProgressWheel.stopSpinning();
		
		fullscreenAdView = findViewById(R.id.fullscreen_load_ad_view);
		adProgressWheel = findViewById(R.id.ad_progress_wheel);
		adProgressWheel.stopSpinning();
		
		blurProgressWheel = findViewById(R.id.blur_progress_wheel);
		blurProgressWheel.stopSpinning();
		
		setupShareGrid();

		// Setup listeners.
		changeFgButton = findViewById(R.id.button_change_fg);
		// The foreground tab starts as the active one, so the sticker and text panels return to
		// the mask strip until the user picks the background tab.
		changeFgButton.setSelected(true);
		activeChangeButton = changeFgButton;
		changeFgButton.setOnClickListener(this);
		
		changeBgButton = findViewById(R.id.button_change_bg);
		changeBgButton.setOnClickListener(this);
		findViewById(R.id.button_flip).setOnClickListener(this);
		findViewById(R.id.button_sticker).setOnClickListener(this);
		textButton = findViewById(R.id.button_text);
		textButton.setOnClickListener(this);
		findViewById(R.id.button_edit).setOnClickListener(this);
		
		findViewById(R.id.button_top_back).setOnClickListener(this);
		findViewById(R.id.button_top_save).setOnClickListener(this);
		
		findViewById(R.id.button_sticker_back).setOnClickListener(this);
		findViewById(R.id.button_sticker_ok).setOnClickListener(this);
		
		findViewById(R.id.button_text_back).setOnClickListener(this);
		findViewById(R.id.button_text_ok).setOnClickListener(this);
		
		findViewById(R.id.button_share_back).setOnClickListener(this);
		
		findViewById(R.id.editor_popup_button_edit).setOnClickListener(this);
		findViewById(R.id.editor_popup_button_change).setOnClickListener(this);
		findViewById(R.id.editor_popup_button_cancel).setOnClickListener(this);
		
		// Load main photo for editing.
		this.loadPhotoFromIntent();
		
		// Scroll container filling.
		this.buildMaskThumbnails();
		this.buildBackgroundThumbnails();
		this.buildStickerThumbnails();
		this.buildColorButtons();
		this.buildFontButtons();
		
		this.createSharePopup();
	}
	
	public void onPopMenuButtonCancel(View button) {
		popMenu.setVisibility(View.GONE);
	}
	
	public void onPopMenuButtonChange(View button) {
		popMenu.setVisibility(View.GONE);
		
		// Opens the photo album picker; what happens with the picked photo is handled outside this
		// method.
		albumLauncher.showAlbum(this, AlbumLauncher.AlbumType.AlbumTypePhoto);
	}
	
	public void onPopMenuButtonEdit(View button) {
		popMenu.setVisibility(View.GONE);
		
		// Same editor launch as button_edit, but the result goes to EditResultDelegate.
		editLauncher.showEditor(this, ((BitmapDrawable) cutImageView.getDrawable()).getBitmap(), new EditResultDelegate(this));
	}
	
	@Override
	protected void onDestroy() {
		// Clears both static references so they no longer refer to the destroyed activity.
		AppSession.loadingCallback = null;
		EditorActivity.instance = null;
		
		super.onDestroy();
	}

	@Override
    protected void onPause() {
            super.onPause();
            // Paired with Adjust.onResume in onResume.
            Adjust.onPause();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		Adjust.onResume();
		
		// Analytics.
		if (!AppSession.sessionStarted) {
			if (NetworkUtil.isConnected(this)) {
				FlurryAgent.onStartSession(this);
			}

		AppSession.sessionStarted = true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// The flag is reset, and the session ended, only when the network is connected.
		if (NetworkUtil.isConnected(this)) {
			FlurryAgent.onEndSession(this);
		AppSession.sessionStarted = false;
		}
	}
	
	/**
	 * Saves image.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Uri> {
		Bitmap bitmap;
		String fileName;
		
		public SaveTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		@Override
		protected Uri doInBackground(Void... params) {
			long timeStamp = System.currentTimeMillis();
			// The file name is built from the current time with one-second resolution, and the
			// same string is passed as both the title and the file name to saveImage.
			fileName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", timeStamp).toString() + ".jpg";
			Uri imageUri = ImageLoader.getInstance().saveImage(EditorActivity.this, getContentResolver(), 
					fileName, timeStamp, StoragePaths.instaPipFolder,
					fileName, bitmap, null);
			
			bitmap.recycle();
			
			return imageUri;
		}

		/**
		 * Hides the mask overlay first, then, if the save returned a URI with path segments,
		 * resolves its path, loads a thumbnail for the share button and shows the share panel. A
		 * null URI or any exception only logs an event, and an exception also shows a toast.
		 * "Saved." is logged in every case.
		 */
		protected void showSaveResult(Uri uri) {
			super.onPostExecute(uri);
			
			EditorActivity.this.fullscreenMaskView.setVisibility(View.GONE);
			maskProgressWheel.stopSpinning();
			
			String path = null;
			
			try {
			if (uri != null && uri.getPathSegments() != null) {
				path = ImageLoader.getInstance().getPath(EditorActivity.this, uri);
				shareImageButton.setImageBitmap(ImageLoader.getInstance().loadBitmap(EditorActivity.this, uri, 115200)); // 400 * 288
				sharePathText.setText(path);

				EditorActivity.this.savedPath = path;
				
				EditorActivity.this.shareView.setVisibility(View.VISIBLE);
				} else {
					FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
				}
			} catch (Exception e) {
				FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
				Toast.makeText(EditorActivity.this, R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
			}
			
			FlurryAgent.logEvent("Saved.");
		}
		
		@Override
		protected void onPostExecute(Uri uri) {
			showSaveResult(uri);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread before doInBackground, so the overlay is visible for the whole
			// write.
			maskProgressWheel.startSpinning();
			EditorActivity.this.fullscreenMaskView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Blurs blurSourceBitmap with radius 20 off the UI thread and then sets the result as the
	 * background image. If the field is null, the background is left unchanged, but the spinner is
	 * still hidden.
	 */
	class BlurTask extends AsyncTask<Void, Void, Bitmap> {
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap blurredBitmap = null;
			
			if (blurSourceBitmap != null) {
				BitmapBlur bitmapBlur = new BitmapBlur(blurSourceBitmap);
				bitmapBlur.setRadius(20);
				
				blurredBitmap = bitmapBlur.blur();
			}
			
			return blurredBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				bgImageView.setImageBitmap(bitmap);
			}
			blurProgressWheel.setVisibility(View.GONE);
			blurProgressWheel.stopSpinning();
			
			super.onPostExecute(bitmap);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			blurProgressWheel.startSpinning();
			blurProgressWheel.setVisibility(View.VISIBLE);
		}
	}

}

/*
 * Runs the square photo editor: it loads the photo named in the launching intent into a
 * screen-wide square, over a blurred copy of the same photo. The user can switch between cropping
 * and fitting the photo, cycle its border, mirror it, pick backgrounds, stickers and a watermark
 * text, then save. Saving captures the whole editing view at 1024x1024 and shows the share panel.
 * Each tool panel and the main menu are shown or hidden by visibility changes in onClick and
 * onBackPressed. Blurring and saving run as AsyncTasks that post their results back to the views.
 * The static instance and screen sizes are shared with other classes while the activity lives.
 */
package com.prirovik.instasquare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.prirovik.common.StoragePaths;
import com.prirovik.common.share.FacebookShareTarget;
import com.prirovik.common.share.ShareGridAdapter;
import com.prirovik.common.share.ShareItem;
import com.prirovik.common.share.ShareManager;
import com.prirovik.common.ui.Activatable;
import com.prirovik.common.ui.CustomImageView;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.common.util.AppSession;
import com.prirovik.common.util.BitmapBlur;
import com.prirovik.common.util.DisplayUtil;
import com.prirovik.common.util.ImageLoader;
import com.prirovik.common.util.NetworkUtil;
import com.prirovik.insta.pipcamera.R;
import com.prirovik.instasquare.model.effect.MultiEditLauncher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditorActivity extends Activity implements View.OnClickListener, AppSession.LoadingCallback
{
	/**
	 * Its length of nine sets how many sticker group buttons addStickerButtons creates, one for
	 * each index 0 to 8; the counts themselves are not read in this class.
	 */
	public static final int[] stickerCounts = new int[] {39, 30, 59, 40, 44, 32, 41, 43, 24};
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no editor is alive.
	 */
	public static EditorActivity instance = null;	
	
	/**
	 * Recomputed in onCreate as 5 px per 480 px of screen width.
	 */
	private static float borderWidth = 5;	
	/**
	 * Screen width in pixels; it is also the side of the square image views, so the editing area
	 * is always exactly as wide as the screen.
	 */
	public static int screenWidth = 0;	
	public static int screenHeight = 0;	

	public RelativeLayout editorMainView;
	public RelativeLayout mainImageView;
	ImageView bgImageView;	
	CustomImageView photoImageView;	
	View mainMenuView;
	HorizontalScrollView bgScrollView;
	private LinearLayout bgContainer;
	
	View stickerRootView;
	GridView stickerGridView;

	private HorizontalScrollView stickerGroupScrollView;
	private LinearLayout stickerGroupContainer;
	
	private View textRootView;
	private HorizontalScrollView textColorScrollView;
	private LinearLayout textColorContainer;
	private HorizontalScrollView textFontScrollView;
	private LinearLayout textFontContainer;
	private TextView watermarkTextView;
	
	/**
	 * Cancelled in onDestroy.
	 */
	Timer autoTimer = new Timer();
	TimerTask timerTask = new EditorRefreshTask(this);
	Handler uiHandler = new EditorHandler(this);	
	int tapCount;
	long firstTapTime;

	EditText textInput;
	
	FacebookShareTarget shareDialog;
	private GridView shareGrid;
	ShareGridAdapter shareAdapter;
	
	View shareView;
	ImageButton shareImageButton;
	TextView sharePathText;
	
	ImageButton textButton;
	
	private MultiEditLauncher imageEffect;

	private View adLoadingView;
	private TextView adLoadingTitle;
	private Bitmap blurSourceBitmap;
	
	private String photoPath;	
	Uri photoUri;
	String savedPath;
	
	/**
	 * Names the mode the next toggleFitMode call applies: 0 crops the photo to fill the square, 1
	 * fits it whole; each call flips the value.
	 */
	private int fitMode = 0;
	/**
	 * Names the border the next toggleBorder call applies: 0 white, 1 black, 2 none.
	 */
	private int borderMode = 0;
	
	int blurMode = 1;
	ImageButton selectedStickerButton = null;
	
	public String[] fontFileNames = null;
	public String[] fontColors = null;
	
	private ProgressWheel adProgressWheel;
	private ProgressWheel blurProgressWheel;

	/**
	 * Copied into selectedFontIndex only when the text panel's OK button is pressed; the back
	 * button leaves selectedFontIndex unchanged, so refreshFontSelection highlights the last
	 * committed font.
	 */
	int pendingFontIndex = 0;
	private int selectedFontIndex = 0;
	Button selectedFontButton = null;
	
	Bitmap photoBitmap;
	/**
	 * Either 0 or 180; it mirrors the current Y rotation of mainImageView.
	 */
	private float flipRotation = 0;	
	
	public AdView topBannerAd = null;
	public AdView bottomBannerAd = null;
	public AdView shareBannerAd = null;
	public AdView exitBannerAd = null;
	public AdView resultBannerAd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instasquare_editor);
        // The integer division happens before the value is stored as a float: a 1080-px screen
        // gives 5400 / 480 = 11.
        borderWidth = 5 * DisplayUtil.getDisplayMetrics(this).widthPixels / 480;        
        fontFileNames = getResources().getStringArray(R.array.font_file_name);
        fontColors = getResources().getStringArray(R.array.font_color);
        
        instance = this;
        // Must be set before loadPhoto, which sizes the square views from it, and before
        // toggleFitMode, which scales the photo into a screenWidth square.
        screenWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
        screenHeight = DisplayUtil.getDisplayMetrics(this).heightPixels;
        imageEffect = new MultiEditLauncher();
        
        editorMainView = findViewById(R.id.editor_main_view);
        mainImageView = findViewById(R.id.editor_main_image_view);
		bgImageView = findViewById(R.id.editor_bg_image_view);        
		photoImageView = findViewById(R.id.editor_photo_image_view);           
		mainMenuView = findViewById(R.id.editor_main_menu_view);
		bgScrollView = findViewById(R.id.editor_bg_image_scroll_view);
		bgContainer = findViewById(R.id.editor_bg_image_scroll_container_view);
		stickerRootView = findViewById(R.id.editor_sticker_root_view);
		stickerGridView = findViewById(R.id.editor_sticker_grid_view);
		stickerGroupScrollView = findViewById(R.id.editor_sticker_group_scroll_view);
		stickerGroupContainer = findViewById(R.id.editor_sticker_group_scroll_container_view);        
		textRootView = findViewById(R.id.editor_text_root_view);
		textColorScrollView = findViewById(R.id.editor_text_color_scroll_view);
		textColorContainer = findViewById(R.id.editor_text_color_scroll_container_view);        
		textFontScrollView = findViewById(R.id.editor_text_font_scroll_view);
		textFontContainer = findViewById(R.id.editor_text_font_scroll_container_view);
		watermarkTextView = findViewById(R.id.editor_watermark_text_view);
		
		// The watermark starts in font 0, which matches the font button that addFontButtons
		// highlights and the initial selectedFontIndex of 0.
		Typeface watermarkFont = Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFileNames[0]);
		watermarkTextView.setTypeface(watermarkFont);
		watermarkTextView.setOnClickListener(new DoubleTapListener(this));
		
		textInput = findViewById(R.id.editor_edit_text);
		textInput.setOnEditorActionListener(new HideKeyboardListener(this));
        
		adLoadingView = findViewById(R.id.fullscreen_load_ad_view);
		adLoadingTitle = findViewById(R.id.title_ad_loading_0);
		
		adProgressWheel = findViewById(R.id.ad_progress_wheel);
		// Both wheels start stopped; SaveTask and showLoading start the ad wheel, and BlurTask
		// starts the blur wheel.
		adProgressWheel.stopSpinning();
		
		blurProgressWheel = findViewById(R.id.blur_progress_wheel);
		blurProgressWheel.stopSpinning();
		
		initShareView();
		findViewById(R.id.button_fit).setOnClickListener(this);
		findViewById(R.id.button_flip).setOnClickListener(this);
		findViewById(R.id.button_border).setOnClickListener(this);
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
		
		// loadPhoto may call finish() on a bad image, but onCreate still runs to the end;
		// toggleFitMode below checks for a null photoBitmap.
		loadPhoto();		
		
		addBackgroundButtons();
		addStickerButtons();
		addColorButtons();		
		addFontButtons();
		
		initShareDialog();		
		// loadPhoto leaves fitMode at 1, so this first toggle fits the whole photo in the square
		// and sets fitMode to 0. The first press of the Fit button therefore crops.
		toggleFitMode();
	}
	
	/**
	 * Decodes the file named by the photoPath extra and sizes the container, background and photo
	 * views to a screenWidth square. It then shows the photo as editable and starts the blurred
	 * background from the same path. A missing extra makes new File(null) throw inside the try, so
	 * it ends like any decode failure: a toast and finish().
	 */
	private void loadPhoto() 
	{		
		Intent photoIntent = getIntent();
		if (photoIntent != null)
		{
			photoPath = photoIntent.getStringExtra("photoPath");
			
			try
			{
				photoBitmap = ImageLoader.getInstance().loadBitmap(EditorActivity.this, Uri.fromFile(new File(photoPath)), 0);
			}
			catch (Exception e)
			{
				Log.e("Exif error", "");
				Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth;			
			mainImageView.setLayoutParams(layoutParams);
			
			layoutParams = bgImageView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth;
			bgImageView.setLayoutParams(layoutParams);
			
			layoutParams = photoImageView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth;			
			photoImageView.setLayoutParams(layoutParams);
			photoImageView.setImageBitmap(photoBitmap);
			photoImageView.setEditable(true);
			// Preset so that the toggleFitMode call at the end of onCreate applies the fit-whole
			// case.
			fitMode = 1;
			
			// Runs after the photo is shown; the blur itself runs on a worker thread and fills
			// bgImageView later.
			prepareBlurBackground(photoPath);
		}
	}

	/**
	 * Builds 30 background thumbnails from the asset previews bg_1 to bg_30. Each is 80 px per 480
	 * of screen width, so a 1080-px screen gives 180-px squares with 11-px margins. All buttons
	 * share one LayoutParams object.
	 */
	private void addBackgroundButtons()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(80 * DisplayUtil.getDisplayMetrics(EditorActivity.this).widthPixels / 480, 
				80 * DisplayUtil.getDisplayMetrics(EditorActivity.this).widthPixels / 480);
		int margin = 5 * DisplayUtil.getDisplayMetrics(EditorActivity.this).widthPixels / 480;
		layoutParams.setMargins(margin, margin, margin, margin);				
		
		for (int i = 1; i <= 30; i++)
		{
			ImageButton button = new ImageButton(this);
			String imagePath = "images/bg/bg_" + i + "_preview.png"; 
			try
			{				
				InputStream imgInputStream = getAssets().open(imagePath);
				button.setImageBitmap(BitmapFactory.decodeStream(imgInputStream));
				imgInputStream.close();
			}
			catch (IOException e)
			{
				// A missing or unreadable preview is only logged; the button is still added,
				// without an image.
				e.printStackTrace();
			}
			
			bgContainer.addView(button);	
			bgScrollView.scrollTo(0, 0);
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(null);
			button.setLayoutParams(layoutParams);
			// The 1-based background number travels with the button as its tag for the click
			// listener.
			button.setTag(Integer.valueOf(i));			
			button.setOnClickListener(new BlurOrBackgroundClickListener(this, button));
		}
	}

	/**
	 * Adds one button per sticker group, each showing image _1 of that group's folder. Width
	 * scales like the background buttons, and height fills the strip.
	 */
	private void addStickerButtons()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(80 * DisplayUtil.getDisplayMetrics(EditorActivity.this).widthPixels / 480, LinearLayout.LayoutParams.MATCH_PARENT);
		int margin = 5 * DisplayUtil.getDisplayMetrics(EditorActivity.this).widthPixels / 480;
		layoutParams.setMargins(margin, 0, margin, 0);				
		
		for (int i = 0; i < stickerCounts.length; i++)
		{
			ImageButton button = new ImageButton(this);
			String imagePath = "images/sticker/s" + i + "/s" + i + "_1.png"; 
			try
			{				
				InputStream imgInputStream = getAssets().open(imagePath);
				button.setImageBitmap(BitmapFactory.decodeStream(imgInputStream));
				imgInputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// the last sticker group is shown first in the strip
			if (i == stickerCounts.length -1) 
			{
				stickerGroupContainer.addView(button, 0);
			}
			else
			{
				stickerGroupContainer.addView(button);
			}
			
			stickerGroupScrollView.scrollTo(0, 0);
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selected));
			button.setLayoutParams(layoutParams);
			// The tag holds the group index, so inserting the last group at position 0 does not
			// change which group a button stands for.
			button.setTag(Integer.valueOf(i));
			
			if (i == 0)
			{
				// Group 0 is the first selection; opening the sticker panel performs a click on
				// selectedStickerButton.
				selectedStickerButton = button;
			}
			
			button.setOnClickListener(new StickerGroupClickListener(this));
		}
	}

	/**
	 * Adds one solid swatch per fontColors entry, 60 px per 480 of screen width. Color.parseColor
	 * throws IllegalArgumentException for an entry it cannot parse, which would end onCreate.
	 */
	private void addColorButtons()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60 * DisplayUtil.getDisplayMetrics(EditorActivity.this).widthPixels / 480, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < fontColors.length; i++)
		{
			Button button = new Button(this);
			textColorContainer.addView(button);			
			textColorScrollView.scrollTo(0, 0);			
			button.setBackgroundColor(Color.parseColor(fontColors[i]));
			button.setLayoutParams(layoutParams);
			button.setTag(Integer.valueOf(i));			
			button.setOnClickListener(new TextColorClickListener(this));
		}
	}

	/**
	 * Adds one button per font file, each showing the app name in its own font at size 20; button
	 * 0 starts highlighted and is stored as selectedFontButton.
	 */
	private void addFontButtons()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
		
		for (int i = 0; i < fontFileNames.length; i++)
		{
			Button button = new Button(this);
			textFontContainer.addView(button);
			textFontScrollView.scrollTo(0, 0);
			
			Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFileNames[i]);
			button.setTextSize(20);
			if (i == 0)
			{
				button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
				selectedFontButton = button;
			}
			else
			{
				button.setTextColor(getResources().getColor(R.color.font_button_color));
			}
			
			button.setTypeface(font);
			button.setText(R.string.app_name);
			button.setLayoutParams(layoutParams);
			button.setTag(Integer.valueOf(i));
			button.setBackgroundDrawable(null);
			button.setOnClickListener(new FontClickListener(this));			
		}
	}

	/**
	 * Highlights by tag rather than by child position. The button whose tag equals
	 * selectedFontIndex gets the selected color and becomes selectedFontButton; all others get the
	 * normal color.
	 */
	private void refreshFontSelection()
	{
		for (int i = 0; i < textFontContainer.getChildCount(); i++)
		{
			Button button = (Button) textFontContainer.getChildAt(i);
			if (((Integer) button.getTag()).intValue() == selectedFontIndex)
			{
				button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
				selectedFontButton = button;
			}
			else
			{
				button.setTextColor(getResources().getColor(R.color.font_button_color));
			}
		}
	}

	private void initShareDialog()
	{
		shareDialog = new FacebookShareTarget(this, new FacebookShareCallback(this)); 
	}

	/**
	 * Binds the share panel's views and fills its grid with the targets that ShareManager returns.
	 */
	private void initShareView()
	{
		shareView = findViewById(R.id.editor_share_view);
		sharePathText = findViewById(R.id.editor_share_image_path_text_view);				
		shareImageButton = findViewById(R.id.editor_share_image_button);
        
        shareImageButton.setOnClickListener(new ShareButtonListener(this));
    
        shareAdapter = new ShareGridAdapter(this);
        shareGrid = findViewById(R.id.share_grid);
        shareGrid.setOnItemClickListener(new ShareItemClickListener(this));
        shareGrid.setAdapter(shareAdapter);                    
        
        ShareManager shareManager = new ShareManager();         
        
        List<ShareItem> shareList = shareManager.getShareTargets(this);
        // With fewer than four targets, the grid gets one column per target, so two targets give
        // two columns; four or more keep the layout's own column count.
        if (shareList.size() < 4)
        {
        	shareGrid.setNumColumns(shareList.size());	
        }        
        
        shareAdapter.setTargets(shareList);
        shareAdapter.notifyDataSetChanged();        
	}	
	
	// Switches between cropping the photo to fill the square and fitting it whole inside.
	private void toggleFitMode()
	{
		// A null photoBitmap, left by a failed load, means neither the view nor fitMode changes.
		if (photoBitmap != null)
		{
			Matrix matrix = new Matrix();
			float translateX, translateY;
			switch (fitMode)
			{
			// Crop to fill: the shorter side is scaled to screenWidth and the longer side is
			// shifted back by half its overflow. For a 2000x1000 photo on a 1080-px screen, the
			// scale is 1.08, the scaled width 2160 and translateX -540, which centres the crop.
			case 0:															
				if (photoBitmap.getWidth() > photoBitmap.getHeight())
				{
					float scaleRatio = screenWidth * 1.0f / photoBitmap.getHeight();					
					matrix.postScale(scaleRatio, scaleRatio);
					float displayBitmapWidth = photoBitmap.getWidth() * 1.0f * screenWidth / photoBitmap.getHeight();
					translateX = -(displayBitmapWidth - screenWidth) / 2;					
					matrix.postTranslate(translateX, 0);					
				}
				else
				{
					float scaleRatio = screenWidth * 1.0f / photoBitmap.getWidth();					
					matrix.postScale(scaleRatio, scaleRatio);					
					float displayBitmapHeight = photoBitmap.getHeight() * 1.0f * screenWidth / photoBitmap.getWidth();
					translateY = -(displayBitmapHeight - screenWidth) / 2;					
					matrix.postTranslate(0, translateY);					
				}
				
				fitMode = 1;
				break;
				
			// Fit whole: setRectToRect with CENTER scales the longer side to screenWidth and
			// centres the other, leaving background visible. A 2000x1000 photo becomes 1080x540,
			// placed 270 px down.
			case 1:				
				matrix.setRectToRect(
					new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight()), 
					new RectF(0, 0, screenWidth, screenWidth), 
					Matrix.ScaleToFit.CENTER);
				
				fitMode = 0;
				break;
			}			
			photoImageView.setImageMatrix(matrix); 
		}
	}

	// Cycles through white border, black border and no border.
	private void toggleBorder()
	{		
		// Each border case draws onto a new bitmap with the same size and config as photoBitmap,
		// filled with the border color. The photo is then drawn moved by borderWidth and shrunk by
		// (size - 2 * borderWidth) / size. Because postScale follows postTranslate, the offset is
		// scaled too: a 1000-px-wide photo with borderWidth 11 gets a scale of 0.978, and its left
		// edge lands near 10.76 px.
		switch (borderMode)
		{
		case 0:
			Bitmap whiteBorderBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), photoBitmap.getConfig());
			Canvas whiteCanvas = new Canvas(whiteBorderBitmap);
			whiteCanvas.drawColor(Color.WHITE);					
			
			Matrix matrix = new Matrix();
			matrix.postTranslate(borderWidth, borderWidth);
			matrix.postScale(
					(photoBitmap.getWidth() - borderWidth * 2) / photoBitmap.getWidth(), 
					(photoBitmap.getHeight() - borderWidth * 2) / photoBitmap.getHeight());
			
			whiteCanvas.drawBitmap(photoBitmap, matrix, null);										
			photoImageView.setImageBitmap(whiteBorderBitmap);
			borderMode = 1;
			break;
			
		case 1:
			// This case also starts from photoBitmap, not from the white version, so borders never
			// stack.
			Bitmap blackBorderBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), photoBitmap.getConfig());
			Canvas blackCanvas = new Canvas(blackBorderBitmap);
			blackCanvas.drawColor(Color.BLACK);					
			
			matrix = new Matrix();
			matrix.postTranslate(borderWidth, borderWidth);
			matrix.postScale(
					(photoBitmap.getWidth() - borderWidth * 2) / photoBitmap.getWidth(), 
					(photoBitmap.getHeight() - borderWidth * 2) / photoBitmap.getHeight());
			
			blackCanvas.drawBitmap(photoBitmap, matrix, null);										
			photoImageView.setImageBitmap(blackBorderBitmap);
			borderMode = 2;
			break;
		
		case 2:
			// Shows the unbordered photo again; none of the cases changes photoBitmap itself.
			photoImageView.setImageBitmap(photoBitmap);
			borderMode = 0;
			break;
		}
	}

	// Returns the main view drawn scaled to the capture size.
	public Bitmap captureBitmap(int captureWidth, int captureHeight)
	{
		editorMainView.invalidate();
		// Each axis is scaled on its own, so a view that is not square gets stretched: a 1080x1620
		// view captured at 1024x1024 uses scales of about 0.948 and 0.632. The view must be laid
		// out first, because a width or height of zero makes the scale infinite.
		float scaleWidth = (float) captureWidth / editorMainView.getWidth();
		float scaleHeight = (float) captureHeight / editorMainView.getHeight();

		Bitmap captureBitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(captureBitmap);
		canvas.scale(scaleWidth, scaleHeight);
		editorMainView.draw(canvas);
		
		return captureBitmap;
	}
	
	/**
	 * Saves a captured bitmap off the UI thread, then opens the share panel with the result. It
	 * takes ownership of the bitmap and recycles it once written, so callers must not use it
	 * afterwards.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Uri> 
	{
		Bitmap bitmap;
		String fileName;
		
		public SaveTask(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}
		
		protected Uri saveBitmap(Void... params)
		{
			long tsLong = System.currentTimeMillis();
			// The name comes from the current time down to the second, with kk as Android's 1 to
			// 24 hour field; two saves in the same second get the same name.
			fileName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", tsLong).toString() + ".jpg";			
										
			Uri uri = ImageLoader.getInstance().saveImage(EditorActivity.this, getContentResolver(), 
					fileName, tsLong, StoragePaths.instaPipFolder, fileName, bitmap, null);
			
			// Recycled on the worker thread right after saving; the bitmap is unusable from here
			// on.
			bitmap.recycle();
			return uri;	
		}
		
		/**
		 * Runs on the UI thread through onPostExecute. A usable Uri is turned into a file path, a
		 * thumbnail is loaded into the share button, savedPath is recorded and the share panel is
		 * shown. A null Uri or any exception only hides the loading overlay and logs an analytics
		 * event, and an exception also shows a toast.
		 */
		protected void showSavedResult(Uri uri)
		{					
			super.onPostExecute(uri);			
			try
			{
				if ((uri != null)
						&& (uri.getPathSegments() != null)
						)
				{
					String shareImagePath = ImageLoader.getInstance().getPath(EditorActivity.this, uri);	                                                
	                
	                shareImageButton.setImageBitmap(ImageLoader.getInstance().loadBitmap(EditorActivity.this, uri, 320 * 360));	        
		        	sharePathText.setText(shareImagePath);
		        	savedPath = shareImagePath;
		        
		        	shareView.setVisibility(View.VISIBLE);
		        	
		        	hideLoading();
				}
				else
				{
					hideLoading();
					FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
				}
			}
			catch (Exception e)
			{
				hideLoading();
				FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
				Toast.makeText(EditorActivity.this, R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
			}
			
			// Logged after either branch, including failures.
			FlurryAgent.logEvent("Saved.");	            
		}
	
		@Override
		protected Uri doInBackground(Void... params)
		{
			return saveBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Uri uri)
		{					
			showSavedResult(uri);	            
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Unlike showLoading, this also makes the loading title visible, and hideLoading does
			// not hide the title again.
			adProgressWheel.startSpinning();
			adLoadingTitle.setVisibility(View.VISIBLE);
			adLoadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Part of AppSession.LoadingCallback; it shows the overlay and spins the wheel without
	 * touching the title.
	 */
	@Override
	public void showLoading()
	{
		adLoadingView.setVisibility(View.VISIBLE);		
		adProgressWheel.startSpinning();
	}

	/**
	 * Blurs blurSourceBitmap with the given radius on a worker thread and sets the result as the
	 * background image.
	 */
	class BlurTask extends AsyncTask<Void, Void, Bitmap>
	{
		int blurRadius;
		public BlurTask(int blurRadius)
		{
			this.blurRadius = blurRadius;
		}
		
		protected Bitmap blurBitmap(Void... params)
		{
			Bitmap blurredBitmap = null;
			// If prepareBlurBackground has not set a source, the result is null and the background
			// keeps its current image.
			if (blurSourceBitmap != null)
			{
				BitmapBlur blurHelper = new BitmapBlur(blurSourceBitmap);
				blurHelper.setRadius(blurRadius);			
				blurredBitmap = blurHelper.blur();
			}
			
			return blurredBitmap;
		}
		
		protected void showBlurredResult(Bitmap result)
		{					
			if (result != null)
			{
				bgImageView.setImageBitmap(result);
			}
			
			// The wheel is hidden whether or not a blurred bitmap came back.
			blurProgressWheel.setVisibility(View.GONE);
			blurProgressWheel.stopSpinning();	            			
			super.onPostExecute(result);            
		}
	
		@Override
		protected Bitmap doInBackground(Void... params)
		{
			return blurBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result)
		{					
			showBlurredResult(result);	            
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			blurProgressWheel.startSpinning();			
			blurProgressWheel.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Decodes a second, smaller copy of the photo for blurring, passes it through prepareForBlur
	 * and starts BlurTask with radius 50. A decode failure is only logged, and the background
	 * stays unblurred.
	 */
	public void prepareBlurBackground(String path)
	{
		Bitmap prepareBitmap = null;
		try {
			prepareBitmap = ImageLoader.getInstance().loadBitmap(EditorActivity.this, Uri.fromFile(new File(path)), 480 * 480);
		} catch (Exception e)
		{
			Log.e("Exif error", "");
			return;
		}
		
		blurSourceBitmap = ImageLoader.getInstance().prepareForBlur(prepareBitmap);		
		// THREAD_POOL_EXECUTOR runs the blur in parallel, whereas SaveTask's plain execute() uses
		// AsyncTask's serial executor, so the two do not queue behind each other.
		new BlurTask(50).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { });
	}

	/**
	 * SaveTask calls this on every outcome, and it also serves as the LoadingCallback end hook.
	 */
	@Override
	public void hideLoading()
	{		
		adLoadingView.setVisibility(View.GONE);
		adProgressWheel.stopSpinning();
	}
		
	/**
	 * Turns off every direct child of editorMainView that implements Activatable. Nested views are
	 * not visited, and with fewer than two children nothing happens.
	 */
	public void clearStickerActive()
	{
		if ((editorMainView != null)
				&& (editorMainView.getChildCount() >= 2))
		{
			for (int i = 0; i < editorMainView.getChildCount(); i++)
			{
				View childView = editorMainView.getChildAt(i);
				if (childView instanceof Activatable)
				{
					((Activatable) childView).setActive(false);
				}
			}
		}
	}

	/**
	 * Closes the topmost open panel, checked in the order share, sticker, text. Closing the
	 * sticker or text panel also brings back the main menu and background strip. Only when no
	 * panel is open does it ask whether to leave.
	 */
	@Override
	public void onBackPressed()
	{
		if (shareView.getVisibility() == View.VISIBLE)
		{
			shareView.setVisibility(View.INVISIBLE);
			return;
		}
		
		if (stickerRootView.getVisibility() == View.VISIBLE)
		{
			bgScrollView.setVisibility(View.VISIBLE);
			mainMenuView.setVisibility(View.VISIBLE);
			stickerRootView.setVisibility(View.INVISIBLE);
			return;
		}
		
		if (textRootView.getVisibility() == View.VISIBLE)
		{
			bgScrollView.setVisibility(View.VISIBLE);
			mainMenuView.setVisibility(View.VISIBLE);
			textRootView.setVisibility(View.INVISIBLE);
			return;
		}		
		
		new AlertDialog.Builder(this)
	    	.setMessage("Are you sure you want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes", new ConfirmExitListener(this))
            .setNegativeButton("No", null)
            .show();
    }
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.button_fit:
			toggleFitMode();
			break;
			
		case R.id.button_border:
			toggleBorder();
			break;
			
		case R.id.button_edit:
        		// Passes whichever bitmap photoImageView currently shows, so a white or black
        		// border from toggleBorder goes into the effect editor; the cast expects the
        		// drawable to be a BitmapDrawable.
        		imageEffect.startEdit(this, ((BitmapDrawable) photoImageView.getDrawable()).getBitmap(), new ImageResultDelegate(this));
			break;
        
	    case R.id.button_sticker:
	    	bgScrollView.setVisibility(View.INVISIBLE);
	        mainMenuView.setVisibility(View.INVISIBLE);
	        textRootView.setVisibility(View.INVISIBLE);
	        stickerRootView.setVisibility(View.VISIBLE);	        
	        // Clicks the remembered group button again, so the panel opens on that group.
	        selectedStickerButton.performClick();
	        break;
	        
		case R.id.button_text:
			watermarkTextView.setVisibility(View.INVISIBLE);
			bgScrollView.setVisibility(View.INVISIBLE);
			mainMenuView.setVisibility(View.INVISIBLE);
			stickerRootView.setVisibility(View.INVISIBLE);
			textRootView.setVisibility(View.VISIBLE);
			// Copies the watermark's text, color and typeface into the input and puts the cursor
			// at the end; the watermark stays hidden while it is edited.
			textInput.setText(watermarkTextView.getText());
			textInput.setTextColor(watermarkTextView.getCurrentTextColor());
			textInput.setTypeface(watermarkTextView.getTypeface());
			Selection.setSelection(textInput.getText(), textInput.getText().length());
			refreshFontSelection();
			break;
			
		case R.id.button_top_back:
        	new AlertDialog.Builder(this)
        		.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new ExitDialogListener(this))
                .setNegativeButton("No", null)
		        .show();
			break;
			
		case R.id.button_flip:
			if (flipRotation == 0)
			{
				// Mirrors mainImageView around its vertical axis; a second press turns it back.
				mainImageView.setRotationY(180);
				flipRotation = 180;
			}
			else
			{
				mainImageView.setRotationY(0);
				flipRotation = 0;
			}			
			mainImageView.refreshDrawableState();
			mainImageView.invalidate();
			break;
			
		case R.id.button_top_save:
			// Stickers are turned off first, so they are drawn in their inactive state into the
			// 1024x1024 capture that SaveTask saves and then recycles.
			clearStickerActive();
			new SaveTask(captureBitmap(1024, 1024)).execute(new Void[] { });	        
			break;
			
        case R.id.button_sticker_back:
        case R.id.button_sticker_ok:
        	bgScrollView.setVisibility(View.VISIBLE);
            mainMenuView.setVisibility(View.VISIBLE);
            stickerRootView.setVisibility(View.INVISIBLE);
            break;
            
        case R.id.button_text_back:
        	// Fires the editor-action listener set in onCreate before the panel closes; the
        	// watermark keeps its previous text, font and color.
        	textInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        		
        	bgScrollView.setVisibility(View.VISIBLE);
            mainMenuView.setVisibility(View.VISIBLE);
            watermarkTextView.setVisibility(View.VISIBLE);
            textRootView.setVisibility(View.INVISIBLE);
            break;	            
            
		case R.id.button_text_ok:		
			textInput.onEditorAction(EditorInfo.IME_ACTION_DONE);			
			
        	bgScrollView.setVisibility(View.VISIBLE);
            mainMenuView.setVisibility(View.VISIBLE);
            
            // Commits the font chosen in the panel so that refreshFontSelection shows it next
            // time.
            selectedFontIndex = pendingFontIndex;            
            // Non-empty text without a trailing space gets one appended, so "Hi" becomes "Hi ";
            // empty text, or text already ending in a space, is used unchanged.
            if ((textInput.getText().length() > 0)
            		&& (!textInput.getText().toString().endsWith(" ")))
            {
            	watermarkTextView.setText(textInput.getText().toString() + " ");
            }
            else
            {
            	watermarkTextView.setText(textInput.getText());
            }
            
            watermarkTextView.setTypeface(textInput.getTypeface());
            watermarkTextView.setTextColor(textInput.getCurrentTextColor());
        	
            watermarkTextView.setVisibility(View.VISIBLE);
            textRootView.setVisibility(View.INVISIBLE);
            break;
	            
        case R.id.button_share_back:
        	shareView.setVisibility(View.GONE);
            break;	
		}		
	}	

	@Override
	protected void onDestroy()
	{
		// Clears the static references tied to this activity and cancels the timer before the base
		// class tears down.
		AppSession.currentActivity = null;
		instance = null;
		autoTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		Adjust.onPause();
	}
	
	/**
	 * AppSession.sessionStarted makes the analytics session start at most once until onStop resets
	 * it. The flag is set even when offline, and then no session starts until a later onStop while
	 * connected clears it.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Adjust.onResume();
		
		if (!AppSession.sessionStarted)
		{
			AppSession.sessionStarted = true;
			if (NetworkUtil.isConnected(this))
			{
				FlurryAgent.onStartSession(this);
			}
		}
	}
	
	/**
	 * Ends the analytics session and clears the flag only while connected; when offline the flag
	 * stays set, so the next onResume starts no new session.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if (NetworkUtil.isConnected(this))
		{
			FlurryAgent.onEndSession(this);
			AppSession.sessionStarted = false;
		}
	}
}

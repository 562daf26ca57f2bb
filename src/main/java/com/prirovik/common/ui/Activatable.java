/*
 * A movable sticker view draws either a bitmap (mode 0) or a line of text over an optional
 * background bitmap (mode 1). While active, it also draws a frame with a delete handle at the top
 * left and a scale/rotate handle at the bottom right. On a down event the touch mode is chosen
 * from where the finger lands; then down, move and up events translate the view or scale and
 * rotate it. A release inside the delete handle removes the view from the editor's main view.
 * layoutWidth and layoutHeight come from the bitmap constructor or setText, and onDraw keeps the
 * real size in that proportion through fitToBounds.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirovik.common.util.DisplayUtil;
import com.prirovik.insta.pipcamera.R;
import com.prirovik.instasquare.EditorActivity;

import java.io.IOException;
import java.io.InputStream;

public class Activatable extends RelativeLayout implements View.OnTouchListener{
	public int mode = -1; // 0 is shape, 1 is text
	float stickerAlpha = 1.0f;
	Bitmap bitmap;
	String text;
	Typeface typeface = Typeface.create("System",Typeface.BOLD);
	int textColor = Color.WHITE;
	int shadowColor = Color.WHITE;
	float shadowSize = 0.0f;
	float textAlpha = 1.0f;
	float shadowAlpha = 1.0f;
	boolean isResponse = true;
	boolean active = true;
	/**
	 * Margin and handle size follow screen width against a 480-pixel baseline: on a 1080-wide
	 * screen the margin is 1080*25/480 = 56 and the handle is min(100, 112) = 100.
	 */
	int margin = DisplayUtil.displayMetrics.widthPixels*25/480;
	int handleSize = Math.min(100, DisplayUtil.displayMetrics.widthPixels*50/480);
	private int touchMode = 0; // 0 is translate, 1 is scale and rotate, 2 is delete
	private float downX = 0, downY = 0, viewX = 0, viewY = 0;
	private int fontNum = 0;
	private int textBackground = 0;
	private float scale = 1;
	GestureDetector gestureDetector = null;
	Bitmap rotateHandle = BitmapFactory.decodeResource(getResources(), R.mipmap.button_sticker_control);
	Bitmap deleteHandle = BitmapFactory.decodeResource(getResources(), R.mipmap.button_sticker_delete);
	public int layoutWidth, layoutHeight;
	public Activatable(Context context) {
		super(context);
	}

	/**
	 * The box lets the bitmap fill the screen at its own aspect ratio, plus a margin on every
	 * side. A 200x100 bitmap on a 1080x1920 screen gets factor min(5.4, 19.2) = 5.4, so the inner
	 * box is 1080x540, shown at half size by the starting scale.
	 */
	public Activatable(Context context, Bitmap bitmap) {
		this(context);
		this.mode = 0;
		this.bitmap = bitmap;

		float width = this.bitmap.getWidth();
		float height = this.bitmap.getHeight();
		float factor = Math.min(DisplayUtil.displayMetrics.widthPixels/width, DisplayUtil.displayMetrics.heightPixels/height);
		layoutWidth = (int)(width*factor) + margin*2;
		layoutHeight = (int)(height*factor) + margin*2;

		LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(layoutParams);

		this.scale = 0.5f;
        // RelativeLayout, as a ViewGroup, skips onDraw unless this flag is cleared.
        this.setWillNotDraw(false);

		// onTouchEvent resets these from getX and getY on every down event.
		this.viewX = this.getLeft();
		this.viewY = this.getTop();
		this.setScaleX(scale);
		this.setScaleY(scale);

	}
	
	/**
	 * Scales the requested size by the smaller actual-to-requested ratio so both sides match the
	 * real aspect. For example, a 400x200 request laid out at 300x200 gives factor 0.75 and a new
	 * size of 300x150. The new params carry no CENTER_IN_PARENT rule.
	 */
	void fitToBounds() {
		float factor = Math.min((float)getWidth()/layoutWidth, (float)getHeight()/layoutHeight);
		layoutWidth = (int)(layoutWidth*factor);
		layoutHeight = (int)(layoutHeight*factor);
		LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
		this.setLayoutParams(layoutParams);
	}

    /**
     * Event coordinates are local to this moving, scaled and rotated view, so x - downX is the
     * finger's offset in view space. It is multiplied by scale and rotated into parent space. For
     * example, at 90 degrees and scale 0.5, a local (10, 0) moves the view by (0, 5).
     */
    void translate(float x, float y) {
		float deltaX = (x - downX)*scale, deltaY = (y - downY)*scale;
		float cosA = (float)Math.cos(this.getRotation()*Math.PI/180), 
				sinA = (float)Math.sin(this.getRotation()*Math.PI/180); 
		viewX += deltaX*cosA - deltaY*sinA;
		viewY += deltaX*sinA + deltaY*cosA;
		setX(viewX);
		setY(viewY);
    }
    
    /**
     * The ratio of the current point's distance from the layout centre to the down point's
     * distance multiplies the current scale, clamped to 0.01 to 1.1. The change in angle around
     * that centre is added to the rotation. For example, moving from 50 px to 100 px away at scale
     * 0.5 gives scale 1.0. A down exactly at the centre changes nothing.
     */
    void scaleAndRotate(float x, float y) {
    	float centerX = layoutWidth/2, centerY = layoutHeight/2;
    	float downDistance = (float)Math.sqrt((downX - centerX)*(downX - centerX) + (downY - centerY)*(downY - centerY));
    	float distance = (float)Math.sqrt((x - centerX)*(x - centerX) + (y - centerY)*(y - centerY));
    	if (downDistance != 0) {
    		scale = distance*getScaleX()/downDistance;
    		scale = Math.min(1.1f, Math.max(scale, 0.01f));
			this.setScaleX(scale);
			this.setScaleY(scale);
    		double angle1 = Math.atan2(downY - centerY, downX - centerX);
    		double angle2 = Math.atan2(y - centerY, x - centerX);
    		setRotation((float) ((angle2-angle1)*180/Math.PI + this.getRotation()));
			this.invalidate();
    	}
    }
    
    public int getFontNum() {
		return fontNum;
	}

    /**
     * Holds the value given to the overridden setAlpha, not the View's own alpha.
     */
    public float getMyAlpha() {
        return stickerAlpha;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public String getText() {
		return text;
	}

    public float getTextAlpha() {
        return textAlpha;
    }

	public int getTextBackground() {
		return textBackground;
	}

	public int getTextColor() {
		return textColor;
	}    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setAntiAlias(true);

        // In text mode this alpha covers only the background bitmap; the shadow and the text set
        // their own alphas.
        p.setAlpha((int) (stickerAlpha * 255));

        float width = this.getWidth();
        float height = this.getHeight();
        if (mode == 0) {
            // While the laid-out aspect differs from layoutWidth:layoutHeight, the size is
            // corrected with new layout params and this frame draws nothing.
            if (width / layoutWidth != height / layoutHeight) {
                fitToBounds();
                return;
            }
            if (bitmap!=null)
                canvas.drawBitmap(bitmap, new Rect(0,0, bitmap.getWidth(), bitmap.getHeight()), new RectF(margin, margin, width-margin, height-margin), p);


        } else if (mode == 1) {
            if (bitmap!=null)
                canvas.drawBitmap(bitmap, new Rect(0,0, bitmap.getWidth(), bitmap.getHeight()), new RectF(margin, margin, width-margin, height-margin), p);

            // Text size is 60% of the inner height, so the text grows and shrinks with the box
            // that setText sized from a 100 px measurement.
            float textSize = (getHeight()-margin*2)*0.6f;
            p.setTypeface(typeface);
            p.setTextSize(textSize);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.CENTER);

            if (this.text != null && this.text.length() >0) {
                if (shadowSize != 0) {
                    p.setColor(shadowColor);
                    p.setAlpha((int) (shadowAlpha * 255));
                    // The shadow is the same text shifted up and left by 8 px per unit of
                    // shadowSize, using the same 0.9 and two-thirds placement as the main text so
                    // the two stay aligned.
                    canvas.drawText(text, width/2*0.9f - shadowSize * 8, 2*height/3 - margin / 2 - shadowSize * 8, p);
                }

                p.setColor(textColor);
                p.setAlpha((int) (textAlpha * 255));
                canvas.drawText(text, width/2.0f*0.9f, 2*height/3 - margin / 2, p);
            }
        }

        // The frame and handles are always drawn fully opaque.
        p.setAlpha(255);
        if (active) {
            p.setColor(0xFF4C4C4C);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2);
            canvas.drawRoundRect(new RectF(margin, margin, width-margin, height-margin), 5, 5, p);
            // Handle sizes are divided by scale so they keep about handleSize pixels on screen; at
            // scale 0.5 a 100 px handle spans 200 local pixels. These rectangles match the hit
            // areas tested in onTouchEvent.
            canvas.drawBitmap(rotateHandle, new Rect(0,0,rotateHandle.getWidth(), rotateHandle.getHeight()), new RectF(width - handleSize/scale, height - handleSize/scale, width, height), p);
            canvas.drawBitmap(deleteHandle, new Rect(0,0,deleteHandle.getWidth(), deleteHandle.getHeight()), new RectF(0, 0, handleSize/scale, handleSize/scale), p);

        }
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so touches reach the views below.
		if (!this.isResponse)
			return false;
		
		// When a gesture detector is set, it sees each event first and ends handling for any event
		// it consumes.
		if (this.gestureDetector != null && this.gestureDetector.onTouchEvent(event))
			return true;
		
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case  MotionEvent.ACTION_OUTSIDE:
            break;
		// The release applies the last movement. A delete happens only when the finger both went
		// down and comes up inside the top-left handle.
		case MotionEvent.ACTION_UP :
		case MotionEvent.ACTION_POINTER_UP:
			if (touchMode == 0) {
				translate(x, y);
			}
			else if (touchMode == 1) {
				scaleAndRotate(x, y);
			}
			else if (touchMode == 2) {
				if (event.getX() < handleSize/scale && event.getY() < handleSize/scale) {
                    if (EditorActivity.instance != null) {
                        EditorActivity.instance.editorMainView.removeView(this);
                    }
                    if (com.prirovik.pip.EditorActivity.instance != null) {
                        com.prirovik.pip.EditorActivity.instance.editorMainView.removeView(this);
                    }
				}

			}
			break;
		case MotionEvent.ACTION_DOWN :
		case MotionEvent.ACTION_POINTER_DOWN:
			// Each editor instance that exists is told to clear its stickers before this one is
			// made active below.
			if (EditorActivity.instance != null) {
				EditorActivity.instance.clearStickerActive();
			}
            if (com.prirovik.pip.EditorActivity.instance != null)
                com.prirovik.pip.EditorActivity.instance.deactivateStickerViews();
			// Hit tests use local coordinates, so handle sizes are divided by scale to match the
			// drawn handles.
			if (event.getX() < handleSize/scale && event.getY() < handleSize/scale) {
				touchMode = 2;
			}
			else if (event.getX() > getWidth() - handleSize/this.scale && event.getY() > getHeight() - handleSize/scale) {
				touchMode = 1;
			} 
			else
      		  touchMode = 0;
    		// Saving the position and the down point gives translate and scaleAndRotate their
    		// starting reference.
    		viewX = this.getX();
    		viewY = this.getY();
    		downX = x;
    		downY = y;
    		this.setActive(true);
			// no break: the down event is also applied as a move
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 0) {
				translate(x, y);
			}
			else if (touchMode == 1) {
				scaleAndRotate(x, y);
			}
			break;
		}	
		
		return true;
	}
	
	/**
	 * Activating also raises the view above its siblings in whichever editor exists; deactivating
	 * only drops the frame and handles on the next draw.
	 */
	public void setActive(boolean flag) {
		active = flag;
		if (active) {
			if (EditorActivity.instance != null) {
				EditorActivity.instance.editorMainView.bringChildToFront(this);
			}
			if (com.prirovik.pip.EditorActivity.instance != null) {
				com.prirovik.pip.EditorActivity.instance.editorMainView.bringChildToFront(this);
			}
		}
		this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
	}

    /**
     * The value is kept in stickerAlpha and applied to the paint in onDraw, and super is not
     * called, so the View's own alpha is not changed.
     */
    @Override
    public void setAlpha(float alpha) {
        stickerAlpha = alpha;
        this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
    }

    /**
     * The typeface is loaded from assets by index into the instasquare editor's font file list, so
     * that editor's instance must be set. setText then runs again to resize the box for the new
     * font width.
     */
    public void setFont(int fontNum) {
        this.fontNum = fontNum;
        typeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/" + EditorActivity.instance.fontFileNames[fontNum]);
        this.setText(this.text);
    }
    /**
     * Turning response off also deactivates the sticker, hiding the frame and handles along with
     * touch handling.
     */
    public void setIsResponse(boolean value) {
        isResponse = value;
        if (!value)
            this.setActive(false);

    }

    public void setShadowAlpha(float alpha) {
		shadowAlpha = alpha;
		this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
	}
	
	public void setShadowColor(int color) {
		this.shadowColor = color;
		this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
	}
	
	public void setShadowSize(float size) {
		this.shadowSize = size;
		this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
	}
    /**
     * The text is measured at a 100 px font size and the box is scaled to the screen width. For
     * example, 400 px of text on a 1080 screen gets factor min(2.7, 10.8) = 2.7, giving a 1080x270
     * inner box plus margins, centred in the parent.
     */
    public void setText(String text) {
        this.text = text;
        Paint p = new Paint();
        p.setTypeface(typeface);
        int fSize = 100;
        p.setTextSize(fSize);

        float w = p.measureText(text);
        float factor = Math.min(DisplayUtil.displayMetrics.widthPixels/w, (float)DisplayUtil.displayMetrics.widthPixels/fSize);
        layoutWidth = (int)(w*factor) + margin*2;
        layoutHeight = (int)(fSize*factor) + margin*2;

        LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(layoutParams);
        this.viewX = this.getLeft();
        this.viewY = this.getTop();
        this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
    }


	public void setTextAlpha(float alpha) {
		this.textAlpha = alpha;
		this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
	}
	
	/**
	 * Loads the numbered ground image from assets as the bitmap drawn behind the text. If the read
	 * fails, the bitmap becomes null and onDraw skips it.
	 */
	public void setTextBackground(int s) {
		this.textBackground = s;
		String name = "images/ground/ground_" + this.textBackground + ".png";
	   	Bitmap image = null;
		try (InputStream in = this.getContext().getAssets().open(name)) {
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			image = null;
			e.printStackTrace();
		}
	   	this.bitmap = image;
	   	this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
	}

	public void setTextColor(int color) {
		
		this.textColor = color;
		this.invalidate(new Rect(0,0,this.getWidth(),this.getHeight()));
	}

}

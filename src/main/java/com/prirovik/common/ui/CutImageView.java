/*
 * The view draws its image cropped to fill its bounds, then masks it with a separately supplied
 * bitmap inside an offscreen layer. Touches are all routed to a gesture detector.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

// The PIP editor's photo: it covers the view and shows only where the mask is opaque; a tap opens the editor's menu.
public class CutImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private Bitmap maskBitmap;

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // DST_IN keeps the already drawn photo only where the mask has alpha, scaled by that
        // alpha, and discards the mask's own colours.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        gestureDetector = new GestureDetector(context, new CutImageTapListener(this));
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer limits DST_IN to the photo; without it the mask would also cut away
        // whatever lies beneath this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        if (maskBitmap != null) {
            // The mask is stretched to the whole view whatever its own size or aspect, while the
            // photo is centre-cropped.
            canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture, so the detector also
        // sees the later events of a tap.
        return true;
    }
}

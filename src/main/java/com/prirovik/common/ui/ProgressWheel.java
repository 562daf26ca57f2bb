/*
 * Draws a white stroked arc only while spinning. Each frame advances the start angle and schedules
 * the next frame, so the animation runs from startSpinning until stopSpinning makes onDraw return
 * early.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// A quarter arc that turns while the wheel spins.
public class ProgressWheel extends View {
    private static final int ARC_DEGREES = 90;
    private static final int STEP_DEGREES = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private int startAngle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) return;
        // Insetting by the stroke width keeps the stroke, which is centred on the bounds, from
        // being clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, ARC_DEGREES, false, paint);
        // The angle wraps at a full turn: 350 plus 10 gives 360, which becomes 0.
        startAngle = (startAngle + STEP_DEGREES) % 360;
        // Requesting the next frame here is what keeps the wheel turning; once spinning is false
        // the early return ends the loop.
        postInvalidateOnAnimation();
    }
}

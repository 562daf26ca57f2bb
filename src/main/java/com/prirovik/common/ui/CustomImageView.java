/*
 * An ImageView whose picture position lives entirely in its image matrix. While editable, every
 * move event shifts that matrix by the finger's travel since the previous event, and every other
 * event only records where the finger is.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

// The square editor's photo: drawn through its image matrix, which one finger drags when it is editable.
public class CustomImageView extends ImageView {
    private boolean editable = false;
    private float lastX, lastY;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view ignores the image matrix that drags set.
        setScaleType(ScaleType.MATRIX);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

/*
 * Gesture callbacks for a CutImageView: a confirmed single tap deactivates the picture-in-picture
 * editor's stickers and opens its pop-up menu at the tap point.
 */
package com.prirovik.common.ui;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prirovik.pip.EditorActivity;

class CutImageTapListener extends GestureDetector.SimpleOnGestureListener {
    private final CutImageView cutView;

    CutImageTapListener(CutImageView cutView) {
        this.cutView = cutView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The pip editor's static instance must be set before a tap arrives.
        EditorActivity.instance.deactivateStickerViews();
        final Point point = new Point((int) e.getX(), (int) e.getY());

        EditorActivity.instance.showPopMenuAt(cutView,point);

        return super.onSingleTapConfirmed(e);
    }
}

/*
 * Detects a double tap using tap state kept on the activity. On a double tap it opens the text
 * tool, focuses the text field and asks for the soft keyboard.
 */
package com.prirovik.pip;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditorDoubleTapListener implements View.OnClickListener {

    final EditorActivity activity;

    EditorDoubleTapListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // a second tap within 500 ms opens the text editor with the keyboard
        if (activity.tapCount == 0) {
            activity.firstTapTime = System.currentTimeMillis();
            // The first tap only records its time and shows nothing.
            activity.tapCount++;
        } else if (activity.tapCount == 1) {
            // Example: taps at 1000 ms and 1400 ms give 400 < 500, so they count as a double tap;
            // taps at 1000 ms and 1600 ms do not.
            if (System.currentTimeMillis() - activity.firstTapTime < 500) {
                activity.textButton.performClick();
                activity.textEditor.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(activity.textEditor, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // too late for a double tap: this tap starts a new one
                activity.firstTapTime = System.currentTimeMillis();
                // Returns early so tapCount stays 1 and the next tap is timed against this one.
                return;
            }
            activity.tapCount = 0;
            activity.firstTapTime = 0;
        } else {
            // Any other count only resets the state; the tap itself does nothing.
            activity.tapCount = 0;
            activity.firstTapTime = 0;
        }
    }

}

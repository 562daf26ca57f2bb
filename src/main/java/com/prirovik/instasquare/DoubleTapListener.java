/*
 * Turns two taps on a view within 500 ms into a text-editing request: it clicks the text button,
 * focuses the text field and asks for the soft keyboard. The tap count and first-tap time are kept
 * on the editor, so that state lasts between clicks.
 */
package com.prirovik.instasquare;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DoubleTapListener implements View.OnClickListener {
    final EditorActivity editor;

    DoubleTapListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if (editor.tapCount == 0) {
            editor.firstTapTime = System.currentTimeMillis();
            editor.tapCount++;
        } else if (editor.tapCount == 1) {
            // Example: taps at 1000 and 1300 ms are 300 apart and open text editing. Taps at 1000
            // and 1800 are too slow, so the second becomes the new first tap and tapCount stays 1.
            if (System.currentTimeMillis() - editor.firstTapTime < 500) {
                editor.textButton.performClick();
                editor.textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editor.textInput, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // too late for a double tap: this tap starts a new one
                editor.firstTapTime = System.currentTimeMillis();
                return;
            }
            // Both fields reset after a successful double tap, so a third tap starts over.
            editor.tapCount = 0;
            editor.firstTapTime = 0;
        } else {
            // unexpected count: reset
            editor.tapCount = 0;
            editor.firstTapTime = 0;
        }
    }
}

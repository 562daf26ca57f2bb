/*
 * Hides the soft keyboard when the text field's Done action fires.
 */
package com.prirovik.pip;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {

    final EditorActivity activity;

    HideKeyboardOnDoneListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Returning true marks the Done action as consumed, so the default IME handling does
            // not also run.
            return true;
        }
        // Other actions return false and fall through to the default behaviour, so the keyboard
        // stays.
        return false;
    }


}

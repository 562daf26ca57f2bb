/*
 * Dialog click handler that finishes the editor activity for any button pressed, ignoring which
 * one it was.
 */
package com.prirovik.pip;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final EditorActivity activity;

    FinishOnClickListener(EditorActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}

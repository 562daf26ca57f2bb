/*
 * Dialog button handler that closes the editor activity, whichever button index it receives.
 */
package com.prirovik.pip;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {

    final EditorActivity activity;

    ConfirmExitListener(EditorActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}

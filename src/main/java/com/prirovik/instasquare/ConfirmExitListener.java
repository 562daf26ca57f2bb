/*
 * Dialog button listener that finishes the editor activity whichever button it is bound to, since
 * it never reads the button index.
 */
package com.prirovik.instasquare;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final EditorActivity editor;

    ConfirmExitListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.finish();
    }
}

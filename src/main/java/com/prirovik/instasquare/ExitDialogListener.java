package com.prirovik.instasquare;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes the editor activity; it reads neither the dialog nor which
 * button was pressed.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
    final EditorActivity editor;

    ExitDialogListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        editor.finish();
    }
}

package com.prirovik.instasquare;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class ShareButtonListener implements View.OnClickListener {
    final EditorActivity editor;

    ShareButtonListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if (editor.savedPath == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(editor.savedPath)), "image/*");
        try {
            editor.startActivity(intent);
        } catch (Exception e) {

        }
    }
}

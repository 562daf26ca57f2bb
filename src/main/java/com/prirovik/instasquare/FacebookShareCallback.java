/*
 * Shows a short toast for each outcome of a Facebook share: success, cancel or error. It
 * implements the raw FacebookCallback type, so onSuccess receives an Object and casts it to
 * Sharer.Result before passing it on. All toasts use the application context.
 */
package com.prirovik.instasquare;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.prirovik.insta.pipcamera.R;

class FacebookShareCallback implements FacebookCallback {
    final EditorActivity editor;

    FacebookShareCallback(EditorActivity editor) {
        this.editor = editor;
    }

    /**
     * The result is never read; only the success toast is shown.
     */
    public void showShareSuccess(Sharer.Result result) {
        Toast.makeText(editor.getApplicationContext(), R.string.share_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(editor.getApplicationContext(), R.string.share_cancelled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(editor.getApplicationContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object object) {
        showShareSuccess((Sharer.Result) object);
    }
}

/*
 * Shared click handler for the editor's background buttons, where each button's Integer tag picks
 * the action. Tag 1 steps the blur mode, and any other tag loads a background image from assets
 * into the editor's background view.
 */
package com.prirovik.instasquare;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;

import com.prirovik.insta.pipcamera.R;

import java.io.IOException;
import java.io.InputStream;

class BlurOrBackgroundClickListener implements View.OnClickListener {
    final EditorActivity editor;
    final ImageButton button;

    BlurOrBackgroundClickListener(EditorActivity editor, ImageButton button) {
        this.editor = editor;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Every bound view needs an Integer tag, because it is unboxed in the comparison below.
        Integer tagId = (Integer) view.getTag();
        if (tagId == 1) {
            // Cycles blurMode from 0 to 1 to 2 and back to 0, starting a BlurTask with 50, 70 and
            // 20 respectively and showing the matching icon. Tasks go to the shared thread-pool
            // executor, not the serial default.
            switch (editor.blurMode) {
                case 0:
                    editor.blurMode = 1;
                    editor.new BlurTask(50).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    button.setImageDrawable(editor.getResources().getDrawable(R.mipmap.button_blur_1));
                    break;
                case 1:
                    editor.blurMode = 2;
                    editor.new BlurTask(70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    button.setImageDrawable(editor.getResources().getDrawable(R.mipmap.button_blur_2));
                    break;
                case 2:
                    editor.blurMode = 0;
                    editor.new BlurTask(20).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    button.setImageDrawable(editor.getResources().getDrawable(R.mipmap.button_blur_0));
                    break;
            }
        } else {
            // For example, tag 3 loads images/bg/bg_3.jpg. A missing or unreadable asset only
            // prints the stack trace and leaves the current background in place.
            String resourceName = "images/bg/bg_" + tagId + ".jpg";
            // try-with-resources closes the asset stream once decoding ends, even on failure.
            try (InputStream in = editor.getAssets().open(resourceName)) {
                editor.bgImageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

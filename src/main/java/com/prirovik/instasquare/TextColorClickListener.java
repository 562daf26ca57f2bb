/*
 * Sets the text field's color from the color strings in fontColors, indexed by the tapped view's
 * Integer tag; Color.parseColor throws IllegalArgumentException for a string it cannot parse.
 */
package com.prirovik.instasquare;

import android.graphics.Color;
import android.view.View;

class TextColorClickListener implements View.OnClickListener {
    final EditorActivity editor;

    TextColorClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();
        int color = Color.parseColor(editor.fontColors[index]);
        editor.textInput.setTextColor(color);
    }
}

/*
 * Applies a font from the editor's font buttons. The tag is an index into fontFileNames, stored as
 * pendingFontIndex, and the matching file under the assets folder "fonts/" is set on the text
 * field. The previously selected button gets the normal color back and the tapped one the selected
 * color, so selectedFontButton must be set before the first click.
 */
package com.prirovik.instasquare;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import com.prirovik.insta.pipcamera.R;

class FontClickListener implements View.OnClickListener {
    final EditorActivity editor;

    FontClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        int index = (Integer) view.getTag();
        editor.pendingFontIndex = index;
        editor.selectedFontButton.setTextColor(editor.getResources().getColor(R.color.font_button_color));
        editor.selectedFontButton = button;
        editor.selectedFontButton.setTextColor(editor.getResources().getColor(R.color.font_button_color_selected));
        // For example, index 2 loads "fonts/" plus fontFileNames[2]; the typeface is built anew on
        // each tap.
        Typeface typeface = Typeface.createFromAsset(editor.getAssets(), "fonts/" + editor.fontFileNames[index]);
        editor.textInput.setTypeface(typeface);
    }
}

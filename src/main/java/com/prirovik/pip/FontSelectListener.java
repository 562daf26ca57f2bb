/*
 * Applies the chosen font to the text editor and moves the highlight from the previous font button
 * to the tapped one.
 */
package com.prirovik.pip;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import com.prirovik.insta.pipcamera.R;

class FontSelectListener implements View.OnClickListener {

    final EditorActivity activity;

    FontSelectListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        int selectedIndex = (Integer) view.getTag();
        activity.pendingFontIndex = selectedIndex;
        // selectedFontButton must already be set before the first click, or this line throws
        // NullPointerException.
        activity.selectedFontButton.setTextColor(activity.getResources().getColor(R.color.font_button_color));
        activity.selectedFontButton = button;
        activity.selectedFontButton.setTextColor(activity.getResources().getColor(R.color.font_button_color_selected));
        // The tag indexes fontFiles, so tag 2 loads "fonts/" plus fontFiles[2]; the typeface is
        // re-created from assets on every tap.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.fontFiles[selectedIndex]);
        activity.textEditor.setTypeface(typeFace);
    }


}

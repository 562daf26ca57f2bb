/*
 * Sets the text editor's colour from the fontColors entry picked by the tapped view's tag.
 */
package com.prirovik.pip;

import android.graphics.Color;
import android.view.View;

class TextColorClickListener implements View.OnClickListener {

    final EditorActivity activity;

    TextColorClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int selectedIndex = (Integer) view.getTag();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int color = Color.parseColor(activity.fontColors[selectedIndex]);
        activity.textEditor.setTextColor(color);
    }


}

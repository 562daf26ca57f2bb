/*
 * Switches the sticker grid to the group of the tapped group button. It moves the selected state
 * to that button and installs a new StickerAdapter and StickerClickListener, both built from the
 * button's Integer tag, so the grid and its click handler use the same group.
 * selectedStickerButton must be non-null before the first tap.
 */
package com.prirovik.instasquare;

import android.view.View;
import android.widget.ImageButton;

class StickerGroupClickListener implements View.OnClickListener {
    final EditorActivity editor;

    StickerGroupClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.selectedStickerButton.setSelected(false);
        editor.selectedStickerButton = (ImageButton) view;
        editor.selectedStickerButton.setSelected(true);
        int tagValue = (Integer) view.getTag();
        StickerAdapter adapter = new StickerAdapter(editor, tagValue);
        editor.stickerGridView.setAdapter(adapter);
        editor.stickerGridView.setOnItemClickListener(new StickerClickListener(this, tagValue));
    }
}

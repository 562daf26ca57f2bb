/*
 * Switches the sticker grid to the category of the tapped tab and moves the selected state between
 * the tab buttons.
 */
package com.prirovik.pip;

import android.view.View;
import android.widget.ImageButton;

class TabClickListener implements View.OnClickListener {

    final EditorActivity activity;

    TabClickListener(EditorActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.selectedStickerButton.setSelected(false);
        activity.selectedStickerButton = (ImageButton) v;
        activity.selectedStickerButton.setSelected(true);
        int index = (Integer) v.getTag();
        StickerAdapter stickerAdapter = new StickerAdapter(activity, index);
        activity.stickerGrid.setAdapter(stickerAdapter);
        // A fresh adapter and item listener are installed per tab, so taps resolve against the
        // same category index.
        activity.stickerGrid.setOnItemClickListener(new StickerItemClickListener(this, index));
    }


}

/*
 * Adds the tapped sticker to the editor. It first clears the active state of existing stickers,
 * then decodes the same asset file that StickerAdapter shows at that position and adds it as an
 * Activatable view to the main editor view. It then switches the editor from the sticker panel
 * back to the background strip and the main menu.
 */
package com.prirovik.instasquare;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.prirovik.common.ui.Activatable;

import java.io.IOException;
import java.io.InputStream;

class StickerClickListener implements AdapterView.OnItemClickListener {
    final StickerGroupClickListener parent;
    final int groupIndex;

    StickerClickListener(StickerGroupClickListener parent, int groupIndex) {
        this.parent = parent;
        this.groupIndex = groupIndex;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        parent.editor.clearStickerActive();
        // Must build the same path as StickerAdapter, or the added sticker will not match the cell
        // shown: group 0, position 4 gives images/sticker/s0/s0_5.png.
        String resourceName = "images/sticker/s" + groupIndex + "/" + "s" + groupIndex + "_" + (position + 1) + ".png";
        try (InputStream in = parent.editor.getAssets().open(resourceName)) {
            Activatable image = new Activatable(parent.editor, BitmapFactory.decodeStream(in));
            parent.editor.editorMainView.addView(image);
        } catch (IOException e) {
            Log.e("Error add sticker ==== ", "" + resourceName);
        }

        // These lines run even when the asset fails to load, so the sticker panel closes either
        // way.
        parent.editor.bgScrollView.setVisibility(View.VISIBLE);
        parent.editor.mainMenuView.setVisibility(View.VISIBLE);
        parent.editor.stickerRootView.setVisibility(View.INVISIBLE);
    }
}

/*
 * Adds the tapped sticker as a new Activatable view on the editor canvas, then returns from the
 * sticker panel to the main menu.
 */
package com.prirovik.pip;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.prirovik.common.ui.Activatable;

import java.io.IOException;
import java.io.InputStream;

class StickerItemClickListener implements AdapterView.OnItemClickListener {

    final TabClickListener owner;

    /**
     * The category index, shared with the adapter so this path matches the thumbnail shown.
     */
    final int index;

    StickerItemClickListener(TabClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 先取消 EditorMainView 上已选中的贴纸
        owner.activity.deactivateStickerViews();
        // This uses the same 1-based naming as StickerAdapter: position 0 of category 1 is
        // images/sticker/s1/s1_1.png.
        String filePath = "images/sticker/s" + index + "/s" + index + "_" + (position + 1) + ".png";
        try (InputStream in = owner.activity.getAssets().open(filePath)) {
            Activatable imgSticker = new Activatable(owner.activity, BitmapFactory.decodeStream(in));
            owner.activity.editorMainView.addView(imgSticker);
        } catch (IOException e) {
            Log.e("Error add sticker ==== ", "" + filePath);
        }
        //回到主菜单
        owner.activity.updateChangeTabs();
        // The menu switch happens even if loading the sticker failed, so the panel always closes.
        owner.activity.mainMenuView.setVisibility(View.VISIBLE);
        owner.activity.stickerRootView.setVisibility(View.INVISIBLE);
    }


}

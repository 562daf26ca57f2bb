/*
 * Applies the picture-in-picture mask chosen by the tag. It loads the mask's foreground overlay,
 * then sizes and places the photo view from per-mask ratios, then sets the mask shape and the
 * photo.
 */
package com.prirovik.pip;

import android.view.View;
import android.view.ViewGroup;

import com.prirovik.common.util.ImageLoader;

class MaskSelectListener implements View.OnClickListener {

    final EditorActivity activity;

    MaskSelectListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int selectedIndex =  (Integer) view.getTag();

        // Each mask uses two assets: mask_N_fg.png for the overlay and mask_N.png for the cut
        // shape.
        String path = "images/mask/mask_" + selectedIndex + "_fg.png";
        activity.fgImageView.setImageBitmap(ImageLoader.getInstance().loadAssetBitmap(activity, path));

        activity.popMenu.setVisibility(View.GONE);

        activity.deactivateStickerViews();
        // mask ratios are relative to the screen width: x, y, width, height
        ViewGroup.LayoutParams layoutParams = activity.cutImageView.getLayoutParams();
        // Every ratio scales screenWidth, including heights and the y offset; for example,
        // screenWidth 1080 with ratio 0.5 gives 540 px.
        layoutParams.width = (int) (EditorActivity.screenWidth * EditorActivity.maskRatios[selectedIndex][2]);
        layoutParams.height = (int) (EditorActivity.screenWidth * EditorActivity.maskRatios[selectedIndex][3]);
        activity.cutImageView.setLayoutParams(layoutParams);

        activity.cutImageView.setTranslationX(EditorActivity.screenWidth * EditorActivity.maskRatios[selectedIndex][0]);
        activity.cutImageView.setTranslationY(EditorActivity.screenWidth * EditorActivity.maskRatios[selectedIndex][1]);

        path = "images/mask/mask_" + selectedIndex + ".png";
        activity.cutImageView.setMaskBitmap(ImageLoader.getInstance().loadAssetBitmap(activity, path));
        // photoBitmap, which edit results replace, is applied again once the new mask and size are
        // in place.
        activity.cutImageView.setImageBitmap(activity.photoBitmap);
    }


}

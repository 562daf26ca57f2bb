/*
 * Supplies the grid item layout that ShareTargetAdapter inflates for each share entry it binds.
 */
package com.prirovik.common.share;

import android.content.Context;

import com.prirovik.insta.pipcamera.R;

public class ShareGridAdapter extends ShareTargetAdapter{
    public ShareGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_share_grid;
    }
}

/*
 * Gives ShareTargetAdapter the same grid item layout resource used for each bound share entry.
 */
package com.prirovik.common.share;

import android.content.Context;

import com.prirovik.insta.pipcamera.R;

public class ShareGridAdapterAlt extends ShareTargetAdapter{
    public ShareGridAdapterAlt(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_share_grid;
    }
}

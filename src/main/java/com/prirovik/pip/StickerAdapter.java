/*
 * Supplies grid cells of sticker thumbnails for one category, reading each image from the bundled
 * assets when the cell is shown.
 */
package com.prirovik.pip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirovik.insta.pipcamera.R;

import java.io.IOException;
import java.io.InputStream;

public class StickerAdapter extends BaseAdapter {

    private Context context;
    /**
     * The category index, used both to look up the item count and to build asset paths.
     */
    int category = 0;

    public StickerAdapter(Context context, int category) {

        this.category = category;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from a shared table on EditorActivity, which must have an entry for this
        // category.
        return EditorActivity.stickerCounts[category];
    }

    @Override
    public Object getItem(int position) {
        // Items are identified by position alone; the adapter holds no sticker data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder;
        // A recycled cell keeps its ImageView reference in its tag, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker, null);
            holder = new StickerViewHolder();
            holder.imageView = convertView.findViewById(R.id.item_image_view);
            convertView.setTag(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }

        // Asset numbering starts at 1, so position 0 in category 2 loads
        // images/sticker/s2/s2_1.png.
        int index = position + 1;
        String filePath = "images/sticker/s" + category + "/s" + category + "_" + index + ".png";
        // The image is decoded on the calling thread each time the cell binds; a missing file
        // leaves a recycled cell showing its previous image.
        try (InputStream in = context.getAssets().open(filePath)) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException ignored) {
        }

        return convertView;
    }

    static class StickerViewHolder {
        ImageView imageView;
    }

}

/*
 * Grid adapter for one sticker group. The count comes from EditorActivity.stickerCounts for the
 * group, items and ids are just their positions, and each cell decodes its image from assets.
 * Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.prirovik.instasquare;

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
     * Group index, used both for the count lookup and for the asset paths.
     */
    int group = 0;

    public StickerAdapter(Context context, int group) {
        super();
        this.group = group;
        this.context = context;
    }

    @Override
    public int getCount() {
        return EditorActivity.stickerCounts[group];
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated with no parent, which the lint suppression covers; recycled views reuse their
        // holder instead of looking the image view up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.item_image_view);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions start at 0 but file numbers start at 1: group 2, position 0 gives
        // images/sticker/s2/s2_1.png.
        String resourceName = "images/sticker/s" + group + "/" + "s" + group + "_" + (position + 1) + ".png";
        // The bitmap is decoded on every getView call, and a missing asset is ignored, which
        // leaves the cell's image as it was.
        try (InputStream in = context.getAssets().open(resourceName)) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException ignored) {}
        return convertView;
    }

    static class ViewHolder {
        ImageView image;

    }
}

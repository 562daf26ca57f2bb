/*
 * Binds a list of ShareItem entries to rows whose layout each subclass chooses. setTargets stores
 * the list. getView inflates the subclass layout once per new row, caches the icon and label views
 * in a holder kept in the row's tag, and fills them from the item's resource ids.
 */
package com.prirovik.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.insta.pipcamera.R;

import java.util.List;

public abstract class ShareTargetAdapter extends BaseAdapter {
    private List<ShareItem> targets;
    private LayoutInflater  inflater;

    public ShareTargetAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    protected abstract int getItemLayout();

    /**
     * Returns null when there is no list or the position is at or past the end; for example,
     * position 3 of a three-item list gives null.
     */
    public ShareItem getTarget(int position){
        return (targets!=null && targets.size()>position) ? targets.get(position) : null;
    }

    /**
     * Keeps the caller's list reference and does not call notifyDataSetChanged itself.
     */
    public void setTargets(List<ShareItem> targets){
        this.targets = targets;
    }

    @Override
    public int getCount() {
        return targets!=null ? targets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTarget(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order is.
        return position;
    }

    @Override
    public View getView(    int position,
                            View convertView,
                            ViewGroup parent) {
        ViewHolder vh = null;
        // Recycled rows already carry their holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if ( null == convertView ) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
            vh = new ViewHolder();
            vh.icon = convertView.findViewById(R.id.icon);
            vh.label = convertView.findViewById(R.id.name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, so getView expects setTargets to have supplied a list that
        // covers this position.
        ShareItem item = targets.get(position);
        vh.icon.setImageResource(item.getIconRes());
        vh.label.setText(item.getLabelRes());

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
    }
}

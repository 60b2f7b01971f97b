/*
 * Adapts two parallel arrays into grid tiles, where entry i of the labels pairs with entry i of
 * the image resources.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalio.app.R;

/** A grid of tiles, each an image over its label. */
public class CustomGridViewActivity2 extends BaseAdapter {
    private final Context mContext;
    private final String[] gridViewString;
    /**
     * Must be at least as long as gridViewString, since getView indexes both by the same position.
     */
    private final int[] gridViewImageId;

    public CustomGridViewActivity2(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        // The count comes from the labels alone, so a shorter image array throws when its missing
        // positions are drawn.
        return gridViewString.length;
    }

    @Override
    public Object getItem(int position) {
        return gridViewString[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the arrays don't change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile is reused as is; both its text and image are reset below, so no stale
        // content remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.android_gridview_text)).setText(gridViewString[position]);
        ((ImageView) convertView.findViewById(R.id.android_gridview_image)).setImageResource(gridViewImageId[position]);
        return convertView;
    }
}

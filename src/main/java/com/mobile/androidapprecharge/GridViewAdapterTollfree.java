/*
 * Fills toll-free grid cells from GridItem records. A new cell is inflated and its three views
 * cached in a ViewHolder tag, while a recycled cell reuses that holder. Each bind sets the title,
 * the number and a Picasso-loaded logo. setGridData swaps the backing list and triggers a redraw.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The toll-free rows: operator logo, name and number. */
public class GridViewAdapterTollfree extends ArrayAdapter<GridItem> {

    private ArrayList<GridItem> mGridData = new ArrayList<GridItem>();
    private int layoutResourceId;
    /**
     * Must be an Activity, since getView casts it to get the layout inflater; SelectOperatorFilter
     * passes itself.
     */
    private Context mContext;

    public GridViewAdapterTollfree(Context context, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(context, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.imageView);
            holder.tvTitle = (TextView) row.findViewById(R.id.tvTitle);
            holder.tvNumber = (TextView) row.findViewById(R.id.tvNumber);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        GridItem item = mGridData.get(position);
        holder.tvTitle.setText(item.getTitle());
        // The number column shows the record's opcode field.
        holder.tvNumber.setText(item.getOpcode());
        // Picasso shows the animated placeholder until the logo arrives, and the no-preview image
        // if loading fails. Binding a recycled ImageView replaces any request still pending for
        // it, so a late download cannot land in the wrong cell.
        Picasso.get().load(item.getImage()).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(holder.imageView);
        return row;
    }

    public static class ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvNumber;
    }

    public void setGridData(ArrayList<GridItem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }
}

/*
 * Shows recharge plans (GridItem) as rows with offer, amount, validity, plan type and data text,
 * and tapping the offer expands or collapses it. getView fills each row from mGridData and flips
 * the item's collapsed flag, while setGridData swaps the list that getCount follows.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsalio.app.R;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<GridItem> {

    private ArrayList<GridItem> mGridData = new ArrayList<GridItem>();
    private int layoutResourceId;
    private Context mContext;

    public ListViewAdapter(Context context, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(context, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
    }

    /**
     * Rows are recycled through the ViewHolder in the row tag, and the click listener is set on
     * every bind so it refers to the current position and item.
     */
    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final ViewHolder holder;

        if(row == null){
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvOffer = (TextView)row.findViewById(R.id.tvOffer);
            holder.tvAmount = (TextView)row.findViewById(R.id.tvAmount);
            holder.tvValidity = (TextView)row.findViewById(R.id.tvValidity);
            holder.tvplantype = (TextView)row.findViewById(R.id.tvplantype);
            holder.tvdata = (TextView)row.findViewById(R.id.tvdata);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        final GridItem item = mGridData.get(position);
        holder.tvAmount.setText(Html.fromHtml(item.getAmount()));
        // The validity cell is filled from getOpcode.
        holder.tvValidity.setText(Html.fromHtml(item.getOpcode()));
        holder.tvplantype.setText(Html.fromHtml(item.getPlanType()));
        holder.tvdata.setText(Html.fromHtml(item.getData()));
        holder.tvOffer.setText(Html.fromHtml(item.getTitle()));

        System.out.println(""+item.getTitle().length());

        // Each tap flips the item's collapsed flag and sets the offer's line limit: collapsed
        // shows at most 3 lines, expanded has no limit. The flag is kept in the GridItem, so it
        // belongs to the item rather than the recycled view.
        holder.tvOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isCollapsed()){
                    mGridData.get(position).setCollapsed(false);
                    holder.tvOffer.setMaxLines(Integer.MAX_VALUE);
                }else{
                    mGridData.get(position).setCollapsed(true);
                    holder.tvOffer.setMaxLines(3);
                }
            }
        });
        return row;
    }

    public static class ViewHolder {
        TextView tvOffer;
        TextView tvAmount;
        TextView tvValidity;
        TextView tvplantype;
        TextView tvdata;
    }

    /**
     * Swaps only this class's reference and leaves the superclass's list as the constructor gave
     * it, so getCount is overridden to read the new list.
     */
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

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

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final ViewHolder[] holder = new ViewHolder[1];

        if(row == null){
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder[0] = new ViewHolder();
            holder[0].tvOffer = (TextView)row.findViewById(R.id.tvOffer);
            holder[0].tvAmount = (TextView)row.findViewById(R.id.tvAmount);
            holder[0].tvValidity = (TextView)row.findViewById(R.id.tvValidity);
            holder[0].tvplantype = (TextView)row.findViewById(R.id.tvplantype);
            holder[0].tvdata = (TextView)row.findViewById(R.id.tvdata);
            row.setTag(holder[0]);
        } else {
            holder[0] = (ViewHolder)row.getTag();
        }

        final GridItem item = mGridData.get(position);
        holder[0].tvAmount.setText(Html.fromHtml(item.getAmount()));
        holder[0].tvValidity.setText(Html.fromHtml(item.getOpcode()));
        holder[0].tvplantype.setText(Html.fromHtml(item.getPlanType()));
        holder[0].tvdata.setText(Html.fromHtml(item.getData()));
        holder[0].tvOffer.setText(Html.fromHtml(item.getTitle()));

        System.out.println(""+item.getTitle().length());

        holder[0].tvOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isCollapsed()){
                    mGridData.get(position).setCollapsed(false);
                    holder[0].tvOffer.setMaxLines(Integer.MAX_VALUE);
                }else{
                    mGridData.get(position).setCollapsed(true);
                    holder[0].tvOffer.setMaxLines(3);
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

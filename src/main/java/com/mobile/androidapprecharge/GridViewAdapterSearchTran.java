/*
 * Binds recharge records (GridItem2) to list rows: each call to getView inflates or reuses a row,
 * fills its text fields, colours the row by status, loads an image with Picasso, and wires a share
 * button. Row count and row content both come from mGridData, which the constructor sets and
 * setGridData replaces. A ViewHolder kept in each row's tag caches the child views so recycled
 * rows skip the lookups.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridViewAdapterSearchTran extends ArrayAdapter<GridItem2> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * This initial empty list is always overwritten by the constructor's argument.
     */
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();

    public GridViewAdapterSearchTran(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        // The same list is also handed to the ArrayAdapter superclass, but only this field is
        // replaced by setGridData, and getView and getCount read only this field.
        this.mGridData = mGridData;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null) {
            // The cast requires the adapter to be built with an Activity context; any other
            // Context type throws ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder=new ViewHolder();
            holder.grid_item_title1 = (TextView) convertView.findViewById(R.id.grid_item_title1);

            holder.grid_item_number=convertView.findViewById(R.id.grid_item_number);
            holder.tvCost=convertView.findViewById(R.id.tvCost);
            holder.tvOperator=convertView.findViewById(R.id.tvOperator);
            holder.tvComm=convertView.findViewById(R.id.tvComm);
            holder.tvDate=convertView.findViewById(R.id.tvDate);

            holder.grid_item_api=(TextView)convertView.findViewById(R.id.grid_item_api);
            holder.ll_view=(LinearLayout) convertView.findViewById(R.id.ll_view);

            holder.grid_item_image=(ImageView)convertView.findViewById(R.id.grid_item_image);
            holder.imgShare=convertView.findViewById(R.id.imgShare);
            // Storing the holder in the tag lets the else branch recover all child views of a
            // recycled row without searching the hierarchy again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GridItem2 item = mGridData.get(position);

        // Html.fromHtml parses the text as markup, so an operator name "X" with service type
        // "Mobile" shows as "X [Mobile]", and any tags inside the values are rendered rather than
        // shown.
        holder.grid_item_title1.setText(Html.fromHtml(item.getOpname()+" ["+item.getServicetype()+"]"));

        holder.grid_item_number.setText(Html.fromHtml(""+item.getNumber()));
        holder.tvCost.setText(Html.fromHtml("₹ "+item.getCost()));
        holder.tvOperator.setText(Html.fromHtml("OprId "+item.getOperatorid()));
        holder.tvComm.setText(Html.fromHtml("Comm ₹"+item.getCommamt()));
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));
        // getAPI must not be null. An empty value hides the label, and any other value makes it
        // visible again, which matters because a recycled row may have been hidden for an earlier
        // item.
        if(item.getAPI().equalsIgnoreCase("")){
            holder.grid_item_api.setVisibility(View.GONE);
        }else{
            holder.grid_item_api.setVisibility(View.VISIBLE);
        }
        holder.grid_item_api.setText(Html.fromHtml(""+item.getAPI()));

        // Status is matched ignoring case, so "SUCCESS" gets jade. "reverse" and "refund" share
        // one colour, and any other value, such as "Pending" or "", falls through to the pending
        // colour.
        if( item.getStatus().equalsIgnoreCase("Success")){
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.jade));
        }else if( item.getStatus().equalsIgnoreCase("Failure")){
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.red_non_refundable_color));
        }else if( item.getStatus().equalsIgnoreCase("reverse") || item.getStatus().equalsIgnoreCase("refund")){
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.reverse));
        }else{
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.pending));
        }

        // Picasso shows the animated placeholder while loading and nopreview if the load fails.
        Picasso.get().load(item.getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(holder.grid_item_image);

        // The listener is set on every bind, so a recycled row shares the item it currently shows
        // rather than the one it was first built for.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API line is included only when there is an API value.
                String api=(item.getAPI().equalsIgnoreCase(""))?"":"API: "+item.getAPI()+"\n";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSubject = "Recharge details for RechargeId: "+item.getRechargeid();
                String shareBody = "";
                shareBody+=api;
                shareBody+="Operator: ";
                shareBody+=item.getOpname();
                shareBody+=" (";
                shareBody+=item.getServicetype();
                shareBody+=")\n";
                shareBody+="Number: ";
                shareBody+=item.getNumber();
                shareBody+="\nAmount: ";
                // The shared text uses getAmount, while the row's cost field shows getCost.
                shareBody+=item.getAmount();
                shareBody+="\nOperatorId: ";
                shareBody+=item.getOperatorid();
                shareBody+="\nDate: ";
                shareBody+=item.getRechargedate();
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(sharingIntent);
            }
        });

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class ViewHolder {
        TextView grid_item_title1,tvCost,tvOperator,tvComm,grid_item_api,tvDate,grid_item_number;
        ImageView grid_item_image;
        LinearLayout ll_view;
        ImageView imgShare;
    }

    /**
     * notifyDataSetChanged makes the list re-query getCount and getView against the new list.
     */
    public void setGridData(ArrayList<GridItem2> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }
}

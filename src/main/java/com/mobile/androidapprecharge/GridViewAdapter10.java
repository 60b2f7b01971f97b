/*
 * Binds a list of GridItem10 transaction records to rows of a grid or list: getView inflates the
 * given layout once per recycled row, caches its views in a ViewHolder kept as the row tag, then
 * fills them with HTML-formatted text and a status color from the item at that position. Tapping
 * the share image on a successful row opens RechargeDetails2 with the item's fields as intent
 * extras. setGridData swaps the backing list and asks the view to redraw.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melsalio.app.R;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class GridViewAdapter10 extends ArrayAdapter<GridItem10> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * This field, not the list given to the ArrayAdapter superclass, is what getCount and getView
     * read; setGridData replaces only this reference.
     */
    private ArrayList<GridItem10> mGridData = new ArrayList<GridItem10>();



    public GridViewAdapter10( Context mContext, int layoutResourceId, ArrayList<GridItem10> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }


    /**
     * Updates grid data and refresh grid items.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setGridData(ArrayList<GridItem10> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @NonNull
    @Override
    public View getView(int position, View row, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (row == null) {


            // mContext must be an Activity, since it is cast to one here to get its inflater; any
            // other Context type throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.grid_item_title = (TextView) row.findViewById(R.id.grid_item_title);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvStatus);
            holder.tvCost = (TextView) row.findViewById(R.id.tvCost);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvBalance);
            holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
            holder.imgShare = (ImageView) row.findViewById(R.id.imgShare);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups
            // through the else branch.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final GridItem10 item = mGridData.get(position);
        // The label TransId shows getOperatorid, while the transid extra sent on tap carries
        // getRechargeid.
        String textToShow = "Type: "+item.getTranstype()+"<br/>" + ""+item.getAccountname()+" - "+item.getAccountno()+"<br/>" + ""+item.getBank()+"<br/>" +
                "TransId: "+item.getOperatorid()+"<br/>" + "Surcharge: "+item.getCommamt()+"<br/>" +
                "Amount: "+item.getAmount()+"<br/>" + "Sender Mobile:"+item.getSendermobile()+"";
        holder.grid_item_title.setText(Html.fromHtml(textToShow));

        holder.tvCost.setText(Html.fromHtml("<font color='#007239'>₹ "+item.getTotalamt()+"</font>"));


        // Status matching is exact and case-sensitive: "Success" shows the share icon, "Failure"
        // hides it, and anything else, such as "success" or "Pending", takes the last branch;
        // every branch sets visibility because a recycled row may still show the icon from an
        // earlier item.
        if(item.getStatus().equals("Success")){
            holder.imgShare.setVisibility(View.VISIBLE);

            holder.tvStatus.setText(Html.fromHtml("<font color='#007239'>"+item.getStatus().toUpperCase()+"</font>"));

        }
        else if(item.getStatus().equals("Failure")){
            holder.imgShare.setVisibility(View.GONE);

            holder.tvStatus.setText(Html.fromHtml("<font color='#ff0000'>"+item.getStatus().toUpperCase()+"</font>"));

        }else{
            holder.imgShare.setVisibility(View.GONE);

            holder.tvStatus.setText(Html.fromHtml("<font color='#0077CC'>"+item.getStatus().toUpperCase()+"</font>"));
        }
        holder.tvBalance.setText(Html.fromHtml("<font color='#00abea'>₹ "+item.getBalance()+"</font>"));
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));



        // The listener is set on every bind, so a recycled row's icon opens the item now at this
        // position rather than the one it first showed; the anonymous class captures the final
        // item.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, RechargeDetails2.class);
                intent.putExtra("accountno",item.getAccountno());
                intent.putExtra("bank",item.getBank());
                intent.putExtra("status",item.getStatus());
                intent.putExtra("date",item.getRechargedate());
                intent.putExtra("amount",item.getAmount());
                intent.putExtra("ifsc",item.getIFSC());
                intent.putExtra("transid",item.getRechargeid());
                intent.putExtra("mode",item.getPaymentMode());
                mContext.startActivity(intent);
            }
        });


        return row;
    }

    public static class ViewHolder {
        TextView grid_item_title;
        TextView tvStatus,tvCost,tvBalance,tvDate;
        ImageView imgShare;
    }
}

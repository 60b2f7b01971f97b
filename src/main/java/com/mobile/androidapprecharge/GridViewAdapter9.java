/*
 * Adapts a list of GridItem9 transaction records to rows of an AdapterView, showing account name,
 * number, type, bank, IFSC, date, status, transaction id, amount and balance. getView inflates the
 * row layout only when no recycled row is offered, and caches its TextViews in a ViewHolder kept
 * as the row's tag, so later binds only set text. setGridData swaps the backing list and triggers
 * a redraw, and both getCount and getView read that list.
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

public class GridViewAdapter9 extends ArrayAdapter<GridItem9> {
    Activity activity;
    private Context mContext;
    private int layoutResourceId;
    /**
     * The constructor replaces this with its argument, so the empty list only exists until then.
     */
    private ArrayList<GridItem9> mGridData =new ArrayList();

    public GridViewAdapter9(Context mContext, int layoutResourceId, ArrayList<GridItem9> mGridData, Activity activity ) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.activity= activity;
        this.mGridData = mGridData;

    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItem9> mGridData) {
        this.mGridData = mGridData;
        // Without this, the view keeps showing rows counted from the old list until something else
        // invalidates it.
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;

        if (row == null) {
            // mContext must be an Activity, because the cast throws ClassCastException for any
            // other Context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // attachToRoot is false because the AdapterView adds the returned row itself; parent
            // only supplies layout params.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.tvAccountName = (TextView) row.findViewById(R.id.tvAccountName);
            holder.tvAccountNo = (TextView) row.findViewById(R.id.tvAccountNo);
            holder.tvTtype = (TextView) row.findViewById(R.id.tvTtype);
            holder.tvBank = (TextView) row.findViewById(R.id.tvBank);
            holder.tvIFSC = (TextView) row.findViewById(R.id.tvIFSC);
            holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvStatus);
            holder.tvTransactionId = (TextView) row.findViewById(R.id.tvTransactionId);
            holder.tvAmount = (TextView) row.findViewById(R.id.tvAmount);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvBalance);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        GridItem9 item = mGridData.get(position);

        // Only the name is set as plain text. The other fields are parsed as HTML, so any markup
        // in them is rendered.
        holder.tvAccountName.setText(item.getName());
        holder.tvBank.setText(Html.fromHtml(item.getBank()));
        holder.tvIFSC.setText(Html.fromHtml(item.getIfsc()));
        holder.tvTtype.setText(Html.fromHtml(item.getTtype()));
        holder.tvAccountNo.setText(Html.fromHtml(item.getAccount()));
        // This is an exact, case-sensitive match: "Success" shows green, "Failure" red, and
        // anything else (such as "success" or "Pending") blue. A null status throws
        // NullPointerException here.
        if( item.getStatus().equals("Success"))
            holder.tvStatus.setText(Html.fromHtml("<font color='#007239'>"+item.getStatus()+"</font>"));
        else if( item.getStatus().equals("Failure"))
            holder.tvStatus.setText(Html.fromHtml("<font color='#ff0000'>"+item.getStatus()+"</font>"));

        else
            holder.tvStatus.setText(Html.fromHtml("<font color='#0077CC'>"+item.getStatus()+"</font>"));

        holder.tvDate.setText(Html.fromHtml(item.getDate()));
        holder.tvTransactionId.setText(Html.fromHtml(item.getTransId()));
        // Joining the Spanned to a String keeps only its text, so "100" shows as "₹ 100" and any
        // HTML styling is dropped.
        holder.tvAmount.setText("\u20B9 "+Html.fromHtml(item.getAmount()));
        holder.tvBalance.setText("\u20B9 "+Html.fromHtml(item.getBalance()));



        return row;
    }

    public static class ViewHolder {
        TextView tvAccountName;
        TextView tvAccountNo;
        TextView tvTtype;
        TextView tvBank;
        TextView tvIFSC;
        TextView tvDate;
        TextView tvStatus;
        TextView tvTransactionId;
        TextView tvAmount;
        TextView tvBalance;
    }
}

/*
 * Binds a list of GridItem2 records into RecyclerView rows built from row_layout, one row per list
 * entry. The ViewHolder looks up its seven child views once, and onBindViewHolder then fills them
 * from the record at the given position, colouring the status by its value and loading the image
 * with Picasso. The adapter keeps the list reference it was given, so changes to that list show
 * only after the owner notifies the adapter.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private Context context;
    private ArrayList<GridItem2> items;

    public DataAdapter(Context context, ArrayList<GridItem2> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Operator name and service type are joined with one space, e.g. "X" and "Prepaid" become
        // "X Prepaid".
        holder.tvOperator.setText(items.get(position).getOpname()+" "+items.get(position).getServicetype());
        holder.tvOperator.setTextColor(Color.BLACK);
        // Status is compared exactly and case-sensitively against four values, each wrapped in its
        // own HTML font colour; any other value or spelling matches no branch, and tvStatus is not
        // set in this call.
        if(items.get(position).getStatus().equals("Success")){
            holder.tvStatus.setText(Html.fromHtml ("<font color='#72A333'>"+items.get(position).getStatus()+"</font>"));
        }else if(items.get(position).getStatus().equals("Failure")){
            holder.tvStatus.setText(Html.fromHtml ("<font color='#B60000'>"+items.get(position).getStatus()+"</font>"));
        }else if(items.get(position).getStatus().equals("In Process")){
            holder.tvStatus.setText(Html.fromHtml ("<font color='#EDC757'>"+items.get(position).getStatus()+"</font>"));
        }else if(items.get(position).getStatus().equals("Reversed")){
            holder.tvStatus.setText(Html.fromHtml ("<font color='#00abea'>"+items.get(position).getStatus()+"</font>"));
        }
        holder.tvNumber.setText(items.get(position).getNumber());
        holder.tvNumber.setTextColor(Color.BLACK);
        holder.tvOperatorId.setText(items.get(position).getOperatorid());
        holder.tvDate.setText(items.get(position).getRechargedate());
        holder.tvDate.setTextColor(Color.BLACK);
        // The amount is prefixed with the rupee sign and a space, so an amount of "100" shows as
        // the sign, a space, then 100.
        holder.tvAmount.setText(Html.fromHtml ("<font color='#00abea'>\u20B9 "+ items.get(position).getAmount()+"</font>"));
        // Picasso loads the image asynchronously and scales it to 120 by 120 pixels before it is
        // placed in tvPhoto.
        Picasso.get().load(items.get(position).getImage()).resize(120, 120).into(holder.tvPhoto);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView but leaves attaching the row to RecyclerView.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAmount;
        private TextView tvDate;
        private TextView tvOperator;
        private ImageView tvPhoto;
        private TextView tvNumber;
        private TextView tvStatus;
        private TextView tvOperatorId;

        public ViewHolder (View view) {
            super(view);
            tvOperator = (TextView) view.findViewById(R.id.tvOperator);
            tvPhoto = (ImageView) view.findViewById(R.id.tvPhoto);
            tvOperatorId = (TextView) view.findViewById(R.id.tvOperatorId);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
        }
    }
}

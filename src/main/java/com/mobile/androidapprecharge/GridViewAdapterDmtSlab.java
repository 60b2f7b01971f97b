/*
 * Shows fee slab rows in a RecyclerView, each with from-amount, to-amount, charge type and charge,
 * and a dash for any blank field. exampleList holds the shown rows. exampleListFull is a copy
 * taken at construction, which the filter searches by item title. publishResults replaces the
 * shown rows in place and hides the activity's progress bar.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterDmtSlab extends RecyclerView.Adapter<GridViewAdapterDmtSlab.ExampleViewHolder> implements Filterable {

    /**
     * This is the caller's own list. publishResults clears and refills it, so the caller sees
     * filtered contents too.
     */
    private List<GridItem> exampleList;
    /**
     * A snapshot taken in the constructor. Items the caller adds later never reach the filter, and
     * clearing the filter restores exactly this snapshot.
     */
    private List<GridItem> exampleListFull;
    AlertDialog alertDialog;
    ProgressBar mProgressBar;
    private Context mContext;

    public GridViewAdapterDmtSlab(Context context, List<GridItem> exampleList) {
        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_dmt_slab, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {

        // Looked up again on every bind, which requires mContext to be an Activity. The result is
        // null if the layout has no progressBar, which publishResults checks for.
        mProgressBar = (ProgressBar) ((Activity) mContext).findViewById(R.id.progressBar);

        GridItem currentItem = exampleList.get(position);

        // The emptiness test runs before trimming. " 100 " shows "100", null or "" shows "-", and
        // "  " shows an empty string.
        holder.tv_amount_f.setText(currentItem.getAmount() != null && !currentItem.getAmount().equalsIgnoreCase("")
                ? "" + currentItem.getAmount().trim() : "-");
        holder.tv_amount_t.setText(currentItem.getAmount2() != null && !currentItem.getAmount2().equalsIgnoreCase("")
                ? "" + currentItem.getAmount2().trim() : "-");
        holder.tv_charge_type.setText(currentItem.getCharge2() != null && !currentItem.getCharge2().equalsIgnoreCase("")
                ? "" + currentItem.getCharge2().trim() : "-");
        holder.tv_charge.setText(currentItem.getCharge() != null && !currentItem.getCharge().equalsIgnoreCase("")
                ? "" + currentItem.getCharge().trim() : "-");

    }


    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();
            // A null or empty constraint restores every snapshot item. Otherwise the match is a
            // case-insensitive substring, so "bank " matches the title "Bank Slab 1". A null title
            // throws NullPointerException.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (GridItem item : exampleListFull) {
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount_f, tv_amount_t, tv_customer_fee, tv_gst, tv_charge, tv_charge_type, tv_comm;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            tv_amount_f = itemView.findViewById(R.id.tv_amount_f);
            tv_amount_t = itemView.findViewById(R.id.tv_amount_t);
            tv_customer_fee = itemView.findViewById(R.id.tv_customer_fee);
            tv_gst = itemView.findViewById(R.id.tv_gst);
            tv_charge = itemView.findViewById(R.id.tv_charge);
            tv_charge_type = itemView.findViewById(R.id.tv_charge_type);
            tv_comm = itemView.findViewById(R.id.tv_comm);

        }
    }
}

/*
 * Shows GridItem4 offers as tappable RecyclerView rows from row_layout2, with the offer text and
 * amount in fixed HTML font colours. The listener given to the constructor is passed to every
 * ViewHolder. Each holder registers itself as the click handler of its whole row and forwards taps
 * to that listener with the row's adapter position, so the caller maps the position back to its
 * own list.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;

import java.util.ArrayList;

public class DataAdapter2 extends RecyclerView.Adapter<DataAdapter2.ViewHolder> {

    private Context context;
    private RecyclerViewClickListener mListener;
    private ArrayList<GridItem4> items;

    public DataAdapter2(Context context, ArrayList<GridItem4> items, RecyclerViewClickListener mListener) {
        this.items = items;
        this.context = context;
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvOffer.setText(Html.fromHtml ("<font color='#72A333'>"+items.get(position).getOffer()+"</font>"));
        holder.tvAmount.setText(Html.fromHtml ("<font color='#00abea'>"+items.get(position).getAmount()+"</font>"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout2, parent, false);
        return new ViewHolder(view, mListener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvAmount;
        private TextView tvOffer;
        private RecyclerViewClickListener mListener;

        public ViewHolder (View view, RecyclerViewClickListener mListener) {
            super(view);
            this.mListener = mListener;
            view.setOnClickListener(this);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            tvOffer = (TextView) view.findViewById(R.id.tvOffer);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the position as the adapter currently knows it, and it can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed or before a pending
            // layout completes.
            mListener.onClick(v, getAdapterPosition());
        }
    }
}

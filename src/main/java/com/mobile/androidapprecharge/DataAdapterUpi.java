/*
 * Lists GridItemUpi entries as clickable rows from rowlayoutupi, each with a name and an image.
 * Binding parses the name as HTML, so markup in it is rendered rather than shown literally. Each
 * ViewHolder keeps the listener passed to the adapter, makes its whole row the click target and
 * reports taps with the row's adapter position.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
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

public class DataAdapterUpi extends RecyclerView.Adapter<DataAdapterUpi.ViewHolder> {

    private Context context;
    private RecyclerViewClickListener mListener;
    private ArrayList<GridItemUpi> items;

    public DataAdapterUpi(Context context, ArrayList<GridItemUpi> items, RecyclerViewClickListener mListener) {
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
        holder.tvName.setText(Html.fromHtml(items.get(position).getName()));
        // No resize is requested here, so the image keeps its source dimensions and the ImageView
        // does any scaling.
        Picasso.get().load(items.get(position).getImage()).into(holder.imgImage);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayoutupi, parent, false);
        return new ViewHolder(view, mListener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private ImageView imgImage;
        private RecyclerViewClickListener mListener;

        public ViewHolder (View view, RecyclerViewClickListener mListener) {
            super(view);
            this.mListener = mListener;
            view.setOnClickListener(this);
            tvName = (TextView) view.findViewById(R.id.tvName);
            imgImage = (ImageView) view.findViewById(R.id.imgImage);
        }

        @Override
        public void onClick(View v) {
            // A tap during a pending layout change can carry RecyclerView.NO_POSITION (-1), which
            // the listener must handle.
            mListener.onClick(v, getAdapterPosition());
        }
    }
}

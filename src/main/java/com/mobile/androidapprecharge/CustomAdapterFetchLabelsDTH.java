/*
 * Feeds a RecyclerView with label/value rows: onCreateViewHolder inflates one row layout per
 * holder, and onBindViewHolder writes the item's name and value into that holder's two TextViews,
 * reading the caller's list live on every count and bind.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;

import java.util.ArrayList;

public class CustomAdapterFetchLabelsDTH  extends RecyclerView.Adapter<CustomAdapterFetchLabelsDTH.MyViewHolder> {
    // Label/value pairs shown in the list

    public ArrayList<GridItem> gridItems;
    private LayoutInflater inflater;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_label;

        TextView tv_value;



        public MyViewHolder(View view) {
            super(view);
            tv_label = (TextView) view.findViewById(R.id.tv_label);
            tv_value = (TextView) view.findViewById(R.id.tv_value);

        }
    }


    public CustomAdapterFetchLabelsDTH(Context context, ArrayList<GridItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.gridItems= items;
    }

    @Override
    public int getItemCount() {
        return gridItems.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Appending an empty string turns any value into text; a null name shows as the word null.
        holder.tv_label.setText(gridItems.get(position).getName()+"");
        holder.tv_value.setText(gridItems.get(position).getValue()+"");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = inflater.inflate(R.layout.layout_label_value_dth, parent, false);

        return new  MyViewHolder(view);
    }
}

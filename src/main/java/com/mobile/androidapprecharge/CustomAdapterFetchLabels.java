/*
 * Reuses the DTH label adapter's binding and swaps only the row layout.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melsalio.app.R;

import java.util.ArrayList;

/** The fetched bill's label/value rows, on layout_label_value. */
public class CustomAdapterFetchLabels extends CustomAdapterFetchLabelsDTH {

    public CustomAdapterFetchLabels(Context context, ArrayList<GridItem> items) {
        super(context, items);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_label_value, parent, false));
    }
}

/*
 * Binds GridItem6 records to rows of the layout given at construction. A row is inflated only when
 * the list view has none to recycle, and all seven text fields are written on every call, so no
 * stale text survives reuse. setGridData may replace the backing list wholesale before asking the
 * list to redraw.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsalio.app.R;

import java.util.ArrayList;

/** The user's fund requests: bank, mode, amount, wallet, date, remarks and status. */
public class GridViewAdapter6 extends ArrayAdapter<GridItem6> {

    /**
     * Read by getView and getCount. After setGridData it is no longer the list handed to super, so
     * these two overrides decide what is shown.
     */
    private ArrayList<GridItem6> mGridData = new ArrayList<GridItem6>();
    private int layoutResourceId;
    private Activity activity;

    public GridViewAdapter6(Context context, int layoutResourceId, ArrayList<GridItem6> mGridData, Activity activity) {
        super(context, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The parent supplies layout parameters, and false leaves attaching the row to the
            // list view.
            row = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        GridItem6 item = mGridData.get(position);
        ((TextView) row.findViewById(R.id.tvBank)).setText(item.getBank());
        ((TextView) row.findViewById(R.id.tvPaymentMode)).setText(item.getMode());
        ((TextView) row.findViewById(R.id.tvAmount)).setText("\u20B9 " + item.getAmount());
        ((TextView) row.findViewById(R.id.tvBalanceType)).setText(item.getBalancetype());
        ((TextView) row.findViewById(R.id.tvDate)).setText(item.getDate());
        ((TextView) row.findViewById(R.id.tvRemarks)).setText(item.getRemarks());
        ((TextView) row.findViewById(R.id.tvStatus)).setText(item.getStatus());
        return row;
    }

    public void setGridData(ArrayList<GridItem6> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }
}

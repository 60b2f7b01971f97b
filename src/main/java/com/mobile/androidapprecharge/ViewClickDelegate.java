package com.mobile.androidapprecharge;

import android.view.View;

/** Sends a click on to the handler that its id names. */
public class ViewClickDelegate implements View.OnClickListener {
    private final Object target;
    private final int id;

    public ViewClickDelegate(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (id == 6) {
            StartPrivacyActivity.onStartClicked((StartPrivacyActivity) target, view);
        }
    }
}

/*
 * Keeps a single shared progress dialog, so that each show first closes the one before and only
 * one is ever visible.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

/** The one progress dialog the screens show while they wait for the server. */
public class CustomProgress {
    private static CustomProgress instance;
    private ProgressDialog dialog;

    public static CustomProgress getInstance() {
        // Created lazily on first use and then shared by every screen.
        if (instance == null) instance = new CustomProgress();
        return instance;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Closing the old dialog first stops an earlier screen's dialog from staying up.
        hideProgress();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Dropping the reference means a second hide does nothing.
        dialog = null;
    }
}

/*
 * Supplies TabsActivity with two tab titles and their fragments, then sets the screen title once
 * the tabs are built.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Fund requests: a new one, and the list of the user's requests. */
public class Paymentreq extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Payment Request");
    }

    @Override
    protected String[] titles() {
        return new String[]{"Add Request", "Request List"};
    }

    @Override
    protected Fragment page(int position) {
        // Any position other than 0 gets SecondFragment, and the page count comes from titles().
        return position == 0 ? new OneFragment() : new SecondFragment();
    }
}

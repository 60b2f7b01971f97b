/*
 * Fills the two-tab TabsActivity by position: tab 0 gives the terms, any other position gives
 * privacy, so titles() and page() must change together.
 */
package com.mobile.androidapprecharge;

import androidx.fragment.app.Fragment;

/** The terms and the privacy page, one tab each. */
public class ActivityTermAndPrivacy extends TabsActivity {

    @Override
    protected String[] titles() {
        return new String[]{"Terms & Conditions", "Privacy Policy"};
    }

    @Override
    protected Fragment page(int position) {
        return position == 0 ? new FragmentTerms() : new FragmentPrivacy();
    }
}

/*
 * Reads settings from two shared-preference files on each call, with no caching.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

/** Values shared by every screen. */
public class clsVariables {
    /** The server's base URL, which the splash screen stores from Firestore. */
    public static String DomailUrl(Context context) {
        // Callers append page names directly, so the stored value has to end with a slash; when
        // nothing is stored the result is "".
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).getString("Url", "");
    }

    /** True when the user has a single wallet (login's wallettype "1"). */
    public static boolean SingleWallet(Context context) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("wallettype", false);
    }
}

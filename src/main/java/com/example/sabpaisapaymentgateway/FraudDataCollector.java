/*
 * Reads install facts from the Context: the installing store, the top-level asset names, the op
 * package name and the APK path. Lookups that can fail give "" instead of throwing.
 */
package com.example.sabpaisapaymentgateway;

import android.content.Context;

/** What the gateway's fraud check is told about this install. */
public class FraudDataCollector {

    /** The store that installed the package, or "" when it was installed otherwise. */
    public static String getInstallerPackageName(Context context, String packageName) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(packageName);
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The names of the app's own assets, comma-separated. */
    public static String getUniqueAssets(Context context) {
        try {
            // An empty assets root joins to "".
            return String.join(",", context.getAssets().list(""));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static String getPackageResourcePath(Context context) {
        return context.getPackageResourcePath();
    }
}

/*
 * Gives every screen test a fresh RechargeServer and points the app at it before the test body
 * runs, so no state carries over between tests. startServer also registers the Picasso content
 * provider and empties the static cache of FileProvider through reflection. Tests drive a screen
 * and then call waitFor, which runs the main looper until the server's replies have been handled.
 * reachable switches the stored server URL between the live server and a dead port, and
 * failedWithError checks how a screen behaves when its call fails.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.RechargeServer;

/** What every screen test shares: the server replacement, fresh for each test, and a way to wait for it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new instance for each test, made in startServer; subclasses read and change its users,
     * transactions, requests, banks and accounts maps to set up cases and check results.
     */
    protected RechargeServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = RechargeServer.start();
        context = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers at the app's start; here the test does it.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        // FileProvider keeps the first app data folder it saw; each test here has a new one.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it has to be made accessible and is read with
        // a null instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Writes the server URL before any activity is built, so every screen in the test starts
        // out talking to this test's server.
        reachable(true);
    }

    protected SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Answers "Yes" (the positive button) on the latest dialog. */
    protected static void confirm() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a port where nothing listens, as when the server can't be reached, or back at the server. */
    protected void reachable(boolean up) {
        // commit writes at once, so the next request the app makes reads the new value; port 1 on
        // localhost has no listener, so a call fails at once rather than waiting for a timeout.
        prefs("MyPrefsUrl").edit().putString("Url", up ? server.root() + "mobile4/" : "http://localhost:1/mobile4/").commit();
    }

    /** Waits for the "Error" toast of a call that could not reach the server; no progress dialog is left up. */
    protected static void failedWithError() {
        waitFor(() -> "Error".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof android.app.ProgressDialog && dialog.isShowing()));
        // Clears the toast, so a later failedWithError in the same test waits for a new "Error"
        // toast instead of matching this one.
        org.robolectric.shadows.ShadowToast.reset();
    }

    /** Runs the main looper until the condition holds, as the server's replies arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // The test gets ten seconds of wall-clock time in all; the deadline is checked before each
        // round, so a condition that never holds fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the Robolectric clock forward by 100 ms and runs the main-thread tasks
            // that fall due, including delayed ones; the real sleep that follows gives the app's
            // network threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

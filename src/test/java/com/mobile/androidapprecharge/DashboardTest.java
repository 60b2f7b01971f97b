/*
 * Checks the dashboard as seen by a user who has logged in: the wallet balances, news, image
 * slider and startup banner, then the drawer items, the service tiles, the report and social
 * grids, the recharge tab and logout. loggedIn logs in through the real login screen before
 * building the Dashboard, and opened reads which activity a tap started. The timer tests count
 * live threads named "Timer-" to show that refreshes keep a single slider timer and that
 * destroying the screen stops it. A password changed on the server makes the next refresh log the
 * user out.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard with its drawer, and the home and recharge tabs, for a logged-in user. */
public class DashboardTest extends AppTest {

    private Dashboard loggedIn(String mobile, String password) {
        // Logs in through the real login screen; once it is finishing, the stored credentials are
        // in place for the Dashboard built after it.
        ActivityLogin login = LoginTest.login(mobile, password, true);
        waitFor(login::isFinishing);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The wallet text is filled after the dashboard's server call, so the test waits until it
        // is non-empty.
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.rWallet)).getText().length() > 0);
        return dashboard;
    }

    private static String opened(Dashboard dashboard) {
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Worked example: the short class name is the full
        // "com.mobile.androidapprecharge.EditProfile", because the app's package differs from that
        // name's package; dropping the dots and then the joined prefix leaves "EditProfile".
        // Returns null when nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "").replace("commobileandroidapprecharge", "");
    }

    private static void tapTile(Dashboard dashboard, String title) {
        // The tiles are not laid out under the test, so a holder is created and bound for each
        // position in turn to reach each tile's title view.
        RecyclerView tiles = dashboard.findViewById(R.id.rvService);
        GridViewAdapterAll adapter = (GridViewAdapterAll) tiles.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GridViewAdapterAll.ExampleViewHolder holder = adapter.createViewHolder(tiles, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.tvTitle);
            if (name.getText().toString().equals(title)) {
                // The tile's click goes through the title view of the holder just bound; if no
                // title matches, the AssertionError names the missing tile.
                name.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void homeShowsBalancesNewsSliderAndTheBanner() {
        Dashboard dashboard = loggedIn("9876543210", "pass123");
        // The rupee sign, a space and the server's figure: the recharge wallet shows 1000.00 and
        // the second wallet shows 500.00.
        assertEquals("\u20B9 1000.00", ((TextView) dashboard.findViewById(R.id.rWallet)).getText().toString());
        assertEquals("\u20B9 500.00", ((TextView) dashboard.findViewById(R.id.uWallet)).getText().toString());
        assertTrue(((TextView) dashboard.findViewById(R.id.tvNews)).getText().toString().startsWith("Welcome!"));
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.viewPager)).getAdapter().getCount());
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Retailer", ((TextView) header.findViewById(R.id.tvName)).getText().toString());

        // The startup banner opens as a dialog holding a WebView, after the dashboard's calls; the
        // test checks that it loads the startup page under the server's mobile4 path.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.webView) != null);
        WebView banner = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals(server.root() + "mobile4/getwebview.aspx?rtype=startup", shadowOf(banner).getLastLoadedUrl());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutReturnsToLogin() {
        Dashboard dashboard = loggedIn("9876543210", "pass123");
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: choosing items[i] in the drawer must start the
        // screen named screens[i].
        int[] items = {R.id.nav_profile, R.id.nav_kyc, R.id.nav_changepwd, R.id.nav_changepin, R.id.nav_refer_earn,
                R.id.nav_contact, R.id.nav_about, R.id.nav_privacy_policy, R.id.nav_refund_policy};
        String[] screens = {"EditProfile", "ActivityMyKYC", "ChangePwd", "ChangePin", "ReferEarn", "ContactUs", "AboutUs",
                "ActivityTermAndPrivacy", "Refundpolicy"};
        for (int i = 0; i < items.length; i++) {
            dashboard.onNavigationItemSelected(drawer.getMenu().findItem(items[i]));
            assertEquals(screens[i], opened(dashboard));
        }
        // The toll-free item opens SelectOperatorTollfree and passes "DTH" as the recharge type.
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_dth_toll_free));
        Intent tollfree = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SelectOperatorTollfree.class.getName(), tollfree.getComponent().getClassName());
        assertEquals("DTH", tollfree.getStringExtra("rechargetype"));

        DBManager notifications = new DBManager(dashboard).open();
        // A notification row is stored first, so the test can see whether logout leaves the local
        // tables alone or clears them.
        notifications.insert("Offer", "Cashback", "15/12/2026");
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
        // Cancel keeps the session: the stored username and the notification rows are still there.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnCancel).performClick();
        assertEquals("9876543210", prefs("MyPrefs").getString("Username", null));
        // moveToFirst is true only when the cursor has at least one row.
        assertTrue(new myDbAdapter(dashboard).getData2().moveToFirst());
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
        // Confirming logout shows a toast, starts the login screen, removes the stored username
        // and empties the table that getData2 reads.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("ActivityLogin", opened(dashboard));
        assertFalse(prefs("MyPrefs").contains("Username"));
        assertFalse(new myDbAdapter(dashboard).getData2().moveToFirst());
    }

    @Test
    public void tilesFollowKycAndUsertype() {
        Dashboard dashboard = loggedIn("9876543210", "pass123");
        // A user with KYC who taps a bill tile gets the operator filter, with the tile's name as
        // the recharge type.
        tapTile(dashboard, "Broadband");
        Intent broadband = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SelectOperatorFilter.class.getName(), broadband.getComponent().getClassName());
        assertEquals("Broadband", broadband.getStringExtra("rechargetype"));
        tapTile(dashboard, "Prepaid");
        assertEquals("Prepaid", opened(dashboard));

        // A row that showed the "More" tile shows an ordinary tile's name and picture again.
        RecyclerView tiles = dashboard.findViewById(R.id.rvService);
        GridViewAdapterAll adapter = (GridViewAdapterAll) tiles.getAdapter();
        // One holder of view type 0 is bound to the last position and then to position 0; the last
        // position's tile hides the title view, and rebinding must show the title and picture
        // again.
        GridViewAdapterAll.ExampleViewHolder holder = adapter.createViewHolder(tiles, 0);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvTitle).getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvPhoto).getVisibility());

        GridView reports = dashboard.findViewById(R.id.grid_view_image_text1);
        assertEquals("Daily Report", reports.getAdapter().getItem(0));
        // Position 4 of the reports grid opens the transaction search screen.
        reports.performItemClick(null, 4, 4);
        assertEquals("SearchTransaction", opened(dashboard));

        GridView social = dashboard.findViewById(R.id.grid_view_image_text3);
        // Position 2 of the social grid starts an Intent whose data is the link, and position 4
        // has no link, so it shows a toast instead.
        social.performItemClick(null, 2, 2);
        assertEquals("https://facebook.com/recharge", shadowOf(dashboard).getNextStartedActivity().getDataString());
        social.performItemClick(null, 4, 4);
        assertEquals("Link not Found", ShadowToast.getTextOfLatestToast());

        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // Switching the bottom navigation tab swaps in the recharge page, and idling runs that
        // switch so its grid exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView recharge = dashboard.findViewById(R.id.grid_view_image_text);
        assertEquals("Add Money", recharge.getAdapter().getItem(0));
        // Position 1 of the recharge grid opens SelectOperator with "Mobile" as the recharge type.
        recharge.performItemClick(null, 1, 1);
        Intent prepaid = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SelectOperator.class.getName(), prepaid.getComponent().getClassName());
        assertEquals("Mobile", prepaid.getStringExtra("rechargetype"));

        // A user without KYC gets the KYC dialog, whose button opens the KYC screen.
        Dashboard user2 = loggedIn("9123456780", "dist+456");
        // This user has no KYC, so the tile shows a dialog instead of the operator filter, and
        // that dialog's positive button opens the KYC screen.
        tapTile(user2, "Broadband");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_positive));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals("ActivityMyKYC", opened(user2));
    }

    private static long sliderTimers() {
        // Counts the live threads in the JVM whose names start with "Timer-", the default name
        // java.util.Timer gives its thread; the count includes threads from outside this test, so
        // callers compare it with a baseline.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void refreshesKeepOneSliderTimerAndClosingEndsIt() {
        // Taken before login, so the checks below measure only the timers this dashboard starts.
        long before = sliderTimers();
        ActivityLogin login = LoginTest.login("9876543210", "pass123", true);
        waitFor(login::isFinishing);
        org.robolectric.android.controller.ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        View sync = controller.get().findViewById(R.id.img_syncH);
        for (int i = 0; i < 3; i++) {
            // The sync icon becomes visible again when a refresh has finished, so each click
            // starts only after the previous refresh is complete.
            waitFor(() -> sync.getVisibility() == View.VISIBLE);
            sync.performClick();
        }
        // After three refreshes exactly one extra timer thread is alive, so each refresh replaces
        // the slider timer rather than adding another.
        waitFor(() -> sync.getVisibility() == View.VISIBLE && sliderTimers() == before + 1);
        // Destroying the activity must end its timer thread, bringing the count back to the
        // baseline.
        controller.pause().stop().destroy();
        waitFor(() -> sliderTimers() == before);
    }

    @Test
    public void refusedRefreshLogsOut() {
        Dashboard dashboard = loggedIn("9876543210", "pass123");
        // The server now refuses the stored password, so the refresh that follows fails to sign
        // in.
        server.users.get("9876543210").put("password", "changed");
        dashboard.findViewById(R.id.img_syncH).performClick();
        waitFor(() -> !prefs("MyPrefs").contains("Username"));
        // peek leaves the Intent queued, so that opened can then take it and check that it is the
        // login screen.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals("ActivityLogin", opened(dashboard));
    }
}

/*
 * Takes each bill through the path a user follows: the operator filter screen for a recharge type,
 * a tap on the operator's grid tile, the screen that tap opens, then fetch and pay. chosen turns a
 * type and an operator title into the Intent the filter started, and classOf turns that Intent
 * into the activity class to build. fetchAndPay runs fetch, confirm and PIN, then waits for the
 * success message. inDialog and pinAndPay are static so that BillRulesTest and FundBankTest use
 * the same dialog handling.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Operator choice, then fetch the bill and pay it, on each bill screen. */
public class BillTest extends AppTest {

    @Before
    public void signedIn() {
        // Same signed-in state as BillRulesTest: PIN security on and a stored balance of 1000.00
        // that payments lower.
        prefs("MyPrefs").edit().putString("Username", "9876543210").putString("Password", "pass123")
                .putString("pinsecurity", "on").putString("Balance", "1000.00").commit();
    }

    /** The latest shown dialog that holds the view. */
    static View inDialog(int id) {
        // Goes through every shown dialog and keeps the last one that is still showing and holds
        // the id, so when dialogs are stacked the one opened later wins; returns null when no
        // showing dialog holds the view.
        View found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) found = dialog.findViewById(id);
        }
        return found;
    }

    static void pinAndPay(String pin) {
        // The PIN dialog opens after the submit click has been handled, so the test waits for its
        // field before typing.
        waitFor(() -> inDialog(R.id.etRemarks2) != null);
        ((EditText) inDialog(R.id.etRemarks2)).setText(pin);
        inDialog(R.id.bttnOK).performClick();
    }

    private Intent chosen(String type, String operator) {
        // The filter screen gets its operator grid from the server, and the grid's adapter is set
        // only after the reply arrives.
        SelectOperatorFilter filter = Robolectric.buildActivity(SelectOperatorFilter.class,
                new Intent(context, SelectOperatorFilter.class).putExtra("rechargetype", type)).setup().get();
        GridView operators = filter.findViewById(R.id.gridView);
        waitFor(() -> operators.getAdapter() != null);
        for (int i = 0; i < operators.getAdapter().getCount(); i++) {
            // Every tile whose title matches is clicked, with a null view and i as both position
            // and id; the started activity is taken from the shadow afterwards.
            if (((GridItem) operators.getAdapter().getItem(i)).getTitle().equals(operator)) operators.performItemClick(null, i, i);
        }
        // Returns null when no title matched, and classOf then fails on the missing component.
        return shadowOf(filter).getNextStartedActivity();
    }

    /** Fetches the bill of number and pays it (typing amount when the bill's is not fixed); returns the screen. */
    private Activity fetchAndPay(String type, String operator, String number, String amount) {
        Intent intent = chosen(type, operator);
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText(number);
        screen.findViewById(R.id.bttnFetch).performClick();
        // The pay button becomes VISIBLE only once a fetch has succeeded, so its visibility tells
        // the test the bill has arrived.
        waitFor(() -> screen.findViewById(R.id.bttnRecharge).getVisibility() == View.VISIBLE);
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        // Every fetched bill on the server shows four detail rows in the list.
        assertEquals(4, rows.getAdapter().getItemCount());
        if (amount != null) {
            EditText amountField = screen.findViewById(R.id.etAmount);
            assertTrue(amountField.isShown());
            amountField.setText(amount);
        }
        screen.findViewById(R.id.bttnRecharge).performClick();
        inDialog(R.id.bttnSubmit).performClick();
        pinAndPay("1234");
        // The success message holds the number followed by " successful", which marks the end of
        // the payment.
        waitFor(() -> LoginTest.dialogText() != null && LoginTest.dialogText().contains(number + " successful"));
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void waterFetchShowsTheBillAndPaymentLowersTheBalance() {
        Activity water = fetchAndPay("Water", "Delhi Jal Board", "100200300", null);
        // Worked example: the water bill is fixed at 450.00, so 1000.00 falls to 550.00 in both
        // the app's stored copy and the server's record.
        assertEquals("550.00", prefs("MyPrefs").getString("Balance", ""));
        assertEquals("550.00", server.users.get("9876543210").get("balance"));
        assertEquals("DJB", server.transactions.get(server.transactions.size() - 1).get("operator"));
        // After a successful payment the pay button is hidden again, so the same bill cannot be
        // paid twice without a new fetch.
        assertEquals(View.GONE, water.findViewById(R.id.bttnRecharge).getVisibility());
    }

    @Test
    public void fetchAndPayWithTheServerUnreachableSayErrorAndEndTheWait() {
        // Each row holds the recharge type, the operator title as shown in the grid, and a bill
        // number the server knows.
        String[][] bills = {{"Water", "Delhi Jal Board", "100200300"}, {"Piped Gas", "Mahanagar Gas", "500600"},
                {"Broadband", "Hathway Broadband", "HW1234"}, {"Municipal Tax", "Pune Municipal Corporation", "PROP4455"},
                {"Cable TV", "Hathway Cable", "CT9001"}, {"FASTag", "ICICI FASTag", "MH12AB1234"}};
        for (String[] bill : bills) {
            Intent intent = chosen(bill[0], bill[1]);
            Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            ((EditText) screen.findViewById(R.id.etMobile)).setText(bill[2]);
            // The URL is switched after the screen is built, and the test expects the app to read
            // it when each call is made.
            reachable(false);
            screen.findViewById(R.id.bttnFetch).performClick();
            failedWithError();
            reachable(true);
            screen.findViewById(R.id.bttnFetch).performClick();
            waitFor(() -> screen.findViewById(R.id.bttnRecharge).getVisibility() == View.VISIBLE);
            ((EditText) screen.findViewById(R.id.etAmount)).setText("100");
            screen.findViewById(R.id.bttnRecharge).performClick();
            inDialog(R.id.bttnSubmit).performClick();
            // Only the payment call fails here: the server is made unreachable after the confirm
            // dialog and before the PIN is sent.
            reachable(false);
            pinAndPay("1234");
            failedWithError();
            reachable(true);
        }
        // Every payment in the loop failed, so the server's balance is still the 1000.00 it
        // started with.
        assertEquals("1000.00", server.users.get("9876543210").get("balance"));
    }

    @Test
    public void eachBillScreenFetchesAndPays() {
        // Raised to 5000.00 so that six payments in a row stay above the server's balance check.
        server.users.get("9876543210").put("balance", "5000.00");
        fetchAndPay("Piped Gas", "Mahanagar Gas", "500600", null);
        fetchAndPay("Broadband", "Hathway Broadband", "HW1234", "100");
        fetchAndPay("Loan", "Muthoot Finance", "GL7788", null);
        fetchAndPay("Municipal Tax", "Pune Municipal Corporation", "PROP4455", null);
        fetchAndPay("Cable TV", "Hathway Cable", "CT9001", null);
        fetchAndPay("FASTag", "ICICI FASTag", "MH12AB1234", "200");
        // Worked example: the typed amounts come to 100 + 200 = 300, the four fixed bills come to
        // 2870.50, and 5000.00 − 3170.50 = 1829.50.
        assertEquals("1829.50", prefs("MyPrefs").getString("Balance", ""));
    }
}

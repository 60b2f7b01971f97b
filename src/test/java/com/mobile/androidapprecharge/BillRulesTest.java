/*
 * Checks the refusals and pickers on the bill screens, and pays a credit card bill and a Google
 * Play voucher. Each screen is built straight from an Intent that carries title, image and opcode
 * extras, which skips the operator picker that BillTest uses. A user who is signed in with PIN
 * security on and a stored balance of 1000.00 is set up before every test. Dialog, PIN and picker
 * helpers are shared with BillTest, and the tests check results both on screen and in the server's
 * maps.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.BillTest.inDialog;
import static com.mobile.androidapprecharge.BillTest.pinAndPay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melsalio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The bill screens' checks, refusals and pickers; the credit card bill and the Google Play voucher. */
public class BillRulesTest extends AppTest {

    @Before
    public void signedIn() {
        // PIN security "on" makes every payment ask for a PIN, which pinAndPay then types; Balance
        // is the app's stored copy of the wallet, which the tests compare with the server's value.
        prefs("MyPrefs").edit().putString("Username", "9876543210").putString("Password", "pass123")
                .putString("pinsecurity", "on").putString("Balance", "1000.00").commit();
    }

    /**
     * setup runs the activity through create, start and resume, so its views exist and any loading
     * it starts on creation has begun when the screen is returned.
     */
    private <T extends Activity> T screen(Class<T> type, String opcode) {
        return Robolectric.buildActivity(type, new Intent(context, type).putExtra("title", opcode)
                .putExtra("image", server.root() + "androidimages/" + opcode + ".png").putExtra("opcode", opcode)).setup().get();
    }

    /**
     * Delegates to LoginTest's dialog reader; callers check for null first, because no message may
     * be up yet.
     */
    private static String dialog() {
        return LoginTest.dialogText();
    }

    @Test
    public void fetchChecksAndUnknownNumber() {
        Water water = screen(Water.class, "DJB");
        // With the number field empty, the click sets an error on the field itself and no dialog
        // is shown.
        water.findViewById(R.id.bttnFetch).performClick();
        assertEquals("Please Enter Consumer number", ((EditText) water.findViewById(R.id.etMobile)).getError().toString());
        ((EditText) water.findViewById(R.id.etMobile)).setText("999");
        water.findViewById(R.id.bttnFetch).performClick();
        // "999" is a number the server does not know, so the fetch completes and the server's
        // refusal comes back as a dialog message.
        waitFor(() -> dialog() != null);
        assertEquals("Invalid Consumer Number", dialog());

        // A bill whose amount is not fixed is typed, and an empty amount is refused.
        Broadband broadband = screen(Broadband.class, "HWB");
        ((EditText) broadband.findViewById(R.id.etMobile)).setText("HW1234");
        broadband.findViewById(R.id.bttnFetch).performClick();
        // For this bill the amount field appears after the fetch while the fixed-amount row stays
        // GONE, and pressing pay with the field empty is refused with a dialog.
        waitFor(() -> broadband.findViewById(R.id.etAmount).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, broadband.findViewById(R.id.ll_amount).getVisibility());
        broadband.findViewById(R.id.bttnRecharge).performClick();
        waitFor(() -> "Please enter amount".equals(dialog()));
    }

    @Test
    public void wrongPinAndLowBalanceAreRefused() {
        Water water = screen(Water.class, "DJB");
        ((EditText) water.findViewById(R.id.etMobile)).setText("100200300");
        water.findViewById(R.id.bttnFetch).performClick();
        // The pay button becomes visible only once a bill has been fetched; tapping it and then
        // the submit button opens the PIN dialog.
        waitFor(() -> water.findViewById(R.id.bttnRecharge).getVisibility() == View.VISIBLE);
        water.findViewById(R.id.bttnRecharge).performClick();
        inDialog(R.id.bttnSubmit).performClick();
        pinAndPay("0000");
        // After a wrong PIN the PIN dialog is still up, so pinAndPay can type a second PIN into it
        // without reopening it.
        waitFor(() -> "Invalid PIN".equals(dialog()));
        assertTrue(inDialog(R.id.etRemarks2).isShown());

        // The server now holds less than the bill, so the payment is refused; the app's stored
        // balance stays at 1000.00 and the server's stays at 100.00, which shows nothing was
        // debited on either side.
        server.users.get("9876543210").put("balance", "100.00");
        pinAndPay("1234");
        waitFor(() -> "Insufficient Balance".equals(dialog()));
        assertEquals("1000.00", prefs("MyPrefs").getString("Balance", ""));
        assertEquals("100.00", server.users.get("9876543210").get("balance"));
    }

    /** Opens the picker list, taps the row and confirms; returns the picker's rows. */
    private static int pick(View opener, int row) {
        // The picker list is filled after a server reply, so the test waits until a dialog holding
        // listView is shown.
        opener.performClick();
        waitFor(() -> inDialog(R.id.listView) != null);
        ListView list = (ListView) inDialog(R.id.listView);
        int rows = list.getAdapter().getCount();
        // getView builds a new row view, not the one on screen; clicking its llContainer runs the
        // selection handler that getView attached.
        list.getAdapter().getView(row, null, list).findViewById(R.id.llContainer).performClick();
        // Only the dialog that holds this list gets its positive button pressed, so any other
        // dialog that is open is left alone.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.listView) == list) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Runs the main-thread work that the confirm click posted, so the chosen value is in its
        // field before the caller reads it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return rows;
    }

    @Test
    public void pickersFillTheirFields() {
        PipedGas gas = screen(PipedGas.class, "HPG");
        // The gas agency picker has two rows, and row 1 writes "City Gas Service" into the gas
        // code field.
        assertEquals(2, pick(gas.findViewById(R.id.imgGascode), 1));
        assertEquals("City Gas Service", ((EditText) gas.findViewById(R.id.etGascode)).getText().toString());

        LoanRepayment jhar = screen(LoanRepayment.class, "JHAR");
        // The subdivision list depends on the opcode: JHAR and TPL each get two rows, with SD11 at
        // row 0 and SD12 at row 1, while MSEDC gets one row, BU4601.
        assertEquals(2, pick(jhar.findViewById(R.id.imgSubdivisioncode), 0));
        assertEquals("SD11", ((EditText) jhar.findViewById(R.id.etSubdivisioncode)).getText().toString());
        LoanRepayment tpl = screen(LoanRepayment.class, "TPL");
        assertEquals(2, pick(tpl.findViewById(R.id.imgSubdivisioncode), 1));
        assertEquals("SD12", ((EditText) tpl.findViewById(R.id.etSubdivisioncode)).getText().toString());
        LoanRepayment msedc = screen(LoanRepayment.class, "MSEDC");
        assertEquals(1, pick(msedc.findViewById(R.id.imgSubdivisioncode), 0));
        assertEquals("BU4601", ((EditText) msedc.findViewById(R.id.etSubdivisioncode)).getText().toString());

        // With no agencies on the server, the list opens empty and its search still works.
        server.parameters.removeIf(parameter -> parameter.get("type").equals("gasagency"));
        PipedGas none = screen(PipedGas.class, "HPG");
        none.findViewById(R.id.imgGascode).performClick();
        waitFor(() -> inDialog(R.id.listView) != null);
        ((EditText) inDialog(R.id.search)).setText("Shree");
        // A search typed into an empty list leaves zero rows and does not fail.
        assertEquals(0, ((ListView) inDialog(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void creditCardAndGooglePlayPay() {
        // Built with no extras, because this screen needs no opcode Intent; an immediate tap on
        // pay is refused with a message that starts with the card number prompt.
        ActivityCreditCard card = Robolectric.buildActivity(ActivityCreditCard.class).setup().get();
        card.findViewById(R.id.bttnRecharge).performClick();
        waitFor(() -> dialog() != null && dialog().startsWith("Please enter Card Number"));
        ((EditText) card.findViewById(R.id.etMobile)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.etAmount)).setText("300");
        card.findViewById(R.id.bttnRecharge).performClick();
        // This screen's confirm dialog uses bttnSubmit1, not bttnSubmit, before the PIN dialog
        // appears.
        inDialog(R.id.bttnSubmit1).performClick();
        pinAndPay("1234");
        waitFor(() -> dialog() != null && dialog().contains("4111111111111111 successful"));
        // Worked example: 1000.00 minus the 300 paid leaves 700.00, and the Google Play payment of
        // 100 below then leaves 600.00.
        assertEquals("700.00", prefs("MyPrefs").getString("Balance", ""));
        // The last transaction the server recorded carries operator code CC, so the payment went
        // out as a credit card bill.
        assertEquals("CC", server.transactions.get(server.transactions.size() - 1).get("operator"));

        ActivityGooglePlay play = Robolectric.buildActivity(ActivityGooglePlay.class).setup().get();
        ((EditText) play.findViewById(R.id.etMobile)).setText("9876543210");
        ((EditText) play.findViewById(R.id.etAmount)).setText("100");
        play.findViewById(R.id.bttnRecharge).performClick();
        inDialog(R.id.bttnSubmit1).performClick();
        pinAndPay("1234");
        waitFor(() -> dialog() != null && dialog().contains("9876543210 successful"));
        assertEquals("600.00", prefs("MyPrefs").getString("Balance", ""));
        assertEquals("GPR", server.transactions.get(server.transactions.size() - 1).get("operator"));
    }
}

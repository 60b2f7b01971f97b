/*
 * Tests cover the money transfer screens against the stub server. These are the Dmr2 beneficiary
 * list with its transfer, verify and delete dialogs, ActivityAddbene2 with its bank picker and
 * code step, and the DMT slab screen. sender writes a signed-in sender into the preferences,
 * together with that sender's beneficiary XML from the server, wrapped in a data element. The
 * screens read and rewrite this "data" preference, so the tests check both it and
 * server.beneficiaryXml. confirm, from the shared base, answers the confirmation each action asks
 * for. Many actions answer later, so the tests poll the dialog text, the toasts or the adapter
 * counts.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.BillTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Beneficiaries, transfers, adding a beneficiary, and the DMT slabs. */
public class MoneyTransferTest extends AppTest {

    /** Signs in and leaves the sender as the sender step would: its mobile, id and beneficiary XML. */
    private void sender(String senderid, String mobile) {
        // Balance2 is the balance that transfers take from, starting at 500.00. The beneficiary
        // XML is copied from the server now, so the list matches the server until a screen changes
        // it.
        prefs("MyPrefs").edit().putString("Username", "9876543210").putString("Password", "pass123")
                .putString("Balance", "1000.00").putString("Balance2", "500.00")
                .putString("sendermobile", mobile).putString("senderid", senderid)
                .putString("data", "<data>" + server.beneficiaryXml(senderid) + "</data>").commit();
    }

    private static View row(GridView list, int position) {
        // Passes no view to reuse, so each call builds a new view for that position with the
        // adapter's own click listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static Dmr2 beneficiaries() {
        // A new list screen reads the "data" preference when it starts, so calling this again
        // after a change shows the current list.
        return Robolectric.buildActivity(Dmr2.class).setup().get();
    }

    @Test
    public void transferLowersTheDmrBalance() {
        sender("S1", "9811100001");
        Dmr2 screen = beneficiaries();
        GridView list = screen.findViewById(R.id.gridView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Suresh Kumar", ((TextView) row(list, 0).findViewById(R.id.tvAccountName)).getText().toString());

        row(list, 0).findViewById(R.id.bttnTransfer).performClick();
        // The dialog's transfer button shares the id bttnTransfer with the row button. It is found
        // through the amount field's root view, so the lookup stays inside the dialog.
        inDialog(R.id.etAmount).getRootView().findViewById(R.id.bttnTransfer).performClick();
        // An empty amount is rejected before any confirmation or request.
        assertEquals("Please enter amount", LoginTest.dialogText());
        ((EditText) inDialog(R.id.etAmount)).setText("200");
        inDialog(R.id.etAmount).getRootView().findViewById(R.id.bttnTransfer).performClick();
        confirm();
        waitFor(() -> LoginTest.dialogText() != null && LoginTest.dialogText().startsWith("Rs 200.00 sent to Suresh Kumar by IMPS"));
        // The new balance comes from the server's reply: 500.00 less 290.00 means 210.00 was taken
        // for a 200 transfer.
        assertEquals("290.00", prefs("MyPrefs").getString("Balance2", ""));
        // The most recent transaction the server recorded carries the first beneficiary's account
        // number.
        assertEquals("30098765432", server.transactions.get(server.transactions.size() - 1).get("number"));

        row(list, 1).findViewById(R.id.bttnTransfer).performClick();
        ((EditText) inDialog(R.id.etAmount)).setText("900");
        inDialog(R.id.etAmount).getRootView().findViewById(R.id.bttnTransfer).performClick();
        confirm();
        // 900 is more than the 290.00 left, so the server refuses and the balance stays where it
        // was.
        waitFor(() -> "Insufficient Balance".equals(LoginTest.dialogText()));
        assertEquals("290.00", server.users.get("9876543210").get("balance2"));
    }

    @Test
    public void verifyShowsTheNameAndDeleteRemovesTheRow() {
        sender("S1", "9811100001");
        Dmr2 screen = beneficiaries();
        GridView list = screen.findViewById(R.id.gridView);
        // The first account is known to the server, which returns the holder's name in capitals.
        // The second account is not known.
        row(list, 0).findViewById(R.id.bttnValidate).performClick();
        confirm();
        waitFor(() -> "Account holder: SURESH KUMAR".equals(LoginTest.dialogText()));
        row(list, 1).findViewById(R.id.bttnValidate).performClick();
        confirm();
        waitFor(() -> "Account not found".equals(LoginTest.dialogText()));

        // delete builds a fresh list screen, so it reads the preference again before removing row
        // 1.
        delete(1);
        assertEquals("Beneficiary deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("MyPrefs").getString("data", "").contains("Suresh Kumar"));
        // Only the deleted row's beneficiary is dropped from the stored XML.
        assertFalse(prefs("MyPrefs").getString("data", "").contains("Lata Kumari"));
    }

    @Test
    public void deleteWithOtpWhenTheServerAsks() {
        // For this sender the server asks for a code before deleting, so a code dialog appears
        // after the confirmation.
        sender("S2", "9811100002");
        Dmr2 screen = beneficiaries();
        GridView list = screen.findViewById(R.id.gridView);
        row(list, 0).findViewById(R.id.bttnDelete).performClick();
        confirm();
        waitFor(() -> inDialog(R.id.etOTP) != null);
        ((EditText) inDialog(R.id.etOTP)).setText("000000".equals(server.sms.get("9811100002").replaceAll("\\D", "")) ? "111111" : "000000");
        // The code is the SMS with its non-digits stripped. A code sure to differ is tried first,
        // so the server's "Invalid OTP" path runs before the right code goes in.
        inDialog(R.id.etOTP).getRootView().findViewById(R.id.bttnTransfer).performClick();
        waitFor(() -> "Invalid OTP".equals(LoginTest.dialogText()));
        ((EditText) inDialog(R.id.etOTP)).setText(server.sms.get("9811100002").replaceAll("\\D", ""));
        inDialog(R.id.etOTP).getRootView().findViewById(R.id.bttnTransfer).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // After the right code, both the list and the server's XML for S2 are empty.
        assertTrue(server.beneficiaryXml("S2").isEmpty());
    }

    /** Picks the bank of the row in the add screen's picker. */
    private static void pickBank(ActivityAddbene2 screen, int row) {
        // Opens the bank picker and waits until its list dialog is showing.
        screen.findViewById(R.id.imgIfsc).performClick();
        waitFor(() -> inDialog(R.id.listView) != null);
        ListView banks = (ListView) inDialog(R.id.listView);
        // Clicks the container of the chosen row to select that bank.
        banks.getAdapter().getView(row, null, banks).findViewById(R.id.llContainer).performClick();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Compares by identity, so only the dialog that holds this very list has its positive
            // button pressed.
            if (dialog.isShowing() && dialog.findViewById(R.id.listView) == banks) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Idles the main looper, so the chosen bank is written into the form before the caller
        // goes on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void addBeneficiaryChecksNameAndOtp() {
        sender("S2", "9811100002");
        ActivityAddbene2 screen = Robolectric.buildActivity(ActivityAddbene2.class).setup().get();
        screen.findViewById(R.id.bttnSubmit).performClick();
        // Account number is checked first, then the bank.
        assertEquals("Please enter account no", LoginTest.dialogText());
        ((EditText) screen.findViewById(R.id.etAccountNo)).setText("30098765432");
        screen.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Please Select Bank IFSC", LoginTest.dialogText());

        pickBank(screen, 0);
        // Picking row 0 fills the IFSC field with that bank's name.
        assertEquals("State Bank of India", ((EditText) screen.findViewById(R.id.etIFSC)).getText().toString());
        ((EditText) screen.findViewById(R.id.etName)).setText("x");
        // Validation replaces the typed placeholder name with the holder name that the server
        // returns.
        screen.findViewById(R.id.bttnValidate).performClick();
        waitFor(() -> "SURESH KUMAR".equals(((EditText) screen.findViewById(R.id.etName)).getText().toString()));

        screen.findViewById(R.id.bttnSubmit).performClick();
        // For S2, submitting reveals the code field. bttnOTP sends the code, and then the new
        // beneficiary is stored.
        waitFor(() -> screen.findViewById(R.id.etOTP).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.etOTP)).setText(server.sms.get("9811100002").replaceAll("\\D", ""));
        screen.findViewById(R.id.bttnOTP).performClick();
        waitFor(() -> prefs("MyPrefs").getString("data", "").contains("SURESH KUMAR"));
        assertTrue(server.beneficiaryXml("S2").contains("<AccountNo>30098765432</AccountNo>"));

        // With no banks on the server, the picker opens empty and its search still works.
        server.ifscs.clear();
        ActivityAddbene2 empty = Robolectric.buildActivity(ActivityAddbene2.class).setup().get();
        empty.findViewById(R.id.imgIfsc).performClick();
        waitFor(() -> inDialog(R.id.listView) != null);
        ((EditText) inDialog(R.id.search)).setText("State");
        assertEquals(0, ((ListView) inDialog(R.id.listView)).getAdapter().getCount());
    }

    /** Adds a beneficiary for the signed-in sender through the add screen, as a sender without OTP does. */
    private void add(int bank, String account, String name) {
        ActivityAddbene2 screen = Robolectric.buildActivity(ActivityAddbene2.class).setup().get();
        ((EditText) screen.findViewById(R.id.etAccountNo)).setText(account);
        // The bank is picked after the account number is typed, matching the order of the form's
        // checks.
        pickBank(screen, bank);
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        screen.findViewById(R.id.bttnSubmit).performClick();
        // This returns only when the name reaches the "data" preference. That happens without a
        // code step, so only a sender who needs no code can use it.
        waitFor(() -> prefs("MyPrefs").getString("data", "").contains(name));
    }

    private void delete(int position) {
        GridView list = beneficiaries().findViewById(R.id.gridView);
        // Counts the rows first, then waits for exactly one fewer, so the wait does not depend on
        // which row went.
        int before = list.getAdapter().getCount();
        row(list, position).findViewById(R.id.bttnDelete).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == before - 1);
    }

    @Test
    public void deletingTheNewestBeneficiaryAfterAnEarlierDeleteRemovesOnlyIt() {
        sender("S1", "9811100001");
        // S1 starts with two rows. After one add and one delete two are left, and the second add
        // makes three.
        add(1, "50100099999", "Anita Sharma");
        delete(0);
        add(0, "30011122233", "Ravi Verma");
        // Position 2 is then the newest row. Deleting it must leave the earlier added beneficiary
        // alone.
        delete(2);
        String left = server.beneficiaryXml("S1");
        assertTrue(left.contains("Anita Sharma"));
        assertFalse(left.contains("Ravi Verma"));
    }

    @Test
    public void slabsAndVerificationCharge() {
        sender("S1", "9811100001");
        ActivityDmtSlabDetails screen = Robolectric.buildActivity(ActivityDmtSlabDetails.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvstatement2);
        // The server returns two slab rows for this sender.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The verification charge is shown in its own view.
        assertTrue(((TextView) screen.findViewById(R.id.tv_verification_charge)).getText().toString().contains("3.00"));

        // Changing the password on the server makes the next slab request fail to authenticate,
        // and the screen shows "No data found".
        server.users.get("9876543210").put("password", "changed");
        Robolectric.buildActivity(ActivityDmtSlabDetails.class).setup();
        waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
    }
}

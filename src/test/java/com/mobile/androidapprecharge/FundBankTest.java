/*
 * Drives fund requests, their approval by a distributor, and the admin lists of bank names and
 * bank details against the server. Each test stores only a username and password, then builds the
 * screen and waits for its server-filled adapter or spinners. Each action is first sent with the
 * server unreachable, to check the "Error" path, and then sent again for real. Results are checked
 * in the server's requests, users, banks and accounts lists and in the message dialogs the app
 * shows.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.BillTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** Fund requests, their approval, and the bank lists. */
public class FundBankTest extends AppTest {

    private void signIn(String mobile, String password) {
        // Stores credentials only, with no PIN setting or balance; these screens don't need them.
        prefs("MyPrefs").edit().putString("Username", mobile).putString("Password", password).commit();
    }

    private static View row(GridView list, int position) {
        // getView builds a new row view rather than finding the one on screen; the buttons inside
        // it carry the listeners that getView attached, so clicking them acts on that row.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void fundRequestIsCheckedSentAndListed() {
        signIn("9876543210", "pass123");
        Paymentreq screen = Robolectric.buildActivity(Paymentreq.class,
                new Intent(context, Paymentreq.class).putExtra("rechargetype", "DTH")).setup().get();
        Spinner modes = screen.findViewById(R.id.spPaymentMode);
        Spinner banks = screen.findViewById(R.id.spBanks);
        // Both spinners are filled from the server; their counts include a first entry that the
        // checks below treat as no choice made.
        waitFor(() -> modes.getCount() == 4 && banks.getCount() == 3);
        assertEquals("State Bank of India 30012345678", banks.getItemAtPosition(1).toString());

        // Each click checks the fields in order (mode, then bank, then amount), stops at the first
        // one missing and puts its error on that field's layout.
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select payment mode", ((CustomTextInputLayout) screen.findViewById(R.id.CustomTextInputLayout4)).getError().toString());
        // Mode position 3 is sent as "UPI" and bank position 2 as account "12", as the request the
        // server records below shows.
        modes.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select bank", ((CustomTextInputLayout) screen.findViewById(R.id.CustomTextInputLayout5)).getError().toString());
        banks.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please enter amount", ((CustomTextInputLayout) screen.findViewById(R.id.CustomTextInputLayout)).getError().toString());
        ((EditText) screen.findViewById(R.id.etAmount)).setText("250");
        ((EditText) screen.findViewById(R.id.etReference)).setText("UTR 12345");
        // The first send goes to the dead port and must show "Error"; the same button then sends
        // the request again to the real server.
        reachable(false);
        screen.findViewById(R.id.bttnAdd).performClick();
        failedWithError();
        reachable(true);
        screen.findViewById(R.id.bttnAdd).performClick();
        // Worked example: the amount typed as "250" comes back in the message as "Rs 250.00".
        waitFor(() -> "Payment request of Rs 250.00 sent".equals(LoginTest.dialogText()));
        Map<String, String> sent = server.requests.get(server.requests.size() - 1);
        assertEquals("UPI", sent.get("mode"));
        assertEquals("12", sent.get("account"));
        assertEquals("UTR 12345", sent.get("refno"));

        // The list tab, opened again, holds the new request.
        Paymentreq again = Robolectric.buildActivity(Paymentreq.class).setup().get();
        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView list = again.findViewById(R.id.gridView);
        // Two rows: the request the server already held and the new one, which is row 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("\u20B9 250.00", ((TextView) row(list, 1).findViewById(R.id.tvAmount)).getText().toString());

        // Unreachable, both tabs' loads say so and put their progress bars away.
        reachable(false);
        Paymentreq down = Robolectric.buildActivity(Paymentreq.class).setup().get();
        // The screen is built while the server is unreachable, so the test waits until both tab
        // fragments exist and both have hidden their progress bars before checking the "Error"
        // toast.
        waitFor(() -> down.getSupportFragmentManager().getFragments().size() == 2 && down.getSupportFragmentManager().getFragments().stream()
                .allMatch(tab -> tab.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertEquals("Error", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void distributorAcceptsAndRejectsRequests() {
        // Map.of cannot be changed, so it is copied into a LinkedHashMap that the server can
        // update when the request's status changes.
        server.requests.add(new java.util.LinkedHashMap<>(Map.of("id", "402", "user", "9876543210", "mode", "IMPS", "amount", "100.00",
                "balancetype", "DMR", "account", "11", "refno", "R2", "remarks", "", "status", "Pending", "date", "13/12/2026")));
        signIn("9123456780", "dist+456");
        UserPaymentRequest screen = Robolectric.buildActivity(UserPaymentRequest.class).setup().get();
        GridView list = screen.findViewById(R.id.gridView);
        // The distributor sees two pending requests: the one the server already held and request
        // 402 added above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        row(list, 0).findViewById(R.id.bttnAccept).performClick();
        // confirm answers the "are you sure" dialog, which then opens the remarks dialog that is
        // filled and sent below.
        confirm();
        ((EditText) inDialog(R.id.etRemarks)).setText("Received");
        reachable(false);
        inDialog(R.id.bttnSubmit).performClick();
        failedWithError();
        reachable(true);
        inDialog(R.id.bttnSubmit).performClick();
        waitFor(() -> "Payment request Accepted".equals(LoginTest.dialogText()));
        // Accepting row 0 changes the user's balance on the server, which now reads 1500.00.
        assertEquals("1500.00", server.users.get("9876543210").get("balance"));
        inDialog(R.id.buttonOk).performClick();
        // Pressing OK on the message reloads the list, which is then down to the one request still
        // pending.
        waitFor(() -> list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.bttnReject).performClick();
        confirm();
        inDialog(R.id.bttnSubmit).performClick();
        waitFor(() -> "Payment request Rejected".equals(LoginTest.dialogText()));
        // The remaining request, 402, is held at index 1 of server.requests; rejecting it leaves
        // the user's second balance at 500.00 and marks the request Rejected.
        assertEquals("500.00", server.users.get("9876543210").get("balance2"));
        assertEquals("Rejected", server.requests.get(1).get("status"));
    }

    @Test
    public void bankNamesAreEditedAndDeleted() {
        // These bank screens are used with the admin account.
        signIn("9999900000", "admin&000");
        BankList screen = Robolectric.buildActivity(BankList.class).setup().get();
        GridView list = screen.findViewById(R.id.gridView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        row(list, 1).findViewById(R.id.bttnEdit).performClick();
        ((EditText) inDialog(R.id.etName)).setText("HDFC Bank Ltd");
        reachable(false);
        inDialog(R.id.bttnUpdate).performClick();
        failedWithError();
        reachable(true);
        inDialog(R.id.bttnUpdate).performClick();
        waitFor(() -> "Bank name updated".equals(LoginTest.dialogText()));
        // Row 1 on screen and index 1 in server.banks are the same bank, so the new name is found
        // there.
        assertEquals("HDFC Bank Ltd", server.banks.get(1).get("Bank"));
        inDialog(R.id.buttonOk).performClick();
        // Closing the message reloads the list, so row 1 then shows the new name.
        waitFor(() -> ((TextView) row(list, 1).findViewById(R.id.tvName)).getText().toString().equals("HDFC Bank Ltd"));

        row(list, 2).findViewById(R.id.bttnDelete).performClick();
        confirm();
        waitFor(() -> "Bank deleted".equals(LoginTest.dialogText()));
        inDialog(R.id.buttonOk).performClick();
        // Deleting row 2 leaves two banks in the list after the reload.
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void bankDetailsAreEditedWithTheirTypeAndDeleted() {
        signIn("9999900000", "admin&000");
        BankDetalisList screen = Robolectric.buildActivity(BankDetalisList.class).setup().get();
        GridView list = screen.findViewById(R.id.gridView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("SBIN0000456", ((TextView) row(list, 0).findViewById(R.id.tvIFSC)).getText().toString());

        row(list, 0).findViewById(R.id.bttnEdit).performClick();
        Spinner banks = (Spinner) inDialog(R.id.spBanks);
        // The bank spinner in the edit dialog is filled from the server, so the test waits for its
        // four entries before changing anything.
        waitFor(() -> banks.getCount() == 4);
        // Choosing the account type placeholder keeps the type: the placeholder is not sent.
        ((Spinner) inDialog(R.id.spAccountType)).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        reachable(false);
        inDialog(R.id.bttnUpdate).performClick();
        failedWithError();
        reachable(true);
        inDialog(R.id.bttnUpdate).performClick();
        waitFor(() -> "Bank details updated".equals(LoginTest.dialogText()));
        // The placeholder was not sent, so the account keeps its stored type "Current".
        assertEquals("Current", server.accounts.get(0).get("type"));
        inDialog(R.id.buttonOk).performClick();

        row(list, 0).findViewById(R.id.bttnEdit).performClick();
        Spinner banks2 = (Spinner) inDialog(R.id.spBanks);
        waitFor(() -> banks2.getCount() == 4);
        // Bank position 3 is stored as bankid "3", and account type position 2 is stored as
        // "Saving".
        banks2.setSelection(3);
        ((Spinner) inDialog(R.id.spAccountType)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) inDialog(R.id.etAccountname)).setText("Recharge Services");
        ((EditText) inDialog(R.id.etAccountNo)).setText("77001234");
        ((EditText) inDialog(R.id.etIFSC)).setText("ICIC0000777");
        ((EditText) inDialog(R.id.etBranch)).setText("Baner");
        inDialog(R.id.bttnUpdate).performClick();
        waitFor(() -> "Bank details updated".equals(LoginTest.dialogText()));
        assertEquals("Saving", server.accounts.get(0).get("type"));
        assertEquals("3", server.accounts.get(0).get("bankid"));

        row(list, 1).findViewById(R.id.bttnDelete).performClick();
        confirm();
        waitFor(() -> "Bank details deleted".equals(LoginTest.dialogText()));
        assertEquals(1, server.accounts.size());
        // The deleted row 1 was the account with id "12", so the one left on the server has a
        // different id.
        assertFalse(server.accounts.get(0).get("id").equals("12"));
    }
}

/*
 * Robolectric tests drive the KYC screen, the transaction search and the two receipt screens
 * against the stub server that the shared test base holds. Each test first writes a login into the
 * "MyPrefs" preferences, then builds an activity through create, start and resume. It then taps
 * views, menu items and dialog buttons, and checks view text, field errors, message dialogs,
 * toasts, started intents and what the server recorded. Preferences must be written before an
 * activity is built, because setup runs the activity's startup code, which reads them. Message
 * dialogs are read through LoginTest.dialogText and dialog views through BillTest.inDialog, so all
 * the test classes share these helpers.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** KYC status, submission and Aadhaar check; transaction search and receipts. */
public class KycSearchTest extends AppTest {

    /**
     * Stores the credentials and user type, and also the contact address, mobile, email and
     * display name that the screens show. Username and Mobile both get the same number. commit
     * writes the values synchronously, so they are in place when the next activity is built.
     */
    private void signIn(String mobile, String password, String usertype) {
        prefs("MyPrefs").edit().putString("Username", mobile).putString("Password", password).putString("Usertype", usertype)
                .putString("aaddress", "12 Market Road, Pune").putString("amobile", "9800000001").putString("aemail", "support@localhost")
                .putString("Mobile", mobile).putString("Name", "Asha Retailer").commit();
    }

    private ActivityMyKYC kyc() {
        // setup runs the whole startup, so any request the screen makes when it opens has already
        // been sent when this returns.
        ActivityMyKYC kyc = Robolectric.buildActivity(ActivityMyKYC.class).setup().get();
        // Waits until the most recently shown dialog has closed, so that the assertions see the
        // screen after its startup request has been answered.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return kyc;
    }

    private static String status(ActivityMyKYC kyc) {
        // Reads the status label as plain text. It stays empty for a user with nothing on file, as
        // the distributor test shows.
        return ((TextView) kyc.findViewById(R.id.kyc_status)).getText().toString();
    }

    @Test
    public void acceptedKycIsShownLocked() {
        // On the stub server this retailer already has an approved KYC.
        signIn("9876543210", "pass123", "Retailer");
        ActivityMyKYC kyc = kyc();
        assertEquals("Your eKyc is APPROVED", status(kyc));
        assertEquals("123456789012", ((EditText) kyc.findViewById(R.id.input_aadhaarnumber)).getText().toString());
        // The screen shows the stored Aadhaar number and disables the field, so an approved record
        // cannot be edited.
        assertFalse(kyc.findViewById(R.id.input_aadhaarnumber).isEnabled());
        // This is the same name that signIn stored.
        assertEquals("Asha Retailer", ((TextView) kyc.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Answers the picture picker that the tapped box opened with an image from the gallery. */
    private static void pick(ActivityMyKYC kyc, int box) throws Exception {
        // Each box gets its own content URI, ending in its view id, so the four pictures are
        // separate entries in the shadow resolver.
        Uri image = Uri.parse("content://media/external/images/media/" + box);
        // The image is registered before the click, so the resolver can open the stream when the
        // result arrives. All four boxes serve the same PNG bytes. The path is relative to the
        // directory the tests run in.
        shadowOf(kyc.getContentResolver()).registerInputStream(image,
                new java.io.ByteArrayInputStream(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/image.png"))));
        kyc.findViewById(box).performClick();
        // The picker intent that the click started is answered with RESULT_OK and the image URI,
        // as a gallery would answer it.
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void kycWithoutAFileNeedsItsFieldsAndPicturesThenIsPending() throws Exception {
        signIn("9123456780", "dist+456", "Distributor");
        ActivityMyKYC kyc = kyc();
        // This distributor has no KYC on file, so the status is empty.
        assertEquals("", status(kyc));
        EditText aadhaar = kyc.findViewById(R.id.input_aadhaarnumber);
        EditText pan = kyc.findViewById(R.id.input_pan);
        // Each submit stops at the first failing check, in this order: Aadhaar length (5 digits
        // fail, 12 pass), PAN present, PAN format (5 characters fail, the 10-character form
        // passes), and then the pictures.
        aadhaar.setText("12345");
        shadowOf(kyc).clickMenuItem(R.id.mykycbutton);
        assertEquals("Enter Valid Aadhaar Number", aadhaar.getError().toString());
        aadhaar.setText("234567890123");
        shadowOf(kyc).clickMenuItem(R.id.mykycbutton);
        assertEquals("Enter Pan Card No.", pan.getError().toString());
        pan.setText("ABCDE");
        shadowOf(kyc).clickMenuItem(R.id.mykycbutton);
        assertEquals("Enter valid Pan Card No.", pan.getError().toString());

        pan.setText("BCDEF2345G");
        shadowOf(kyc).clickMenuItem(R.id.mykycbutton);
        // With valid fields and no pictures, the pan picture is the first one asked for.
        assertEquals("Please Upload Pan Card Image.", LoginTest.dialogText());
        // Nothing has reached the server yet, because every failed check stops before a request is
        // sent.
        assertFalse(server.users.get("9123456780").containsKey("kyc"));

        // All four boxes must be filled before the submit goes through.
        for (int box : new int[]{R.id.pan_click, R.id.aadhaar_front_click, R.id.aadhaar_back_click, R.id.profile_click}) pick(kyc, box);
        shadowOf(kyc).clickMenuItem(R.id.mykycbutton);
        waitFor(() -> "KYC submitted successfully".equals(LoginTest.dialogText()));
        assertEquals("Pending", server.users.get("9123456780").get("kyc"));
        // A freshly built screen loads the status from the server again and shows the request as
        // pending.
        assertEquals("Your eKyc request is PENDING", status(kyc()));
    }

    @Test
    public void aadhaarOtpFillsTheDetails() {
        signIn("9123456780", "dist+456", "Distributor");
        ActivityMyKYC kyc = kyc();
        ((EditText) kyc.findViewById(R.id.input_aadhaarnumber)).setText("234567890123");
        kyc.findViewById(R.id.tv_verify2).performClick();
        waitFor(() -> BillTest.inDialog(R.id.otp) != null);
        EditText otp = (EditText) BillTest.inDialog(R.id.otp);
        // A three-digit code is rejected on the screen, with no request.
        otp.setText("123");
        BillTest.inDialog(R.id.verify).performClick();
        assertEquals("Enter Valid OTP", otp.getError().toString());
        // Picks a six-digit code that is sure to differ from the one the server sent: 111111 if
        // the server sent 000000, and 000000 otherwise. This forces the server's "Invalid OTP"
        // reply.
        otp.setText(server.sms.get("9123456780").equals("Your Aadhaar OTP is 000000") ? "111111" : "000000");
        BillTest.inDialog(R.id.verify).performClick();
        waitFor(() -> "Invalid OTP".equals(LoginTest.dialogText()));

        // Stripping the message prefix leaves the exact code. The server then returns the holder's
        // details, and the screen puts them into the name and address views.
        otp.setText(server.sms.get("9123456780").replace("Your Aadhaar OTP is ", ""));
        BillTest.inDialog(R.id.verify).performClick();
        waitFor(() -> ((TextView) kyc.findViewById(R.id.tv_name)).getText().toString().contains("Dev Distributor"));
        assertTrue(((TextView) kyc.findViewById(R.id.tv_address)).getText().toString().contains("Nashik"));
    }

    @Test
    public void searchFindsTransactionsAndReceiptShares() {
        signIn("9876543210", "pass123", "Retailer");
        SearchTransaction search = Robolectric.buildActivity(SearchTransaction.class).setup().get();
        search.findViewById(R.id.bttnSearch).performClick();
        // An empty search field is rejected with a toast before any request.
        assertEquals("Please Enter Mobile No. or ID", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.etSearch)).setText("0000000000");
        search.findViewById(R.id.bttnSearch).performClick();
        // A number that no transaction uses gets "No data found" from the server.
        waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) search.findViewById(R.id.etSearch)).setText("9811122233");
        search.findViewById(R.id.bttnSearch).performClick();
        GridView rows = search.findViewById(R.id.gridView);
        // The retailer's search for this number gives exactly one row, shown through
        // GridViewAdapter2.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(rows.getAdapter() instanceof GridViewAdapter2);
        // The row view is built straight from the adapter, with no layout pass. Its share icon
        // starts the receipt screen, and the transaction id is passed as the "txnid" extra.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imgShare).performClick();
        Intent receipt = shadowOf(search).getNextStartedActivity();
        assertEquals("901", receipt.getStringExtra("txnid"));

        // The same intent is handed to RechargeDetails, as if that screen had been launched from
        // the row.
        RechargeDetails details = Robolectric.buildActivity(RechargeDetails.class, receipt).setup().get();
        // The corporate details come from the address that signIn stored.
        assertTrue(((TextView) details.findViewById(R.id.tv_corporate_details)).getText().toString().contains("12 Market Road"));
        details.findViewById(R.id.imgShare).performClick();
        // Sharing launches a chooser. The real send intent is wrapped inside it as EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The receipt is shared as a JPEG through a content URI served by the app's file provider.
        assertEquals("content://com.sampletopup.app.provider/images/image.jpeg", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // An administrator sees everyone's transactions through the other adapter.
        signIn("9999900000", "admin&000", "Administrator");
        // signIn overwrote the preferences, so this new screen searches as the administrator.
        SearchTransaction admin = Robolectric.buildActivity(SearchTransaction.class).setup().get();
        ((EditText) admin.findViewById(R.id.etSearch)).setText("902");
        admin.findViewById(R.id.bttnSearch).performClick();
        GridView adminRows = admin.findViewById(R.id.gridView);
        waitFor(() -> adminRows.getAdapter() != null && adminRows.getAdapter().getCount() == 1);
        // An administrator search by the id 902 is shown through GridViewAdapterSearchTran instead
        // of GridViewAdapter2.
        assertTrue(adminRows.getAdapter() instanceof GridViewAdapterSearchTran);
    }

    @Test
    public void transferReceiptShowsItsExtrasAndShares() {
        signIn("9876543210", "pass123", "Retailer");
        // Every value on the transfer receipt comes in as an intent extra, from account number and
        // bank to reference id and mode.
        Intent intent = new Intent(context, RechargeDetails2.class).putExtra("accountno", "50100012345").putExtra("bank", "HDFC Bank")
                .putExtra("status", "Success").putExtra("date", "12/12/2026").putExtra("amount", "1500").putExtra("ifsc", "HDFC0000001")
                .putExtra("transid", "T77").putExtra("mode", "IMPS");
        RechargeDetails2 details = Robolectric.buildActivity(RechargeDetails2.class, intent).setup().get();
        assertTrue(((TextView) details.findViewById(R.id.tv_Accountno)).getText().toString().contains("50100012345"));
        // The "transid" extra is shown in the operator reference view.
        assertTrue(((TextView) details.findViewById(R.id.tvOpref)).getText().toString().contains("T77"));
        details.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the provider prefix of the shared URI is checked here.
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.sampletopup.app.provider/"));
    }
}

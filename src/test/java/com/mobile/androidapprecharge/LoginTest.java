/*
 * Tests drive ActivityLogin with typed credentials and check each outcome. Bad fields set errors
 * on the input layouts. A rejected login shows a message dialog and stores nothing. An accepted
 * login saves the user's settings and opens Dashboard, and an account that needs a code opens
 * OtpClass instead. Each attempt builds a new screen through login. dialogText reads whichever
 * message dialog is showing, and the other test classes use it too.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Login, with its field checks and the server's answers. */
public class LoginTest extends AppTest {

    static ActivityLogin login(String mobile, String password, boolean remember) {
        // Every attempt builds a fresh screen, so errors and dialogs from the previous attempt do
        // not carry over.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.chkRemember)).setChecked(remember);
        // Idles the main looper, so any work posted by filling in the fields runs before the
        // click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login.findViewById(R.id.bttnLogin).performClick();
        return login;
    }

    static String dialogText() {
        String text = null;
        // Walks through every dialog shown so far. A later match replaces an earlier one, so the
        // result is the text of the last dialog still showing whose tvDialogText is not empty.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.isShowing() ? dialog.findViewById(R.id.tvDialogText) : null;
            if (view != null && view.getText().length() > 0) text = view.getText().toString();
        }
        // Returns null when no showing dialog has message text. Tests poll on that while a reply
        // is pending.
        return text;
    }

    @Test
    public void knownUserLogsInStoresSettingsAndOpensDashboard() {
        // The typed number includes the country code, spaces and a dash. It is stored as the bare
        // ten digits (see the Username check below).
        ActivityLogin login = login("+91 98765-43210", "pass123", true);
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", prefs("MyPrefs").getString("Username", ""));
        // A checked remember box is stored as "On". Balance, user type and pin setting come from
        // the server's login reply.
        assertEquals("On", prefs("MyPrefs").getString("Remember", ""));
        assertEquals("1000.00", prefs("MyPrefs").getString("Balance", ""));
        assertEquals("Retailer", prefs("MyPrefs").getString("Usertype", ""));
        assertEquals("on", prefs("MyPrefs").getString("pinsecurity", ""));
    }

    @Test
    public void fieldChecksWrongPasswordAndOtp() {
        // The checks run in this order: empty mobile, a mobile that is not 10 digits, then an
        // empty password. Each stops before a request, so no activity is started.
        ActivityLogin login = login("", "", false);
        assertEquals("Please enter Mobile Number", ((CustomTextInputLayout) login.findViewById(R.id.CustomTextInputLayout)).getError().toString());
        login = login("98765", "", false);
        assertEquals("Mobile number must be 10 digits", ((CustomTextInputLayout) login.findViewById(R.id.CustomTextInputLayout)).getError().toString());
        login = login("9876543210", "", false);
        assertEquals("Please enter password", ((CustomTextInputLayout) login.findViewById(R.id.CustomTextInputLayout2)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A wrong password brings the server's error dialog, and Username is left unset.
        ActivityLogin wrong = login("9876543210", "nope", false);
        waitFor(() -> dialogText() != null);
        assertEquals("Invalid Username or Password", dialogText());
        assertEquals("", prefs("MyPrefs").getString("Username", ""));

        // The server asks for a code for this account. The login then goes to OtpClass, passing
        // the number and the remember state ("Off" when unchecked) as extras.
        ActivityLogin otp = login("9000000009", "otp789", false);
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(OtpClass.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000009", next.getStringExtra("Username"));
        assertEquals("Off", next.getStringExtra("Remember"));
    }
}

/*
 * Registers users through AcitivityRegister and RegisterRefer against the server and checks what
 * follows. A new mobile succeeds, and the password the server texts then logs the user in. Field
 * checks stop bad input one field at a time, and a taken mobile or a failed call is refused. A
 * referral must first name a sponsor the server knows before the form opens, and that sponsor is
 * then stored with the new user.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registration, plain and by referral. */
public class RegisterTest extends AppTest {

    /**
     * Fills all three fields and presses Register, so each call submits the whole form again with
     * the given values.
     */
    private static void fill(android.app.Activity screen, String mobile, String email, String name) {
        ((EditText) screen.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        screen.findViewById(R.id.bttnRegister).performClick();
    }

    @Test
    public void registeredUserCanLogIn() {
        AcitivityRegister register = Robolectric.buildActivity(AcitivityRegister.class).setup().get();
        fill(register, "9555512345", "meena@example.com", "Meena Shah");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Registration successful. Your password has been sent to your mobile.", ShadowToast.getTextOfLatestToast());
        // A successful registration leaves the mobile field empty.
        assertEquals("", ((EditText) register.findViewById(R.id.etMobile)).getText().toString());

        // The server keeps its last SMS for each mobile. For a message like "Your password is
        // 482913 and your PIN is 5521", the pattern keeps 482913.
        String password = server.sms.get("9555512345").replaceAll(".*password is (\\d+).*", "$1");
        ActivityLogin login = LoginTest.login("9555512345", password, false);
        waitFor(login::isFinishing);
        assertEquals("Meena Shah", prefs("MyPrefs").getString("Name", ""));
    }

    @Test
    public void registrationChecksAndRefusals() {
        AcitivityRegister register = Robolectric.buildActivity(AcitivityRegister.class).setup().get();
        // Errors come in field order: the empty mobile fails first, and each following fill fixes
        // one more field to reach the next check.
        fill(register, "", "", "");
        assertEquals("Please enter valid mobile number", ((CustomTextInputLayout) register.findViewById(R.id.CustomTextInputLayout)).getError().toString());
        fill(register, "9555512345", "not-an-email", "");
        assertEquals("Please enter valid Email ID", ((CustomTextInputLayout) register.findViewById(R.id.CustomTextInputLayout2)).getError().toString());
        // A mixed-case address with dots, a hyphen and digits must pass the email check, which
        // leaves the empty name as the only fault.
        fill(register, "9555512345", "Asha.K@Mail.Example-1.co.in", "");
        assertEquals("Please enter valid Name", ((CustomTextInputLayout) register.findViewById(R.id.CustomTextInputLayout3)).getError().toString());

        // 9876543210 is already one of the server's users, so the server refuses it, and the app
        // shows that message in a dialog.
        fill(register, "9876543210", "a@example.com", "Someone");
        waitFor(() -> LoginTest.dialogText() != null);
        assertEquals("Mobile Number already registered", LoginTest.dialogText());

        reachable(false);
        fill(register, "9555512345", "a@example.com", "Someone");
        failedWithError();
    }

    @Test
    public void referralChecksSponsorThenRegisters() {
        prefs("MyPrefs").edit().putString("refer", "9999999999").commit();
        RegisterRefer refer = Robolectric.buildActivity(RegisterRefer.class).setup().get();
        EditText sponsor = refer.findViewById(R.id.etMobileSponsor);
        assertEquals("9999999999", sponsor.getText().toString());
        refer.findViewById(R.id.bttnVerify).performClick();
        waitFor(() -> LoginTest.dialogText() != null);
        assertEquals("Invalid Sponsor Mobile Number", LoginTest.dialogText());
        // While the sponsor is refused, the registration form stays hidden.
        assertEquals(View.GONE, refer.findViewById(R.id.ll_form).getVisibility());

        sponsor.setText("9876543210");
        refer.findViewById(R.id.bttnVerify).performClick();
        waitFor(() -> refer.findViewById(R.id.ll_form).getVisibility() == View.VISIBLE);
        assertEquals("Asha Retailer", ((TextView) refer.findViewById(R.id.tv_username)).getText().toString());

        fill(refer, "9555500000", "Ravi@Mail.Example.co.in", "Ravi");
        waitFor(() -> server.users.containsKey("9555500000"));
        // The stored sponsor is the verified number typed into the field, not the one prefilled
        // from preferences.
        assertEquals("9876543210", server.users.get("9555500000").get("refer"));
        waitFor(() -> "Registration successful. Your password has been sent to your mobile.".equals(LoginTest.dialogText()));
    }
}

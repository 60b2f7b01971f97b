/*
 * Checks the first-run path. The splash stores the server URL and asks ActivityPermission2 for
 * consent. The consent screen needs its box ticked and both permissions granted before it returns
 * OK, after which the splash goes to login, or to the dashboard for a remembered user. It also
 * checks the checkbox on the privacy start screen, and that the terms link opens both the terms
 * page and the privacy page with text from the server.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The splash, the consent screens and the terms pages. */
public class StartTest extends AppTest {

    /**
     * Consumes the next started intent and gives its class name, or null when nothing was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashStoresUrlAsksConsentOnceThenOpensLogin() {
        // Clearing MyPrefsUrl removes any stored Agree, so the splash behaves as on a first run.
        prefs("MyPrefsUrl").edit().clear().commit();
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivityForResult() != null);
        // The stored base URL is the server's root plus mobile4/, which is why later calls in this
        // test reach the server.
        assertEquals(server.root() + "mobile4/", clsVariables.DomailUrl(context));
        ShadowActivity.IntentForResult asked = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(ActivityPermission2.class.getName(), asked.intent.getComponent().getClassName());

        ActivityPermission2 consent = Robolectric.buildActivity(ActivityPermission2.class).setup().get();
        ((CheckBox) consent.findViewById(R.id.tnc)).setChecked(true);
        consent.findViewById(R.id.tv_agree).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(consent).getLastRequestedPermission();
        // Answers the request with two grants: 0 is PackageManager.PERMISSION_GRANTED, and the
        // array assumes exactly two permissions were asked for.
        consent.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertTrue(consent.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        assertEquals("Agree", prefs("MyPrefsUrl").getString("Agree", ""));

        // Feeding the consent result back to the splash is what makes it go on to login and set
        // Privacy to on.
        shadowOf(splash.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(ActivityLogin.class.getName(), next(splash.get()));
        assertEquals("on", prefs("MyPrefs2").getString("Privacy", ""));

        // Consent given: the next start goes straight to login, and a remembered user to the dashboard.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With consent stored, the splash starts its next screen and finishes without asking
        // again. It gets there only after setup returns, hence the wait.
        waitFor(again::isFinishing);
        assertEquals(ActivityLogin.class.getName(), next(again));
        // A saved Username with Remember set to On sends the splash to the dashboard instead of
        // login.
        prefs("MyPrefs").edit().putString("Username", "9876543210").putString("Remember", "On").commit();
        StartActivity remembered = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(remembered::isFinishing);
        assertEquals(Dashboard.class.getName(), next(remembered));
    }

    @Test
    public void consentNeedsTheBoxTicked() {
        ActivityPermission2 consent = Robolectric.buildActivity(ActivityPermission2.class).setup().get();
        consent.findViewById(R.id.tv_agree).performClick();
        assertEquals("Please accept the terms and conditions and privacy policy", ShadowToast.getTextOfLatestToast());
        assertFalse(consent.isFinishing());

        StartPrivacyActivity privacy = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.startbtn).performClick();
        // Without the tick, pressing the button leaves the screen open.
        assertFalse(privacy.isFinishing());
        ((CheckBox) privacy.findViewById(R.id.start_checkbox1)).setChecked(true);
        privacy.findViewById(R.id.startbtn).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
    }

    @Test
    public void termsLinkOpensBothPagesFromTheServer() {
        ActivityPermission2 consent = Robolectric.buildActivity(ActivityPermission2.class).setup().get();
        TextView link = consent.findViewById(R.id.tvtandc);
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Only the first span is followed here, and the intent it starts is reused below to build
        // the pages screen.
        spans[0].onClick(link);
        Intent opened = shadowOf(consent).getNextStartedActivity();
        assertEquals(ActivityTermAndPrivacy.class.getName(), opened.getComponent().getClassName());

        ActivityTermAndPrivacy pages = Robolectric.buildActivity(ActivityTermAndPrivacy.class, opened).setup().get();
        TextView terms = pages.findViewById(R.id.tvData);
        // The first page loads its text from the server, so the heading is awaited.
        waitFor(() -> terms.getText().toString().contains("Terms and Conditions"));
        ((androidx.viewpager.widget.ViewPager) pages.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving to page 1 brings up FragmentPrivacy, whose own tvData must fill with the privacy
        // text. All fragments are searched because the pager may hold both pages.
        waitFor(() -> pages.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentPrivacy
                && ((TextView) f.getView().findViewById(R.id.tvData)).getText().toString().contains("Privacy Policy")));
    }
}

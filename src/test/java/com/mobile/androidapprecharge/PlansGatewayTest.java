/*
 * Tests cover three network-driven screens. The first is the plan browser, going from the circle
 * spinner to one tab per plan category to the plan list. The second is the UPI web page, whose
 * JavaScript bridge is called by reflection as the page's script would call it. The third is the
 * gateway library's PaymentGatewayActivity. Gateway tests build its configuration from a Bundle
 * and read the HTML form it loads. They decrypt the form's encData with the shared KEY and IV, and
 * encrypt a reply that is fed back through the WebViewClient as a callback URL. FakeRequest
 * supplies the WebResourceRequest objects that those client calls need.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.BillTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.sabpaisapaymentgateway.Encryptor;
import com.example.sabpaisapaymentgateway.PaymentGatewayActivity;
import com.example.sabpaisapaymentgateway.PaymentResponse;
import com.example.sabpaisapaymentgateway.SabPaisaPaymentGateway;
import com.google.android.material.tabs.TabLayout;
import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The plan browser, the UPI gateway page and the card/net-banking gateway screen. */
public class PlansGatewayTest extends AppTest {

    @Test
    public void circlePlansShowOneTabACategory() {
        // The plan screen needs only the credentials; the operator and number come in as extras.
        prefs("MyPrefs").edit().putString("Username", "9876543210").putString("Password", "pass123").commit();
        ActivityOffer offer = Robolectric.buildActivity(ActivityOffer.class,
                new Intent(context, ActivityOffer.class).putExtra("operator1", "JIO").putExtra("no1", "9811122233")).setup().get();
        Spinner circles = offer.findViewById(R.id.spState);
        // Three circles load from the server before a selection can be made.
        waitFor(() -> circles.getCount() == 3);
        // Selecting a circle fetches its plans.
        circles.setSelection(1);
        TabLayout tabs = offer.findViewById(R.id.tabLayout);
        // Tabs and the pager adapter are set only after the reply, so the test waits for both.
        waitFor(() -> tabs.getTabCount() == 2 && ((ViewPager) offer.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals("Unlimited", tabs.getTabAt(0).getText().toString());
        // Idles the main looper, so the first tab's page has created its list view before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView plans = offer.findViewById(R.id.listView);
        assertEquals(2, plans.getAdapter().getCount());
        // The view for the second plan, built from the adapter, shows its amount.
        TextView amount = plans.getAdapter().getView(1, null, plans).findViewById(R.id.tvAmount);
        assertEquals("719", amount.getText().toString());

        circles.setSelection(2);
        // This circle has a single category, so there is a single tab.
        waitFor(() -> tabs.getTabCount() == 1);
        server.users.get("9876543210").put("password", "changed");
        circles.setSelection(1);
        // A failed login during a plan fetch shows the error dialog. Pressing its OK button closes
        // the screen.
        waitFor(() -> "Invalid Username or Password".equals(LoginTest.dialogText()));
        inDialog(R.id.buttonOk).performClick();
        assertTrue(offer.isFinishing());
    }

    private WebViewActivity2 upiPage(String tId) {
        // The tId appears both in the page URL and as an extra, so the screen and the page use the
        // same id.
        return Robolectric.buildActivity(WebViewActivity2.class, new Intent(context, WebViewActivity2.class)
                .putExtra("url", server.root() + "mobile4/upipay.html?tId=" + tId).putExtra("tId", tId)).setup().get();
    }

    private static void pageCalls(WebViewActivity2 page, String method, Object... args) throws Exception {
        // Gets the object registered on the WebView under the name "Interface".
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("Interface");
        Class<?>[] types = new Class<?>[args.length];
        // The bridge methods are looked up as taking only Strings. For example, paymentResponse
        // with three arguments resolves to paymentResponse(String, String, String).
        java.util.Arrays.fill(types, String.class);
        // getMethod finds public methods only, and throws if no method has that name and count of
        // String parameters.
        Method call = bridge.getClass().getMethod(method, types);
        call.invoke(bridge, args);
    }

    @Test
    public void upiPageReportsTheOutcome() throws Exception {
        WebViewActivity2 page = upiPage("G100");
        // The screen loads exactly the URL it was given.
        assertEquals(server.root() + "mobile4/upipay.html?tId=G100", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        WebViewClient client = shadowOf((WebView) page.findViewById(R.id.webView)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webView), "upi://pay?pa=recharge@upi&am=500.00"));
        assertEquals("No UPI app found, please install one to continue", ShadowToast.getTextOfLatestToast());

        // A success for G100 opens the result dialog with the transaction id, the message and the
        // server's amount.
        pageCalls(page, "paymentResponse", "SUCCESS", "O1", "G100");
        waitFor(() -> inDialog(R.id.tv_transaction_id) != null);
        assertEquals("Payment Success", ((TextView) inDialog(R.id.message)).getText().toString());
        assertTrue(((TextView) inDialog(R.id.tv_amount)).getText().toString().contains("500.00"));

        WebViewActivity2 unknown = upiPage("G999");
        // For an id the server does not know, the error call ends with the "Transaction not found"
        // toast.
        pageCalls(unknown, "paymentError", "gone");
        waitFor(() -> "Transaction not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Key and IV are 16 characters each. The same values go to the gateway and to Encryptor here,
     * so the test can read what the screen sends and write a reply it accepts.
     */
    private static final String KEY = "k3y0f16charsAbCd";
    private static final String IV = "iv0f16charsXyZ12";

    private Intent gateway() {
        // "stage" picks the stage environment, whose form action is checked below.
        Bundle values = new Bundle();
        values.putString("env", "stage");
        values.putString("clientCode", "TEST1");
        values.putString("amount", "150.00");
        values.putString("clientTxnId", "CT77");
        values.putString("payerName", "Asha");
        values.putString("authKey", KEY);
        values.putString("authIV", IV);
        // The whole configuration travels as one extra, under EXTRA_PAYMENT_CONFIG.
        return new Intent(context, PaymentGatewayActivity.class)
                .putExtra(PaymentGatewayActivity.EXTRA_PAYMENT_CONFIG, new SabPaisaPaymentGateway(values));
    }

    @Test
    public void gatewayPostsEncryptedDataAndDecryptsTheCallback() throws Exception {
        // With no configuration the screen shows a toast and ends with RESULT_CANCELED.
        PaymentGatewayActivity none = Robolectric.buildActivity(PaymentGatewayActivity.class).setup().get();
        assertEquals("Payment configuration is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        org.robolectric.android.controller.ActivityController<PaymentGatewayActivity> controller =
                Robolectric.buildActivity(PaymentGatewayActivity.class, gateway()).setup();
        // The page is a form loaded through loadDataWithBaseURL. Its raw HTML is read from the
        // shadow WebView.
        String page = shadowOf((WebView) controller.get().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("action='https://stage-securepay.paygate.example/PayGate/payGateInit?v=1'"));
        // (?s) lets .* span line breaks, and the group captures the encData attribute's value. If
        // the field were absent, replaceAll would return the whole page.
        String encData = page.replaceAll("(?s).*name='encData' value='([^']*)'.*", "$1");
        String sent = Encryptor.decrypt(KEY, IV, encData);
        // The decrypted text holds the transaction id, the amount and the client code as
        // query-style pairs.
        assertTrue(sent.contains("clientTxnId=CT77&amount=150.00&clientCode=TEST1"));

        // Turned mid-payment, the screen still takes the gateway's callback.
        controller.recreate();
        // After recreate, the controller holds the new instance, and the callback goes to that
        // one.
        PaymentGatewayActivity screen = controller.get();
        WebView web = screen.findViewById(R.id.webView);
        String reply = Encryptor.encrypt(KEY, IV, "clientTxnId=CT77&amount=150.00&status=SUCCESS&statusCode=0000&sabpaisaTxnId=SP9");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page is first reported as finished, as a real load would report it before the
        // gateway redirects.
        client.onPageFinished(web, "about:blank");
        // The encrypted reply is URL-encoded, because it may hold characters that cannot stand raw
        // in a query.
        client.shouldOverrideUrlLoading(web, new FakeRequest("http://localhost:8080/response.html?encResponse="
                + java.net.URLEncoder.encode(reply, "UTF-8")));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The decrypted status and gateway transaction id come back as a serializable
        // PaymentResponse in the result intent.
        PaymentResponse response = (PaymentResponse) shadowOf(screen).getResultIntent().getSerializableExtra(PaymentGatewayActivity.EXTRA_PAYMENT_RESPONSE);
        assertEquals("SUCCESS", response.getStatus());
        assertEquals("SP9", response.getSabpaisaTxnId());
    }

    @Test
    public void gatewayErrorsCancel() {
        PaymentGatewayActivity bad = Robolectric.buildActivity(PaymentGatewayActivity.class, gateway()).setup().get();
        WebView web = bad.findViewById(R.id.webView);
        // A callback URL with no encResponse parameter is rejected, and the payment is cancelled.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new FakeRequest("http://localhost:8080/response.html?x=1"));
        assertEquals("Payment response invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());

        // A picture of the page failing leaves the payment on; the page itself failing ends it.
        PaymentGatewayActivity failing = Robolectric.buildActivity(PaymentGatewayActivity.class, gateway()).setup().get();
        WebView page = failing.findViewById(R.id.webView);
        // An error with the host-lookup code, passed to onReceivedError below.
        android.webkit.WebResourceError error = new android.webkit.WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The failing request is not for the main frame, so the screen keeps going.
        shadowOf(page).getWebViewClient().onReceivedError(page, new FakeRequest("https://cdn.paygate.example/logo.png", false), error);
        assertFalse(failing.isFinishing());
        // The same error on the main frame ends the payment with a toast.
        shadowOf(page).getWebViewClient().onReceivedError(page, new FakeRequest("https://stage-securepay.paygate.example/", true), error);
        assertEquals("Failed to load payment page", ShadowToast.getTextOfLatestToast());
        assertTrue(failing.isFinishing());

        PaymentGatewayActivity slow = Robolectric.buildActivity(PaymentGatewayActivity.class, gateway()).setup().get();
        // No page-finished event is ever sent here. Sixteen seconds of idle main-looper time are
        // enough for the screen's timeout to fire and cancel.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        assertEquals("Payment page timed out", ShadowToast.getTextOfLatestToast());
        assertTrue(slow.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(slow).getResultCode());
    }

    /** A navigation request, as the WebView hands one to its client. */
    private static final class FakeRequest implements android.webkit.WebResourceRequest {
        /**
         * Parsed once in the constructor and returned by getUrl.
         */
        private final android.net.Uri url;
        /**
         * Tells the client whether the request was for the page itself or for something on it.
         */
        private final boolean mainFrame;

        FakeRequest(String url) {
            // A request without the flag counts as a main-frame navigation.
            this(url, true);
        }

        FakeRequest(String url, boolean mainFrame) {
            this.url = android.net.Uri.parse(url);
            this.mainFrame = mainFrame;
        }

        @Override public android.net.Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return mainFrame; }
        /**
         * The remaining answers are fixed: not a redirect, made with a user gesture, a GET, and no
         * headers.
         */
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return true; }
        @Override public String getMethod() { return "GET"; }
        @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
    }
}

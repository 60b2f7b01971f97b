/*
 * Runs one payment in a WebView. The caller passes a SabPaisaPaymentGateway configuration, and in
 * prod a worker thread first asks a remote endpoint whether the transaction may proceed; stage
 * skips that check. onTransactionBlockCheck then either shows a blocked screen and returns a
 * FAILED response after a delay, or calls setupWebView and loadPaymentPage, which POSTs encrypted
 * data to the gateway. The gateway's redirect to the callback URL is caught in
 * shouldOverrideUrlLoading, decrypted by handleCallbackUrl and parsed by handlePaymentResponse.
 * Every path ends in finish(), with RESULT_OK plus a PaymentResponse or with RESULT_CANCELED.
 */
package com.example.sabpaisapaymentgateway;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PaymentGatewayActivity extends AppCompatActivity {

    /**
     * Intent extra key under which handlePaymentResponse puts the parsed PaymentResponse for the
     * caller; it is only set on RESULT_OK.
     */
    public static final String EXTRA_PAYMENT_RESPONSE = "paymentResponse";
    /**
     * getSabPaisaUrl picks between this and PROD_URL, and the chosen URL is both the form action
     * in loadPaymentPage and the baseUrl field of the prod status request.
     */
    private static final String STAGE_URL = "https://stage-securepay.paygate.example/PayGate/payGateInit?v=1";
    private static final String PROD_URL = "https://securepay.paygate.example/PayGate/payGateInit?v=1";
    /**
     * Endpoint for the pre-payment status request; checkTransactionStatus only calls it when env
     * is "prod".
     */
    private static final String PROD_FRAUD_CHECK_URL = "https://mobile-prodpoc.paygate.example/admin/addRecord";
    /**
     * Extra key the caller must use for the Parcelable configuration; onCreate reads it with
     * getParcelableExtra.
     */
    public static final String EXTRA_PAYMENT_CONFIG = "sabPaisaPaymentGateway";
    private static final String TAG = "PaymentGatewayActivity";
    /**
     * 15 seconds from posting the payment form until timeoutRunnable cancels the activity, unless
     * a page finishes or fails first.
     */
    private static final int TIMEOUT_DELAY_MS = 15000;
    /**
     * How long the blocked message stays visible, 7 seconds, before the synthetic FAILED response
     * is returned.
     */
    private static final long BLOCKED_SCREEN_DELAY_MS = 7000;
    /**
     * Used both as the callback sent to the gateway when none is configured and as the prefix
     * shouldOverrideUrlLoading watches for. Only URLs starting with this exact string are
     * intercepted, whatever callback the configuration names.
     */
    private static final String DEFAULT_CALLBACK_URL = "http://localhost:8080/response.html";
    private WebView webView;
    private ProgressBar loader;
    private SabPaisaPaymentGateway paymentConfig;
    /**
     * Bound to the main looper, so the timeout and the blocked-screen redirect both run on the UI
     * thread, where views and finish() may be touched.
     */
    private Handler handler;
    /**
     * Created in loadPaymentPage. Until then it is null, and the removeCallbacks calls in the
     * WebView client and onPause rely on that.
     */
    private Runnable timeoutRunnable;
    private TextView errorMessageTextView;
    private ImageView errorIcon;
    private ImageView image;
    private String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);

        webView = findViewById(R.id.webView);
        // The Handler is created before any branch so that both the prod check path and the stage
        // path can post to it.
        handler = new Handler(Looper.getMainLooper());
        loader = findViewById(R.id.loader);
        errorMessageTextView = findViewById(R.id.errorMessage);
        errorIcon = findViewById(R.id.errorIcon);
        packageName = getPackageName();
        Log.d(TAG, "Client application package name: " + packageName);

        // Read on every creation, including recreation, because later steps such as encryption and
        // decryption need the auth key and IV from it.
        paymentConfig = getIntent().getParcelableExtra(EXTRA_PAYMENT_CONFIG);
        // A recreated activity restores the saved WebView page and skips both the missing-config
        // check and the status check. The payment continues where the WebView left off.
        if (savedInstanceState != null) {
            setupWebView();
            webView.restoreState(savedInstanceState);
            Log.d(TAG, "Restored WebView state from savedInstanceState");
        } else {
            // Without a configuration there is nothing to encrypt or post, so the caller gets
            // RESULT_CANCELED at once.
            if (paymentConfig == null) {
                Log.e(TAG, "Payment configuration missing");
                Toast.makeText(this, "Payment configuration is missing", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }


            // getEnv() must not return null here. Any value other than "prod", in any letter case,
            // takes the stage path.
            if (paymentConfig.getEnv().equalsIgnoreCase("prod")) {
                checkTransactionStatus();
            } else {
                Log.d(TAG, "Skipping transaction status check for stage environment");
                // Stage shows the payment container directly. The prod path waits for
                // onTransactionBlockCheck to choose between the payment view and the error view.
                findViewById(R.id.errorContainer).setVisibility(View.GONE);
                findViewById(R.id.paymentContainer).setVisibility(View.VISIBLE);
                setupWebView();
                loadPaymentPage();
            }
        }
    }

    /**
     * Sends a JSON description of the app and transaction to PROD_FRAUD_CHECK_URL on a new thread,
     * because network I/O may not run on the main thread. Results go back through runOnUiThread: a
     * parsed status goes to onTransactionBlockCheck, and any exception, whether network, HTTP body
     * or JSON, goes to onVerificationFailed.
     */
    private void checkTransactionStatus() {
        new Thread(() -> {
            try {
                URL url = new URL(PROD_FRAUD_CHECK_URL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true);


                // Installer name, asset summary and resource path come from FraudDataCollector,
                // whose output is passed through unchanged as strings in the request body.
                String fromPlayStore = FraudDataCollector.getInstallerPackageName(this, packageName);
                String uniqueAssets = FraudDataCollector.getUniqueAssets(this);
                FraudDataCollector.getOpPackageName(this);
                String packageResourcePath = FraudDataCollector.getPackageResourcePath(this);


                // JSONObject.put maps a null value to removing the key, so any collector or config
                // field that is null is simply absent from the sent body.
                JSONObject requestBody = new JSONObject();
                requestBody.put("packageName", packageName);
                requestBody.put("uniqueAssets", uniqueAssets);
                requestBody.put("opPackageName", "ANDROID");
                requestBody.put("clientCode", paymentConfig.getClientCode());
                requestBody.put("amount", paymentConfig.getAmount());
                requestBody.put("packageResourcePath", packageResourcePath);
                requestBody.put("baseUrl", getSabPaisaUrl());
                requestBody.put("version", "1.0.0");
                requestBody.put("transactionId", paymentConfig.getClientTxnId());
                requestBody.put("fromPlayStore", fromPlayStore);
                requestBody.put("message", "");
                requestBody.put("status_code", "");

                Log.d(TAG, "Fraud detection request payload:\n" + requestBody.toString(4));

                // The body must be fully written and the stream closed before getResponseCode,
                // which is what actually completes the request.
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = requestBody.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                int responseCode = connection.getResponseCode();
                StringBuilder response = new StringBuilder();
                // For a non-2xx code the body is read from the error stream, so an error reply is
                // still parsed as JSON and can carry a status_code of its own.
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                responseCode >= 200 && responseCode < 300 ? connection.getInputStream() : connection.getErrorStream(),
                                StandardCharsets.UTF_8))) {
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        // Each line is trimmed and the lines are joined without separators, which
                        // keeps a pretty-printed JSON reply parseable as one object.
                        response.append(responseLine.trim());
                    }
                }

                // A body that is not a JSON object, such as an empty or HTML reply, throws here
                // and lands in the catch, which cancels the payment.
                JSONObject responseJson = new JSONObject(response.toString());
                // A missing or non-numeric status_code becomes -1. Since only 400 blocks, -1 lets
                // the payment proceed.
                int statusCode = responseJson.optInt("status_code", -1);
                String message = responseJson.optString("message", "Unknown error");
                // statusCode and message are effectively final locals, so they can be captured by
                // the lambda that runs on the UI thread.
                runOnUiThread(() -> onTransactionBlockCheck(statusCode, message));
                connection.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "API call failed: " + e.getMessage(), e);
                runOnUiThread(() -> onVerificationFailed());
            }
        }).start();
    }

    /**
     * Used only when the status request itself fails. The caller gets RESULT_CANCELED with no
     * PaymentResponse extra.
     */
    private void onVerificationFailed() {
        Toast.makeText(this, "Failed to verify transaction", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

      /**
       * Decides from the status request's result, on the UI thread. Exactly 400 blocks the
       * payment; any other code, for example 200 or the -1 default, shows the payment view and
       * loads the gateway page.
       */
      private void onTransactionBlockCheck(int statusCode, String message) {
        // In the blocked branch, the server's message is only logged. The user and the caller see
        // the fixed text set below.
        if (statusCode == 400) {
            Log.e(TAG, "Transaction blocked: " + message);
            // Show error UI on the same page
            findViewById(R.id.errorContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.paymentContainer).setVisibility(View.GONE);
            TextView errorMessageTextView = findViewById(R.id.errorMessage);
            errorMessageTextView.setText("Transaction Blocked. Please connect the PayGate Admin");
            
            // Create response immediately
            PaymentResponse paymentResponse = new PaymentResponse();
            paymentResponse.setPayerName(paymentConfig.getPayerName());
            paymentResponse.setPayerEmail(paymentConfig.getPayerEmail());
            paymentResponse.setPayerMobile(paymentConfig.getPayerMobile());
            paymentResponse.setClientTxnId(paymentConfig.getClientTxnId());
            paymentResponse.setPayerAddress("NA");
            paymentResponse.setAmount(paymentConfig.getAmount());
            paymentResponse.setClientCode(paymentConfig.getClientCode());
            paymentResponse.setPaidAmount(null);
            paymentResponse.setPaymentMode(null);
            paymentResponse.setBankName(null);
            // The amount type falls back to INR, the same default createEncryptedData sends to the
            // gateway.
            paymentResponse.setAmountType(paymentConfig.getAmountType() != null ? paymentConfig.getAmountType() : "INR");
            paymentResponse.setStatus("FAILED");
            // Literal status code placed in the synthetic response, alongside status FAILED and
            // error code BLOCK, which let the caller tell this outcome apart from a gateway reply.
            paymentResponse.setStatusCode("0200");
            paymentResponse.setChallanNumber(null);
            paymentResponse.setSabpaisaTxnId(null);
            paymentResponse.setSabpaisaMessage("Transaction Blocked. Please connect the PayGate Admin");
            paymentResponse.setBankMessage(null);
            paymentResponse.setBankErrorCode(null);
            paymentResponse.setSabpaisaErrorCode("BLOCK");
            paymentResponse.setBankTxnId(null);
            // English-locale pattern with weekday, month name, day, 24-hour time, zone and year,
            // so the text does not vary with the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            paymentResponse.setTransDate(sdf.format(new Date()));
            paymentResponse.setUdf1("NA");
            paymentResponse.setUdf2("NA");
            paymentResponse.setUdf3("NA");
            paymentResponse.setUdf4("NA");
            paymentResponse.setUdf5("NA");
            paymentResponse.setUdf6("NA");
            paymentResponse.setUdf7("NA");
            paymentResponse.setUdf8("NA");
            paymentResponse.setUdf9(null);
            paymentResponse.setUdf10(null);
            paymentResponse.setUdf11(null);
            paymentResponse.setUdf12(null);
            paymentResponse.setUdf13(null);
            paymentResponse.setUdf14(null);
            paymentResponse.setUdf15(null);
            paymentResponse.setUdf16(null);
            paymentResponse.setUdf17(null);
            paymentResponse.setUdf18(null);
            paymentResponse.setUdf19(null);
            paymentResponse.setUdf20(null);
            paymentResponse.setRrn(null);
            
            // Store response for later use
            final String responseString = buildResponseString(paymentResponse);
            
            // Auto-redirect after 7 seconds
            handler.postDelayed(() -> {
                // Return the blocked result to the caller
                handlePaymentResponse(responseString);
            }, BLOCKED_SCREEN_DELAY_MS);
            
        } else {
            // Any status other than 400 reaches here and runs the same sequence as the stage path
            // in onCreate.
            Log.d(TAG, "Transaction allowed");
            findViewById(R.id.errorContainer).setVisibility(View.GONE);
            findViewById(R.id.paymentContainer).setVisibility(View.VISIBLE);
            setupWebView();
            loadPaymentPage();
        }
    }

    /**
     * Configures the WebView and installs the client that watches navigation. It must run before
     * loadPaymentPage or restoreState, or the callback redirect would not be intercepted and would
     * load as an ordinary page.
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every page load go to the network, so a stale cached gateway page is
        // never shown.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);

        // Every terminal branch below calls finish() itself, so at most one result reaches the
        // caller per navigation event.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "Page started loading: " + url);
                // The loader is shown for each page start, including redirects inside the gateway,
                // and hidden again on finish or error.
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "Page finished loading: " + url);
                loader.setVisibility(View.GONE);
                // Any finished page cancels the timeout, whichever page it is. The 15-second limit
                // therefore covers only the time until the first onPageFinished after the form is
                // posted.
                handler.removeCallbacks(timeoutRunnable);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the payment page itself failing ends the payment, not one of its images or scripts.
                if (!request.isForMainFrame()) return;
                Log.e(TAG, "WebView error: " + error.getDescription());
                loader.setVisibility(View.GONE);
                handler.removeCallbacks(timeoutRunnable);
                Toast.makeText(PaymentGatewayActivity.this, "Failed to load payment page", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "SSL error: " + error.toString());
                loader.setVisibility(View.GONE);
                Toast.makeText(PaymentGatewayActivity.this, "SSL error occurred", Toast.LENGTH_SHORT).show();
                handler.cancel();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Called for top-level navigations only. The form POST created from
                // loadDataWithBaseURL is what starts the chain of gateway redirects that pass
                // through here.
                String url = request.getUrl().toString();
                Log.d(TAG, "Navigating to: " + url);

                // Returning true stops the WebView from loading the callback address itself.
                // handleCallbackUrl reads the query parameters and ends the activity.
                if (url.startsWith(DEFAULT_CALLBACK_URL)) {
                    handleCallbackUrl(url);
                    return true;
                }

                // Any scheme other than http or https is handed to the system as an ACTION_VIEW
                // intent, so another installed app can handle it.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        Log.d(TAG, "Handled non-HTTP URL: " + url);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No app to handle URL: " + url, e);
                        Toast.makeText(PaymentGatewayActivity.this, "Cannot open URL", Toast.LENGTH_SHORT).show();
                        // Returning true even when no app matches keeps the WebView from trying to
                        // load a scheme it cannot render. The user stays on the current page.
                        return true;
                    }
                }

                // Returning false lets the WebView load ordinary http and https pages itself.
                return false;
            }
        });
        Log.d(TAG, "WebView setup completed");
    }

    /**
     * Builds a self-submitting HTML form and loads it locally, so the gateway receives a real POST
     * with encData and clientCode. It then starts the 15-second timeout. On an encryption failure
     * the payment is cancelled before anything is loaded.
     */
    private void loadPaymentPage() {
        String encryptedData = createEncryptedData();
        if (encryptedData == null) {
            Log.e(TAG, "Failed to encrypt payment data");
            Toast.makeText(this, "Payment setup failed", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The same env rule as onCreate decides the target: "prod" in any letter case posts to
        // PROD_URL, anything else to STAGE_URL.
        String url = getSabPaisaUrl();
        // The onload handler submits the first form as soon as the local page loads. Values are
        // inserted between single quotes without escaping, so each must contain no quote to stay
        // inside its attribute.
        String html = "<html><body onload='document.forms[0].submit()'>"
                + "<form action='" + url + "' method='POST'>"
                + "<input type='hidden' name='encData' value='" + encryptedData + "'/>"
                + "<input type='hidden' name='clientCode' value='" + paymentConfig.getClientCode() + "'/>"
                + "</form></body></html>";

        // A null base URL gives the local page no origin; only the form's absolute action URL
        // matters.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        Log.d(TAG, "Loaded payment page with POST data");

        // The runnable is assigned after the load call. The page's onPageFinished is delivered
        // later on the same main thread, so it cannot run before this assignment.
        timeoutRunnable = () -> {
            Log.w(TAG, "Page load timeout");
            Toast.makeText(PaymentGatewayActivity.this, "Payment page timed out", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        };
        // onPause removes this runnable, and nothing posts it again on resume.
        handler.postDelayed(timeoutRunnable, TIMEOUT_DELAY_MS);
    }

    /**
     * Joins every configured field into one key=value string with '&', then encrypts it with the
     * configuration's auth key and IV through Encryptor. Values are not URL-encoded. Returns null
     * when Encryptor or anything before it throws, which loadPaymentPage treats as a setup
     * failure.
     */
    private String createEncryptedData() {
        try {
            // When no callback is configured, DEFAULT_CALLBACK_URL is sent, which is the address
            // shouldOverrideUrlLoading intercepts.
            String callBackUrl = getOrDefault(paymentConfig.getCallBackUrl(), DEFAULT_CALLBACK_URL);
            // Blank fields are sent as empty values rather than dropped, so every key is always
            // present. For example, a null payerVpa yields "&payerVpa=" in the string.
            String paymentData = "payerName=" + getOrDefault(paymentConfig.getPayerName(), "") +
                    "&payerEmail=" + getOrDefault(paymentConfig.getPayerEmail(), "") +
                    "&payerMobile=" + getOrDefault(paymentConfig.getPayerMobile(), "") +
                    "&clientTxnId=" + getOrDefault(paymentConfig.getClientTxnId(), "") +
                    "&amount=" + getOrDefault(paymentConfig.getAmount(), "") +
                    "&clientCode=" + getOrDefault(paymentConfig.getClientCode(), "") +
                    "&transUserName=" + getOrDefault(paymentConfig.getTransUserName(), "") +
                    "&transUserPassword=" + getOrDefault(paymentConfig.getTransUserPassword(), "") +
                    "&callbackUrl=" + callBackUrl +
                    "&amountType=" + getOrDefault(paymentConfig.getAmountType(), "INR") +
                    "&channelId=" + getOrDefault(paymentConfig.getChannelId(), "mobile") +
                    "&udf1=" + getOrDefault(paymentConfig.getUdf1(), "") +
                    "&udf2=" + getOrDefault(paymentConfig.getUdf2(), "") +
                    "&udf3=" + getOrDefault(paymentConfig.getUdf3(), "") +
                    "&udf4=" + getOrDefault(paymentConfig.getUdf4(), "") +
                    "&udf5=" + getOrDefault(paymentConfig.getUdf5(), "") +
                    "&udf6=" + getOrDefault(paymentConfig.getUdf6(), "") +
                    "&udf7=" + getOrDefault(paymentConfig.getUdf7(), "") +
                    "&udf8=" + getOrDefault(paymentConfig.getUdf8(), "") +
                    "&udf9=" + getOrDefault(paymentConfig.getUdf9(), "") +
                    "&udf10=" + getOrDefault(paymentConfig.getUdf10(), "") +
                    "&udf11=" + getOrDefault(paymentConfig.getUdf11(), "") +
                    "&udf12=" + getOrDefault(paymentConfig.getUdf12(), "") +
                    "&udf13=" + getOrDefault(paymentConfig.getUdf13(), "") +
                    "&udf14=" + getOrDefault(paymentConfig.getUdf14(), "") +
                    "&udf15=" + getOrDefault(paymentConfig.getUdf15(), "") +
                    "&udf16=" + getOrDefault(paymentConfig.getUdf16(), "") +
                    "&udf17=" + getOrDefault(paymentConfig.getUdf17(), "") +
                    "&udf18=" + getOrDefault(paymentConfig.getUdf18(), "") +
                    "&udf19=" + getOrDefault(paymentConfig.getUdf19(), "") +
                    "&udf20=" + getOrDefault(paymentConfig.getUdf20(), "") +
                    "&browserDetails=" + getOrDefault(null, "English|24-bit|1080|1920|UTC+2") +
                    "&cardHolderName=" + getOrDefault(paymentConfig.getCardHolderName(), "") +
                    "&pan=" + getOrDefault(paymentConfig.getPan(), "") +
                    "&cardExpMonth=" + getOrDefault(paymentConfig.getCardExpMonth(), "") +
                    "&cardExpYear=" + getOrDefault(paymentConfig.getCardExpYear(), "") +
                    "&cvv=" + getOrDefault(paymentConfig.getCvv(), "") +
                    "&cardType=" + getOrDefault(paymentConfig.getCardType(), "") +
                    "&modeTransfer=" + getOrDefault(paymentConfig.getModeTransfer(), "") +
                    "&byPassFlag=" + getOrDefault(paymentConfig.getByPassFlag(), "") +
                    "&payerVpa=" + getOrDefault(paymentConfig.getPayerVpa(), "") +
                    "&bankId=" + getOrDefault(paymentConfig.getBankId(), "");
            Log.d(TAG, "Payment data prepared");
            // The string passed here is the whole plaintext request. Whatever Encryptor returns is
            // inserted as-is into the hidden encData field.
            return Encryptor.encrypt(paymentConfig.getAuthKey(), paymentConfig.getAuthIV(), paymentData);
        } catch (Exception e) {
            Log.e(TAG, "Encryption failed: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The one place the env choice for the gateway URL is made; both the form action and the
     * status request body call it.
     */
    private String getSabPaisaUrl() {
        return paymentConfig.getEnv().equalsIgnoreCase("prod") ? PROD_URL : STAGE_URL;
    }

    /**
     * Extracts the encrypted gateway reply from the intercepted callback URL, decrypts it with the
     * same key and IV used for the request, and passes the plaintext to handlePaymentResponse. A
     * missing parameter, a decryption exception or a null plaintext cancels the payment.
     */
    private void handleCallbackUrl(String url) {
        Uri uri = Uri.parse(url);
        // The gateway reply can arrive under either of two names; encResponse wins when both are
        // present and non-empty.
        String encryptedResponse = uri.getQueryParameter("encResponse");
        String encryptedResponse2 = uri.getQueryParameter("encData");

        // If both parameters are null or empty, there is nothing to decrypt, so the caller gets
        // RESULT_CANCELED.
        if ((encryptedResponse == null || encryptedResponse.isEmpty()) && (encryptedResponse2 == null || encryptedResponse2.isEmpty())) {
            Log.e(TAG, "encResponse or encData missing in callback URL");
            Toast.makeText(this, "Payment response invalid", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        String paramToUse = null;
        if (encryptedResponse != null && !encryptedResponse.isEmpty()) {
            // Android's getQueryParameter turns '+' into a space when decoding, so spaces are
            // mapped back to '+' to restore the encrypted text. For example, "ab c=" becomes
            // "ab+c=".
            paramToUse = encryptedResponse.replace(" ", "+");
        } else if (encryptedResponse2 != null && !encryptedResponse2.isEmpty()) {
            paramToUse = encryptedResponse2.replace(" ", "+");
        }

        if (paramToUse == null) {
            Log.e(TAG, "No valid encrypted parameter found (encResponse or encData)");
            Toast.makeText(this, "Missing encrypted data", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        try {
            // A null plaintext gets the same cancellation as an exception, apart from the toast.
            String decryptedResponse = Encryptor.decrypt(paymentConfig.getAuthKey(), paymentConfig.getAuthIV(), paramToUse);
            Log.d(TAG, "Decrypted response received");
            if (decryptedResponse != null) {
                handlePaymentResponse(decryptedResponse);
            } else {
                Log.e(TAG, "Decrypted response is null");
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "Decryption error: " + e.getMessage(), e);
            Toast.makeText(this, "Payment processing error", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Turns the key=value reply into a PaymentResponse and returns it to the caller. RESULT_OK is
     * set whenever parsing succeeds, whatever the status inside, so a FAILED gateway or blocked
     * reply still arrives as RESULT_OK and callers must read getStatus().
     */
    private void handlePaymentResponse(String responseString) {
        PaymentResponse paymentResponse = parseResponseToObject(responseString);
        Intent resultIntent = new Intent();
        // parseResponseToObject returns null only when it throws, for instance on a null string.
        // Otherwise an object comes back even when no key matched.
        if (paymentResponse != null) {
            resultIntent.putExtra(EXTRA_PAYMENT_RESPONSE, paymentResponse);
            setResult(RESULT_OK, resultIntent);
            Log.d(TAG, "Payment response processed: " + paymentResponse.getStatus());
        } else {
            Log.e(TAG, "Failed to parse payment response");
            setResult(RESULT_CANCELED, resultIntent);
        }
        // Both branches finish, so this method always ends the activity.
        finish();
    }

    /**
     * Splits on '&' and then on the first '=', and copies known keys into a new PaymentResponse.
     * For "status=SUCCESS&x=1&junk", status is set, x is ignored as unknown, and junk is skipped
     * because it has no '='.
     */
    private PaymentResponse parseResponseToObject(String responseString) {
        PaymentResponse response = new PaymentResponse();
        try {
            // Every '&' separates pairs, so a value survives intact only if it contains no '&'.
            String[] pairs = responseString.split("&");
            for (String pair : pairs) {
                // The limit of 2 keeps any '=' inside a value, so "bankMessage=a=b" yields the
                // value "a=b".
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    // Values are stored exactly as received, with no URL decoding. A later
                    // duplicate key overwrites an earlier one, and keys missing from the reply
                    // stay at whatever PaymentResponse starts with.
                    switch (key) {
                        case "payerName": response.setPayerName(value); break;
                        case "payerEmail": response.setPayerEmail(value); break;
                        case "payerMobile": response.setPayerMobile(value); break;
                        case "clientTxnId": response.setClientTxnId(value); break;
                        case "payerAddress": response.setPayerAddress(value); break;
                        case "amount": response.setAmount(value); break;
                        case "clientCode": response.setClientCode(value); break;
                        case "paidAmount": response.setPaidAmount(value); break;
                        case "paymentMode": response.setPaymentMode(value); break;
                        case "bankName": response.setBankName(value); break;
                        case "amountType": response.setAmountType(value); break;
                        case "status": response.setStatus(value); break;
                        case "statusCode": response.setStatusCode(value); break;
                        case "challanNumber": response.setChallanNumber(value); break;
                        case "sabpaisaTxnId": response.setSabpaisaTxnId(value); break;
                        case "sabpaisaMessage": response.setSabpaisaMessage(value); break;
                        case "bankMessage": response.setBankMessage(value); break;
                        case "bankErrorCode": response.setBankErrorCode(value); break;
                        case "sabpaisaErrorCode": response.setSabpaisaErrorCode(value); break;
                        case "bankTxnId": response.setBankTxnId(value); break;
                        case "transDate": response.setTransDate(value); break;
                        case "udf1": response.setUdf1(value); break;
                        case "udf2": response.setUdf2(value); break;
                        case "udf3": response.setUdf3(value); break;
                        case "udf4": response.setUdf4(value); break;
                        case "udf5": response.setUdf5(value); break;
                        case "udf6": response.setUdf6(value); break;
                        case "udf7": response.setUdf7(value); break;
                        case "udf8": response.setUdf8(value); break;
                        case "udf9": response.setUdf9(value); break;
                        case "udf10": response.setUdf10(value); break;
                        case "udf11": response.setUdf11(value); break;
                        case "udf12": response.setUdf12(value); break;
                        case "udf13": response.setUdf13(value); break;
                        case "udf14": response.setUdf14(value); break;
                        case "udf15": response.setUdf15(value); break;
                        case "udf16": response.setUdf16(value); break;
                        case "udf17": response.setUdf17(value); break;
                        case "udf18": response.setUdf18(value); break;
                        case "udf19": response.setUdf19(value); break;
                        case "udf20": response.setUdf20(value); break;
                        case "rrn": response.setRrn(value); break;
                    }
                }
            }
            // Reached even for an empty string, which gives one pair with no '=' and therefore a
            // response with no fields set.
            return response;
        } catch (Exception e) {
            Log.e(TAG, "Parsing error: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Serialises a PaymentResponse into the same key=value format the gateway reply uses, so the
     * blocked path can go through handlePaymentResponse like a real reply. Blank fields become the
     * literal text "null"; after parsing, a field such as bankName holds the string "null", not a
     * Java null.
     */
    private String buildResponseString(PaymentResponse response) {
        return "payerName=" + getOrDefault(response.getPayerName(), "null") +
                "&payerEmail=" + getOrDefault(response.getPayerEmail(), "null") +
                "&payerMobile=" + getOrDefault(response.getPayerMobile(), "null") +
                "&clientTxnId=" + getOrDefault(response.getClientTxnId(), "null") +
                "&payerAddress=" + getOrDefault(response.getPayerAddress(), "null") +
                "&amount=" + getOrDefault(response.getAmount(), "null") +
                "&clientCode=" + getOrDefault(response.getClientCode(), "null") +
                "&paidAmount=" + getOrDefault(response.getPaidAmount(), "null") +
                "&paymentMode=" + getOrDefault(response.getPaymentMode(), "null") +
                "&bankName=" + getOrDefault(response.getBankName(), "null") +
                "&amountType=" + getOrDefault(response.getAmountType(), "null") +
                "&status=" + getOrDefault(response.getStatus(), "null") +
                "&statusCode=" + getOrDefault(response.getStatusCode(), "null") +
                "&challanNumber=" + getOrDefault(response.getChallanNumber(), "null") +
                "&sabpaisaTxnId=" + getOrDefault(response.getSabpaisaTxnId(), "null") +
                "&sabpaisaMessage=" + getOrDefault(response.getSabpaisaMessage(), "null") +
                "&bankMessage=" + getOrDefault(response.getBankMessage(), "null") +
                "&bankErrorCode=" + getOrDefault(response.getBankErrorCode(), "null") +
                "&sabpaisaErrorCode=" + getOrDefault(response.getSabpaisaErrorCode(), "null") +
                "&bankTxnId=" + getOrDefault(response.getBankTxnId(), "null") +
                "&transDate=" + getOrDefault(response.getTransDate(), "null") +
                "&udf1=" + getOrDefault(response.getUdf1(), "null") +
                "&udf2=" + getOrDefault(response.getUdf2(), "null") +
                "&udf3=" + getOrDefault(response.getUdf3(), "null") +
                "&udf4=" + getOrDefault(response.getUdf4(), "null") +
                "&udf5=" + getOrDefault(response.getUdf5(), "null") +
                "&udf6=" + getOrDefault(response.getUdf6(), "null") +
                "&udf7=" + getOrDefault(response.getUdf7(), "null") +
                "&udf8=" + getOrDefault(response.getUdf8(), "null") +
                "&udf9=" + getOrDefault(response.getUdf9(), "null") +
                "&udf10=" + getOrDefault(response.getUdf10(), "null") +
                "&udf11=" + getOrDefault(response.getUdf11(), "null") +
                "&udf12=" + getOrDefault(response.getUdf12(), "null") +
                "&udf13=" + getOrDefault(response.getUdf13(), "null") +
                "&udf14=" + getOrDefault(response.getUdf14(), "null") +
                "&udf15=" + getOrDefault(response.getUdf15(), "null") +
                "&udf16=" + getOrDefault(response.getUdf16(), "null") +
                "&udf17=" + getOrDefault(response.getUdf17(), "null") +
                "&udf18=" + getOrDefault(response.getUdf18(), "null") +
                "&udf19=" + getOrDefault(response.getUdf19(), "null") +
                "&udf20=" + getOrDefault(response.getUdf20(), "null") +
                "&rrn=" + getOrDefault(response.getRrn(), "null");
    }

    /**
     * Blank means null, empty or whitespace only. For example, "  " gives the default, while " a "
     * is returned untrimmed.
     */
    private String getOrDefault(String value, String defaultValue) {
        return (value != null && !value.trim().isEmpty()) ? value : defaultValue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView can be null only if setContentView or findViewById failed. Destroying the
        // WebView releases its page and resources with the activity.
        if (webView != null) {
            webView.destroy();
            Log.d(TAG, "Destroyed WebView");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the timeout stops it from cancelling the payment while the user is in another
        // app, such as one opened for a non-http scheme.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            Log.d(TAG, "Removed timeout callbacks on pause");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the WebView state lets onCreate call restoreState and continue the current page
        // after recreation instead of posting a new payment.
        webView.saveState(outState);
        Log.d(TAG, "Saved WebView state");
    }

    /**
     * Because super is not called, the back key does nothing here, and the activity ends only
     * through its result paths.
     */
    @Override
    public void onBackPressed() {
        // Prevent back button navigation during payment processing
    }
}

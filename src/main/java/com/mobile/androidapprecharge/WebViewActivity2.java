/*
 * Hosts a payment page in a WebView, hands any upi: link from it to an installed payment app, and
 * then asks the server for the transaction's final state once the page's script reports an
 * outcome. onCreate reads the page URL and request id from the launching Intent. Page scripts call
 * paymentResponse or paymentError on the object exposed as Interface, and both run getsearch.
 * getsearch requests updategatewaytrn.aspx for that request id, and parseResult reads the first
 * data element of the XML reply. showCustomDialogRecharge then shows a non-cancelable result
 * dialog whose OK button closes the activity.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebViewActivity2 extends AppCompatActivity {
    String url = "";
    String tId = "";
    SharedPreferences SharedPrefs;
    AlertDialog alertDialog;
    private static final String TAG = "Rechargehistory";
    private Timer _timer = new Timer();
    private TimerTask delay;
    WebView webView;
    ProgressBar progressBar;
    Timer pollTimer;

    /**
     * Back steps through the page's own history first, so leaving the payment flow takes one press
     * per page visited; the activity closes only when no history remains.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));

        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }


        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // Both extras may be absent, which gives null; tId is later concatenated into the status
        // query, where null becomes the text null.
        url = getIntent().getStringExtra("url");
        tId = getIntent().getStringExtra("tId");
        setTitle("UPI Gateway");

        System.out.println(tId);

        pollTimer = new Timer();

        // This client is replaced at the end of onCreate; until then it only hides the progress
        // bar once a page finishes.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        System.out.println(url);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach WebviewInterface as the global object Interface, which is how the
        // payment outcome gets back into the app.
        webView.addJavascriptInterface(new WebviewInterface(), "Interface");


        // WebViewClient here resolves to the inner class below, not the framework one, so this
        // anonymous client keeps the inherited onPageFinished that hides the progress bar and only
        // changes how navigations are routed.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                System.out.println("" + url);

                // The WebView can't render a upi: link, so the link is opened as an ACTION_VIEW
                // intent through a chooser listing every app that handles the scheme; the user
                // picks which app receives it.
                if (url.startsWith("upi:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);

                    // Create a chooser to show all UPI apps
                    Intent chooser = Intent.createChooser(intent, "Pay with");

                    // Check if at least one UPI app is available
                    if (chooser.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooser);
                    } else {
                        Toast.makeText(WebViewActivity2.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                    }

                    // Returning true in both outcomes keeps the WebView from trying to load the
                    // upi: URL itself.
                    return true;
                }
                // Handle regular URLs normally
                view.loadUrl(url);
                // Loading the URL manually and returning true keeps every other link inside this
                // WebView instead of handing it to a browser.
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
    }


    /**
     * Page script calls these methods, and they run on a WebView background thread rather than the
     * main thread; success and error both lead to the same server status lookup.
     */
    public class WebviewInterface {

        @JavascriptInterface
        public void paymentResponse(String status, String orderId, String txnId) {
            Log.i(TAG, status);
            Log.i(TAG, orderId);
            Log.i(TAG, txnId);
            // The values reported by the page are only logged; the dialog is built from the
            // server's answer, not from these arguments.
            getsearch();
            System.out.println("Status: " + status + ", Order ID: " + orderId + ", Txn ID: " + txnId);
        }

        @JavascriptInterface
        public void paymentError(String errorMessage) {
            Log.i(TAG, errorMessage);
            getsearch();
            System.out.println("errorMessage " + errorMessage);
        }
    }

    /**
     * Inside this activity this class shadows android.webkit.WebViewClient, so unqualified uses of
     * the name in onCreate refer to it.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Nothing in this class shows the bar again, so it stays hidden after the first page
            // finishes.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Keeps every navigation inside this WebView; the anonymous subclass in onCreate overrides
         * this method to divert upi: links.
         */
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * No items are inflated, so the returned true leaves an empty menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes the activity at once, instead of stepping back
        // through web history as the back button does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void getsearch() {
        try {

            // The base URL comes from clsVariables and the request id from the launch Intent. For
            // example, tId 12345 yields ...updategatewaytrn.aspx?requestid=12345, and a missing
            // tId yields requestid=null.
            String url = clsVariables.DomailUrl(getApplicationContext()) + "updategatewaytrn.aspx?requestid=" + tId;

            System.out.println("OUTPUT:........" + url);

            // The server reply arrives in onTaskDone and goes to parseResult; onError only shows a
            // toast, so no dialog appears and the activity stays open.
            WebService task = new WebService(WebViewActivity2.this, url, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();


                }

                @Override
                public void onTaskDone(String responseData) {
                    parseResult(responseData);
                }
            });
            task.execute();

        }
        catch (Exception e)
        {
            Toast.makeText(WebViewActivity2.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Returns the text of the first child of the first matching element, or an empty string when
     * that element has no children; for example, <trnid></trnid> gives an empty string. The tag
     * must exist, otherwise item(0) is null and the resulting exception is caught in parseResult,
     * which then shows nothing.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodes.item(0) != null) {
            return nodes.item(0).getNodeValue();
        }
        return "";
    }

    private void parseResult(String result) {
        DocumentBuilderFactory dbf;
        DocumentBuilder db;
        try {
            System.out.println(result);
            try {
                dbf = DocumentBuilderFactory.newInstance();
                db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("data");

                // Only the first data element is read; a reply without one produces neither a
                // dialog nor a toast.
                if (nodeList.getLength() > 0) {
                    Element uE = (Element) nodeList.item(0);

                    String status = getValue("status", uE);
                    String message = getValue("message", uE);

                    // Matching is case-sensitive here, while the dialog compares ignoring case, so
                    // a status of success falls to the final branch and only its message is shown
                    // as a toast.
                    if(status.equals("Success")) {
                        String trndate = getValue("trndate", uE);
                        String trnid = getValue("trnid", uE);
                        String trnamt = getValue("trnamt", uE);
                        showCustomDialogRecharge(message, trnamt, trnid, trndate, status);
                        System.out.println("outpauttt------" + message);
                    }
                    else if(status.equals("Failure")) {
                        String trndate = getValue("trndate", uE);
                        String trnid = getValue("trnid", uE);
                        String trnamt = getValue("trnamt", uE);
                        showCustomDialogRecharge(message, trnamt, trnid, trndate, status);
                    }
                    else if(status.equals("Pending")) {
                        String trndate = getValue("trndate", uE);
                        String trnid = getValue("trnid", uE);
                        String trnamt = getValue("trnamt", uE);
                        showCustomDialogRecharge(message, trnamt, trnid, trndate, status);
                    }
                    else {
                        // Any other status shows the server message as a toast and leaves the
                        // activity open.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Parse failures, including a missing tag in getValue, are only printed, and the
                // user sees nothing.
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the result dialog from values already read from the server reply; status picks the
     * icon ignoring case, and any other value keeps the layout's default image.
     */
    private void showCustomDialogRecharge(String msg, String amt, String txnId, String date, String status) {
        // Get the root view from the activity
        ViewGroup rootView = findViewById(android.R.id.content);

        // Get the visible display frame
        Rect displayFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);

        // Inflate the custom layout from XML
        LayoutInflater li = LayoutInflater.from(this);
        // Passing rootView with attachToRoot false resolves the layout's root parameters without
        // adding the view to the activity, because the dialog owns it.
        View promptsView = li.inflate(R.layout.upi_success_gateway, rootView, false);

        // Find and populate the views within the layout
        TextView tvAmount = promptsView.findViewById(R.id.tv_amount);
        // The amount is prefixed with a currency sign and a space, so amt 100 shows as that sign
        // followed by a space and 100.
        tvAmount.setText("\u20b9 " + amt);

        TextView tvTransactionId = promptsView.findViewById(R.id.tv_transaction_id);
        tvTransactionId.setText(txnId);

        TextView message = (TextView) promptsView.findViewById(R.id.message);
        message.setText(msg);

        TextView tvDate = promptsView.findViewById(R.id.tvDate);
        tvDate.setText(date);

        ImageView imgLogo = promptsView.findViewById(R.id.imgLogo);

        if(status.equalsIgnoreCase("Success")) {
            imgLogo.setImageResource(R.drawable.ic_success2);
        }
        else if(status.equalsIgnoreCase("Failure")) {
            imgLogo.setImageResource(R.drawable.ic_fail_emp);
        }
        else if(status.equalsIgnoreCase("Pending")) {
            imgLogo.setImageResource(R.drawable.ic_pending);
        }

        Button saveBtn = (Button) promptsView.findViewById(R.id.bttnOK);

        // Create an AlertDialog builder and set the dialog properties
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
        // Because the dialog is not cancelable, back and outside taps can't dismiss it; the OK
        // button is the only exit.
        alertDialogBuilder.setCancelable(false);

        // Set the inflated layout as the view for the dialog
        alertDialogBuilder.setView(promptsView);

        // Create the AlertDialog instance from the builder
        alertDialog = alertDialogBuilder.create();

        // Show the created dialog
        alertDialog.show();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes the activity, and the dialog is dismissed right after, which
                // returns the user to the previous screen.
                finish();
                alertDialog.dismiss();
            }
        });

    }
}

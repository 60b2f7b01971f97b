/*
 * Sends a credit card payment request for the entered number and amount, then shows the server's
 * reply in a dialog. Tapping the button checks both fields and opens a confirmation dialog. If the
 * "pinsecurity" preference is "on" (the default), a second dialog asks for a PIN first.
 * creditbalance builds the request address on a worker thread and hands it to mobile_recharge2.
 * Its callback stores the raw reply in responseMobile and signals the handler, which parses the
 * XML "data" element, saves the new balance on success and reports the message.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityCreditCard extends AppCompatActivity {

    /**
     * Opened once in onCreate. It supplies the login name, password and "pinsecurity" for each
     * request, and receives the updated "Balance" after a successful payment.
     */
    SharedPreferences SharedPrefs;
    EditText etAmount,etMobile;
    AlertDialog dialog1;
    Button bttnPlan,bttnOffer;
    Button bttnRecharge;
    /**
     * Shared between the web callback, which writes the raw reply, and the handler, which parses
     * it after receiving message 1. The callback must set it before sending the message.
     */
    String responseMobile = "";
    TextView tvOperator;
    CustomProgress customProgress;
    public static final int RequestPermissionCode = 1;
    ProgressDialog progressDialog;
    String GPR = "";
    ImageButton imgContact;
    String Mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        setTitle("Credit Card");
        customProgress = customProgress.getInstance();  /// Call this on onCreate
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } // Show back button

        etAmount = findViewById(R.id.etAmount);
        etMobile = findViewById(R.id.etMobile);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        tvOperator = findViewById(R.id.tvOperator);




        // The fields are checked in order, mobile number first, so only the first empty field is
        // reported and focused; the confirmation dialog opens only when both are filled.
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is rejected; text of spaces alone passes this check.
                if (etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etMobile.getHint().toString());
                    etMobile.requestFocus();
                    return;
                }
                if (etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etAmount.getHint().toString());
                    etAmount.requestFocus();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCreditCard.this);
                View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge4, null);

                ImageView imgLogo = (ImageView) dialogView.findViewById(R.id.imgLogo1);
                TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
                TextView tvNumber = (TextView) dialogView.findViewById(R.id.tvNumber);


                // The confirmation dialog shows the amount with a rupee sign and the number
                // exactly as typed, so the user sees the values that will be sent.
                tvAmount.setText("\u20b9 " + etAmount.getText().toString());
                tvNumber.setText("" + etMobile.getText().toString());

                // With cancelling turned off, back presses and outside taps do nothing, so the
                // dialog closes only through its own buttons.
                builder.setCancelable(false);
                builder.setView(dialogView);

                final TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
                final TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit1);

                // The dialog is created before the listeners are set so that both button handlers
                // can close it.
                final AlertDialog dialog = builder.create();
                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preference defaults to "on", so the PIN is asked for unless "off" or
                        // some other value has been stored.
                        if (SharedPrefs.getString("pinsecurity", "on").equals("on")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCreditCard.this);
                            View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);

                            final EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);

                            builder.setCancelable(false);
                            builder.setView(dialogView);

                            Button bttnCancel = (Button) dialogView.findViewById(R.id.bttnCan);
                            Button bttnSubmit = (Button) dialogView.findViewById(R.id.bttnOK);


                            // Kept in a field rather than a local so the handler can close the PIN
                            // dialog after a successful payment; while the request runs, it stays
                            // open.
                            dialog1 = builder.create();
                            bttnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Submitting does not close the PIN dialog, so after a failed
                                    // attempt the user can correct the PIN and submit again.
                                    creditbalance(etRemarks2.getText().toString());
                                }
                            });

                            bttnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    etRemarks2.getText().clear();
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                            // The confirmation dialog is closed only after the PIN dialog is
                            // shown, so exactly one dialog stays on screen.
                            dialog.cancel();
                        } else {
                            // Without PIN security an empty PIN is sent, and the confirmation
                            // dialog closes at once.
                            creditbalance("");
                            dialog.cancel();
                        }
                    }
                });

                bttnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss(); // Dismiss the AlertDialog
                    }
                });

                dialog.show();
            }
        });


    }//onCreate Over

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress overlay on the calling thread, then builds the address and starts the
     * request on a new thread so the caller is not blocked. The pin is sent exactly as entered.
     */
    private void creditbalance(final String pin) {
        customProgress.showProgress(ActivityCreditCard.this, getString(R.string.title_pleasewait), false);

        Thread t = new Thread(new Runnable() {
            public void run() {
                try {

                    // Only the login name and password are URL-encoded. The number, amount and PIN
                    // are appended as typed, and the circle and operator codes are fixed for this
                    // payment type.
                    String Url = clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                            "&circlecode=" + "12" + "&operatorcode=" + "CC" +
                            "&number=" + etMobile.getText().toString() + "&amount=" + etAmount.getText().toString() +
                            "&PIN=" + pin + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&rechargeType=Credit Card&dob=na";
                    mobile_recharge2(Url);

                } catch (Exception e) {
                    // A failure while building the address is only printed, so no request is sent
                    // for that attempt.
                    e.printStackTrace();
                }
            }
        });

        t.start();
    }
    /**
     * Created during field setup on the main thread, so its messages are handled there and it can
     * update views and dialogs. Only message 1 is sent in this class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            switch (msg1.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        // The reply is turned into bytes with the platform default charset before
                        // parsing, so non-ASCII text depends on that charset matching the reply.
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList recharge = doc.getElementsByTagName("data");

                        // If the reply has no "data" element, the progress overlay is hidden and
                        // nothing else is shown.
                        if (recharge.getLength() > 0) {
                            Element el = (Element) recharge.item(0);
                            String status = getValue("status", el);
                            String message = getValue("message", el);
                            if (status.equals("Success")) {
                                showCustomDialog(message);


                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList recharge = doc.getElementsByTagName("data");

                        if (recharge.getLength() > 0) {
                            Element el = (Element) recharge.item(0);
                            String status = getValue("status", el);
                            String message = getValue("message", el);
                            if (status.equals("Success")) {
                                // Only a "Success" status reads the "balance" tag; a reply with
                                // that status but no such tag makes getValue throw, and the catch
                                // below shows the error text.
                                String balance = getValue("balance", el);

                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", balance);
                                // commit writes the preference synchronously, so screens opened
                                // later read the new balance.
                                editor.commit();

                                showCustomDialog(message);

                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                // dialog1 exists only after the PIN dialog has been shown once, so
                                // the null check covers the path with PIN security off.
                                if(dialog1 != null) {
                                    dialog1.cancel();
                                }

                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        // A parse error or a missing status or message tag ends up here, and the
                        // exception's message becomes the dialog text.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };
    /**
     * Returns the text of the first child of the first element named tag. For a structure like
     * "status" holding Success, it returns "Success"; for an empty element it returns "". If the
     * tag is missing, item(0) is null and the call throws, which callers catch.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if ((node) != null) {
            return node.getNodeValue();
        } else {
            return "";
        }
    }
    /**
     * Runs on the worker thread started by creditbalance. The listener passes a reply to the
     * handler through responseMobile and message 1, and on error hides the progress overlay and
     * shows a toast.
     */
    private void mobile_recharge2(final String URL) {
        WebService service;
        try {
            service = new WebService(this, URL, new OnTaskDoneListener() {
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityCreditCard.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            service.execute();
        } catch (Exception ex) {
            // If the service cannot be created, the exception text goes through the same parsing
            // path as a reply. Text that is not XML makes the parser throw, so the dialog shows
            // the parser's error instead.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Builds a new message dialog on each call, so several calls in a row stack several dialogs.
     */
    private void showCustomDialog(String msg) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The content view is passed only to supply layout parameters; false keeps the inflated
        // view detached until the dialog adopts it.
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);

        tvDialogText.setText(msg);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
            }
        });
    }

}

/*
 * Collects a mobile number and amount for a Google Play recharge, confirms them in a dialog,
 * optionally asks for a PIN, then sends the request from a background thread and shows the
 * server's reply. Control runs from the confirm dialog to either the PIN dialog (dialog1) or
 * straight to creditbalance, then to mobile_recharge2 and the WebService callback. That callback
 * stores the raw reply in responseMobile and posts message 1 to handler. The handler parses the
 * XML reply on the main thread; on "Success" it saves the new balance, clears both fields and
 * cancels the PIN dialog. responseMobile is the only channel between callback and handler, so it
 * must be written before the message is sent.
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

public class ActivityGooglePlay extends AppCompatActivity{
    /**
     * Built in the constructor, so it uses the Looper of the thread that creates the activity; the
     * framework creates activities on the main thread, which lets handleMessage touch views and
     * dialogs.
     */
    Handler handler;
    TextView tvOperator;
    EditText etAmount,etMobile;
    Button bttnRecharge,bttnOffer,bttnPlan;
    ImageView imgLogo;
    /**
     * Last raw server reply, or an exception message; written just before a message is posted and
     * read by handleMessage.
     */
    String responseMobile="";
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    String GPR="",Mobile="";
    ProgressDialog progressDialog;
    /**
     * PIN dialog, kept as a field so a successful reply in the handler can cancel it; stays null
     * until PIN security has been on at least once.
     */
    AlertDialog dialog1;
    public static final int RequestPermissionCode = 1;

    public ActivityGooglePlay() { handler = new Handler() {
        // what 0: show the status message only; what 1: recharge result, updates the stored balance on success
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    // The progress spinner is hidden before parsing, so it disappears even when
                    // the reply cannot be parsed.
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new ByteArrayInputStream(responseMobile.getBytes()));
                        doc.getDocumentElement().normalize();
                        NodeList nodeList = doc.getElementsByTagName("data");
                        // With no data element, nothing is shown beyond hiding the progress.
                        if(nodeList.getLength()>0)
                        {
                            Element fstElmnt = (Element) nodeList.item(0);
                            String StatusCode = getValue("status", fstElmnt);
                            String Message = getValue("message", fstElmnt);
                            // Both branches show the server message here; the status only changes
                            // behaviour in case 1.
                            if(StatusCode.equals("Success")){
                                showCustomDialog(Message);

                            }else{
                                showCustomDialog(Message);
                            }

                        }
                    } catch (Exception e) {
                        // Any parse failure, for example an empty or non-XML reply, shows the
                        // parser's exception message instead.
                        showCustomDialog(e.getMessage());
                    }
                    break;
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new ByteArrayInputStream(responseMobile.getBytes()));
                        doc.getDocumentElement().normalize();
                        NodeList nodeList = doc.getElementsByTagName("data");
                        if(nodeList.getLength()>0)
                        {
                            Element fstElmnt = (Element) nodeList.item(0);
                            String StatusCode = getValue("status", fstElmnt);
                            String Message = getValue("message", fstElmnt);
                            // Exact, case-sensitive match; any other status, such as "success",
                            // takes the failure branch.
                            if(StatusCode.equals("Success")){
                                // The balance text is stored as received, without any number
                                // parsing.
                                String balance = getValue("balance", fstElmnt);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance",balance);
                                // commit writes synchronously, so a later read of "Balance" sees
                                // the new value.
                                editor.commit();
                                showCustomDialog(Message);
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                // dialog1 is null when PIN security was off and no PIN dialog was
                                // ever built, so the check avoids calling cancel on null.
                                if(dialog1!=null){
                                    dialog1.cancel();
                                }
                            }else{
                                // On failure the fields and the PIN dialog are left as they are,
                                // so the user can correct the PIN and press OK again.
                                showCustomDialog(Message);
                            }
                        }
                    }catch (Exception e) {
                        // A missing status or message tag makes getValue throw, which lands here
                        // and shows that exception's message.
                        showCustomDialog(e.getMessage());
                    }
                    break;
            }
        }
    };
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // Holds Username, Password, pinsecurity and Balance, all read or written by this screen.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress=CustomProgress.getInstance();
        String text= "Google Play Recharge";
        setTitle(text);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        etAmount=findViewById(R.id.etAmount);
        etMobile=findViewById(R.id.etMobile);
        bttnRecharge=findViewById(R.id.bttnRecharge);
        tvOperator=findViewById(R.id.tvOperator);
        imgLogo=findViewById(R.id.google);
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any non-empty text, including spaces, goes on to
                // confirmation.
                if(etMobile.getText().toString().equals("")){
                    showCustomDialog("Please enter Mobile Number");
                    etMobile.requestFocus();
                }else if(etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();
                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityGooglePlay.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.confirm_recharge3, null);
                    ImageView imgLogo1=convertView.findViewById(R.id.imgLogo1);
                    TextView tvAmount = 	convertView.findViewById(R.id.tvAmount);
                    // The amount is shown as typed, after a rupee sign, e.g. "₹ 100".
                    tvAmount.setText("\u20B9 "+etAmount.getText().toString());
                    TextView tvMobile = 	convertView.findViewById(R.id.tvMobile);
                    tvMobile.setText(""+etMobile.getText().toString());
                    // Not cancelable, so only the Cancel or Submit views close the confirmation.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setView(convertView);
                    final TextView bttnCancel=(TextView)convertView.findViewById(R.id.bttnCancel);
                    final TextView bttnSubmit1=(TextView)convertView.findViewById(R.id.bttnSubmit1);
                    // Created before the listeners so they can capture it as a final local and
                    // close it.
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    bttnSubmit1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ask for the PIN first unless PIN security is switched off
                            if(SharedPrefs.getString("pinsecurity","on").equals("on")){
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityGooglePlay.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View convertView = inflater.inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 =convertView.findViewById(R.id.etRemarks2);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setView(convertView);
                                final Button bttnCan=(Button)convertView.findViewById(R.id.bttnCan);
                                final Button bttnOk=(Button)convertView.findViewById(R.id.bttnOK);
                                // Stored in the field rather than a local so the handler can
                                // cancel it after a successful recharge.
                                dialog1 = alertDialogBuilder.create();
                                bttnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends whatever PIN was typed, even empty; the dialog
                                        // stays open until a "Success" reply cancels it.
                                        creditbalance(etRemarks2.getText().toString());
                                    }
                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The typed PIN is cleared before closing so it is not
                                        // left in the view.
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                                // The confirmation closes, but etMobile and etAmount keep their
                                // text, which creditbalance reads later.
                                alertDialog.cancel();
                            }else{
                                // With PIN security off, an empty PIN is sent and no PIN dialog is
                                // created.
                                creditbalance("");
                                alertDialog.cancel();
                            }

                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener()

                    {
                        public void onClick(View v1) {
                            alertDialog.dismiss();

                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Shows the progress dialog on the calling (main) thread, then builds the request URL on a new
     * thread and hands it to mobile_recharge2.
     */
    private void creditbalance(final String pin) {
        customProgress.showProgress(ActivityGooglePlay.this, getString(R.string.title_pleasewait), false);
        new Thread(new Runnable(){
            public void run() {
                try {
                    // Username and Password are URL-encoded; number, amount, PIN and pinsecurity
                    // are appended as typed, while circlecode, operatorcode and rechargeType are
                    // fixed. E.g. number 9876543210, amount 100, PIN 1234 give
                    // "...&number=9876543210&amount=100&PIN=1234&pinsecurity=on&rechargeType=Google
                    // Play&dob=na". A missing Username or Password passes null to encode, which
                    // throws and is only printed below.
                    String regURL = clsVariables.DomailUrl(getApplicationContext())+"MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8") + "&circlecode=12&operatorcode=GPR&number=" + etMobile.getText().toString() +"&amount="+etAmount.getText().toString()+"&PIN="+ pin+"&pinsecurity="+SharedPrefs.getString("pinsecurity",null)+"&rechargeType=Google Play&dob=na";
                    mobile_recharge2(regURL);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void mobile_recharge2(String Url) {
        try{
            new WebService(ActivityGooglePlay.this, Url, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    // The error path bypasses the handler, so the fields, dialogs and stored
                    // balance stay unchanged.
                    Toast.makeText(ActivityGooglePlay.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
                @Override
                public void onTaskDone(String responseData) {
                    // Must be assigned before sending message 1, because handleMessage reads this
                    // field.
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }
            }).execute();
        }catch(Exception e){
            // The exception text becomes the reply, so the handler's parse fails and it shows the
            // resulting error message.
            responseMobile=e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar shows only the up arrow.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds a new dialog on every call; earlier dialogs are not reused.
     */
    private void  showCustomDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflate the dialog layout into a view object
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // We set the dialog view to the view we inflated
        alertDialog.setView(dialogView);

        // Create and display the dialog
        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();

        // pass the message received as parameter to the TextView
        TextView tvMessage = dialogView.findViewById(R.id.tvDialogText);


        tvMessage.setText(message);

        // initialize the button and handle its click
        final View btn = (Button) dialogView.findViewById(R.id.buttonOk);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide only makes the dialog invisible; it does not dismiss it.
                alertDialog1.hide();
            }
        });
    }
    // Text of the first child node of the first element with this tag, or "" if it has none
    private static String getValue(String tag, Element element) {

        // Throws a NullPointerException when the tag is absent, because item(0) is then null;
        // callers rely on their catch blocks for that case.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();

        Node node = nodes.item(0);

        // For <status>Success</status> this returns "Success"; for <status/> it returns "". If the
        // first child is an element, DOM gives its node value as null.
        return node != null ? node.getNodeValue() : "";

    }

}

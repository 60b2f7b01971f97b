/*
 * Runs a loan-repayment screen in two stages: fetching the bill for a loan number, then paying the
 * amount against the user's balance. The `opcode` from the launching intent decides which inputs
 * appear and which extra query fields go out. Button handlers check the inputs and start a worker
 * thread that builds a request URL. Each request stores its reply in `responseMobile` and posts a
 * numbered message to `handler`, which parses the XML on the main thread and switches the layout
 * between fetch and pay states. Lookup lists (branches 2, 4 and 5) fill `MyAdapter` and open a
 * searchable picker through `listSelect`.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoanRepayment extends AppCompatActivity {
    /**
     * Shared between the network callbacks and `handler`: each request writes its raw reply (or an
     * exception message) here before posting its message, so the handler always parses the most
     * recently stored reply.
     */
    String responseMobile = "";
    /**
     * Preference store read for Username, Password and pinsecurity when building requests, and
     * written with the new Balance after a successful payment.
     */
    SharedPreferences SharedPrefs;
    /**
     * One instance is taken from `CustomProgress.getInstance()`; every request shows it before
     * starting and every handler branch or error callback hides it.
     */
    CustomProgress customProgress;
    /**
     * Label/value rows parsed from the JSON inside a successful fetch reply, shown in
     * `recyclerview`.
     */
    public ArrayList<GridItem> gridItems;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    ProgressDialog progressDialog;
    LinearLayout ll_amount,liBilldetails,llSubdivision;
    EditText etAmount,etMobile;
    Button bttnFetch,bttnRecharge;
    TextView tvAmount,tvIfsc;
     EditText etdate , etField2;
     /**
      * Starting date for the date picker, taken from today when the screen is created; picking a
      * date does not change these three fields.
      */
     int year1;
     int month1;
     int day1;
    /**
     * Rows for the lookup picker; each of handler branches 2, 4 and 5 replaces it with a new list
     * before parsing.
     */
    private ArrayList<Product> mProductArrayList ;
    private MyAdapter adapter1;
    /**
     * The PIN entry dialog is kept as a field so that handler branch 1 can close it after a
     * successful payment; it stays null when PIN security is off.
     */
    AlertDialog dialog1;
    ImageView imgLogo,imgSubdivisioncode;
    TextView tvOperator;
    /**
     * Operator code from the intent extras; it chooses the spinner options, which inputs are
     * visible and which extra fields go into both the fetch and the payment URLs.
     */
    String opcode="";
    RecyclerView recyclerview;
    /**
     * Bill amount used when `etAmount` is hidden. It starts as "0.000", is replaced by the fetched
     * amount in branch 3, and is reset to "0.000" after a successful payment.
     */
    String amount="0.000";
    EditText etSubdivisioncode;
    /**
     * Text of the selected spinner entry, sent as field1 for BAF, DMI and IDFCL; it is emptied
     * when the placeholder entry is selected.
     */
    String field1 = "";
    LinearLayout lin2;
    Spinner sp;
    ArrayAdapter<String> spinnerArrayAdapter;

    /**
     * In all three option lists index 0 is the placeholder, and both button handlers reject a
     * spinner still at position 0.
     */
    String service[]={" - Loan Payment Mode - ", "Customer ID", "Loan Account Number", "Mobile Number", "Provisional RC No", "Registration Number"};
    String service2[]={" - Loan Payment Mode - ", "Pay EMI Amount", "Pay Total OverDue Amount"};
    String service3[]={" - Loan Payment Mode - ", "EMI", "Foreclosure"};

    /**
     * Wires up the whole screen. It needs the "title", "image" and "opcode" extras, and `opcode`
     * must be non-null because it is compared straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_repayment);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        // Plays the slide animation pair for entering this screen.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Loan Repayment");

        // Stores the progress instance in the field so that the worker threads and the handler all
        // show and hide the same indicator.
        customProgress = CustomProgress.getInstance();
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final String title = getIntent().getStringExtra("title");
        final String image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");

        liBilldetails = (LinearLayout) findViewById(R.id.liBilldetails);
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etdate=(EditText)findViewById(R.id.etdate);
        etField2=(EditText)findViewById(R.id.etField2);
        etMobile = (EditText) findViewById(R.id.etMobile);
        bttnFetch = (Button) findViewById(R.id.bttnFetch);
        etSubdivisioncode = (EditText) findViewById(R.id.etSubdivisioncode);
        imgSubdivisioncode=(ImageView)findViewById(R.id.imgSubdivisioncode);
        llSubdivision=(LinearLayout)findViewById(R.id.llSubdivision);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        lin2=(LinearLayout)findViewById(R.id.lin2);
        sp=(Spinner)findViewById(R.id.sp);

        // Only these three opcodes get spinner options; for any other opcode the spinner has no
        // adapter and its payment-mode check is skipped.
        if(opcode.equalsIgnoreCase("BAF")){
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,service);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }else if(opcode.equalsIgnoreCase("DMI")){
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,service2);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }
        else if(opcode.equalsIgnoreCase("IDFCL")){
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,service3);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }

        // Turns the selected payment mode into `field1` and uses it as the prompt for the loan
        // number input, which is also the text of the "Please enter …" validation message.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The placeholder is recognised by its text, so a real option with the same text
                // would also hide the input.
                if (!parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Loan Payment Mode - ")) {
                    field1=parent.getItemAtPosition(position).toString();
                    // Clears any number typed before, because it was entered for a different
                    // payment mode.
                    etMobile.getText().clear();

                    // For DMI the hint stays "Loan Account Number" whatever mode is chosen; for
                    // the other opcodes it echoes the chosen mode.
                    if(opcode.equals("DMI")){
                        etMobile.setHint("Loan Account Number");                  }
                    else{
                        etMobile.setHint(""  + field1);
                    }
                    // Runs after the if/else above, so for IDFCL the hint "Loan Number" replaces
                    // the mode text the else branch just set.
                    if(opcode.equals("IDFCL")){
                        etMobile.setHint("Loan Number");                  }
                    etMobile.setVisibility(View.VISIBLE);
                }else
                {
                    field1="";
                    etMobile.getText().clear();
                    // With the placeholder selected the number input is hidden until a real mode
                    // is picked.
                    etMobile.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Sets the layout for each opcode: JHAR and BAF22 show the subdivision row, BAF, DMI and
        // IDFCL show the spinner row and hide the number input until a mode is chosen, and ABLRL
        // adds date-of-birth and mobile inputs.
        if(opcode.equals("BAF22")){
            llSubdivision.setVisibility(View.VISIBLE);
            etSubdivisioncode.setHint("Loan Payment Mode");
        }
        else if(opcode.equals("JHAR"))
        {
            etSubdivisioncode.setHint("SubDivision Code");
            llSubdivision.setVisibility(View.VISIBLE);
        }
        else if(opcode.equals("BAF")){
            lin2.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.GONE);
        }
        else if(opcode.equals("DMI")){
            lin2.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.GONE);

        }

        else if(opcode.equals("IDFCL")){
            lin2.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.GONE);

        }
        else if(opcode.equals("ABLRL")){
            etMobile.setHint("Loan Account No");
            etdate.setVisibility(View.VISIBLE);
            etdate.setHint("Date Of Birth");
            etField2.setVisibility(View.VISIBLE);
            etField2.setHint("Mobile Number");
        }
        // Holds the date the user last picked; it is final so the anonymous listener below can
        // capture it.
        final Calendar myCalendar = Calendar.getInstance();

        // Writes the chosen date into `etdate` as year-month-day with two-digit month and day,
        // which is the form later sent as field1 for ABLRL.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // DatePicker months start at zero, so one is added before padding: month index 2
                // becomes "3", then "03"; day 5 becomes "05".
                String month = (monthOfYear+1)+"";
                if(month.length()==1) {
                    month = (monthOfYear+1) + "";
                    month = "0" + month;
                }
                String day = dayOfMonth+"";
                if(day.length() == 1){
                    day = dayOfMonth + "";
                    day = "0" + day;
                }
                etdate.setText(year+"-" + month + "-" + day);
            }
        };
        year1 = myCalendar.get(Calendar.YEAR);
        month1 = myCalendar.get(Calendar.MONTH);
        day1 = myCalendar.get(Calendar.DAY_OF_MONTH);

        // Each tap opens a new picker at `year1`/`month1`/`day1`, which is the creation date and
        // not the last date picked.
        etdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(LoanRepayment.this,R.style.DialogTheme, date, year1, month1, day1);
                dialog.show();
            }
        });

        // Fetch flow: check the payment mode, then the number, then any visible date or second
        // field, showing a dialog for the first problem found; otherwise request the bill on a
        // worker thread.
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only BAF, DMI and IDFCL show a spinner, so only they require a mode other than
                // the placeholder at index 0.
                if ((opcode.equals("BAF") && sp.getSelectedItemPosition() == 0) || (opcode.equals("DMI") && sp.getSelectedItemPosition() == 0) || (opcode.equals("IDFCL") && sp.getSelectedItemPosition() == 0)) {
                    showCustomDialog("Please select Loan Payment Type");
                    sp.requestFocus();
                } else {

                    if (etMobile.getText().toString().equals("")) {
                        showCustomDialog("Please enter " + etMobile.getHint());
                        etMobile.requestFocus();
                    }
                    else if (etdate.getVisibility()==View.VISIBLE && etdate.getText().toString().equals("")) {
                        showCustomDialog("Please enter " + etdate.getHint());
                        etdate.requestFocus();
                    }
                    else if (etField2.getVisibility()==View.VISIBLE && etField2.getText().toString().equals("")) {
                        showCustomDialog("Please enter " + etField2.getHint());
                        etField2.requestFocus();
                    }
                    else {
                        try {
                            // The indicator is shown here and hidden by handler branch 3 or by the
                            // error callback in `sendfillfetch`.
                            customProgress.showProgress(LoanRepayment.this, getString(R.string.title_pleasewait), false);
                            // The URL is built and the request started off the UI thread; the
                            // result comes back only through `handler`.
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // Extra query fields depend on the opcode: the chosen mode
                                        // for the spinner operators, date of birth and mobile for
                                        // ABLRL, and nothing for the rest.
                                        String extrrafld = "";
                                        if (opcode.equals("BAF") || opcode.equals("DMI") || opcode.equals("IDFCL")) {
                                            extrrafld = "&field1=" + field1;
                                        } else if (opcode.equals("ABLRL")) {
                                            extrrafld = "&field1=" + etdate.getText().toString() + "&field2=" + etField2.getText().toString();
                                        }


                                        // Calls the billinfo endpoint with the stored credentials
                                        // (URL-encoded), the opcode, the typed number and the
                                        // extra fields; the reply arrives in handler branch 3.
                                        sendfillfetch(clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?" +
                                                "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                                "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                                "&operatorcode=" + opcode +
                                                "&number=" + etMobile.getText().toString() +
                                                extrrafld);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            t.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        etMobile.setFocusable(true);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);

        // Payment flow: the same checks as fetch plus a required amount when `etAmount` is
        // visible, then a confirmation dialog, then an optional PIN dialog, then `creditbalance`.
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `&&` binds tighter than `||`, so each opcode is paired with its own position
                // check, which makes this the same condition as in the fetch button.
                if(opcode.equals("BAF") && (sp.getSelectedItemPosition() == 0) || opcode.equals("DMI") && (sp.getSelectedItemPosition() == 0) || opcode.equals("IDFCL") && (sp.getSelectedItemPosition() == 0) ) {
                    showCustomDialog("Please select Loan Payment Type");
                    sp.requestFocus();
                }else if(etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etMobile.getHint());
                    etMobile.requestFocus();
                }
                else if (etdate.getVisibility()==View.VISIBLE && etdate.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etdate.getHint());
                    etdate.requestFocus();
                }
                else if (etField2.getVisibility()==View.VISIBLE && etField2.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etField2.getHint());
                    etField2.requestFocus();
                }
                else if(etAmount.getVisibility() == View.VISIBLE && etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();
                }
                else {

                    // Builds a summary dialog showing operator, amount and number; it cannot be
                    // cancelled by tapping outside, only through its own buttons.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(LoanRepayment.this);
                    final View mView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);
                    ImageView imgLogo = (ImageView) mView.findViewById(R.id.imgLogo);
                    TextView tvOperator = (TextView) mView.findViewById(R.id.tvOperator);
                    TextView tvAmount = (TextView) mView.findViewById(R.id.tvAmount);
                    TextView tvMobile = (TextView) mView.findViewById(R.id.tvMobile);
                    tvOperator.setText(Html.fromHtml(title));
                    // Uses the same choice as `creditbalance`, typed amount if the input is
                    // visible and otherwise the fetched `amount`, so the user confirms the value
                    // that will be sent.
                    tvAmount.setText("₹ " + (etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString():amount));
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);
                    etSubdivisioncode.requestFocus();
                    mBuilder.setCancelable(false);

                    mBuilder.setView(mView);
                    final TextView bttnCancel=(TextView)mView.findViewById(R.id.bttnCancel);
                    final TextView bttnSubmit=(TextView)mView.findViewById(R.id.bttnSubmit);

                    final AlertDialog dialog=mBuilder.create();

                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // PIN security is treated as on unless the saved preference says
                            // otherwise.
                            if(SharedPrefs.getString("pinsecurity","on").equals("on")) {
                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(LoanRepayment.this);
                                final View mView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) mView.findViewById(R.id.etRemarks2);


                                mBuilder.setCancelable(false);

                                mBuilder.setView(mView);

                                final Button bttnCan = (Button) mView.findViewById(R.id.bttnCan);
                                final Button bttnOK = (Button) mView.findViewById(R.id.bttnOK);
                                // Stored in `dialog1` and not closed on OK, so the user can retry
                                // a wrong PIN; handler branch 1 closes it on success.
                                dialog1 = mBuilder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Each OK tap starts another payment request with the
                                        // entered PIN.
                                        creditbalance(etRemarks2.getText().toString());
                                    }
                                });





                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancel clears the PIN so it is not kept in the view,
                                        // then closes the dialog.
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                                // The confirmation dialog is closed once the PIN dialog is shown,
                                // so only one dialog stays on screen.
                                dialog.cancel();
                            }else
                            {
                                // Without PIN security the payment goes out at once with an empty
                                // PIN.
                                creditbalance("");
                                dialog.cancel();
                            }
                        }
                    });

                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });


        // Loads a lookup list for the subdivision field on a worker thread: JHAR goes through
        // branch 5, TPL through branch 2 and MSEDC through branch 4. Any other opcode sends no
        // request and leaves the indicator showing.
        imgSubdivisioncode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                try {

                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(LoanRepayment.this, getString(R.string.title_pleasewait), false);
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (opcode.equals("JHAR")) {
                                    // Asks billparameters for the subdivision list; the rows come
                                    // back as Name/Value/Id records.
                                    mobile_recharge5(clsVariables.DomailUrl(getApplicationContext()) + "billparameters.aspx?" +
                                            "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                            "&type=subdivision");
                                } else if (opcode.equals("TPL")) {


                                    // Requests the city list with a direct HTTP call on this
                                    // worker thread rather than through `WebService`.
                                    mobile_recharge3(clsVariables.DomailUrl(getApplicationContext()) + "getcity.aspx?" +
                                            "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));


                                } else if (opcode.equalsIgnoreCase("MSEDC")) {
                                    mobile_recharge4(clsVariables.DomailUrl(getApplicationContext()) + "billparameters.aspx?" +
                                            "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                            "&type=billingunit");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    t.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


    }

    /**
     * Sends the payment request on a worker thread and leaves the result to handler branch 1.
     * `PIN` is the typed PIN or an empty string when PIN security is off.
     */
    private void creditbalance(final String PIN) {





            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(LoanRepayment.this, getString(R.string.title_pleasewait), false);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {

                        String extrrafld = "";
                        // Rebuilds the same extra fields as the fetch request so that the payment
                        // carries the same mode or date-of-birth details.
                        if (opcode.equals("BAF") || opcode.equals("DMI") || opcode.equals("IDFCL")) {
                            extrrafld = "&field1=" + field1;
                        } else if (opcode.equals("ABLRL")) {
                            extrrafld = "&field1=" + etdate.getText().toString() + "&field2=" + etField2.getText().toString();
                        }
                        // Calls MobRecharge with the credentials, the fixed circlecode and
                        // rechargeType values, the amount chosen the same way as in the
                        // confirmation dialog, and the PIN with the stored pinsecurity setting.
                        mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?" +
                                "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                "&circlecode=12" +
                                "&operatorcode=" + opcode +
                                "&number=" + etMobile.getText().toString() +
                                "&amount=" + (etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString():amount) +
                                "&PIN=" + PIN +
                                "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) +
                                "&rechargeType=Loan" +
                                "&dob=na" +
                                extrrafld);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }

    /**
     * Starts the bill fetch through `WebService`; a reply, or the message of an exception thrown
     * while starting, is stored and sent to handler branch 3.
     */
    private void sendfillfetch(final String url) {
        try {
            WebService webService = new WebService(LoanRepayment.this, url, new OnTaskDoneListener() {
                // Network errors only show a toast and hide the indicator; no message is posted,
                // so the screen stays in its current state.
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String data) {
                    // success
                    responseMobile = data;
                    handler.sendEmptyMessage(3);


                }

            });
            webService.execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Starts the payment request; a reply, or the message of an exception thrown while starting,
     * goes to handler branch 1, while network errors only show a toast.
     */
    private void mobile_recharge2(String url) {
        try {
            WebService webService = new WebService(LoanRepayment.this, url, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String data) {
                    // success
                    responseMobile = data;
                    handler.sendEmptyMessage(1);


                }




            });
            webService.execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs the GET request on the calling thread and reads the body line by line into
     * `responseMobile`; every outcome, success, non-200 or exception, posts message 2.
     */
    private void mobile_recharge3(final String url) {

        try {
            URL mUrl = new URL(url);
            HttpURLConnection mHttpUrlConnection = (HttpURLConnection) mUrl
                    .openConnection();
            mHttpUrlConnection.setRequestMethod("GET");

            int responseCode = mHttpUrlConnection.getResponseCode();

            // Only HTTP 200 is read; any other code stores a plain error text, which then fails
            // XML parsing in branch 2.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(
                        mHttpUrlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                String line;

                responseMobile = "";
                // Each line gets its newline back, so the stored text matches the body line for
                // line.
                while ((line = reader.readLine()) != null) {
                    responseMobile += line + "\n";
                }
                handler.sendEmptyMessage(2);


            } else {
                responseMobile = "Error in request";
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Requests the billing-unit list; its reply goes to handler branch 4, and network errors only
     * show a toast and hide the indicator.
     */
    private void mobile_recharge4(String url) {
        try {
            WebService webService = new WebService(LoanRepayment.this, url, new OnTaskDoneListener() {


                @Override
                public void onTaskDone(String data) {
                    // success
                    responseMobile = data;
                    handler.sendEmptyMessage(4);


                }

                @Override
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Requests the subdivision list for JHAR; its reply goes to handler branch 5 and errors are
     * handled as in the other `WebService` callers.
     */
    private void mobile_recharge5(String url) {
        try {
            WebService webService = new WebService(LoanRepayment.this, url, new OnTaskDoneListener() {


                @Override
                public void onTaskDone(String data) {
                    // success
                    responseMobile = data;
                    handler.sendEmptyMessage(5);


                }

                @Override
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Created on the main thread as a field initializer, so `handleMessage` runs on the UI thread.
     * `msg.what` picks the parser: 1 payment, 2 to 5 fetch and lookup replies, each reading
     * `responseMobile`.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads status and message from the first data element and shows the message whether
            // or not the status is Success.
            if (msg.what == 0) {
                customProgress.hideProgress();
                etAmount.setVisibility(View.GONE);

                try {
                    DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    //Use method to convert XML string content to XML Document object
                    InputSource source = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    Document doc = documentBuilder.parse(source);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("data");
                    if (nList.getLength() > 0) {
                        Node node = nList.item(0);
                        Element elem = (Element) node;
                        String status = getValue("status", elem);
                        String message = getValue("message", elem);

                        if (status.equals("Success")) {


                            showCustomDialog(message);

                        } else
                            showCustomDialog(message);




                	}
                   }
                catch (Exception e) {
                   showCustomDialog(e.getMessage());

                }

            }



            else if (msg.what == 1) {
                // Payment reply: on Success the new balance is saved and the screen goes back to
                // the fetch state; otherwise the server message is shown and the entered data
                // stays.
                customProgress.hideProgress();
                try {
                    DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    //Use method to convert XML string content to XML Document object
                    InputSource source = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    Document doc = documentBuilder.parse(source);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("data");
                    // A reply with no data element shows nothing; the indicator is already hidden
                    // above.
                    if (nList.getLength() > 0) {
                        Node node = nList.item(0);
                        Element elem = (Element) node;
                        String status = getValue("status", elem);
                        String message = getValue("message", elem);


                        if (status.equals("Success")) {
                            String balance = getValue("balance", elem);
                            // `commit` writes the balance to storage synchronously, so other
                            // screens reading Balance afterwards see the new value.
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", balance);
                            editor.commit();


                            showCustomDialog(message);

                            // Resets to the fetch state, with fetch shown and pay and bill details
                            // hidden, and clears the amount so a second payment needs a new fetch.
                            bttnFetch.setVisibility(View.VISIBLE);
                            bttnRecharge.setVisibility(View.GONE);
                            liBilldetails.setVisibility(View.GONE);
                            etAmount.getText().clear();
                            etAmount.setVisibility(View.GONE);
                            amount="0.000";
                            // `dialog1` exists only when the PIN dialog was used; otherwise it may
                            // be null.
                            if (dialog1 != null) {
                                dialog1.cancel();
                            }
                        } else
                            showCustomDialog(message);


                    }
                }

                catch (Exception e) {
                    // Parse failures, and a missing status or message tag (where `getValue`
                    // throws), show the exception message.
                    showCustomDialog(e.getMessage());

                }
            }

            else if (msg.what == 2) {
                // City list reply: every Recharge element becomes a row with Subdivision as the
                // shown name and Code as the value put into the field when picked.
                customProgress.hideProgress();
                try {
                    // Initialize it


                    mProductArrayList = new ArrayList<>();

                    DocumentBuilder documentBuilder = null;

                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    //Use method to convert XML string content to XML Document object
                    InputSource source = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    Document doc = documentBuilder.parse(source);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("Recharge");
                    if (nList.getLength() > 0) {

                        for (int i = 0; i < nList.getLength(); i++) {
                            Node node = nList.item(i);

                            // Skips non-element nodes in the list before casting to Element.
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element elem = (Element) node;
                                String subdivision = getValue("Subdivision", elem);
                                String code = getValue("Code", elem);
                                String id = getValue("Id", elem);

                                // Arguments go in the same id, name, value order that the filter
                                // uses when it copies a row.
                                mProductArrayList.add(new Product(id, subdivision, code));

                            }
                        }

                    }
                    // The picker opens even when no rows were parsed, showing an empty list; parse
                    // errors are only logged and no picker appears.
                    adapter1 = new MyAdapter(LoanRepayment.this, mProductArrayList);
                    listSelect();





                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            else if (msg.what == 3) {
                // Bill fetch reply: on Success the label/value details are listed, the bill amount
                // is stored and the screen switches to the pay state; otherwise the server message
                // is shown.
                customProgress.hideProgress();

                try {
                    DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    //Use method to convert XML string content to XML Document object
                    InputSource source = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    Document doc = documentBuilder.parse(source);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("data");
                    if (nList.getLength() > 0) {
                        Node node = nList.item(0);
                        Element elem = (Element) node;
                        String status = getValue("status", elem);
                        // For this endpoint the message tag carries a JSON object whose "data"
                        // array holds the label/value pairs, not plain text.
                        String data = getValue("message", elem);
                        String autoamount = getValue("autoamount", elem);
                        // This local shadows the field; the field is set explicitly below with
                        // `LoanRepayment.this.amount`.
                        String amount = getValue("amount", elem);
                        if (status.equals("Success")) {


                            gridItems = new ArrayList<GridItem>();


                            try {
                                String label = "";
                                String value = "";

                                // JSON errors are only logged, so rows parsed before the error are
                                // kept and the rest of the Success handling still runs.
                                JSONObject jObject = new JSONObject(data);

                                JSONArray jArray = jObject.getJSONArray("data");

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject oneObject = jArray.getJSONObject(i);
                                    label = oneObject.getString("label");
                                    value = oneObject.getString("value");

                                    GridItem item = new GridItem();
                                    item.setName(label.trim());
                                    item.setValue(value.trim());
                                    gridItems.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The details list is hidden when no pairs were parsed, for example
                            // when the message is not valid JSON.
                            if (gridItems.size() != 0) {
                                recyclerview.setVisibility(View.VISIBLE);
                                customAdapterFetchLabels = new CustomAdapterFetchLabels(LoanRepayment.this, gridItems);
                                recyclerview.setAdapter(customAdapterFetchLabels);
                                recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                            } else
                                recyclerview.setVisibility(View.GONE);
                            // Stored for the confirmation dialog and `creditbalance` to use
                            // whenever `etAmount` is hidden.
                            LoanRepayment.this.amount=amount;
                            tvAmount.setText("₹ " + amount);
                            bttnFetch.setVisibility(View.GONE);
                            bttnRecharge.setVisibility(View.VISIBLE);
                            liBilldetails.setVisibility(View.VISIBLE);
                            // With autoamount "yes" the fetched amount is shown as fixed text; any
                            // other value asks the user to type the amount, which the pay button
                            // then requires.
                            if (autoamount.equalsIgnoreCase("yes")) {
                                ll_amount.setVisibility(View.VISIBLE);
                                etAmount.setVisibility(View.GONE);
                            } else {
                                etAmount.setVisibility(View.VISIBLE);
                                ll_amount.setVisibility(View.GONE);

                                etAmount.requestFocus();

                            }


                        } else
                            showCustomDialog(data);
                    }
                } catch (Exception ec) {
                    showCustomDialog(ec.getMessage());
                }
            }



            else if (msg.what == 4) {
                // Billing-unit reply: every Recharge element becomes a row from its Name, Value
                // and Id, and the picker is opened.
                customProgress.hideProgress();
                try {
                    // Initialize it
                    mProductArrayList = new ArrayList<>();

                    DocumentBuilder documentBuilder = null;

                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    //Use method to convert XML string content to XML Document object
                    InputSource source = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    Document doc = documentBuilder.parse(source);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("Recharge");
                    if (nList.getLength() > 0) {

                        for (int i = 0; i < nList.getLength(); i++) {
                            Node node = nList.item(i);

                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element elem = (Element) node;
                                String name = getValue("Name", elem);
                                String value = getValue("Value", elem);
                                String id = getValue("Id", elem);

                                mProductArrayList.add(new Product(id, name, value));

                            }
                        }

                    }
                    adapter1 = new MyAdapter(LoanRepayment.this, mProductArrayList);
                    listSelect();





                } catch (Exception e) {

                    e.printStackTrace();
                }
            }



            else if (msg.what == 5) {
                // Subdivision reply for JHAR: parsed the same way as branch 4 into Name, Value and
                // Id rows before the picker opens.
                customProgress.hideProgress();
                try {
                    // Initialize it
                    mProductArrayList = new ArrayList<>();

                    DocumentBuilder documentBuilder = null;

                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    //Use method to convert XML string content to XML Document object
                    InputSource source = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    Document doc = documentBuilder.parse(source);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("Recharge");
                    if (nList.getLength() > 0) {

                        for (int i = 0; i < nList.getLength(); i++) {
                            Node node = nList.item(i);

                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element elem = (Element) node;
                                String ParameterName = getValue("Name", elem);
                                String ParameterValue = getValue("Value", elem);
                                String ParameterId = getValue("Id", elem);

                                mProductArrayList.add(new Product(ParameterId,ParameterName,ParameterValue));

                            }
                        }
                    }
                    adapter1 = new MyAdapter(LoanRepayment.this, mProductArrayList);
                    listSelect();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Shows `msg` in the app's own dialog layout, closed by its OK button; it is used for
     * validation messages, server messages and exception text.
     */
    private void showCustomDialog(String msg)
    {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content root is passed only so the inflated layout gets proper layout parameters;
        // `false` keeps it out of the activity's view tree.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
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
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the text of the first child of the first `tag` element under `element`, or "" when
     * that element has no children; a missing `tag` makes `item(0)` null and the call throws,
     * which the caller's catch handles.
     */
    private static String getValue(String tag, Element element) {

        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);

        if (((NodeList) nodes).item(0) != null)
            return node.getNodeValue();
        else
            return "";
    }

    //Adapter Class
    public class MyAdapter extends BaseAdapter implements android.widget.Filterable {
        /**
         * Both lists start as the same list passed to the constructor; filtering replaces only
         * `mDisplayedValues`, so `mOriginalValues` keeps the full set.
         */
        private ArrayList<Product> mOriginalValues; // Original Values
        private ArrayList<Product> mDisplayedValues;    // Values to be displayed
        LayoutInflater inflater;

        /**
         * Holds on to the caller's list rather than a copy, so both fields point to
         * `mProductArrayList` as it was when the adapter was built.
         */
        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            this.mOriginalValues = mProductArrayList;
            this.mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Counts the filtered rows, so the list shrinks as the search text narrows it.
         */
        @Override
        public int getCount()
        {
            return mDisplayedValues.size();
        }

        /**
         * Prefix search on each row's Bank text, without regard to case; an empty query restores
         * the full list.
         */
        @Override
        public android.widget.Filter getFilter() {
            return new android.widget.Filter() {

                @SuppressWarnings("unchecked")
                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {

                    // Swaps in the filtered list and redraws the rows.
                    mDisplayedValues = (ArrayList<Product>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                // Builds the result from `mOriginalValues` only, so each new query starts from the
                // full list and not from the previous result.
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    // Sets up the full list from the displayed rows if it was never set.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Product>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

            /********
             *
             *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
             *  else does the Filtering and returns FilteredArrList(Filtered)
             *
             ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // Both sides are lowercased before comparing: the query "Ra" matches
                        // "rajpur" and "RANCHI" but not "Baran", since only prefixes count.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are copied into new rows, so the shown list never shares
                                // row objects with `mOriginalValues`.
                                FilteredArrList.add(new Product(mOriginalValues.get(i).Id, mOriginalValues.get(i).Bank, mOriginalValues.get(i).IFSCode));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }
        /**
         * Returns the position and not the row; callers read rows through `mDisplayedValues`
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /*view holder class*/
        public class ViewHolder {
            /**
             * Views cached per recycled row so that `getView` does not look them up again on each
             * scroll.
             */
            TextView tvName;
            TextView tvPrice;
            LinearLayout llContainer;
        }

        /**
         * Reuses a recycled row view when one is given, fills it with the row name, and attaches a
         * click that copies the row's IFSCode into `tvIfsc`.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.ifsc_row, null);
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads from `mDisplayedValues`, so `position` is an index into the filtered list.
            holder.tvName.setText(mDisplayedValues.get(position).Bank);
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // `tvIfsc` is set by `listSelect` before the list is shown; the chosen value
                    // waits there until the dialog's OK copies it into the subdivision field.
                    tvIfsc.setText(mDisplayedValues.get(position).IFSCode);

                }
            });
            return convertView;
        }

    }

    /**
     * Shows the lookup rows in `adapter1` in a dialog with a search box; a row tap puts its value
     * into `tvIfsc`, and OK copies that into `etSubdivisioncode`.
     */
    public void listSelect() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoanRepayment.this);
        final View mView = getLayoutInflater().inflate(R.layout.list_view, null);
        final EditText etSearch = (EditText) mView.findViewById(R.id.search);
        ListView lv = (ListView) mView.findViewById(R.id.listView);
        // Must be assigned before any row is tapped, because the adapter's click writes into it.
        tvIfsc = (TextView) mView.findViewById(R.id.tvIfsc);

        lv.setAdapter(adapter1);

        // Every text change runs the adapter filter with the whole current search text.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                adapter1.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog can only be closed with its buttons, so the choice goes through OK or Cancel.
        builder.setCancelable(false);
        builder.setView(mView);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Copies whatever `tvIfsc` holds; if no row was tapped, that is the layout's
                // starting text.
                etSubdivisioncode.setText(tvIfsc.getText().toString());
                // Moves the cursor to the end of the inserted code, e.g. after a 6-character value
                // the cursor sits at position 6.
                int pos = etSubdivisioncode.length();
                Selection.setSelection(etSubdivisioncode.getText(), pos);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so their colours are set in the show
        // listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });
        dialog.show();
    }

    /**
     * Returns true without adding items, so the action bar shows no menu entries beyond the up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * The up arrow closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Runs a bill-payment screen for one operator, whose operator code, title and logo image arrive in
 * the launching intent. The Fetch button calls the billinfo endpoint to load bill details and an
 * amount. The Pay button then confirms the payment, optionally asks for a PIN, and calls the
 * MobRecharge endpoint. A helper icon loads a searchable lookup list (subdivisions, cities or
 * billing units, depending on the operator code) whose chosen code fills etSubdivisioncode. Every
 * network call runs off the main thread, stores its raw reply in responseMobile and posts a
 * message code to handler. The handler parses the XML on the main thread and updates the views, so
 * the reply must be stored before the code is posted.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * The activity's fields hold the views and the state shared between the click listeners, worker
 * threads and the handler; the form alternates between a fetch state and a pay state.
 */
public class Broadband extends AppCompatActivity{

    LinearLayout ll_amount,lin2,llSubdivision,liBilldetails;
    EditText etMobile;
    EditText etAmount;
    EditText etSubdivisioncode;
    TextView tvAmount,tvOperator;
    ImageView imgLogo,imgSubdivisioncode;
    Button bttnFetch,bttnRecharge;

    AlertDialog dialog1;
    ProgressDialog progressDialog;

    /**
     * Built by handler cases 2, 4 and 5 from the lookup reply and read by listSelect; it keeps its
     * previous value when a reply has no Recharge elements.
     */
    private MyAdapter adapter1;
    /**
     * Rows of the most recent lookup list, recreated on every lookup reply before parsing starts.
     */
    private ArrayList<Product> mProductArrayList;
    /**
     * Points at the hidden code label inside the currently open lookup dialog; MyAdapter row
     * clicks write into it and the dialog's Ok button copies it out.
     */
    TextView tvIfsc;
    EditText etField1;

    /**
     * Preferences read here: Username, Password and pinsecurity; the Balance key is written after
     * a successful payment.
     */
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;


    /**
     * Raw reply of the latest network call, written by a worker or WebService callback and read by
     * whichever handler case is posted next.
     */
    String responseMobile ="";
    /**
     * Operator code from the intent; it selects the spinner, the extra field, the lookup endpoint
     * and goes into every request URL.
     */
    String opcode="";
    /**
     * Bill amount from the last successful fetch, reset to "0.000" after a successful payment; it
     * is sent only when etAmount is hidden.
     */
    String amount="0.000";
    /**
     * Label of the chosen spinner mode, or empty for the placeholder; the request threads declare
     * their own local of the same name for the URL suffix.
     */
    String field1="";

    /**
     * Adapter for the label/value bill details, rebuilt on each successful fetch from gridItems.
     */
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    RecyclerView recyclerview;
    /**
     * Label/value pairs from the last successful fetch's JSON message.
     */
    public ArrayList<GridItem> gridItems;

    ArrayAdapter<String> spinnerArrayAdapter;
    Spinner sp;
    /**
     * Spinner entries; the first is a placeholder whose exact text is matched in onItemSelected to
     * hide the number field.
     */
    String[] service ={" - Loan Payment Mode - ","Customer ID" ,"Loan Account Number","Mobile Number",
            "Provisional RC No", "Registration Number"  };

    /**
     * Wires every view and listener; later handlers rely on opcode, title and image captured here
     * from the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband);

        // Enable edge-to-edge layout
        BarUtils.handleEdgeToEdge(Broadband.this, findViewById(R.id.main));

        // Slide-in animation for this screen, applied right after the content view is set.
        overridePendingTransition(R.anim.right_move,R.anim.move_left);

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if(ab!=null){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Broadband");

        // title is final because the Pay listener re-renders it inside the confirm dialog.
        final String title=getIntent().getStringExtra("title");
        String image=getIntent().getStringExtra("image");
        // opcode is dereferenced right away, so the intent must carry it or onCreate throws.
        opcode=getIntent().getStringExtra("opcode");

        // Shared progress overlay; every handler case hides it, so each request path must end in a
        // posted message or an onError callback.
        customProgress = CustomProgress.getInstance();

        liBilldetails=(LinearLayout) findViewById(R.id.liBilldetails);

        tvOperator=(TextView) findViewById(R.id.tvOperator);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tvAmount=(TextView) findViewById(R.id.tvAmount);
        ll_amount=(LinearLayout) findViewById(R.id.ll_amount);
        etAmount=(EditText) findViewById(R.id.etAmount);
        etMobile=(EditText) findViewById(R.id.etMobile);
        etField1=(EditText) findViewById(R.id.etField1);
        bttnFetch=(Button) findViewById(R.id.bttnFetch);

        etSubdivisioncode=(EditText) findViewById(R.id.etSubdivisioncode);
        imgSubdivisioncode=(ImageView) findViewById(R.id.imgSubdivisioncode);
        llSubdivision=(LinearLayout) findViewById(R.id.llSubdivision);
        bttnRecharge=(Button) findViewById(R.id.bttnRecharge);

        lin2=(LinearLayout) findViewById(R.id.lin2);

        sp=(Spinner) findViewById(R.id.sp);

        // The spinner gets entries only for BAF; for other operators it has no adapter, so its
        // listener never fires and etMobile keeps its layout state.
        if(opcode.equalsIgnoreCase("BAF")){
            spinnerArrayAdapter = new ArrayAdapter<String>
                    (getApplicationContext(), android.R.layout.simple_spinner_item, service);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int i, long id) {

                // Choosing a real mode, for example "Customer ID", clears etMobile, sets its hint
                // to "Customer ID" and shows it; choosing the placeholder clears field1 and hides
                // etMobile.
                if (!parent.getItemAtPosition(i).toString().equalsIgnoreCase(" - Loan Payment Mode - ")){
                    field1 = parent.getItemAtPosition(i).toString();

                    etMobile.getText().clear();
                    etMobile.setHint(field1+ "");
                    etMobile.setVisibility(View.VISIBLE);
                }
                else {
                    field1="";
                    etMobile.getText().clear();
                    etMobile.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // BSNLL needs a second number, so etField1 is shown; its visibility is what makes both
        // buttons require it and what adds the &field1 suffix for this operator.
        if(opcode.equals("BSNLL")){
            etMobile.setHint("Account Number");
            etField1.setHint("Number with STD Code (without 0)");
            etField1.setVisibility(View.VISIBLE);
        }
        else if(opcode.equals("ATL")){
            etMobile.setHint("Number with STD code");
        }

        // Validates input, shows progress and fetches the bill on a worker thread; handler case 3
        // then switches the form into the pay state.
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                // The error text reuses the hint, so for BSNLL it reads "Please enter Account
                // Number".
                if (etMobile.getText().toString().equals("")){
                    showCustomDialog("Please enter " + etMobile.getHint());
                    etMobile.requestFocus();
                    return;}
                // etField1 is checked only while visible, so operators that keep it hidden never
                // need it.
                if(etField1.getVisibility()==android.view.View.VISIBLE){
                    if (etField1.getText().toString().equals("")){
                        showCustomDialog("Please enter " + etField1.getHint().toString());
                        etField1.requestFocus();
                        return;}
                }

                // The network call must not run on the main thread, so the URL is built and sent
                // from a new Thread while the progress overlay stays up.
                try {
                    customProgress.showProgress(Broadband.this, getString(R.string.title_pleasewait), false);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Local suffix, empty except for BSNLL, where it appends the
                                // etField1 text as field1.
                                String field1="";
                                if(opcode.equals("BSNLL")){
                                    field1 = "&field1=" + etField1.getText().toString();
                                }
                                // Username and password come from preferences and are URL-encoded;
                                // the operator code and number are appended as typed.
                                String url = clsVariables.DomailUrl(getApplicationContext())+ "billinfo.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&operatorcode="+opcode+"&number="+etMobile.getText().toString() +field1;

                                // sendfillfetch posts message 3 when the reply arrives.
                                sendfillfetch(url);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etMobile.setFocusable(true);

        imgLogo=(ImageView) findViewById(R.id.imgLogo);
        // The title is parsed as HTML, so markup in the intent extra is rendered rather than shown
        // as text.
        tvOperator.setText(Html.fromHtml(title));

        // Picasso loads the logo URL asynchronously into imgLogo.
        Picasso.get().load(image).into(imgLogo);

        // Validates the same fields as Fetch, plus the amount when it is editable, then shows a
        // confirmation dialog before any payment request.
        bttnRecharge.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (etMobile.getText().toString().equals("")){
                    showCustomDialog("Please enter " + etMobile.getHint());
                    etMobile.requestFocus();
                    return;}
                if(etField1.getVisibility()==android.view.View.VISIBLE){
                    if (etField1.getText().toString().equals("")){
                        showCustomDialog("Please enter " + etField1.getHint().toString());
                        etField1.requestFocus();
                        return;}
                }

                // etAmount is visible only after a fetch whose autoamount was not yes, so only
                // then must the user type an amount.
                if (etAmount.getVisibility() ==android.view.View.VISIBLE){
                    if (etAmount.getText().toString().equals("")){
                        showCustomDialog("Please enter amount");
                        etAmount.requestFocus();
                        return;}
                }


                // The confirmation view uses its own local logo, operator, amount and number
                // views, separate from the activity fields of the same names.
                final AlertDialog.Builder builder = new AlertDialog.Builder(Broadband.this);
                View views = getLayoutInflater().inflate(R.layout.confirm_recharge, null);
                ImageView imgLogo = (ImageView) views.findViewById(R.id.imgLogo);
                TextView tvOperator = (TextView) views.findViewById(R.id.tvOperator);
                TextView tvAmount = (TextView) views.findViewById(R.id.tvAmount);
                TextView tvMobile = (TextView) views.findViewById(R.id.tvMobile);

                tvOperator.setText(Html.fromHtml(title));
                // Shows the typed amount when editable, otherwise the fetched one; a fetch with
                // autoamount yes and amount 450.00 shows "₹ 450.00".
                tvAmount.setText("₹ "+ (etAmount.getVisibility() ==android.view.View.VISIBLE? etAmount.getText().toString() :   amount));
                tvMobile.setText(etMobile.getText().toString());
                Picasso.get().load(image).into(imgLogo);

                etSubdivisioncode.requestFocus();

                // Not cancelable, so the dialog closes only through its Cancel or Submit buttons.
                builder.setCancelable(false);
                builder.setView(views);

                final TextView bttnCancel = (TextView) views.findViewById(R.id.bttnCancel);
                final TextView bttnSubmit = (TextView) views.findViewById(R.id.bttnSubmit);

                // The dialog is created before the listeners so Submit and Cancel can close it.
                final AlertDialog dialog = builder.create();
                bttnSubmit.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {

                        // pinsecurity defaults to "on", so a PIN is asked unless the preference
                        // was explicitly set to another value.
                        if (SharedPrefs.getString("pinsecurity","on").equals("on")){
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Broadband.this);
                            View views = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                            final EditText etRemarks2 = (EditText) views.findViewById(R.id.etRemarks2);

                            builder.setCancelable(false);
                            builder.setView(views);

                            final android.widget.Button bttnCan = (android.widget.Button)
                                    views.findViewById(R.id.bttnCan);
                            final android.widget.Button bttnOK = (android.widget.Button)
                                    views.findViewById(R.id.bttnOK);

                            // Kept in a field so handler case 1 can close the PIN dialog after a
                            // successful payment.
                            dialog1 = builder.create();

                            // OK sends the payment with the typed PIN but leaves the dialog open;
                            // it closes only on success or through its Cancel button.
                            bttnOK.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View view) {
                                    creditbalance(etRemarks2.getText().toString());
                                }
                            });

                            // Cancel wipes the typed PIN before dismissing so it is not kept in
                            // the view.
                            bttnCan.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View view) {
                                    etRemarks2.getText().clear();
                                    dialog1.dismiss();
                                }
                            });

                            // The PIN dialog is shown first, then the confirmation dialog is
                            // closed.
                            dialog1.show();
                            dialog.cancel();
                        }
                        else {
                            // Without PIN security the payment is sent with an empty PIN straight
                            // from the confirmation dialog.
                            creditbalance("");
                            dialog.cancel();
                        }

                    }
                });

                // Cancel only dismisses; no request is sent and the form stays in the pay state.
                bttnCancel.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        dialog.dismiss();
                    }
                });


                dialog.show();
            }
        });

        // Loads the lookup list for the current operator on a worker thread; the reply is shown by
        // listSelect through handler cases 2, 4 or 5.
        imgSubdivisioncode.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                try {
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(Broadband.this, getString(R.string.title_pleasewait), false);

                    // Network work runs on its own thread; each branch's helper posts the message
                    // code that matches its reply format.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // JHAR asks for subdivisions (case 5), TPL for cities over a
                                // direct connection (case 2), MSEDC for billing units (case 4);
                                // other codes send no request.
                                if (opcode.equals("JHAR")){

                                    String url = clsVariables.DomailUrl(getApplicationContext())+ "billparameters.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&type=subdivision";
                                    mobile_recharge5(url);
                                }
                                else if (opcode.equals("TPL")){

                                    String url = clsVariables.DomailUrl(getApplicationContext())+ "getcity.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8");
                                    mobile_recharge3(url);
                                }
                                  else if (opcode.equalsIgnoreCase("MSEDC")){

                                    String url = clsVariables.DomailUrl(getApplicationContext())+ "billparameters.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&type=billingunit";
                                    mobile_recharge4(url);
                                }

                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views; msg.what picks the parser for responseMobile.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Codes: 1 payment reply, 2 city list, 3 bill fetch, 4 billing units, 5 subdivisions;
            // case 0 only shows the data message and hides etAmount.
            switch (msg.what){

                // Each case hides the progress overlay first, so the screen unlocks whatever the
                // reply holds.
                case 0:
                    customProgress.hideProgress();
                    etAmount.setVisibility(android.view.View.GONE);
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // The reply string is turned back into bytes with the platform charset and
                        // parsed as an XML DOM.
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read; a reply without one leaves the
                        // screen unchanged apart from the hidden overlay.
                        NodeList tag1Elements = doc.getElementsByTagName("data");

                        if(tag1Elements.getLength() > 0){
                            Node tag1 = tag1Elements.item(0);
                            Element tag1Element = (Element) tag1;
                            String status = getValue("status", tag1Element);
                            String message = getValue("message", tag1Element);
                            // Success and failure both just display the server message.
                            if (status.equals("Success")) {
                                showCustomDialog(message);
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    }
                    catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }

                    break;

                // Payment reply: on success it stores the new balance and resets the form to the
                // fetch state; on failure only the message is shown.
                case 1:
                    customProgress.hideProgress();

                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList tag1Elements = doc.getElementsByTagName("data");

                        // A reply that isn't XML throws in parse and the exception message is
                        // shown in the dialog instead.
                        if(tag1Elements.getLength() > 0){
                            Node tag1 = tag1Elements.item(0);
                            Element tag1Element = (Element) tag1;
                            String status = getValue("status", tag1Element);
                            String message = getValue("message", tag1Element);
                            if (status.equals("Success")) {

                                // balance is read only on success and saved under Balance for
                                // other screens to read.
                                String balance=getValue("balance", tag1Element);

                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", balance);
                                // commit writes synchronously, so the balance is saved before the
                                // message dialog appears.
                                editor.commit();

                                showCustomDialog(message);

                                // Back to the fetch state: Fetch shown, Pay hidden, bill details
                                // hidden, so the next payment needs a new fetch.
                                bttnFetch.setVisibility(android.view.View.VISIBLE);
                                bttnRecharge.setVisibility(android.view.View.GONE);

                                // Resetting amount keeps a later payment from reusing the previous
                                // bill's value.
                                amount="0.000";
                                liBilldetails.setVisibility(android.view.View.GONE);

                                etAmount.getText().clear();
                                etMobile.getText().clear();
                                etField1.getText().clear();

                                etAmount.setVisibility(android.view.View.GONE);

                                // Closes the PIN dialog only on success; after a failure it stays
                                // open so the PIN can be retried.
                                if (dialog1!=null){
                                    dialog1.cancel();
                                }

                            } else {
                                showCustomDialog(message);
                            }
                        }
                    }
                    catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }

                    break;

                // Bill fetch reply: on success it fills the detail list and amount and switches
                // the form to the pay state.
                case 3:

                    customProgress.hideProgress();
                    try {

                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList tag1Elements = doc.getElementsByTagName("data");

                        if(tag1Elements.getLength() > 0){
                            Node tag1 = tag1Elements.item(0);
                            Element tag1Element = (Element) tag1;

                            String status = getValue("status", tag1Element);
                            String message = getValue("message", tag1Element);

                            // autoamount decides whether the fetched amount is fixed or the user
                            // must type one.
                            String autoamount = getValue("autoamount", tag1Element);
                            // This local shadows the field; the field is updated explicitly
                            // further down.
                            String amount=getValue("amount", tag1Element);

                            if (status.equals("Success")) {

                                // A new list each time, so details from an earlier fetch are not
                                // mixed in.
                                gridItems=new ArrayList<>();

                                try {
                                    // On success the message holds JSON, for example
                                    // {"data":[{"label":"Due Date","value":" 10 "}]}, which
                                    // becomes one item named "Due Date" with value "10".
                                    JSONArray array =new JSONObject(message).getJSONArray("data");
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object=array.getJSONObject(i);
                                        String name=object.getString("label");
                                        String value=object.getString("value");

                                        GridItem gridItem = new GridItem();

                                        gridItem.setName(name.trim());
                                        gridItem.setValue(value.trim());

                                        gridItems.add(gridItem);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // If the JSON fails to parse, the items read so far are still
                                // shown and the form still switches to the pay state.
                                customAdapterFetchLabels = new CustomAdapterFetchLabels(Broadband.this, gridItems);
                                recyclerview.setAdapter(customAdapterFetchLabels);
                                recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                                        LinearLayoutManager.VERTICAL,false));

                                // Stored for the confirmation dialog and the payment URL when
                                // etAmount stays hidden.
                                Broadband.this.amount=amount;
                                tvAmount.setText("Amount ₹ " + amount);

                                bttnFetch.setVisibility(android.view.View.GONE);
                                bttnRecharge.setVisibility(android.view.View.VISIBLE);
                                liBilldetails.setVisibility(android.view.View.VISIBLE);

                                // "yes" in any case shows the fixed amount label and hides the
                                // input; anything else shows an empty input and focuses it.
                                if (autoamount.equalsIgnoreCase("yes")){
                                    ll_amount.setVisibility(android.view.View.VISIBLE);
                                    etAmount.setVisibility(android.view.View.GONE);
                                }
                                else {
                                    etAmount.setVisibility(android.view.View.VISIBLE);
                                    ll_amount.setVisibility(android.view.View.GONE);
                                    etAmount.requestFocus();
                                }
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    }
                    catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;

                // City list reply (TPL): each Recharge element gives Subdivision as the shown name
                // and Code as the value copied on selection.
                case 2:

                    customProgress.hideProgress();

                    try {
                        // A fresh list for every reply, so the filter in MyAdapter starts from
                        // this reply only.
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        // Only Recharge elements are read; when there are none, adapter1 is not
                        // rebuilt and listSelect shows the previous list, or none.
                        NodeList tag1Elements = doc.getElementsByTagName("Recharge");
                        if(tag1Elements.getLength() > 0){
                            for (int j = 0; j < tag1Elements.getLength(); j++) {
                                Node tag1 = tag1Elements.item(j);

                                // Skips non-element nodes in the list before casting.
                                if (tag1.getNodeType() == Node.ELEMENT_NODE) {
                                    Element tag1Element = (Element) tag1;
                                    String subdivision=getValue("Subdivision", tag1Element);
                                    String code=getValue("Code", tag1Element);

                                    String id=getValue("Id", tag1Element);

                                    // Product takes id, display name and code in that order,
                                    // matching how MyAdapter reads Id, Bank and IFSCode.
                                    mProductArrayList.add(new Product(id,subdivision,code));
                                }
                            }
                            // The adapter wraps this list directly, so filtering starts from it.
                            adapter1 = new MyAdapter(Broadband.this, mProductArrayList);
                        }
                        // The list dialog opens after parsing; a parse exception skips it, and the
                        // error is only logged.
                        listSelect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Billing unit reply (MSEDC): Name is shown and Value is the code copied on
                // selection.
                case 4:

                    customProgress.hideProgress();

                    try {
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList tag1Elements = doc.getElementsByTagName("Recharge");
                        if(tag1Elements.getLength() > 0){
                            for (int j = 0; j < tag1Elements.getLength(); j++) {
                                Node tag1 = tag1Elements.item(j);

                                if (tag1.getNodeType() == Node.ELEMENT_NODE) {
                                    Element tag1Element = (Element) tag1;
                                    // Only the tag names differ from case 2; the rest of the flow
                                    // is the same.
                                    String subdivision=getValue("Name", tag1Element);
                                    String code=getValue("Value", tag1Element);

                                    String id=getValue("Id", tag1Element);

                                    mProductArrayList.add(new Product(id,subdivision,code));
                                }
                            }
                            // Rebuilt only when at least one Recharge element was found.
                            adapter1 = new MyAdapter(Broadband.this, mProductArrayList);
                        }
                        listSelect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Subdivision reply (JHAR): same flow as case 4.
                case 5:

                    customProgress.hideProgress();

                    try {
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList tag1Elements = doc.getElementsByTagName("Recharge");
                        if(tag1Elements.getLength() > 0){
                            for (int j = 0; j < tag1Elements.getLength(); j++) {
                                Node tag1 = tag1Elements.item(j);

                                if (tag1.getNodeType() == Node.ELEMENT_NODE) {
                                    Element tag1Element = (Element) tag1;
                                    // Name is used as both shown text and copied value, so the
                                    // chosen subdivision name itself fills etSubdivisioncode.
                                    String subdivision=getValue("Name", tag1Element);
                                    String code=getValue("Name", tag1Element);

                                    String id=getValue("Id", tag1Element);

                                    mProductArrayList.add(new Product(id,subdivision,code));
                                }
                            }
                            adapter1 = new MyAdapter(Broadband.this, mProductArrayList);
                        }
                        listSelect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Sends the payment on a worker thread; the reply reaches handler case 1. pin is empty when
     * PIN security is off.
     */
    private void creditbalance(final String pin)
    {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(Broadband.this, getString(R.string.title_pleasewait), false);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Local suffix for BSNLL's second number; other operators send none.
                    String field1="";
                    if(opcode.equals("BSNLL")){
                        field1 = "&field1=" + etField1.getText().toString();
                    }

                    // Circle code is fixed at 12 and the type at Broadband; the amount is the
                    // typed one when etAmount is visible, otherwise the fetched value, and number,
                    // amount and PIN are URL-encoded.
                    String url = clsVariables.DomailUrl(getApplicationContext())+ "MobRecharge.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&circlecode=12&operatorcode="+opcode+"&number="+URLEncoder.encode(etMobile.getText().toString(),"UTF-8") +"&amount="+ URLEncoder.encode(etAmount.getVisibility() ==android.view.View.VISIBLE? etAmount.getText().toString():   amount,"UTF-8") + "&PIN="+URLEncoder.encode(pin,"UTF-8")+"&pinsecurity="+SharedPrefs.getString("pinsecurity",null)+"&rechargeType=Broadband&dob=na"+field1 ;

                    // Called from the worker thread; mobile_recharge2 posts message 1 when the
                    // reply arrives.
                    mobile_recharge2(url);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the payment URL through WebService; its reply goes to handler case 1, while onError
     * only shows a toast and hides the overlay.
     */
    private void mobile_recharge2(String url) {
        try {

            // The listener receives the reply text; the empty argument array means WebService has
            // only the URL from its constructor.
            new WebService(Broadband.this, url, new OnTaskDoneListener() {
                // No message is posted on error, so the form and any open PIN dialog stay as they
                // were.
                public void onError() {
                    Toast.makeText(Broadband.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                // The reply is stored before posting so the handler parses this reply.
                public void onTaskDone(String response) {
                    responseMobile=response;
                    Broadband.this.handler.sendEmptyMessage(1);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            // If starting the request throws, the exception message is stored and case 1 still
            // runs; parsing that text fails and the message is shown.
            responseMobile=e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Fetches the city list with a blocking GET on the calling worker thread and always posts
     * message 2, even on failure.
     */
    private void mobile_recharge3(String url) {
        try {
            URL urls = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
            conn.setRequestMethod("GET");

            // getResponseCode performs the request and blocks until headers arrive.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(reader);

                String line;
                responseMobile = "";
                // Lines are joined with "\n" because readLine strips the line breaks.
                while ((line = bufferedReader.readLine()) != null) {
                    responseMobile += line + "\n";
                }

                handler.sendEmptyMessage(2);

            } else {
                // A non-200 status posts a plain text that fails XML parsing in case 2, so no list
                // dialog opens.
                responseMobile="Error in request";
                handler.sendEmptyMessage(2);
            }

        }
        catch (Exception e){
            responseMobile=e.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Same as mobile_recharge2 but for the billing unit list, posting message 4.
     */
    private void mobile_recharge4(String url) {
        try {
            new WebService(Broadband.this, url, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(Broadband.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                public void onTaskDone(String response) {
                    responseMobile=response;
                    Broadband.this.handler.sendEmptyMessage(4);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            responseMobile=e.getMessage();
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Same as mobile_recharge2 but for the subdivision list, posting message 5.
     */
    private void mobile_recharge5(String url) {
        try {
            new WebService(Broadband.this, url, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(Broadband.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                public void onTaskDone(String response) {
                    responseMobile=response;
                    Broadband.this.handler.sendEmptyMessage(5);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            responseMobile=e.getMessage();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Sends the bill fetch URL through WebService and posts message 3 with the reply; on error
     * only a toast shows and the form stays in the fetch state.
     */
    private void sendfillfetch(String url){

        try {
            new WebService(Broadband.this, url, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(Broadband.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                public void onTaskDone(String response) {
                    responseMobile=response;
                    Broadband.this.handler.sendEmptyMessage(3);
                }
            }).execute(new String[0]);
        } catch (Exception e) {
            responseMobile=e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Shows mess in a one-button dialog; all results and validation errors on this screen go
     * through here.
     */
    private void showCustomDialog(String mess) {

        ViewGroup parent = findViewById(android.R.id.content);

        // The content view is passed only so the layout's root parameters resolve; attachToRoot is
        // false, so the dialog owns the view.
        final View dialogView = LayoutInflater.from(Broadband.this).inflate(R.layout.my_dialog, parent, false);
        TextView tvDialogText=(TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(mess);

        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(Broadband.this);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The listener is set after show; it only dismisses this dialog.
        buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the text of the first element named tag under element, using its first child node's
     * value.
     */
    private static String getValue(String tag, Element element) {
        // Only the first match counts, so <status>Success</status> yields "Success" even when
        // later status elements exist.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        // An empty element such as <message/> has no child node and yields "".
        if(nodes.item(0)!=null) {
            Node node = nodes.item(0);
            return node.getNodeValue();
        }
        else{
            return "";
        }
    }

    /**
     * Shows adapter1 in a non-cancelable dialog with a search box; a row click stores its code in
     * tvIfsc and Ok copies that code into etSubdivisioncode.
     */
    public void listSelect(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(Broadband.this);
        View views = getLayoutInflater().inflate(R.layout.list_view, null);
        EditText editText = (EditText) views.findViewById(R.id.search);
        ListView listView = (ListView) views.findViewById(R.id.listView);
        // tvIfsc is re-pointed at each new dialog's label so row clicks write to the open dialog.
        tvIfsc=(TextView) views.findViewById(R.id.tvIfsc);

        // adapter1 must be set before this dialog opens, as the search box filters it on every
        // keystroke.
        listView.setAdapter(adapter1);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) { }

            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                // Each keystroke filters by name prefix; typing "pu" keeps only names starting
                // with "pu" in any case.
                adapter1.getFilter().filter(text.toString());
            }

        });



        dialog.setCancelable(false);
        dialog.setView(views);
        // Ok copies whatever the last row click stored; if no row was clicked, the layout's
        // initial label text is copied.
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {

                // The cursor is moved to the end so typing continues after the inserted code.
                etSubdivisioncode.setText(tvIfsc.getText().toString());
                int position = etSubdivisioncode.length();
                Editable etext = etSubdivisioncode.getText();
                Selection.setSelection(etext, position);
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                dlg.cancel();
            }
        });

        final AlertDialog dialogs = dialog.create();
        // Dialog buttons exist only once the dialog is shown, so they are coloured in the show
        // listener.
        dialogs.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialogs.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                Button negativeButton = dialogs.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialogs.show();
    }

    /**
     * The action bar Up button closes the screen.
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

    /**
     * Returns true without adding items, so the activity's options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Lists lookup rows and filters them by name prefix; it starts with both lists pointing at the
     * same list.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        /**
         * Rows currently shown; replaced by each filter result, which positions in getView refer
         * to.
         */
        private ArrayList<Product> mDisplayedValues;
        /**
         * The full unfiltered list that every filter pass searches.
         */
        private ArrayList<Product> mOriginalValues;
        LayoutInflater inflater;

        /**
         * No copy is made, so the adapter shares the caller's list.
         */
        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            this.mOriginalValues = mProductArrayList;
            this.mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        /**
         * Returns the position, not the Product, which getView reads from mDisplayedValues
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        /**
         * A new Filter per call; performFiltering runs on the Filter's worker thread and
         * publishResults on the main thread.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {

                // Swaps in the result list and redraws the ListView.
                @SuppressWarnings("unchecked")
                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    mDisplayedValues = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                public FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    // Fills mOriginalValues from the shown rows only if it is null.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Product>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    // An empty search restores the full list.
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // Both sides are lowercased so the prefix match ignores case.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            // Matches only at the start of the name: "pun" matches "Pune" but not
                            // "Kanpur".
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are copied into new Products, leaving the originals
                                // unchanged.
                                FilteredArrList.add(new Product(mOriginalValues.get(i).Id,mOriginalValues.get(i).Bank,mOriginalValues.get(i).IFSCode));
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
         * Recycles rows through ViewHolder and binds each to the shown list at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when none is recycled; its views are cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);

                holder.llContainer=(LinearLayout) convertView.findViewById(R.id.llContainer);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the name is shown; the code stays hidden until the row is clicked.
            holder.tvName.setText(mDisplayedValues.get(position).Bank);

            // A fresh listener per bind, so a recycled row writes the code of the item it now
            // shows, even after filtering.
            holder.llContainer.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    Broadband.this.tvIfsc.setText(mDisplayedValues.get(position).IFSCode);
                }
            });
            return convertView;
        }

        /**
         * Caches row views so findViewById runs only when a row is first inflated; tvPrice is
         * never bound.
         */
        public class ViewHolder {
            LinearLayout llContainer;
            TextView tvName;
            TextView tvPrice;
        }
    }

}

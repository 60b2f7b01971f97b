/*
 * Runs a piped-gas bill payment screen: it fetches a bill for a consumer number, shows the bill
 * lines, then sends a recharge and updates the stored wallet balance. The opcode passed in the
 * intent picks the form layout. INDANE shows a booking-type spinner and an optional dealer code,
 * and HPG shows a gas-agency picker filled from the server. Every network call builds a query URL
 * from the saved credentials and form fields, stores the raw reply in responseMobile and posts a
 * numbered message to handler, which parses the XML on the UI thread. The normal order is an
 * agency pick (HPG only), then a bill fetch, a confirm dialog, an optional PIN dialog and a
 * recharge, whose success resets the form.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class PipedGas extends AppCompatActivity {

    LinearLayout llGasCode,ll_amount,lin2,liBilldetails;
    EditText etAmount,etMobile,etGascode;
    TextView tvOperator,tvAmount,tvValue,tvHint,tvBalance;
    ImageView imgLogo,imgGascode;
    Button bttnFetch,bttnRecharge;
    /**
     * Operator code read from the intent in onCreate; it selects the INDANE or HPG layout and is
     * sent as operatorcode on every bill and recharge request.
     */
    String opcode = "";
    SharedPreferences SharedPrefs;
    private MyAdapter adapter;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    RecyclerView recyclerview;
    /**
     * Text of the chosen INDANE booking type, such as "LPG ID"; it is sent as field1 with both the
     * bill fetch and the recharge, so both requests see the same type.
     */
    String field1="";
    /**
     * The PIN dialog, kept in a field so a successful recharge reply (message 1) can close it; it
     * stays null until the PIN dialog has been built at least once.
     */
    AlertDialog dialog1;
    EditText etDealerCode;
    Spinner sp ;
    ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * Spinner entries for INDANE; index 0 is a placeholder that onItemSelected recognises by its
     * exact text and that bttnRecharge rejects by its position.
     */
    String[] service2 = {
            " - Select Booking Type - ",
            "Consumer No and Dealer Code",
            "LPG ID",
            "Mobile No"
    };
    /**
     * Rebuilt from scratch on every successful bill fetch, so rows from an earlier bill never
     * remain.
     */
    public ArrayList<GridItem> gridItems;
    /**
     * Raw body of the latest reply; each callback writes it just before posting its message, and
     * handler reads it, so a later reply overwrites an earlier one that has not been parsed yet.
     */
    String responseMobile="";
    /**
     * Name of the last tapped row in the agency picker; the picker's Ok button copies it into
     * etGascode, and a later pick replaces it.
     */
    String sName;
    AlertDialog alertDialog;
    /**
     * Amount sent when etAmount is hidden: the fixed bill amount when the bill fetch reports
     * autoamount "yes", and back to "0.000" after a successful recharge.
     */
    String amount="0.000";
    ProgressDialog progressDialog;
    private ArrayList<Product> mProductArrayList;
    CustomProgress customProgress;
    /**
     * Handler built without a Looper argument binds to the thread that creates the activity, so
     * the parsing and view updates below run on the UI thread even though the requests start on
     * worker threads. Message 1 is a recharge reply, 3 a bill fetch and 5 the agency list; 2 and 4
     * fill the same picker from other tag names. Each branch hides the progress indicator before
     * parsing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    customProgress.hideProgress();
                    etAmount.setVisibility(View.GONE);
                    try {
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList data = doc.getElementsByTagName("data");
                        if (data.getLength() > 0) {
                            Element e = (Element) data.item(0);
                            String flag = getValue("status", e);
                            String message = getValue("message", e);
                            if (flag.equals("Success")) {
                                showCustomDialog(message);
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception x) {
                        showCustomDialog(x.getMessage());
                    }
                }
                break;
                case 1: {
                    // Progress hides first, so the spinner is gone even if the parse below throws.
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList data = doc.getElementsByTagName("data");
                        // Only the first data element is read; a reply without one is dropped with
                        // no message shown.
                        if (data.getLength() > 0) {
                            Element e = (Element) data.item(0);
                            String flag = getValue("status", e);
                            String message = getValue("message", e);
                            // The status match is exact and case-sensitive, so "success" counts as
                            // a failure and only shows the message.
                            if (flag.equals("Success")) {
                                // The new balance is saved under the "Balance" key, which onCreate
                                // also reads, and then shown here from that key.
                                String balance = getValue("balance", e);
                                SharedPreferences.Editor edt = SharedPrefs.edit();
                                edt.putString("Balance", balance);
                                edt.commit();
                                tvBalance.setText("₹ "+SharedPrefs.getString("Balance", null).trim());
                                showCustomDialog(message);
                                // Puts the form back to its state before a fetch: the fetch button
                                // shows again, the bill block hides and the fixed amount returns
                                // to "0.000", so the next number starts clean.
                                etMobile.getText().clear();
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                etAmount.getText().clear();
                                etAmount.setVisibility(View.GONE);
                                amount="0.000";
                                // Null when the recharge went through without the PIN step before
                                // any PIN dialog was made; otherwise this closes the PIN dialog
                                // only after a success, leaving it open for a retry on failure.
                                if(dialog1!=null){
                                    dialog1.cancel();
                                }

                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception x) {
                        showCustomDialog(x.getMessage());
                    }
                }
                break;

                case 2: {
                    customProgress.hideProgress();
                    try {
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        // This branch reads Subdivision and Code for each Recharge element,
                        // whereas branches 4 and 5 read Name and Value.
                        NodeList list = doc.getElementsByTagName("Recharge");
                        if (list.getLength() > 0)
                        {
                            for (int i = 0; i < list.getLength(); i++) {
                                Node n = list.item(i);
                                if (n.getNodeType() == Node.ELEMENT_NODE) {
                                    Element e = (Element) n;
                                    String name = getValue("Subdivision", e);
                                    String code = getValue("Code", e);
                                    String id = getValue("Id", e);
                                    mProductArrayList.add(new Product(id, name,code));
                                }
                            }
                        }
                        // A new adapter is made for every reply and listSelect opens a new dialog
                        // bound to it, so filtering always works on the latest list.
                        adapter = new MyAdapter(PipedGas.this, mProductArrayList);
                        listSelect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                case 3: {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList data = doc.getElementsByTagName("data");
                        if (data.getLength() > 0) {
                            Element e = (Element) data.item(0);
                            String flag = getValue("status", e);
                            String message = getValue("message", e);
                            // autoamount decides whether the bill amount is fixed; amount is the
                            // bill amount shown in tvAmount.
                            String bal_amount = getValue("autoamount", e);
                            String payment_amount = getValue("amount", e);

                            if(flag.equals("Success")) {
                                gridItems = new ArrayList<>();
                                try {
                                    // The message element carries a JSON string with a "data"
                                    // array of label/value objects; for example
                                    // {"data":[{"label":"Due","value":"120"}]} gives one row "Due"
                                    // / "120". If the JSON is bad the error is printed and the
                                    // rows parsed so far are still shown.
                                    JSONObject obj=new JSONObject(message);
                                    JSONArray d = obj.getJSONArray("data");
                                    for (int i = 0; i < d.length(); i++) {
                                        JSONObject c = d.getJSONObject(i);
                                        String Label = c.getString("label");
                                        String Value = c.getString("value");
                                        GridItem gridItem = new GridItem();
                                        gridItem.setName(Label);
                                        gridItem.setValue(Value);
                                        gridItems.add(gridItem);
                                    }
                                }
                                catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                                customAdapterFetchLabels = new CustomAdapterFetchLabels(PipedGas.this, gridItems);
                                recyclerview.setAdapter(customAdapterFetchLabels);
                                // The layout manager is set again on each fetch together with the
                                // new adapter.
                                recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                tvAmount.setText("₹ "+payment_amount);
                                bttnFetch.setVisibility(View.GONE);
                                bttnRecharge.setVisibility(View.VISIBLE);
                                liBilldetails.setVisibility(View.VISIBLE);
                                // Example: autoamount "yes" with amount "450.00" stores 450.00 in
                                // amount, shows it read-only and hides etAmount, so the recharge
                                // sends 450.00; any other value shows etAmount and the typed text
                                // is sent.
                                if (bal_amount.equalsIgnoreCase("yes")) {
                                    amount=payment_amount;
                                    ll_amount.setVisibility(View.VISIBLE);
                                    etAmount.setVisibility(View.GONE);
                                } else {
                                    ll_amount.setVisibility(View.GONE);
                                    etAmount.setVisibility(View.VISIBLE);
                                    etAmount.requestFocus();
                                }
                            }
                            else
                            {
                                // An empty failure message falls back to the desc tag; if desc is
                                // missing as well, getValue throws, the error is printed and an
                                // empty dialog is shown.
                                if(message.length()==0)
                                {
                                    String description="";
                                    try {
                                        description=getValue("desc", e);
                                    }catch (Exception ex){ex.printStackTrace();}
                                    showCustomDialog(description);

                                }
                                else{
                                    showCustomDialog(message);
                                }
                            }

                        }
                    } catch (Exception x) {
                        showCustomDialog(x.getMessage());
                    }
                }
                break;
                case 4: {
                    customProgress.hideProgress();
                    try {
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        // Same tags as branch 5: the Name text is shown in the row and the Value
                        // text becomes the code put into tvValue.
                        NodeList list = doc.getElementsByTagName("Recharge");
                        if (list.getLength() > 0)
                        {
                            for (int i = 0; i < list.getLength(); i++) {
                                Node n = list.item(i);
                                if (n.getNodeType() == Node.ELEMENT_NODE) {
                                    Element e = (Element) n;
                                    String name = getValue("Name", e);
                                    String code = getValue("Value", e);
                                    String id = getValue("Id", e);
                                    mProductArrayList.add(new Product(id, name,code));
                                }
                            }
                        }
                        adapter = new MyAdapter(PipedGas.this, mProductArrayList);
                        listSelect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

                case 5: {
                    customProgress.hideProgress();
                    try {
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        // Agency list for HPG: each Recharge element yields a Product of (Id,
                        // Name, Value) in that order, and a non-element node is skipped.
                        NodeList list = doc.getElementsByTagName("Recharge");
                        if (list.getLength() > 0)
                        {
                            for (int i = 0; i < list.getLength(); i++) {
                                Node n = list.item(i);
                                if (n.getNodeType() == Node.ELEMENT_NODE) {
                                    Element e = (Element) n;
                                    String name = getValue("Name", e);
                                    String code = getValue("Value", e);
                                    String id = getValue("Id", e);
                                    mProductArrayList.add(new Product(id, name,code));
                                }
                            }
                        }
                        // The picker opens even when the list is empty, showing an empty list.
                        adapter = new MyAdapter(PipedGas.this, mProductArrayList);
                        listSelect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            }
        }
    };

    // Text of the first child of the first element with the given tag, or "" when it has none.
    private static String getValue(String tag, Element element) {
        // Precondition: element must contain the tag, because item(0) is null otherwise and the
        // call throws; callers rely on their try blocks for that. An element with no child, such
        // as an empty tag, returns "".
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodes.item(0) != null) {
            Node node = nodes.item(0);
            return node.getNodeValue();
        } else {
            return "";
        }
    }

    /**
     * Shows progress, then requests the gas-agency list on a worker thread; a request is sent only
     * when opcode is HPG, and its reply comes back as message 5.
     */
    private void SearchList() {
        try {
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (opcode.equals("HPG")) {
                            // Credentials come from the saved Username and Password; both are
                            // URL-encoded, and a missing key makes encode throw, which is only
                            // printed.
                            final String url = clsVariables.DomailUrl(getApplicationContext()) + "billparameters.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&type=gasagency";
                            executeGasAgencyRequest(url);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the recharge on a worker thread. pin is the text typed in the PIN dialog, or "" when
     * pinsecurity is off, and the reply is handled as message 1.
     */
    private  void creditbalance(String pin) {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Operator-specific fields are appended. Example for INDANE with type "LPG ID"
                    // and no dealer code: URLEncoder turns the space into a plus sign, giving
                    // "&field1=LPG+ID&field2=".
                    String extra = "";
                    if (opcode.equalsIgnoreCase("INDANE")) {
                        extra += "&field1=" + URLEncoder.encode(field1, "UTF-8") + "&field2=" +  URLEncoder.encode(etDealerCode.getText().toString(), "UTF-8");
                    }

                    if (opcode.equalsIgnoreCase("HPG")) {
                        // For HPG, field1 is the code the picker put into tvValue when a row was
                        // tapped, not the agency name shown in etGascode.
                        extra += "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                    }
                    // The amount follows the same rule as the confirm dialog: etAmount text when
                    // it is visible, otherwise the stored amount. The confirmed value is therefore
                    // the one sent.
                    final String url = clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + URLEncoder.encode(opcode, "UTF-8") + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount, "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&rechargeType=Piped Gas&dob=na" + extra;
                    executeRecharge(url);
                  } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * On reply, the body goes into responseMobile and message 1 is posted. onError only toasts and
     * hides progress, leaving responseMobile and the form as they were. If the request cannot be
     * created, the exception text is posted as the body, and the XML parse then fails and shows
     * its own error.
     */
    private void executeRecharge(final String url) {
        try {
            OnTaskDoneListener onTaskDoneListener = new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            };
            new WebService(this, url, onTaskDoneListener).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    private void fetchRechargeResponse(final String urlString) {
        try {
            HttpURLConnection urlConnection = null;
            URL wsUrl = new URL(urlString);
            urlConnection = (HttpURLConnection) wsUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            int statusCode = urlConnection.getResponseCode();
            if (statusCode == 200) {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                responseMobile = "";
                while ((line = reader.readLine()) != null) {
                    responseMobile += line + "\n";
                }
            } else {
                responseMobile = "Error in request";
            }
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    private void executeRechargeQuery(final String url) {
        try {
            OnTaskDoneListener onTaskDoneListener = new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            };
            new WebService(this, url, onTaskDoneListener).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Same pattern as executeRecharge, but the reply is routed to message 5, which builds the
     * agency picker.
     */
    private void executeGasAgencyRequest(final String url) {
        try {
            OnTaskDoneListener onTaskDoneListener = new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(5);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            };
            new WebService(this, url, onTaskDoneListener).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Same pattern, routed to message 3, which shows the bill lines and decides whether the amount
     * is fixed.
     */
    private void executeBillFetch(final String url) {
        try {
            OnTaskDoneListener onTaskDoneListener = new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            };
            new WebService(this, url, onTaskDoneListener).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Shows data in a one-button dialog built from my_dialog. Each call makes its own dialog, so
     * several quick messages stack on screen.
     */
    private void showCustomDialog(String data) {

        ViewGroup viewGroup = findViewById(android.R.id.content);

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        // Inflated against the content view only for layout parameters and not attached, since the
        // dialog takes ownership of the view through setView.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(data);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(dialogView);
        // The OK button closes this local dialog, which is created fresh for each call.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout, reads the saved preferences, sets the title bar and back button, then
        // configures the form for the opcode and wires the fetch, picker and recharge buttons.
        setContentView(R.layout.activity_piped_gas);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
         setTitle("Piped Gas");
            ActionBar ad = getSupportActionBar();
            if (ad != null) {
                ad.setDisplayHomeAsUpEnabled(false);
            }
            TextView title_text = findViewById(R.id.title_text);
            ImageView imgBack = findViewById(R.id.imgBack);
            tvBalance = findViewById(R.id.tvBalance);
            // Precondition: "Balance" must already be saved, because the null default would make
            // trim throw.
            tvBalance.setText("₹ "+SharedPrefs.getString("Balance", null).trim());
            title_text.setText("Piped Gas");
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            customProgress = CustomProgress.getInstance();
            String name = getIntent().getStringExtra("title");
            String image = getIntent().getStringExtra("image");
            // opcode must be present in the intent, since equalsIgnoreCase is called on it right
            // below.
            opcode = getIntent().getStringExtra("opcode");
            recyclerview=findViewById(R.id.recyclerview);
            ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
            liBilldetails = (LinearLayout) findViewById(R.id.liBilldetails);
            tvOperator = (TextView) findViewById(R.id.tvOperator);
            tvAmount = (TextView) findViewById(R.id.tvAmount);
            etAmount = (EditText) findViewById(R.id.etAmount);
            etMobile = (EditText) findViewById(R.id.etMobile);
            bttnFetch = (Button) findViewById(R.id.bttnFetch);
            bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
            llGasCode = (LinearLayout) findViewById(R.id.llGasCode);
            etGascode = (EditText) findViewById(R.id.etGascode);
            imgGascode = (ImageView) findViewById(R.id.imgGascode);
            tvHint = (TextView) findViewById(R.id.tvHint);
            etDealerCode=findViewById(R.id.etDealerCode);
            lin2=findViewById(R.id.lin2);
            sp=findViewById(R.id.sp);
            // Only INDANE fills the spinner; the listener below is attached for every opcode but
            // fires only when there are items to select.
            if(opcode.equalsIgnoreCase("INDANE"))
            {
                spinnerArrayAdapter = new ArrayAdapter<> (getApplicationContext(), android.R.layout.simple_spinner_item, service2);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
                sp.setAdapter(spinnerArrayAdapter);
            }
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The placeholder is matched by its text, so changing service2[0] needs this
                    // string changed too.
                    if ( !parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Booking Type - "))
                    {
                        // Choosing a real type clears both inputs, so a number typed for one type
                        // is never sent under another.
                        field1=parent.getItemAtPosition(position).toString();
                        etMobile.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.VISIBLE);
                        etDealerCode.setVisibility(View.GONE);
                        etMobile.setText("");
                        etDealerCode.setText("");
                        etMobile.requestFocus();
                        // Only "Consumer No and Dealer Code" shows etDealerCode. For the other
                        // types it stays hidden and empty, so field2 is sent blank.
                        if(field1.equalsIgnoreCase("Consumer No and Dealer Code")){
                            etMobile.setHint("Consumer No");
                            tvHint.setText("Enter Consumer No. registered with Indane or proceed with Consumer No and Dealer Code");
                            etDealerCode.setVisibility(View.VISIBLE);
                        }
                        else  if(field1.equalsIgnoreCase("LPG ID")){
                            etMobile.setHint("LPG ID");
                            tvHint.setText("Enter the last 16 digits of your LPG ID. Example: Enter 705xxxxxxxxxxx82 for LPG ID 3705xxxxxxxxxxx82");
                        }
                        else  if(field1.equalsIgnoreCase("Mobile No")){
                            etMobile.setHint("Mobile No");
                            tvHint.setText("Enter Mobile no. Registered with Indane or proceed with LPG ID");
                        }

                    }
                    else
                    {
                        // The placeholder hides the number field, and bttnFetch reads that hidden
                        // state as "no type chosen".
                        etMobile.setText("");
                        tvHint.setVisibility(View.GONE);
                        etDealerCode.setVisibility(View.GONE);
                        etMobile.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // INDANE shows the spinner row and hides the number field until a type is picked; HPG
            // shows the number field and the gas-agency row at once.
            if(opcode.equalsIgnoreCase("INDANE"))
            {
                lin2.setVisibility(View.VISIBLE);
                etMobile.setVisibility(View.GONE);
            }
            else if(opcode.equalsIgnoreCase("HPG"))
            {
                etMobile.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                etMobile.setHint("Consumer No./ Mobile No./17-digit LPG ID");
                tvHint.setText("Enter Mobile No. registered with HP Gas or proceed with Consumer No./17-Digit LPG ID");
                llGasCode.setVisibility(View.VISIBLE);
                etGascode.setHint("Gas Agency");

            }
            // Both the icon and the text field open the agency picker; the field holds the agency
            // name, while the code that is sent lives in tvValue.
            imgGascode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchList();
                }
            });

            etGascode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchList();
                }
            });
            bttnFetch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A visible spinner row marks the INDANE layout, so its per-type checks run
                    // instead of the HPG or default ones.
                    if(lin2.getVisibility()==View.VISIBLE)
                    {
                        // A hidden number field means the placeholder is still selected.
                        if(etMobile.getVisibility() !=View.VISIBLE)
                        {
                            showCustomDialog("Please Select Type");
                            return;
                        }
                        // Each booking type requires the number field; only the dealer-code type
                        // also requires etDealerCode.
                        if(field1.equalsIgnoreCase("Consumer No and Dealer Code")){
                            if (etMobile.getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setError("Please Enter Consumer No");
                                return;
                            }
                            if (etDealerCode.getText().toString().equals("")) {
                                etDealerCode.requestFocus();
                                etDealerCode.setError("Please Enter Dealer Code");
                                return;
                            }
                        }
                        else  if(field1.equalsIgnoreCase("LPG ID")){
                            if (etMobile.getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setError("Please Enter LPG ID");
                                return;
                            }
                        }
                        else if(field1.equalsIgnoreCase("Mobile No")){
                            if (etMobile.getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setError("Please Enter Mobile No");
                                return;
                            }
                        }
                    }
                    else {
                        // HPG requires both a number and a picked agency name before fetching.
                        if(opcode.equalsIgnoreCase("HPG")) {
                            if (etMobile.getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setError("Please Enter Consumer No./ Mobile No./17-digit LPG ID");
                                return;
                            }

                            if (etGascode.getText().toString().equals("")) {
                                etGascode.requestFocus();
                                etGascode.setError("Please Enter Gas Agency");
                                return;
                            }
                        }
                        else {
                            if (etMobile.getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setError("Please Enter Consumer number/LPG Id/Mobile No.");
                                return;
                            }
                        }
                        }
                    // Validation passed: progress is shown, and the URL is built and sent on a
                    // worker thread, with the reply handled as message 3.
                    try {
                        customProgress.showProgress(PipedGas.this, getString(R.string.title_pleasewait), false);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String extra = "";
                                    if (opcode.equalsIgnoreCase("INDANE")) {
                                        extra += "&field1=" + URLEncoder.encode(field1, "UTF-8") + "&field2=" + URLEncoder.encode(etDealerCode.getText().toString(), "UTF-8");
                                    }
                                    if (opcode.equalsIgnoreCase("HPG")) {
                                        // HPG reads tvValue, which is set only once the picker has
                                        // opened and a row has been tapped.
                                        extra += "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                                    }
                                    String urlString = clsVariables.DomailUrl(getApplicationContext())+"billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode=" + URLEncoder.encode(opcode, "UTF-8") + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + extra;
                                    executeBillFetch(urlString);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            etMobile.setFocusable(true);
            imgLogo=(ImageView)findViewById(R.id.imgLogo);
            tvOperator.setText(Html.fromHtml(name));
            Picasso.get().load(image).into(imgLogo);
            bttnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recharge needs a spinner position other than 0, the placeholder index in
                    // service2.
                    if(sp.getSelectedItemPosition()==0)
                    {
                        showCustomDialog("Please select Distrct Type");
                        sp.requestFocus();
                        return;
                    }
                    if (etMobile.getText().toString().equals("")) {
                        etMobile.requestFocus();
                        etMobile.setError("Please enter number");
                        return;
                    }
                    else if (opcode.equalsIgnoreCase("DGVCL")|| opcode.equalsIgnoreCase("PGVCL")|| opcode.equalsIgnoreCase("UGVCL")) {
                        if (etAmount.getText().toString().length() == 0) {
                            etAmount.requestFocus();
                            etAmount.setError("Please Enter Amount");
                            return;
                        }
                        if(etAmount.getText().toString().startsWith("0"))
                        {
                            etAmount.requestFocus();
                            etAmount.setError("Please Enter Valid Amount");
                            return;
                        }
                    }
                    // A visible amount field must be filled; when it is hidden the fixed amount
                    // from the bill fetch is used instead.
                    if (etAmount.getVisibility() == View.VISIBLE)
                    {
                        if (etAmount.getText().toString().equals("")) {
                            etAmount.requestFocus();
                            etAmount.setError("Please enter amount");
                            return;
                        }
                    }

                    // A confirm dialog shows the operator, the amount and the number; Submit
                    // either opens the PIN dialog or sends the recharge directly.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PipedGas.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.confirm_recharge, null);
                    ImageView imgLogo=(ImageView) dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator= (TextView) dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount= (TextView) dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile= (TextView) dialogView.findViewById(R.id.tvMobile);
                    tvOperator.setText(Html.fromHtml(name));
                    // Uses the same visible-or-stored choice as creditbalance, so the confirmed
                    // amount matches the one sent.
                    tvAmount.setText("₹ "+(etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount));
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setView(dialogView);
                    TextView bttnCancel=(TextView) dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit=(TextView) dialogView.findViewById(R.id.bttnSubmit);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // A missing pinsecurity key counts as "on" here, so the PIN dialog
                            // shows unless the key is saved with another value.
                            if (SharedPrefs.getString("pinsecurity", "on").equals("on"))
                            {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PipedGas.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setView(dialogView);
                                Button bttnCan = (Button) dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = (Button) dialogView.findViewById(R.id.bttnOK);
                                dialog1 = dialogBuilder.create();
                                // OK sends the typed PIN but leaves dialog1 open; only a
                                // successful reply closes it, so after a failure the user can
                                // retry.
                                bttnOK.setOnClickListener(new View.OnClickListener() {  @Override
                                public void onClick(View v) {
                                   creditbalance(etRemarks2.getText().toString());
                                }
                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                         // Cancel clears the typed PIN before hiding, so a
                                         // reopened dialog starts empty.
                                         etRemarks2.getText().clear();
                                        dialog1.dismiss();

                                    }
                                });
                                dialog1.show();
                                // The confirm dialog closes once the PIN dialog is up, so only one
                                // of them is on screen.
                                alertDialog.cancel();
                            }
                            else
                            {
                                creditbalance("");
                                alertDialog.cancel();
                            }
                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                        }
                    });
                    alertDialog.show();
                }
            });

        }

    /**
     * Opens a searchable list over the current adapter. tvValue is rebound to this dialog's code
     * view each time, so HPG requests read the code from the latest picker, not from an earlier
     * one.
     */
    public void listSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.list_view, null);
        EditText etSearch = (EditText) dialogView.findViewById(R.id.search);
        final ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        tvValue = (TextView) dialogView.findViewById(R.id.tvIfsc);
        listView.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters from the full list, because the adapter keeps the
                // unfiltered values apart.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        builder.setCancelable(false);
        builder.setView(dialogView);

        // Ok copies the name of the last tapped row; if no row was tapped in this dialog, the
        // earlier pick's name is reused.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                etGascode.setText(sName);
                // Moves the cursor to the end of the copied name.
                int pos = etGascode.length();
                Selection.setSelection(etGascode.getText(), pos);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // The buttons are coloured in onShow, because AlertDialog hands out its buttons
                // only once it has been shown.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PipedGas.this.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(PipedGas.this.getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * List adapter with prefix search. mOriginalValues keeps the full list and mDisplayedValues
     * the current filtered view; both start as the same list, and filtering swaps only the
     * displayed one.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        private ArrayList<Product> mDisplayedValues;
        private ArrayList<Product> mOriginalValues;
        LayoutInflater inflater;
        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            this.mOriginalValues = mProductArrayList;
            mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // The row count follows the filtered list, so the list view shrinks as the search
            // narrows.
            return mDisplayedValues.size();
         }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.ifsc_row, null);

                        holder.llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
                      holder.tvName = (TextView) view.findViewById(R.id.tvName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
         // position indexes the displayed list, so a row always shows the filtered item at that
         // place.
         holder.tvName.setText(mDisplayedValues.get(position).Bank);
            // The listener is set again on every bind, so a recycled row acts for its current
            // position and not an old one. A tap stores the item's IFSCode in tvValue and its Bank
            // text in sName.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvValue.setText(mDisplayedValues.get(position).IFSCode);
                    sName = mDisplayedValues.get(position).Bank;
                   }

            });

            return view;
        }

        @Override
        public Filter getFilter()
        {
            // A new Filter is returned on each call. Android runs performFiltering on a worker
            // thread and publishResults on the UI thread, where the displayed list is swapped.
            return new Filter() {
                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    mDisplayedValues = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                public FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();

                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    // Falls back to a copy of the displayed list when no full list is set.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Product>(mDisplayedValues);
                    }
                    // An empty query restores the full list.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // Matching is case-insensitive and by prefix only. Example: query "Al"
                        // becomes "al", which keeps "Alpha Gas" and drops "Royal Gas", even though
                        // that name contains "al".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are copied as new Products with the same Id, Bank and
                                // IFSCode, so the full list is never changed by filtering.
                                FilteredArrList.add(new Product(mOriginalValues.get(i).Id,mOriginalValues.get(i).Bank,mOriginalValues.get(i).IFSCode));
                            }
                        }
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }
       public class ViewHolder {
             TextView tvName;
            TextView tvPrice;
            LinearLayout llContainer;
         }
    }
    }

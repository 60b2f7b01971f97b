/*
 * Runs a water-bill payment screen: the operator title, logo and code arrive as intent extras, the
 * user enters a consumer number, Fetch asks the server for the bill, and Recharge confirms and
 * submits the payment. Both requests build a query URL on a worker thread and pass it to
 * WebService. Its callback stores the reply in responseMobile and posts message 3 (bill fetch) or
 * 1 (payment) to handler, which parses the XML on the thread that created the activity and updates
 * the views. The field amount carries a server-fixed bill amount from the fetch reply into the
 * payment request. The Recharge button only becomes visible after a successful fetch reply, so
 * fetching always comes first.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Activity that holds the form state shared by the click listeners, the worker threads and
 * handler; every field below is read or written across those paths.
 */
public class Water extends AppCompatActivity {

    /**
     * The up arrow, enabled in onCreate through setDisplayHomeAsUpEnabled, arrives as
     * android.R.id.home and closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    TextView tvOperator,tvAmount,tvValue;
    ImageView imgLogo;
    Button bttnFetch, bttnRecharge;
    LinearLayout ll_amount,lin2,liBilldetails;
    EditText etAmount,etMobile;
    /**
     * Opened in onCreate as "MyPrefs"; supplies the Username, Password and pinsecurity values for
     * both request URLs and receives the new Balance after a successful payment.
     */
    SharedPreferences SharedPrefs;
    /**
     * The PIN-entry dialog from the confirm step; it stays null when PIN security is off, which is
     * why the success path checks it before cancelling.
     */
    AlertDialog dialog1;
    String sName;
    ProgressDialog progressDialog;
    /**
     * Bank list adapter; it is not created in onCreate, so it only exists if some other caller
     * builds it.
     */
    private MyAdapter adapter1;

    private ArrayList<Product> mProductArrayList;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    public ArrayList<GridItem> gridItems;
    RecyclerView recyclerview;
    /**
     * Set by the spinner listener to the chosen booking type; the placeholder entry never
     * overwrites it, so it stays empty until a real choice is made.
     */
    String field1 = "";
    Spinner sp;
    ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * Only the placeholder entry, so the spinner set up for INDANE offers nothing else to choose.
     */
    String[] service2 = {" - Select Booking Type - "};
    CustomProgress customProgress;
    AlertDialog alertDialog;
    private void SearchList() {
        try {
            customProgress.showProgress(Water.this, getString(R.string.title_pleasewait), false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        customProgress.hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the payment. It shows the progress dialog on the calling (UI) thread, then builds the
     * MobRecharge.aspx URL on a new thread because mobile_recharge2 starts the network call from
     * there. The reply comes back through handler case 1, which hides the progress dialog.
     */
    private void creditbalance(final String remarks) {

        customProgress.showProgress(Water.this, getString(R.string.title_pleasewait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String temp = "";
                    // Only the HPG operator sends an extra field1 parameter, taken from tvValue;
                    // every other operator gets an empty suffix.
                    if (opcode.equalsIgnoreCase("HPG")) {
                        temp = "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                    } else {
                        temp = "";
                    }
                    // The amount is the typed value when etAmount is visible, otherwise the
                    // server-fixed amount stored by the fetch reply. For example, autoamount "yes"
                    // with amount "450" hides etAmount and sends 450. The PIN goes out as the PIN
                    // parameter and is empty when PIN security is off.
                    mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + URLEncoder.encode(opcode, "UTF-8") + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode((etAmount.getVisibility() == View.VISIBLE) ? etAmount.getText().toString() : amount, "UTF-8") + "&PIN=" + URLEncoder.encode(remarks, "UTF-8") + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&rechargeType=Water&dob=na" + temp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Returns the text of the first child of the first element named tag. A tag that is present
     * but empty gives "", while a missing tag makes item(0) null and the call throws, which the
     * callers catch.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        String aString;

        if (nodes.item(0) != null) {
            aString = nodes.item(0).getNodeValue();
        } else {
            aString = "";

        }
        return aString;
    }
    /**
     * Written by the WebService callbacks and read by handler; only one request's reply is held at
     * a time, so each message reads whatever reply was stored last.
     */
    String responseMobile = "";
    /**
     * Operator code from the intent; it selects the INDANE spinner, the HPG extra parameter, and
     * the operatorcode sent in both URLs.
     */
    String opcode = "";
    /**
     * Created while the activity is constructed, so this no-argument Handler processes messages on
     * that thread's looper and can safely touch views. Message 1 carries a payment reply and
     * message 3 a bill-fetch reply; other values are ignored.
     */
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Payment reply: hides the progress dialog first, so the dialog closes even when
                // parsing fails, and then parses the XML held in responseMobile.
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();

                        // xml data
                        String xmlString = responseMobile;

                        // Parsed from the default-charset bytes of the reply. A reply that is not
                        // XML, such as an exception message stored by mobile_recharge2, makes
                        // parse throw, and the outer catch shows that error text.
                        InputSource is = new InputSource(new ByteArrayInputStream(xmlString.getBytes()));

                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        // root tag
                        NodeList nodeList = doc.getElementsByTagName("data");

                        if (nodeList.getLength() > 0) {
                            Element element = (Element) nodeList.item(0);
                            String status = getValue("status", element);
                            String message = getValue("message", element);

                            // Status must match "Success" exactly, case included; any other status
                            // only shows the server message and leaves the form as it is.
                            if (status.equals("Success")) {
                                String balance = getValue("balance", element);
                                // commit writes the new balance synchronously before the dialog
                                // appears, so later screens reading "Balance" see the updated
                                // value.
                                SharedPreferences.Editor editor1 = SharedPrefs.edit();
                                editor1.putString("Balance", balance);
                                editor1.commit();
                                showCustomDialog(message);
                                etMobile.getText().clear();
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                etAmount.getText().clear();
                                etAmount.setVisibility(View.GONE);
                                // Resets the form to its pre-fetch state: Fetch shown, Recharge
                                // and bill details hidden, and the fixed amount back to "0.000",
                                // so a stale bill amount cannot go into the next payment.
                                amount = "0.000";
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                // Bill-fetch reply: besides status and message, it reads autoamount and amount,
                // which decide whether the user may edit the amount.
                case 3:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();

                        // xml data
                        String xmlString = responseMobile;

                        InputSource is = new InputSource(new ByteArrayInputStream(xmlString.getBytes()));

                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        // root tag
                        NodeList nodeList = doc.getElementsByTagName("data");

                        if (nodeList.getLength() > 0) {
                            Element element = (Element) nodeList.item(0);
                            String status = getValue("status", element);
                            String message = getValue("message", element);
                            String autoamount = getValue("autoamount", element);
                            String oldamount = getValue("amount", element);
                            if (status.equals("Success")) {
                                // On success, message holds JSON text, not plain text: an object
                                // whose "data" array lists label/value pairs. Each pair becomes
                                // one GridItem row. A JSON error is only printed, so the rows
                                // parsed before it still show.
                                gridItems = new ArrayList<>();
                                final JSONObject json;
                                try {
                                    json = new JSONObject(message);
                                    final JSONArray listPlacesJsonArray = json.getJSONArray("data");
                                    for (int element1 = 0; element1 < listPlacesJsonArray.length(); element1++) {

                                        final JSONObject listPlaceJsonObject = listPlacesJsonArray.getJSONObject(element1);
                                        final String name = listPlaceJsonObject.getString("label");
                                        final String value = listPlaceJsonObject.getString("value");
                                        GridItem gridItem = new GridItem();
                                        gridItem.setName(name);
                                        gridItem.setValue(value);
                                        gridItems.add(gridItem);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                //set grid view items
                                customAdapterFetchLabels = new CustomAdapterFetchLabels(Water.this, gridItems);
                                // A new adapter and layout manager are set on every successful
                                // fetch, so rows from an earlier fetch are replaced, not appended.
                                recyclerview.setAdapter(customAdapterFetchLabels);
                                recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


                                // Shows the fetched amount with a rupee sign and switches the
                                // buttons, so Recharge only appears after a successful fetch.
                                tvAmount.setText("₹ " + oldamount);
                                bttnFetch.setVisibility(View.GONE);
                                bttnRecharge.setVisibility(View.VISIBLE);
                                liBilldetails.setVisibility(View.VISIBLE);
                                // A case-insensitive "yes" fixes the payment amount to the bill
                                // amount and hides the input. Otherwise the user must type an
                                // amount, and the Recharge click refuses an empty one.
                                if (autoamount.equalsIgnoreCase("yes")) {
                                    amount = oldamount;
                                    ll_amount.setVisibility(View.VISIBLE);
                                    etAmount.setVisibility(View.GONE);
                                } else {
                                    ll_amount.setVisibility(View.GONE);
                                    etAmount.setVisibility(View.VISIBLE);
                                    etAmount.requestFocus();
                                }
                            } else {
                                // When the failure message is empty, the text falls back to the
                                // desc tag. If desc is missing too, getValue throws, the inner
                                // catch keeps message empty, and an empty dialog is shown.
                                if (message.length() == 0) {
                                    try {
                                        message = getValue("desc", element);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    showCustomDialog(message);
                                } else {
                                    showCustomDialog(message);
                                }
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;

        }
    }

    };
     /**
      * Bill amount fixed by the server. It holds "0.000" until a fetch reply with autoamount "yes"
      * replaces it and after each successful payment.
      */
     String amount = "0.000";

    /**
     * List adapter over Product rows that filters by bank-name prefix. Tapping a row copies its
     * IFSCode into tvValue and its Bank into sName.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        private ArrayList<Product> mDisplayedValues;
        private ArrayList<Product> mOriginalValues;
        LayoutInflater inflater;

        /**
         * Both lists start as the same object; filtering only reassigns mDisplayedValues, so the
         * original list is never changed.
         */
        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            this.mOriginalValues = mProductArrayList;
            mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Product, so callers of getItem get an index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {


                @SuppressWarnings("unchecked")
                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {

                    // Swaps in the list built by performFiltering and redraws; with an empty
                    // constraint that is the original list again.
                    mDisplayedValues = (ArrayList<Product>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    // Only runs when no original list was given, keeping a copy of what is on
                    // screen as the base for later filters.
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
                        // Lower-cases the constraint once, so the match below is case-insensitive.
                        // For example, "Sb" becomes "sb" and matches "SBI Main" but not "Axis".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            // Prefix match on Bank only. Matching rows are copied into new Product
                            // objects that carry the same Id, Bank and IFSCode.
                            if (data.toLowerCase().startsWith(constraint.toString())) {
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
         * Reuses a recycled row through its ViewHolder tag and only inflates ifsc_row when there
         * is none to reuse. The click listener is set again on each bind so it captures the
         * current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            Water.MyAdapter.ViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.ifsc_row, null);
                holder = new Water.MyAdapter.ViewHolder();
                holder.llContainer = (LinearLayout) vi.findViewById(R.id.llContainer);
                holder.tvName = (TextView) vi.findViewById(R.id.tvName);
                vi.setTag(holder);
            } else {
                holder = (Water.MyAdapter.ViewHolder) vi.getTag();
            }
            holder.tvName.setText(mDisplayedValues.get(position).Bank);
            // The position is looked up in mDisplayedValues when the row is clicked, so it refers
            // to the filtered list the row was bound from.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvValue.setText(mDisplayedValues.get(position).IFSCode);
                    sName = mDisplayedValues.get(position).Bank;
                }
            });

            return vi;
        }

        public class ViewHolder {
            TextView tvName, tvPrice;
            LinearLayout llContainer;
        }

    }

    /**
     * Returns true without adding items, so the screen adds nothing of its own to the options
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Starts the payment request. A successful reply is stored in responseMobile and handed to
     * handler as message 1. On error, a toast is shown and the progress dialog hidden, with no
     * message sent.
     */
    private void mobile_recharge2(String url) {
        try {
            WebService webservice = new WebService(Water.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseMobile1) {

                    responseMobile = responseMobile1;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(Water.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webservice.execute();
        } catch (Exception e) {
            // If the request cannot be started, the exception text stands in as the reply, so
            // handler runs its usual parse and shows whatever error that produces.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same flow as mobile_recharge2 for the bill fetch, but it posts message 3 so handler reads
     * the bill fields and label rows.
     */
    private void sendfillfetch(String url) {
        try {
            WebService webservice = new WebService(Water.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseMobile1) {

                    responseMobile = responseMobile1;
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onError() {
                    Toast.makeText(Water.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });

            webservice.execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }


    /**
     * Shows message in a my_dialog layout with the NewDialog style. The layout is inflated against
     * the content view only for layout parameters, not attached. Each call builds a new dialog,
     * and its OK button dismisses only that dialog.
     */
    private void showCustomDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflate the custom layout/view
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView etDescription = dialogView.findViewById(R.id.tvDialogText);
        etDescription.setText(message);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        AlertDialog alertDialog = builder.setView(dialogView).create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Sets up the screen from the intent extras and wires the Fetch and Recharge buttons.
     * customProgress and SharedPrefs must be set here before any click can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        BarUtils.handleEdgeToEdge(Water.this, findViewById(R.id.main));

        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Water");
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        customProgress = CustomProgress.getInstance();

        /**
         * Getting the operator name, logo URL and operator code passed with the intent
         */

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String image = intent.getStringExtra("image");
        // opcode is compared with equalsIgnoreCase below and in both request paths, so this extra
        // must be present when the screen is launched.
        opcode = intent.getStringExtra("opcode");

        /**
         * Initializing the views
         */
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        liBilldetails = (LinearLayout) findViewById(R.id.liBilldetails);
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etMobile = (EditText) findViewById(R.id.etMobile);
        bttnFetch = (Button) findViewById(R.id.bttnFetch);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        sp = (Spinner) findViewById(R.id.sp);

        // Only the INDANE operator gets the booking-type spinner contents; for other operators the
        // spinner keeps no adapter.
        if (opcode.equalsIgnoreCase("INDANE")) {

            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, service2);

            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);

            sp.setAdapter(spinnerArrayAdapter);
        }
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the placeholder text, so field1 keeps its last real choice, or stays
                // empty, when the placeholder is selected.
                if (!parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Booking Type - ")) {
                    field1 = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty consumer number stops the fetch before the progress dialog or any
                // request starts.
                if (etMobile.getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setError("Please Enter Consumer number");
                    return;
                }

                try {
                    customProgress.showProgress(Water.this, getString(R.string.title_pleasewait), false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String temp = "";
                                if (opcode.equalsIgnoreCase("HPG")) {
                                    temp = "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                                } else {
                                    temp = "";
                                }
                                // Builds the billinfo.aspx URL with the stored credentials,
                                // operator code and consumer number, each URL-encoded. It runs on
                                // the worker thread, and the reply comes back through handler case
                                // 3.
                                sendfillfetch(clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode=" + URLEncoder.encode(opcode, "UTF-8") + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + temp);
                            } catch (Exception e) {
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
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        // set opertor name and logo
        tvOperator.setText(Html.fromHtml(title));
        // Loads the operator logo from the image extra; the same URL is reused for the confirm
        // dialog.
        Picasso.get().load(image).into(this.imgLogo);
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge checks the consumer number again, since it may have been edited after
                // the fetch. The error text reuses the field's hint.
                if (etMobile.getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setError("Please enter " + etMobile.getHint().toString());
                    return;
                }
                // The typed amount is only required when the input is visible, that is when the
                // fetch reply did not fix the amount.
                if (etAmount.getVisibility() == View.VISIBLE) {
                    if (etAmount.getText().toString().equals("")) {
                        etAmount.requestFocus();
                        etAmount.setError("Please enter amount");
                        return;
                    }
                }
                final AlertDialog.Builder alertadd = new AlertDialog.Builder(Water.this);
                LayoutInflater factory = getLayoutInflater();


                final View view2 = factory.inflate(R.layout.confirm_recharge, null);
                ImageView imgLogo = (ImageView) view2.findViewById(R.id.imgLogo);
                TextView tvOperator = (TextView) view2.findViewById(R.id.tvOperator);
                TextView tvAmount = (TextView) view2.findViewById(R.id.tvAmount);
                TextView tvMobile = (TextView) view2.findViewById(R.id.tvMobile);
                tvOperator.setText(Html.fromHtml(title));
                // Shows the same amount choice that creditbalance sends, so the confirmed figure
                // matches the request.
                tvAmount.setText("₹ " + ((etAmount.getVisibility() == View.VISIBLE) ? etAmount.getText().toString() : amount));
                tvMobile.setText(etMobile.getText().toString());
                Picasso.get().load(image).into(imgLogo);
                alertadd.setCancelable(false);
                alertadd.setView(view2);
                final TextView bttnCancel = (TextView) view2.findViewById(R.id.bttnCancel);
                final TextView bttnSubmit = (TextView) view2.findViewById(R.id.bttnSubmit);
                // Non-cancelable confirm dialog; only its Cancel or Submit buttons close it.
                final AlertDialog dialog = alertadd.create();
                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A missing pinsecurity preference counts as "on", so the PIN dialog is
                        // shown unless the stored value is something other than "on".
                        if (SharedPrefs.getString("pinsecurity", "on").equals("on")) {
                            final AlertDialog.Builder alertadd = new AlertDialog.Builder(Water.this);
                            LayoutInflater factory = getLayoutInflater();
                            final View view2 = factory.inflate(R.layout.input_dailog2, null);
                            final EditText etRemarks = (EditText) view2.findViewById(R.id.etRemarks2);
                            alertadd.setCancelable(false);
                            alertadd.setView(view2);
                            final Button bttnCan = (Button) view2.findViewById(R.id.bttnCan);
                            final Button bttnOK = (Button) view2.findViewById(R.id.bttnOK);
                            // Stored in the field so handler can cancel it after a successful
                            // payment; OK does not close it itself.
                            dialog1 = alertadd.create();
                            bttnOK.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Sends whatever PIN text was typed, empty included; the
                                    // server reply decides whether it is accepted.
                                    creditbalance(etRemarks.getText().toString());
                                }
                            });
                            bttnCan.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    etRemarks.getText().clear();
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                            // The confirm dialog closes as soon as the PIN dialog opens, so Cancel
                            // in the PIN dialog does not bring it back.
                            dialog.cancel();
                        } else {
                            // With PIN security off, the payment goes out at once with an empty
                            // PIN.
                            creditbalance("");
                            dialog.cancel();
                        }
                    }
                });
                bttnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });


    }

}

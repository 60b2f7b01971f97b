/*
 * Runs the cable TV bill payment screen. A subscriber number is sent to billinfo.aspx, and the
 * reply's bill details are listed. The user then confirms, enters a PIN if PIN security is on, and
 * the payment goes to MobRecharge.aspx. Each request is built on a worker thread and passed to
 * WebService; its reply text is stored in responseMobile, and the Handler is signalled with code 3
 * for a fetch or code 1 for a recharge, where the XML is parsed on the UI thread. The fields
 * amount, dialog1 and responseMobile carry state between these steps.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The screen starts in fetch mode, with the fetch button shown and the recharge button and bill
 * details hidden. A successful fetch switches it to recharge mode, and a successful recharge
 * switches it back.
 */
public class CableTV extends AppCompatActivity {
    EditText etMobile, etAmount;
    TextView tvOperator, tvAmount, tvBalance;
    ImageView imgLogo;
    Button bttnRecharge, bttnFetch;
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    AlertDialog dialog1;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    TextView tvValue;
    String sName;
    RecyclerView recyclerview;
    public ArrayList<GridItem> gridItems;
    LinearLayout ll_amount, liBilldetails;
    AlertDialog alertDialog;
    private ArrayList<Product> mProductArrayList;
    private MyAdapter adapter1;
    ProgressDialog progressDialog;
    Spinner sp;
    ArrayAdapter<String> spinnerArrayAdapter;
    LinearLayout lin2;
    /**
     * Holds the booking type chosen in the spinner; it stays empty until a non-placeholder entry
     * is picked.
     */
    String field1 = "";
    /**
     * Its only entry is the placeholder, which the spinner listener ignores, so field1 remains ""
     * with this list.
     */
    String[] service2 = {" - Select Booking Type - "};
    /**
     * Operator code from the launching intent; it picks the spinner setup, adds the field1
     * parameter for "HPG", and goes into both request URLs without encoding.
     */
    String opcode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cable_tv);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));


        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        // Reads the shared store that holds Username, Password, Balance and pinsecurity; the
        // handler writes the new Balance back here after a successful recharge.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Cable TV");

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        TextView tvTitleText = (TextView) findViewById(R.id.title_text);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        // The default is null, so trim() throws unless a Balance string has already been saved in
        // MyPrefs before this screen opens.
        tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());
        tvTitleText.setText("Cable TV");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        customProgress = CustomProgress.getInstance();

        String sTitle = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        // Must be supplied by the caller: it is dereferenced right below, and a missing extra
        // makes onCreate throw.
        opcode = getIntent().getStringExtra("opcode");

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
        // Only INDANE gets a spinner adapter; for every other operator the spinner stays empty and
        // never reports a selection.
        if (opcode.equalsIgnoreCase("INDANE")) {
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, service2);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);

            sp.setAdapter(spinnerArrayAdapter);
        }
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sp = parent.getItemAtPosition(position).toString();
                // The placeholder text is skipped, so selecting it again keeps the previously
                // chosen booking type in field1.
                if (!sp.equalsIgnoreCase(" - Select Booking Type - ")) {
                    field1 = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a number made only of spaces passes and is sent
                // as-is after URL encoding.
                if (etMobile.getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setError("Please Enter " + etMobile.getHint().toString());
                } else {

                    try {
                        // The progress is shown on the UI thread before the worker starts; the
                        // handler's case 3 or WebService's onError hides it.
                        customProgress.showProgress(CableTV.this, getString(R.string.title_pleasewait), false);
                        // The URL is assembled off the main thread, and the WebService call is
                        // started from this worker thread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    String f = "";
                                    if (opcode.equalsIgnoreCase("HPG")) {
                                        f = "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                                    }
                                    // For opcode "X" and number "123" this yields DomailUrl +
                                    // "billinfo.aspx?UserName=…&Password=…&operatorcode=X&number=123",
                                    // with the credentials URL-encoded from preferences.
                                    String urlString = clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?" +
                                            "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "" +
                                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "" +
                                            "&operatorcode=" + opcode + "&" +
                                            "number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + f;
                                    // The reply does not come back here; it reaches the handler as
                                    // message 3 via responseMobile.
                                    sendfillfetch(urlString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        etMobile.setFocusable(true);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(sTitle));
        Picasso.get()
                .load(image)
                .into(imgLogo);


        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: the number first, then the amount only when the field is
                // visible. That is the case when the fetch reply did not fix the amount.
                if (etMobile.getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setError("Please enter " + etMobile.getHint().toString());
                } else if (etAmount.getVisibility() == View.VISIBLE && etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    etAmount.setError("Please enter amount");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CableTV.this);

                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();
                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    View dialogView = inflater.inflate(R.layout.confirm_recharge, null);

                    ImageView imgLogo = (ImageView) dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator = (TextView) dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile = (TextView) dialogView.findViewById(R.id.tvMobile);

                    tvOperator.setText(Html.fromHtml(sTitle));
                    // Shows the amount that will be charged: the typed value when etAmount is
                    // visible, otherwise the amount stored from the fetch reply.
                    tvAmount.setText("₹ " + (etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount));
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get()
                            .load(image)
                            .into(imgLogo);
                    // Not cancelable, so only the Submit and Cancel buttons close this dialog.
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit);
                    final AlertDialog dialog = builder.create();

                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An unset preference counts as "on", so the PIN dialog appears unless
                            // pinsecurity holds some other value.
                            if (SharedPrefs.getString("pinsecurity", "on").equals("on")) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(CableTV.this);

                                // Get the layout inflater
                                LayoutInflater inflater = getLayoutInflater();
                                // Inflate and set the layout for the dialog
                                // Pass null as the parent view because its going in the dialog layout
                                View dialogView1 = inflater.inflate(R.layout.input_dailog2, null);

                                EditText etRemarks = (EditText) dialogView1.findViewById(R.id.etRemarks2);

                                builder1.setCancelable(false);
                                builder1.setView(dialogView1);
                                final Button bttnCan = (Button) dialogView1.findViewById(R.id.bttnCan);
                                final Button bttnOK = (Button) dialogView1.findViewById(R.id.bttnOK);
                                // Kept in a field so the handler's success path can cancel the PIN
                                // dialog after the recharge completes.
                                dialog1 = builder1.create();


                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The PIN dialog stays open after OK; only the success
                                        // branch of case 1 cancels it, so on failure the user can
                                        // re-enter the PIN.
                                        creditbalance(etRemarks.getText().toString());
                                    }

                                });


                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Clears the typed PIN before dismissing, so it is not
                                        // left in the dialog's view.
                                        etRemarks.getText().clear();

                                        dialog1.dismiss();
                                    }

                                });


                                dialog1.show();
                                // The confirmation dialog is closed once the PIN dialog is up, so
                                // only one dialog is visible.
                                dialog.cancel();
                            } else {
                                // With PIN security off, the recharge is sent with an empty PIN
                                // parameter.
                                creditbalance("");
                                dialog.cancel();
                            }

                        }

                    });


                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            }
        });

    }

    private void SearchList() {
        try {
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            new Thread(new Runnable() {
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
     * Sends the payment request on a worker thread. It uses fixed circlecode 12, rechargeType
     * "Cable TV" and dob "na", along with the number, the amount, the PIN in str and the stored
     * pinsecurity value. The result reaches the handler as message 1.
     */
    private void creditbalance(String str) {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    String f = "";
                    if (opcode.equalsIgnoreCase("HPG")) {
                        f = "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                    }
                    String urlString = clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?" +
                            "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "" +
                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "" +
                            "&circlecode=12&" +
                            "operatorcode=" + opcode + "&" +
                            "number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&" +
                            "amount=" + URLEncoder.encode(etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount, "UTF-8") + "&" +
                            "PIN=" + URLEncoder.encode(str, "UTF-8") + "&" +
                            "pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&" +
                            "rechargeType=" + "Cable TV" + "&dob=na" + f;
                    // mobile_recharge2 only starts the call; the progress shown at the top stays
                    // visible until the handler or onError hides it.
                    mobile_recharge2(urlString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * is empty, as in <message/>. If the tag is absent, item(0) is null and the call throws, so
     * callers rely on their surrounding try blocks.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (nodes.item(0) != null)
            return node.getNodeValue();
        else
            return "";
    }

    /**
     * Shared buffer between the WebService callbacks and the handler; it is written just before
     * each sendEmptyMessage, and whichever reply arrives last is what gets parsed.
     */
    String responseMobile = "";




    /**
     * Starts the recharge call; a reply is routed to message 1, and a failure only shows a toast.
     */
    private void mobile_recharge2(String inputURL) {
        try {
            WebService service = new WebService(CableTV.this, inputURL, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    // On error the progress is hidden but no dialog is shown, and the screen stays
                    // in its current mode.
                    Toast.makeText(CableTV.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }
            });
            service.execute();
        } catch (Exception e) {
            // A thrown exception's message is passed on as if it were the reply; the handler's XML
            // parse of such text ends in its catch, which shows that exception's message.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same routing as mobile_recharge2, but the reply goes to message 3, the bill-fetch branch.
     */
    private void sendfillfetch(String inputURL) {
        try {
            WebService service = new WebService(CableTV.this, inputURL, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(CableTV.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(3);
                }
            });
            service.execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Amount used when etAmount is hidden. It is replaced by the fetched amount when autoamount is
     * "yes" and reset to "0.000" after a successful recharge.
     */
    String amount = "0.000";

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views that the worker threads cannot.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Recharge result: parses the XML reply, and on "Success" stores the new balance
                // and returns the screen to fetch mode.
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        ByteArrayInputStream is = new ByteArrayInputStream(responseMobile.getBytes());
                        Document doc = db.parse(new InputSource(is));
                        doc.getDocumentElement().normalize();
                        // Only the first <data> element is read; with none, the progress is hidden
                        // and nothing else happens.
                        NodeList nodeList = doc.getElementsByTagName("data");
                        if (nodeList.getLength() > 0) {
                            Element eElement = (Element) nodeList.item(0);
                            String status = getValue("status", eElement);
                            String message = getValue("message", eElement);
                            // The comparison is exact and case-sensitive; any other status shows
                            // the server message and keeps the entered values for a retry.
                            if (status.equals("Success")) {
                                String balance = getValue("balance", eElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", balance);
                                // commit() writes synchronously, so the getString on the next line
                                // reads the new balance.
                                editor.commit();
                                tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());
                                showCustomDialog(message);


                                // Resets the form to fetch mode: number and amount are cleared,
                                // bill details are hidden and the fetch button is shown again.
                                etMobile.getText().clear();
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                etAmount.getText().clear();
                                etAmount.setVisibility(View.GONE);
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
                // Bill-fetch result: on "Success" it fills the label/value list and the amount,
                // then switches the screen to recharge mode.
                case 3:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        ByteArrayInputStream is = new ByteArrayInputStream(responseMobile.getBytes());
                        Document doc = db.parse(new InputSource(is));
                        doc.getDocumentElement().normalize();
                        NodeList nodeList = doc.getElementsByTagName("data");

                        if (nodeList.getLength() > 0) {

                            Element eElement = (Element) nodeList.item(0);

                            // Despite the names, message holds the status element and balance
                            // holds the message element, whose text on success is a JSON string.
                            String message = getValue("status", eElement);
                            String balance = getValue("message", eElement);
                            String isfurther = getValue("autoamount", eElement);
                            String amt = getValue("amount", eElement);
                            if (message.equals("Success")) {
                                gridItems = new ArrayList<>();

                                try {
                                    // Expects text like {"data":[{"label":"Name","value":"X"}]}; a
                                    // JSON error stops the loop, and any items added before it are
                                    // still shown.
                                    JSONObject obj = new JSONObject(balance);
                                    JSONArray jArray = obj.getJSONArray("data");

                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject subdata = jArray.getJSONObject(i);
                                        String sName = subdata.getString("label");
                                        String sNumber = subdata.getString("value");
                                        GridItem item = new GridItem();
                                        item.setName(sName);
                                        item.setValue(sNumber);
                                        gridItems.add(item);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // A new adapter and layout manager are set on every successful
                                // fetch, replacing any earlier bill details.
                                customAdapterFetchLabels = new CustomAdapterFetchLabels(CableTV.this, gridItems);
                                recyclerview.setAdapter(customAdapterFetchLabels);
                                recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                                tvAmount.setText("₹ " + amt);
                                bttnFetch.setVisibility(View.GONE);
                                bttnRecharge.setVisibility(View.VISIBLE);
                                liBilldetails.setVisibility(View.VISIBLE);
                                // "yes" means the server fixes the amount: it is stored in amount
                                // and shown read-only, and the input field is hidden. Any other
                                // value shows etAmount for the user to type.
                                if (isfurther.equalsIgnoreCase("yes")) {
                                    amount = amt;
                                    ll_amount.setVisibility(View.VISIBLE);
                                    etAmount.setVisibility(View.GONE);
                                } else {
                                    ll_amount.setVisibility(View.GONE);
                                    etAmount.setVisibility(View.VISIBLE);
                                    etAmount.requestFocus();
                                }

                            } else {
                                // An empty message falls back to the desc element; if desc is also
                                // absent, getValue throws, the inner catch keeps desc as "", and
                                // an empty dialog is shown.
                                if (balance.length() == 0) {
                                    String desc = "";
                                    try {
                                        desc = getValue("desc", eElement);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    showCustomDialog(desc);
                                } else {
                                    showCustomDialog(balance);
                                }
                            }
                        }

                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;

            }

        }
    };


    /**
     * List adapter over Product rows that filters by a case-insensitive prefix of Bank. Tapping a
     * row writes that row's IFSCode into tvValue and its Bank into sName.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;
        private ArrayList<Product> mOriginalValues; // Original Values
        private ArrayList<Product> mDisplayedValues;

        public MyAdapter(Context context, ArrayList<Product> mlist) {
            // Both references start at the same list; filtering later replaces only
            // mDisplayedValues, so clearing the constraint restores the full list.
            mOriginalValues = mlist;
            mDisplayedValues = mlist;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.ifsc_row, null);
                holder.llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Reads from the filtered list, so positions always refer to the rows currently
            // displayed.
            holder.tvName.setText(mDisplayedValues.get(position).Bank);

            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click handler captures position at bind time and reads mDisplayedValues
                    // when tapped, so it uses whichever list is current at that moment.
                    tvValue.setText(mDisplayedValues.get(position).IFSCode);

                    sName = mDisplayedValues.get(position).Bank;
                }
            });

            return view;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after performFiltering; swapping the list and
                    // notifying redraws the rows with the filtered set.
                    mDisplayedValues = (ArrayList<Product>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    // Keeps a copy of the displayed rows as the original set when no original list
                    // was kept.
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
                        // Lowercases both sides for a prefix match; for example, "sta" matches a
                        // Bank of "State Bank" but not "Bank of State".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank.toLowerCase();
                            if (data.startsWith(constraint.toString())) {
                                // Adds new Product objects copied from Id, Bank and IFSCode rather
                                // than the original instances.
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
            return filter;
        }

        public class ViewHolder {
            LinearLayout llContainer;
            TextView tvPrice, tvName;
        }

    }

    /**
     * Shows message in the my_dialog layout with the NewDialog style. Inflating against the
     * content view lets the layout's parameters apply without attaching it there; OK only
     * dismisses the dialog.
     */
    private void showCustomDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Get the Rect object
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView tvDesc = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDesc.setText(message);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);


        //setting custom layout to dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);

        // create and show the alert dialog
        final AlertDialog alertDialog = builder.setView(dialogView).create();
        // The listener can be set after show() because clicks are only handled later, on the UI
        // thread, once this method has returned.
        alertDialog.show();

        //adding button click event
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }
}

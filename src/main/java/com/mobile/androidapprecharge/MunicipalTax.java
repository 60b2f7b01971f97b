/*
 * Runs a municipal tax payment screen in two steps. Fetch sends the number typed in etMobile to
 * billinfo.aspx and shows the bill. Recharge confirms, may ask for a PIN, then sends the payment
 * to MobRecharge.aspx. Both requests go through WebService, whose callback stores the reply text
 * in responseMobile and posts a code to handler (3 for fetch, 1 for payment). The handler parses
 * the reply's XML data element and updates the views. A fetch must succeed first, because it
 * reveals the Recharge button and decides whether the amount comes from the bill or from etAmount.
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
import android.view.View.OnClickListener;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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

public class MunicipalTax extends AppCompatActivity {
    /**
     * Rebuilt from scratch on every successful fetch from the label/value pairs in the reply, then
     * handed to CustomAdapterFetchLabels for the bill details list.
     */
    public ArrayList<GridItem> gridItems;
    SharedPreferences SharedPrefs;
    Button bttnFetch, bttnRecharge;
    ImageView imgLogo;
    TextView tvOperator, tvAmount, tvBalance;
    /**
     * opcode comes from the "opcode" intent extra. It is sent as operatorcode on both requests and
     * compared against "INDANE" and "HPG" to pick extra behaviour.
     */
    String opcode = "", sName;
    EditText etAmount, etMobile;
    LinearLayout ll_amount, liBilldetails, lin2;
    Spinner sp;
    /**
     * responseMobile is shared between the WebService callbacks and handler; each callback writes
     * it before posting, so handler parses that reply. amount holds the fetched bill amount, used
     * only while etAmount is hidden.
     */
    String field1="", responseMobile = "", amount = "0.000";
    /**
     * Holds only the placeholder, so under INDANE the spinner offers nothing that onItemSelected
     * would copy into field1.
     */
    String[] service2 = new String[]{
            " - Select Booking Type - "
    };
    TextView tvValue;
    RecyclerView recyclerview;
    private ArrayList<Product> mProductArrayList;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it is
     * bound to the main looper and handleMessage may touch views. Both cases hide the progress
     * dialog first, so it closes even when parsing then throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    customProgress.hideProgress();
                    try {
                        // The reply is decoded from its default-charset bytes and parsed as XML;
                        // only the first data element is read.
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputStream inputStream = new ByteArrayInputStream(responseMobile.getBytes());
                        Document doc = builder.parse(new InputSource(inputStream));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        // A reply with no data element changes nothing and shows no dialog.
                        if (nList.getLength() > 0) {
                            Node node = nList.item(0);
                            Element elem = (Element) node;
                            String status = getValue("status", elem);
                            String message = getValue("message", elem);
                            // The comparison is case-sensitive, so any status other than exactly
                            // "Success" is treated as a failure and only its message is shown.
                            if (status.equals("Success")) {
                                String balance = getValue("balance", elem);
                                // commit writes synchronously, so the balance label below re-reads
                                // the value that was just stored.
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", balance);
                                editor.commit();
                                tvBalance.setText("\u20B9 " + SharedPrefs.getString("Balance", null).trim());
                                showCustomDialog(message);
                                // Returns the form to its fetch state. Resetting amount to "0.000"
                                // keeps a previous bill amount from being reused by the next
                                // payment.
                                etMobile.getText().clear();
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                etAmount.getText().clear();
                                etAmount.setVisibility(View.GONE);
                                amount = "0.000";
                                // dialog1 is set only when the PIN dialog was shown. Closing it
                                // happens only on success, so after a failure the PIN dialog stays
                                // open for another try.
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 3:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputStream inputStream = new ByteArrayInputStream(responseMobile.getBytes());
                        Document doc = builder.parse(new InputSource(inputStream));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node node = nList.item(0);
                            Element elem = (Element) node;
                            String status = getValue("status", elem);
                            String message = getValue("message", elem);
                            // autoamount decides whether the bill amount is fixed or must be typed
                            // by the user.
                            String status2 = getValue("autoamount", elem);
                            String amountStr = getValue("amount", elem);
                            if (status.equals("Success")) {
                                gridItems = new ArrayList<>();
                                try {
                                    // On success, message is itself JSON text of the form
                                    // {"data":[{"label":...,"value":...}]}, and each entry becomes
                                    // one GridItem. A JSON error stops the loop but keeps the
                                    // items already added, and the bill details are still shown.
                                    JSONObject jsonObj = new JSONObject(message);
                                    JSONArray contacts = jsonObj.getJSONArray("data");
                                    for (int i = 0; i < contacts.length(); i++) {
                                        JSONObject c = contacts.getJSONObject(i);
                                        String name = c.getString("label");
                                        String location = c.getString("value");
                                        GridItem item = new GridItem();
                                        item.setName(name);
                                        item.setValue(location);
                                        gridItems.add(item);
                                    }
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }
                                customAdapterFetchLabels = new CustomAdapterFetchLabels(MunicipalTax.this,gridItems);
                                recyclerview.setAdapter(customAdapterFetchLabels);
                                recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                tvAmount.setText("\u20B9 " + amountStr);
                                bttnFetch.setVisibility(View.GONE);
                                bttnRecharge.setVisibility(View.VISIBLE);
                                liBilldetails.setVisibility(View.VISIBLE);
                                // For example, autoamount "Yes" with amount "450.00" sets amount
                                // to "450.00" and hides etAmount, so both the confirm dialog and
                                // the payment request use 450.00. Any other value shows etAmount
                                // so the user types the amount.
                                if (status2.equalsIgnoreCase("yes")) {
                                    amount = amountStr;
                                    ll_amount.setVisibility(View.VISIBLE);
                                    etAmount.setVisibility(View.GONE);
                                } else {
                                    ll_amount.setVisibility(View.GONE);
                                    etAmount.setVisibility(View.VISIBLE);
                                    etAmount.requestFocus();
                                }
                            } else {
                                // A failure with an empty message falls back to the desc tag. If
                                // that tag is also absent, getValue throws, msg1 stays "", and an
                                // empty dialog is shown.
                                if (message.length() == 0) {
                                    String msg1 = "";
                                    try {
                                        msg1 = getValue("desc", elem);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    showCustomDialog(msg1);
                                } else {
                                    showCustomDialog(message);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    CustomProgress customProgress;
    ProgressDialog progressDialog;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    private MyAdapter adapter1;
    ArrayAdapter<String> spinnerArrayAdapter;
    AlertDialog dialog1,alertDialog;

    /**
     * Shows the wait dialog, then starts a thread whose only work is to hide it again; any
     * exceptions are printed.
     */
    private void SearchList() {
        try {
            customProgress.showProgress(MunicipalTax.this, getString(R.string.title_pleasewait), false);
            Thread background = new Thread(new Runnable() {
                public void run() {
                    try {
                        customProgress.hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            background.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_municipal_tax);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        this.overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // MyPrefs supplies Username, Password, Balance and pinsecurity to this screen, and it
        // receives the new Balance after a payment.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Municipal Tax");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        final TextView tvTitle = (TextView) findViewById(R.id.title_text);
        final ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        // Balance is read with a null default and then trimmed, so it must already be stored
        // before this screen opens.
        tvBalance.setText("\u20B9 " + SharedPrefs.getString("Balance", null).trim());

        tvTitle.setText("Municipal Tax");
        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customProgress = CustomProgress.getInstance();
        // title is HTML and image is a URL; both are reused by the confirm dialog later.
        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        ll_amount = findViewById(R.id.ll_amount);
        liBilldetails = findViewById(R.id.liBilldetails);
        tvOperator = findViewById(R.id.tvOperator);
        tvAmount = findViewById(R.id.tvAmount);
        etAmount = findViewById(R.id.etAmount);
        etMobile = findViewById(R.id.etMobile);
        bttnFetch = findViewById(R.id.bttnFetch);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        lin2=findViewById(R.id.lin2);
        sp=findViewById(R.id.sp);

        // Only INDANE gets a spinner adapter; for other operators the spinner has no items.
        if (opcode.equalsIgnoreCase("INDANE")) {
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, service2);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder is recognised by its text, ignoring case. Choosing it leaves
                // field1 holding the earlier choice.
                if (!adapterView.getItemAtPosition(i).toString().equalsIgnoreCase(" - Select Booking Type - ")) {
                    field1=adapterView.getItemAtPosition(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        bttnFetch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected, so text made of spaces is sent.
                if (etMobile.getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setError("Please Enter " + etMobile.getHint().toString());
                } else {
                    try {
                        customProgress.showProgress(MunicipalTax.this, getString(R.string.title_pleasewait), false);
                        // The request runs off the UI thread. Every parameter is URL-encoded as
                        // UTF-8, and HPG adds field1 taken from tvValue.
                        Thread background = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    String field = "";
                                    if (opcode.equalsIgnoreCase("HPG")) {
                                        field = "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                                    }
                                    sendfillfetch(clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode=" + URLEncoder.encode(opcode, "UTF-8") + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + field);
                                } catch (
                                        Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        background.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        etMobile.setFocusable(true);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);
        bttnRecharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etMobile.getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setError("Please enter " + etMobile.getHint().toString());
                } else if (etAmount.getVisibility() == View.VISIBLE && etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    etAmount.setError("Please enter amount");
                } else {
                    AlertDialog.Builder biuilder = new AlertDialog.Builder(MunicipalTax.this);
                    LayoutInflater inflater1 = getLayoutInflater();
                    View dialogView1 = inflater1.inflate(R.layout.confirm_recharge, null);
                    ImageView imgLogo = (ImageView) dialogView1.findViewById(R.id.imgLogo);
                    TextView tvOperator = (TextView) dialogView1.findViewById(R.id.tvOperator);
                    TextView tvAmount = (TextView) dialogView1.findViewById(R.id.tvAmount);
                    TextView tvMobile = (TextView) dialogView1.findViewById(R.id.tvMobile);
                    tvOperator.setText(Html.fromHtml(title));
                    // Applies the same visibility rule as creditbalance, so the amount the user
                    // confirms is the amount that is sent.
                    tvAmount.setText("\u20B9 " + (etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount));
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);
                    biuilder.setCancelable(false);
                    biuilder.setView(dialogView1);
                    TextView bttnCancel = (TextView) dialogView1.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) dialogView1.findViewById(R.id.bttnSubmit);
                    final AlertDialog alertDialog = biuilder.create();
                    bttnSubmit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The default "on" means the PIN prompt appears unless pinsecurity is
                            // stored as some other value.
                            String status = SharedPrefs.getString("pinsecurity", "on");
                            if (status.equals("on")) {
                                AlertDialog.Builder biuilder = new AlertDialog.Builder(MunicipalTax.this);
                                LayoutInflater inflater1 = getLayoutInflater();
                                View dialogView1 = inflater1.inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) dialogView1.findViewById(R.id.etRemarks2);
                                biuilder.setCancelable(false);
                                biuilder.setView(dialogView1);
                                Button bttnCan = dialogView1.findViewById(R.id.bttnCan);
                                Button bttnOK = dialogView1.findViewById(R.id.bttnOK);
                                // Kept in a field so handler can close it after a successful
                                // payment.
                                dialog1 = biuilder.create();
                                bttnOK.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK leaves the PIN dialog open; it closes only on Cancel
                                        // or on a successful reply.
                                        creditbalance(etRemarks2.getText().toString());
                                    }
                                });
                                bttnCan.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                                // The confirm dialog is closed once the PIN dialog is up, so only
                                // one dialog is on screen.
                                alertDialog.cancel();
                            } else {
                                // With PIN security off, the payment goes out with an empty PIN.
                                creditbalance("");
                                alertDialog.cancel();
                            }
                        }
                    });
                    bttnCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * A filterable list adapter over Product rows that shows each Bank name. Tapping a row copies
     * its IFSCode into tvValue and its Bank into sName.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        private ArrayList<Product> mOriginalValues;
        private ArrayList<Product> mDisplayedValues;
        LayoutInflater inflater;

        public MyAdapter(Context context, ArrayList<Product> products) {
            // Both fields start as the same list. Filtering replaces only mDisplayedValues, so
            // mOriginalValues always keeps the full set.
            this.mOriginalValues = products;
            mDisplayedValues = products;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {

                    final FilterResults oReturn = new FilterResults();
                    final ArrayList<Product> results = new ArrayList<Product>();
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(mDisplayedValues);
                    }
                    // A null or empty constraint restores the full original list.
                    if (constraint == null || constraint.length() == 0) {
                        oReturn.count = mOriginalValues.size();
                        oReturn.values = mOriginalValues;
                    } else {
                        // Matching is a case-insensitive prefix test; for example, "st" matches a
                        // Bank of "State Bank" but not "Bank of State".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are copied into new Product objects, so the displayed
                                // list never shares entries with the original.
                                results.add(new Product(mOriginalValues.get(i).Id, mOriginalValues.get(i).Bank, mOriginalValues.get(i).IFSCode));
                            }
                        }
                        oReturn.count = results.size();
                        oReturn.values = results;
                    }
                    return oReturn;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    //noinspection unchecked
                    mDisplayedValues = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public long getItemId(int position) {
            // Both getItemId and getItem return the position itself, not the Product.
            return position;
        }

        /*view holder class*/
        public class ViewHolder {
            LinearLayout llContainer;
            TextView tvName;
            TextView tvPrice;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated only when there is no recycled view; a recycled view gets its
            // holder back from the tag. tvPrice is never bound.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);

                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.tvName.setText(mDisplayedValues.get(position).Bank);

            // The listener is set again on every bind, so it uses the position this view currently
            // shows rather than an earlier one.
            holder.llContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvValue.setText(mDisplayedValues.get(position).IFSCode);
                    sName = mDisplayedValues.get(position).Bank;
                }
            });
            return convertView;
        }
    }

    /**
     * Shows the wait dialog, then builds and sends the payment URL on a background thread. The
     * circlecode 12, rechargeType "Municipal Tax", dob "na" and the stored pinsecurity value are
     * added without URL-encoding; the other parameters are UTF-8 encoded.
     */
    private void creditbalance(String pin) {
        customProgress.showProgress(MunicipalTax.this, getString(R.string.title_pleasewait), false);
        Thread background = new Thread(new Runnable() {
            public void run() {
                try {
                    String field = "";
                    if (opcode.equalsIgnoreCase("HPG")) {
                        field = "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                    }
                    // The amount follows the same rule as the confirm dialog: etAmount's text
                    // while it is visible, otherwise the fetched bill amount.
                    mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                            "&circlecode=12&operatorcode=" + URLEncoder.encode(opcode, "UTF-8") + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount, "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&rechargeType=Municipal Tax&dob=na" + field);
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
            }
        });
        background.start();
    }

    /**
     * Routes the payment reply to handler case 1. If creating or starting WebService throws, the
     * exception message becomes the reply, and handler then tries to parse it as XML. onError
     * shows a toast and hides the progress dialog without posting, so handler does not run.
     */
    private void mobile_recharge2(String url2) {
        try {
            new WebService(MunicipalTax.this, url2, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(MunicipalTax.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same flow as mobile_recharge2, but the reply goes to handler case 3, the bill-fetch branch.
     */
    private void sendfillfetch(String url) {
        try {
            new WebService(MunicipalTax.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onError() {
                    Toast.makeText(MunicipalTax.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Returns the text of the first child of the first matching tag: <status>Success</status>
     * gives "Success" and an empty <message/> gives "". If the tag is absent, item(0) is null and
     * the call throws.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodeList.item(0) != null) {
            return nodeList.item(0).getNodeValue();
        }
        return "";
    }

    /**
     * Shows message2 in the my_dialog layout. The content view is passed only to supply layout
     * parameters; the dialog view is not attached to it, and its OK button dismisses the dialog.
     */
    private void showCustomDialog(String message2) {
        // Create custom dialog object
        final ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tv = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tv.setText(message2);
        Button bttnCancel = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        bttnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}

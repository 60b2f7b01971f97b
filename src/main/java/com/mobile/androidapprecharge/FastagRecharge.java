/*
 * Runs a two-step FASTag recharge screen: the user enters a vehicle number, fetches bill details,
 * then pays an amount against them. getFetch sends a billinfo request, and setFetch parses the XML
 * reply, whose message holds a JSON list of label/value pairs, fills the recycler and switches the
 * screen from fetch mode to recharge mode. Recharge passes through a confirmation dialog and an
 * optional PIN dialog into creditbalance, which builds the request on a new thread and hands it to
 * mobile_recharge2. The reply is stored in responseMobile and parsed by handler, which on success
 * saves the new balance and returns the screen to fetch mode.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FastagRecharge extends AppCompatActivity {
    CustomProgress customProgress;
    TextView tvBalance,tvOperator;
    ImageView imgLogo;
    Button bttnRecharge,bttnFetch;
    EditText etMobile,etAmount;

    SharedPreferences SharedPrefs;
    ProgressDialog progressDialog;
    public static final int RequestPermissionCode = 1;
    AlertDialog alertDialog;
    AlertDialog dialog1;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    RecyclerView recyclerview;
    LinearLayout liBilldetails;
    /**
     * Rebuilt on each successful fetch from the JSON label/value pairs; a JSON error leaves it
     * empty or partly filled, yet the screen still moves to recharge mode.
     */
    public ArrayList<GridItem> gridItems;
    /**
     * responseMobile is written by the recharge callback and read by handler, so it must be set
     * before the message is sent; opcode comes from the launching intent and goes into both
     * request URLs as given.
     */
    String responseMobile="",opcode="",no1="",operator1="";

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastag_recharge);
        BarUtils.handleEdgeToEdge(this,findViewById(R.id.main));

        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // The same preference file supplies the credentials sent with every request, the
        // pinsecurity switch, and the Balance updated after a recharge.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("FASTag");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        customProgress = CustomProgress.getInstance();
        Intent intent = getIntent();
        // title, image and opcode come from the intent that opened this screen; title is rendered
        // as HTML and image is used as a Picasso load source, here and again in the confirmation
        // dialog.
        String title = intent.getStringExtra("title");
        String image = intent.getStringExtra("image");
        opcode = intent.getStringExtra("opcode");
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etAmount = (EditText) findViewById(R.id.etAmount);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        bttnFetch = (Button) findViewById(R.id.bttnFetch);
        recyclerview = findViewById(R.id.recyclerview);
        liBilldetails = findViewById(R.id.liBilldetails);
        imgLogo = findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);
        // Fetch stage: only a non-empty vehicle number is required, and whitespace-only text
        // passes the check.
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etMobile.getText().toString().equals("")){
                    showCustomDialog("Please Enter Vehicle number");
                    etMobile.requestFocus();
                }else{
                    getFetch();
                }
            }
        });
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter vehicle number");
                    etMobile.requestFocus();
                } else if (etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();
                } else if (etAmount.getText().toString().startsWith("0")) {
                    showCustomDialog("Please enter valid amount");
                    etAmount.requestFocus();
                } else{
                    // The confirmation repeats operator, amount and vehicle number; it is not
                    // cancelable, so only its own buttons close it.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FastagRecharge.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.confirm_recharge, null);
                    ImageView imgLogo=dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator1=dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount1=dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile1=dialogView.findViewById(R.id.tvMobile);
                    tvOperator1.setText(Html.fromHtml(title));
                    tvAmount1.setText("₹ "+etAmount.getText().toString());
                    tvMobile1.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(dialogView);
                    TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit);
                    AlertDialog alertDialog1 = dialogBuilder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The PIN entry appears unless pinsecurity is stored as something
                            // other than "on"; a missing key counts as on, and with it off the
                            // recharge is sent with an empty PIN.
                            if(SharedPrefs.getString("pinsecurity", "on").equalsIgnoreCase("on")) {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FastagRecharge.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.input_dailog2, null);
                                EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setView(dialogView);
                                Button bttnCancel = (Button) dialogView.findViewById(R.id.bttnCan);
                                Button bttnSubmit = (Button) dialogView.findViewById(R.id.bttnOK);
                                // Kept in a field rather than a local so handler can cancel the
                                // PIN dialog after a successful recharge; on failure it stays open
                                // for another try.
                                dialog1 = dialogBuilder.create();
                                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @RequiresApi(api = Build.VERSION_CODES.P)
                                    @Override
                                    public void onClick(View view) {
                                        // Whatever is typed, including nothing, is passed as the
                                        // PIN; no length check happens here.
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
                                // The confirmation closes once the PIN dialog is up, so only one
                                // of the two is on screen.
                                alertDialog1.dismiss();
                            }else{
                                creditbalance("");
                                alertDialog1.dismiss();
                            }
                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog1.dismiss();
                        }
                    });
                    alertDialog1.show();
                }
            }
        });
    }

    /**
     * Shows the blocking progress, then builds the recharge URL on a new thread and passes it to
     * mobile_recharge2; the progress is hidden later by handler or by the error callback.
     * Credentials, number, amount and PIN are URL-encoded as UTF-8, while the fixed circlecode and
     * rechargeType values and the pinsecurity flag go in unchanged.
     */
    private void creditbalance(String pin) {
        customProgress.showProgress(FastagRecharge.this, getString(R.string.title_pleasewait), false);
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String url=clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode="+opcode+"&number="+URLEncoder.encode(etMobile.getText().toString(), "UTF-8")+"&amount="+URLEncoder.encode(etAmount.getText().toString(), "UTF-8")+"&PIN="+URLEncoder.encode(pin, "UTF-8")+"&pinsecurity="+SharedPrefs.getString("pinsecurity",null)+"&rechargeType=FASTag&dob=na";
                    mobile_recharge2(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Starts the request through WebService and routes the reply into responseMobile plus message
     * 1, so the parsing happens in handler rather than in the callback.
     */
    private void mobile_recharge2(String url) {
        try {
            new WebService(FastagRecharge.this, url, new OnTaskDoneListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTaskDone(String _response) {
                    responseMobile = _response;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            // A failure to start the request follows the same path: its message becomes the
            // response, so handler still hides the progress and reports the outcome in a dialog.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    // Parses responseMobile; message 1 is sent after a recharge request completes
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        // Built with no Looper argument, the handler binds to the thread that creates the
        // activity, which is the main thread, so handleMessage can update views whatever thread
        // sent the message.
        @SuppressLint("Range")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource inStream1=new InputSource();
                    inStream1.setByteStream(new ByteArrayInputStream(responseMobile.getBytes()));
                    org.w3c.dom.Document Doc1 = builder.parse(inStream1);
                    Doc1.getDocumentElement().normalize();
                    NodeList nodeList1 = Doc1.getElementsByTagName("data");
                    // Reads the first data element's status and message and shows the message
                    // whatever the status.
                    if(nodeList1.getLength() > 0){
                        Element e = (Element) nodeList1.item(0);
                        String Status=getValue("status", e);
                        String Message=getValue("message", e);
                        if(Status.equals("Success")){
                            showCustomDialog(Message);
                        }else{
                            showCustomDialog(Message);
                        }
                    }
                } catch (Exception e) {
                    showCustomDialog(e.getMessage());
                }
                break;
                case 1:
                    customProgress.hideProgress();
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource inStream1=new InputSource();
                    inStream1.setByteStream(new ByteArrayInputStream(responseMobile.getBytes()));
                    org.w3c.dom.Document Doc1 = builder.parse(inStream1);
                    Doc1.getDocumentElement().normalize();
                    NodeList nodeList1 = Doc1.getElementsByTagName("data");
                    // Only the first data element is read; a reply without one closes the progress
                    // but shows nothing.
                    if(nodeList1.getLength() > 0){
                        Element e = (Element) nodeList1.item(0);
                        String Status=getValue("status", e);
                        String Message=getValue("message", e);
                        try {
                            String RechargeStatus=getValue("rechargestatus", e);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // Status is matched ignoring case here, so "SUCCESS" counts, unlike
                        // setFetch, where only the exact "Success" moves on.
                        if(Status.equalsIgnoreCase("Success")){
                            // A balance tag is needed on success; if it is absent, getValue throws
                            // and the catch shows the exception text instead of the success
                            // message, leaving the fields as they were.
                            String bal=getValue("balance", e);
                            SharedPreferences.Editor prf= SharedPrefs.edit();
                            prf.putString("Balance",bal);
                            // commit writes synchronously, so the new Balance is stored before the
                            // dialog appears.
                            prf.commit();
                            showCustomDialog(Message);
                            // Returns the screen to the fetch stage: the vehicle number is
                            // unlocked, both fields are cleared, the fetch button comes back and
                            // the bill details are hidden.
                            etMobile.setEnabled(true);
                            etAmount.setEnabled(true);
                            etMobile.getText().clear();
                            etAmount.getText().clear();
                            bttnFetch.setVisibility(View.VISIBLE);
                            bttnRecharge.setVisibility(View.GONE);
                            liBilldetails.setVisibility(View.GONE);
                            if(dialog1!=null){
                                dialog1.cancel();
                            }
                        }else{
                            showCustomDialog(Message);
                        }
                    }
                } catch (Exception e) {
                    showCustomDialog(e.getMessage());
                }
                break;
                default:
            }
        }
    };

    /**
     * Shows the progress and asks billinfo.aspx for the bill behind the vehicle number; only
     * credentials, operator and number are sent, and the callback hands the reply to setFetch,
     * which hides the progress.
     */
    private void getFetch() {
        try {
            customProgress.showProgress(FastagRecharge.this, getString(R.string.title_pleasewait), false);
            String url=clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode="+opcode+"&number="+URLEncoder.encode(etMobile.getText().toString(), "UTF-8");
            new WebService(getApplicationContext(), url, new OnTaskDoneListener() {
                @RequiresApi(api = Build.VERSION_CODES.P)
                @Override
                public void onTaskDone(String response) {
                    setFetch(response);
                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Expects XML whose first data element holds status and message; on an exact "Success" the
     * message is itself JSON, so {"data":[{"label":"Name","value":"X"}]} becomes one GridItem
     * named Name with value X.
     */
    private void setFetch(String response) {
        customProgress.hideProgress();
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource inStream1=new InputSource();
            inStream1.setByteStream(new ByteArrayInputStream(response.getBytes()));
            org.w3c.dom.Document Doc1 = builder.parse(inStream1);
            Doc1.getDocumentElement().normalize();
            NodeList nodeList1 = Doc1.getElementsByTagName("data");
            if(nodeList1.getLength() > 0){
                Element e = (Element) nodeList1.item(0);
                String Status=getValue("status", e);
                String Message=getValue("message", e);
                if(Status.equals("Success")){
                    gridItems =new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(Message);
                        JSONArray jArray = obj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj1 = jArray.getJSONObject(i);
                            String label=obj1.getString("label");
                            String value=obj1.getString("value");
                            GridItem newsData = new GridItem();
                            newsData.setName(label);
                            newsData.setValue(value);
                            gridItems.add(newsData);
                        }
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                    customAdapterFetchLabels=new CustomAdapterFetchLabels(this, gridItems);
                    recyclerview.setAdapter(customAdapterFetchLabels);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
                    recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(),1,false));
                    // Recharge mode locks the vehicle number, so the amount is paid against the
                    // bill just fetched; a successful recharge unlocks it again.
                    bttnFetch.setVisibility(View.GONE);
                    bttnRecharge.setVisibility(View.VISIBLE);
                    liBilldetails.setVisibility(View.VISIBLE);
                    etMobile.setEnabled(false);
                }else{
                    // Any other status shows the server's message and leaves the screen in fetch
                    // mode.
                    showCustomDialog(Message);
                }
            }
        } catch (Exception e) {
            showCustomDialog(e.getMessage());
        }
    }

    /**
     * Returns the text of the first child of the first element named tag under element, or an
     * empty string when that element has no children. If no such element exists, item(0) is null
     * and the call throws, which every caller here catches and shows in a dialog.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes =
                element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if(node != null) {
            return node.getNodeValue();
        }else{
            return "";
        }
    }


    /**
     * Builds a new dialog from my_dialog on each call; the content view is passed only for layout
     * parameters and is not attached, and each call opens its own dialog.
     */
    private void showCustomDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);


        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);

        Button OkBtton = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        OkBtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the action bar closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so no option entries appear.
        return true;
    }
}

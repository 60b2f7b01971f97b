/*
 * Lets the user pick a circle for the operator passed in the Intent and shows that operator's
 * plans as tabs. onCreate reads the operator1 and no1 extras and calls getState, whose XML reply
 * fills griditem and worldlist in matching order behind a placeholder at index 0. Choosing a real
 * circle calls refreshData, which fetches plans as JSON. parseResult caches the raw reply under
 * "opData" and adds one tab per plan category, and the callback then binds an OfferAdapter to the
 * ViewPager and links tabs and pages both ways. A non-success status shows a dialog whose OK also
 * closes the screen.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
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

public class ActivityOffer extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    String no1="",operator1="";
    TextView tvNumber,tvOperator;
    Spinner spState;
    ProgressBar progressBar;
    /**
     * Spinner labels; index i always matches griditem index i.
     */
    ArrayList<String> worldlist;
    ArrayAdapter<String> adapter;
    /**
     * Plan indices 0..n-1 handed to OfferAdapter, rebuilt only when a non-empty plans array
     * arrives.
     */
    ArrayList<Integer> subname;
    /**
     * Circle entries behind the spinner, index 0 being the " - Select Circle - " placeholder.
     */
    ArrayList<GridItem> griditem;
    /**
     * "0" means no circle chosen, matching the placeholder's opcode.
     */
    String stateId = "0",statename="0";
    Intent intent;
    myDbAdapter helper;
    myDbAdapter.myDbHelper myhelper;
    ImageView imgErrow;
    public static int itemcount = 0;
    public static int  itemtotal = 0;
    SharedPreferences SharedPrefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        String text= "Select Plan";
        setTitle(text);
        intent = getIntent();
        // Operator code from the caller; it is shown in tvOperator and appended unencoded to the
        // plan URL.
        operator1 = intent.getStringExtra("operator1");
        no1 = intent.getStringExtra("no1");
       spState=findViewById(R.id.spState);
        imgErrow=findViewById(R.id.imgErrow);
        progressBar=findViewById(R.id.progressBar);
        tvOperator=findViewById(R.id.tvOperator);
        tvOperator.setText(operator1);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // A Spinner also reports its initial selection once an adapter is set, so this runs for
        // position 0 right after getState fills the list.
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the label text, so the placeholder (and any server circle with that
                // same text) never triggers a plan request.
                if (!parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Circle - ")) {
                    System.out.println("state: " + parent.getItemAtPosition(position).toString());
                    // position indexes griditem directly because parseResultState adds to both
                    // lists in the same order.
                    stateId = griditem.get(position).getOpcode();
                    statename=griditem.get(position).getTitle();
                    // The circle name, not its Id, is what refreshData sends.
                    refreshData(statename);

                } else {
                    stateId = "0";

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        imgErrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon simply opens the spinner's dropdown.
                spState.performClick();
            }
        });
        // Called after the listener is attached, so the first adapter set by parseResultState is
        // observed.
        getState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void refreshData(String state) {
        // Hidden again by parseResult or onError.
        progressBar.setVisibility(View.VISIBLE);
        String SRFUrl = null;
        try {
            // Username, Password and circle are URL-encoded, operator1 is not; e.g. circle "Delhi
            // NCR" is sent as "Delhi+NCR".
            SRFUrl = clsVariables.DomailUrl(getApplicationContext())+"getplan.aspx?operator="+operator1+"&UserName=" + URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+"&Circle="+URLEncoder.encode(state,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new WebService(ActivityOffer.this, SRFUrl, new OnTaskDoneListener() {
            @Override
            public void onError() {
                Toast.makeText(ActivityOffer.this, "server error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onTaskDone(String responseData) {
                // Runs first so the tabs exist and getTabCount returns the new category count when
                // the adapter is built.
                parseResult(responseData);
                viewPager = (ViewPager) findViewById(R.id.viewPager);
                // subname is passed as left by parseResult; when no plans were parsed it keeps the
                // previous list, or null before any successful load.
                OfferAdapter adapter = new OfferAdapter
                        (getSupportFragmentManager(), tabLayout.getTabCount(),subname);
                viewPager.setAdapter(adapter);
                // Swiping pages selects the matching tab, and the tab listener below moves the
                // pager when a tab is tapped.
                viewPager.addOnPageChangeListener(new
                        TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        }).execute();
    }

    // Text of the first child node of the first element with this tag, or "" if it has none
    private static String getValue(String tag, Element element) {

        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();

        Node node = nodes.item(0);

        return node != null ? node.getNodeValue() : "";

    }
    private void parseResult(String result) {
        try {
            System.out.println(result);
            // Old tabs are removed before parsing, so a new circle replaces the tabs instead of
            // appending to them.
            tabLayout.removeAllTabs();
            try {
                SharedPreferences.Editor editor = SharedPrefs.edit();
                // The raw reply is cached before any parsing, so it is stored even when the status
                // fails or the JSON is invalid.
                editor.putString("opData",result);
                editor.commit();
                JSONObject jsonObject;
                jsonObject = new JSONObject(result);
                String StatusCode = jsonObject.get("Status").toString();
                String Message = jsonObject.get("Message").toString();
                // Case-insensitive, so "Success" and "SUCCESS" both count.
                if (StatusCode.toUpperCase().equalsIgnoreCase("SUCCESS")) {
                    // optJSONArray gives null when "plans" is absent; length() then throws and the
                    // outer catch hides the progress bar.
                    JSONArray jsonArray = jsonObject.optJSONArray("plans");
                        if (jsonArray.length() > 0) {
                            subname = new ArrayList<Integer>();
                            // one tab per plan category
                            for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String s1 = object.optString("name");
                                    JSONArray optionArray = object.optJSONArray("subplan");
                                    // subname holds the tab indices, e.g. three categories give
                                    // [0, 1, 2] and three tabs named by each "name".
                                    subname.add(i);
                                tabLayout.addTab(tabLayout.newTab().setText(s1));
                            }
                        }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // The server message goes to the dialog whose OK also finishes the activity.
                    showCustomDialog2(Message);
                }
            } catch (JSONException e) {
                // Invalid JSON or a missing Status or Message key (get throws JSONException) ends
                // here with a generic "Error" dialog.
                progressBar.setVisibility(View.GONE);
                showCustomDialog("Error");
                e.printStackTrace();
            }
        }catch (Exception e){
            // Other failures, such as a null reply, only hide the progress bar and print the
            // trace.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        };

    }
    private void getState(){
        try {
            // The circle list request carries no credentials.
            String stateUrl =clsVariables.DomailUrl(getApplicationContext())+"getstatelist.aspx";
            System.out.println("" + stateUrl);
            new WebService(ActivityOffer.this,  stateUrl, new OnTaskDoneListener() {
                @Override
                public void onError() {

                    Toast.makeText(ActivityOffer.this, "Error", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onTaskDone(String responseData) {
                    parseResultState(responseData);
                }
            }).execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void parseResultState(String result) {
        try {
            System.out.println(result);
            // Both lists are recreated, so each call replaces the previous circles.
            griditem = new ArrayList<GridItem>();
            worldlist = new ArrayList<String>();
            // Placeholder at index 0 keeps position 0 meaning "nothing chosen" in the selection
            // listener.
            GridItem item1 = new GridItem();
            item1.setTitle(" - Select Circle - ");
            item1.setOpcode("0");
            griditem.add(item1);
            worldlist.add(" - Select Circle - ");
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new ByteArrayInputStream(result.getBytes()));
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("Recharge");
                // With no Recharge elements the spinner keeps its old adapter, or none, and only a
                // toast is shown.
                if (nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element fstElmnt = (Element) node;
                            GridItem item = new GridItem();
                            // E.g. <Recharge><State>X</State><Id>5</Id></Recharge> adds title "X"
                            // with opcode "5"; a missing tag makes getValue throw, which skips the
                            // adapter setup below.
                            String state = getValue("State", fstElmnt);
                            String stateid = getValue("Id", fstElmnt);
                            item.setTitle(state);
                            item.setOpcode(stateid);
                            griditem.add(item);
                            worldlist.add(state);
                        }
                    }
                    // Setting the adapter triggers the initial onItemSelected for the placeholder,
                    // which requests nothing.
                    adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, worldlist);
                    adapter.setDropDownViewResource(R.layout.simple_dialog2);
                    spState.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "No state found", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so only the up arrow appears.
        return true;
    }
    /**
     * Used when the plan reply is not valid JSON; OK hides the dialog and leaves the screen open.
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
    /**
     * Used for a non-success plan status, where the screen cannot continue without plans.
     */
    private void  showCustomDialog2(String message) {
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

        // initialize the button; closing the dialog also closes the screen
        final View btn = (Button) dialogView.findViewById(R.id.buttonOk);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.hide();
                // Finishing returns to the previous screen with no result set.
                finish();
            }
        });
    }
}

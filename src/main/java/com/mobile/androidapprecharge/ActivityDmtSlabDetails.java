/*
 * Loads the money transfer slab list for the logged-in user and shows it in a one-column list,
 * along with a verification charge. getsearch requests the data when the screen opens and shows a
 * progress bar. Its callback sends the reply to parseResult, which rebuilds mGridData and sets
 * charge as side effects, then returns "found" or "notfound". Only on "found" does the callback
 * attach a new GridViewAdapterDmtSlab over mGridData and show charge, so parsing must finish
 * before the adapter is created.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityDmtSlabDetails extends AppCompatActivity {
    String[] Amount = {"1"};
    String[] Amount2 = {"1"};
    String[] CustomerFee = {"1"};
    String[] GST = {"1"};
    String[] Charge = {"1"};
    String[] Chargetype = {"1"};
    String[] Commission = {"1"};

    TextView tv_verification_charge;
    RecyclerView rvstatement2;
    String charge = "";

    private ArrayList<GridItem> mGridData;
    private ProgressBar mProgressBar;
    /**
     * Opened in onCreate before getsearch runs, because the request needs the stored login name
     * and password.
     */
    SharedPreferences SharedPrefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_slab);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        setTitle(Html.fromHtml("DMT Slab Details"));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } // Show back button
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        tv_verification_charge = findViewById(R.id.tv_verification_charge);
        rvstatement2 = findViewById(R.id.rvstatement2);
        // A grid with a span count of 1 lays the slabs out as a single vertical column.
        androidx.recyclerview.widget.GridLayoutManager manager = new androidx.recyclerview.widget.GridLayoutManager(this, 1);
        rvstatement2.setLayoutManager(manager);        // set the layout manager


        // Called last, after the views and preferences are ready, because its callback writes to
        // tv_verification_charge and rvstatement2.
        getsearch();
    }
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
     * Returns the text of the first child of the first element with the given tag, or "" when that
     * element is empty. If the tag is absent, item(0) is null and the call throws, so one missing
     * field ends parseResult in its catch block.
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
    private void getsearch() {
        try {

            String URL = clsVariables.DomailUrl(getApplicationContext()) + "getdmtslabdetails.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            // the password is left out of the logged address
            System.out.println("Output:......" + URL.substring(0, URL.indexOf("&Password=")));
            // The progress bar is looked up here rather than in onCreate, and becomes visible
            // before the request starts. Both the success and error callbacks hide it again.
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);
            WebService service = new WebService(this, URL, new OnTaskDoneListener() {
                public void onTaskDone(String response) {
                    String Result = parseResult(response);
                    mProgressBar.setVisibility(View.GONE);
                    Integer RetVal;
                    // The string result maps to 0 for "found" and 1 for anything else; parseResult
                    // returns only those two strings.
                    if(Result.equals("found")) {
                        RetVal = Integer.parseInt("0");
                    }else{
                        RetVal = Integer.parseInt("1");
                    }
                    if(RetVal == 0) {

                        // Shows charge as left by the last parsed element.
                        tv_verification_charge.setText("" + charge);
                        // A new adapter is built over the list that parseResult has just rebuilt,
                        // so each successful load replaces the rows instead of adding to them.
                        GridViewAdapterDmtSlab adapter = new GridViewAdapterDmtSlab(ActivityDmtSlabDetails.this, mGridData);
                        rvstatement2.setAdapter(adapter);
                    }else if (RetVal == 1) {
                        // Shown both when the reply has no "Recharge" elements and when it could
                        // not be parsed.
                        Toast.makeText(ActivityDmtSlabDetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityDmtSlabDetails.this, response, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityDmtSlabDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            service.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses the reply as XML, turning each "Recharge" element into a GridItem with its Charge,
     * Chargetype, Amount and Amount2 values. It returns "notfound" for zero elements or any
     * exception. With two elements whose charge1 values are "5" and "10", charge ends as "10",
     * because each element overwrites it.
     */
    private String parseResult(String Result) {
        String RetVal = "found";
        System.out.println(Result);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(Result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList recharge = doc.getElementsByTagName("Recharge");
            // The list is replaced before the length check, so a reply with no elements leaves it
            // empty rather than holding older rows.
            mGridData = new ArrayList<GridItem>();

            if (recharge.getLength() > 0) {
                Amount = new String[recharge.getLength()];
                Amount2 = new String[recharge.getLength()];
                CustomerFee = new String[recharge.getLength()];
                GST = new String[recharge.getLength()];
                Charge = new String[recharge.getLength()];
                Chargetype = new String[recharge.getLength()];
                Commission = new String[recharge.getLength()];

                for (int i = 0; i < recharge.getLength(); i++) {
                    Node nNode = recharge.item(i);
                    // Only element nodes are read; other node types are skipped and add no row.
                    if (nNode.getNodeType() == nNode.ELEMENT_NODE) {
                        Element el = (Element) nNode;

                        String charge1 = getValue("charge1", el);
                        String Amount1 = getValue("Amount", el);
                        String Amount21 = getValue("Amount2", el);
                        String Charge1 = getValue("Charge", el);
                        String Chargetype1 = getValue("Chargetype", el);

                        charge = charge1;

                        GridItem item = new GridItem();
                        item.setCharge(Charge1);
                        item.setCharge2(Chargetype1);
                        item.setAmount(Amount1);
                        item.setAmount2(Amount21);
                        mGridData.add(item);
                    }
                }
            } else {
                RetVal = "notfound";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rows added before a failing element stay in mGridData, but "notfound" keeps the
            // callback from showing them.
            RetVal = "notfound";
        }
        return RetVal;
    }

}

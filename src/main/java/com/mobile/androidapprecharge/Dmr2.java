/*
 * Shows the sender's beneficiaries from XML that is already stored, with no server call. onCreate
 * reads MyPrefs "data" and hands it to parseResult, which builds one GridItem8 per Recharge
 * element and puts them in the grid through GridViewAdapterNewDMR. parseResult is public and swaps
 * in a fresh adapter every time, so calling it again redraws the list from new XML.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melsalio.app.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The sender's beneficiaries, to verify, delete or send money to. They come from the beneficiary XML that the
 * server's sender, add and delete replies carry, kept in MyPrefs "data".
 */
public class Dmr2 extends AppCompatActivity {
    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator_toll);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        // Hidden at once because this screen loads nothing from the network.
        findViewById(R.id.progressBar).setVisibility(android.view.View.GONE);
        setTitle("Beneficiaries");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mGridView = (GridView) findViewById(R.id.gridView);
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // With nothing stored, "" is passed; the null checks in parseResult turn a document that
        // won't build into an empty list.
        parseResult(SharedPrefs.getString("data", ""));
    }

    /** Rebuilds the list from beneficiary XML: one {@code <Recharge>} a beneficiary. */
    public void parseResult(String xml) {
        XMLParser parser = new XMLParser();
        // A null string skips parsing, and a null document skips the loop.
        Document doc = xml == null ? null : parser.getDomElement(xml);
        NodeList nodes = doc == null ? null : doc.getElementsByTagName("Recharge");
        ArrayList<GridItem8> beneficiaries = new ArrayList<GridItem8>();
        // The nodes check guards every pass, so a missing list gives zero beneficiaries rather
        // than a crash.
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            GridItem8 item = new GridItem8();
            item.setId(parser.getValue(element, "Id"));
            item.setName(parser.getValue(element, "Name"));
            item.setBank(parser.getValue(element, "Bank"));
            item.setIfsc(parser.getValue(element, "IFSC"));
            item.setAccount(parser.getValue(element, "AccountNo"));
            beneficiaries.add(item);
        }
        // The toast only tells the user; the empty adapter is still set below.
        if (beneficiaries.isEmpty()) {
            Toast.makeText(this, "No beneficiary found", Toast.LENGTH_LONG).show();
        }
        // Setting the adapter even when the list is empty clears any rows from an earlier call.
        mGridView.setAdapter(new GridViewAdapterNewDMR(this, R.layout.grid_item_layout8, beneficiaries, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

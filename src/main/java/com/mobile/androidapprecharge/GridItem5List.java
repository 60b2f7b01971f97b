/*
 * Base screen for the GridItem5 lists. onCreate wires the grid, progress bar and MyPrefs; a
 * subclass then calls load with a server page, which sends the stored user name and password,
 * parses each Recharge element through the subclass's row() and shows the rows with the subclass's
 * adapter(). load uses all three fields that onCreate sets, so a subclass must call super.onCreate
 * before load.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melsalio.app.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;
import java.util.ArrayList;

/** A screen that lists the server's rows for the signed-in user through one of the GridItem5 adapters. */
public abstract class GridItem5List extends AppCompatActivity {
    /**
     * Protected so subclasses can read other stored values.
     */
    protected SharedPreferences SharedPrefs;
    private GridView mGridView;
    private ProgressBar progressBar;

    /** The row a {@code <Recharge>} element makes. */
    protected abstract GridItem5 row(XMLParser parser, Element element);

    /**
     * Called once per load with the full row list, even when it is empty.
     */
    protected abstract ArrayAdapter<GridItem5> adapter(ArrayList<GridItem5> rows);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator_toll);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mGridView = (GridView) findViewById(R.id.gridView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /** Loads the rows of the call, which takes the user's name and password. */
    protected void load(String call) {
        try {
            // Both values are URL-encoded; if either key is missing, encode gets null and throws,
            // the catch below prints it, and no request is made.
            String url = clsVariables.DomailUrl(getApplicationContext()) + call + "?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            // Shown only after the URL is built, so the failure case above leaves it hidden.
            progressBar.setVisibility(View.VISIBLE);
            new WebService(this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String result) {
                    // Hidden first on both the success and error paths.
                    progressBar.setVisibility(View.GONE);
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(result);
                    // A document that won't parse counts as no rows.
                    NodeList nodes = doc == null ? null : doc.getElementsByTagName("Recharge");
                    ArrayList<GridItem5> rows = new ArrayList<GridItem5>();
                    for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
                        // The subclass decides which child tags fill which GridItem5 fields.
                        rows.add(row(parser, (Element) nodes.item(i)));
                    }
                    if (rows.isEmpty()) {
                        Toast.makeText(GridItem5List.this, "No record(s) found", Toast.LENGTH_LONG).show();
                    }
                    // Set even when empty, so a reload that finds nothing clears the old rows.
                    mGridView.setAdapter(adapter(rows));
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    // The grid keeps whatever it last showed.
                    Toast.makeText(GridItem5List.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

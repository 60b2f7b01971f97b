/*
 * Lists the operators of one bill type and routes a tap to that type's bill screen. onCreate reads
 * the type from the starting intent and asks the server's operator page for it. On reply it parses
 * the XML into mGridData and attaches the grid adapter. open then picks the target screen from the
 * same type string, and the list only grows inside parseResult.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

/** The operators of one bill type (extra rechargetype); a tap opens that type's bill screen. */
public class SelectOperatorFilter extends AppCompatActivity {
    /**
     * parseResult appends to this list, and it is handed as is to GridViewAdapterTollfree, so the
     * grid shows exactly what the reply held.
     */
    private ArrayList<GridItem> mGridData = new ArrayList<GridItem>();
    private ProgressBar progressBar;
    private String rechargetype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator_toll);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        rechargetype = getIntent().getStringExtra("rechargetype");
        setTitle(rechargetype);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        GridView mGridView = (GridView) findViewById(R.id.gridView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        try {
            // The type is URL-encoded because it can contain spaces, so "Piped Gas" becomes
            // "Piped+Gas". The base URL is used as a prefix with nothing inserted between.
            String url = clsVariables.DomailUrl(getApplicationContext()) + "getoperator.aspx?type=" + URLEncoder.encode(rechargetype, "UTF-8");
            new WebService(this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String result) {
                    // Both callbacks run on the main thread, so views and toasts are touched
                    // directly. The spinner is hidden before the result is examined, whatever it
                    // holds.
                    progressBar.setVisibility(View.GONE);
                    parseResult(result);
                    // The adapter is set even when parsing found nothing, which leaves an empty
                    // grid beside the toast.
                    mGridView.setAdapter(new GridViewAdapterTollfree(SelectOperatorFilter.this, R.layout.grid_item_layout_tollfree, mGridData));
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SelectOperatorFilter.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached whether or not the request started; taps can only happen once
        // the adapter has rows.
        mGridView.setOnItemClickListener((parent, view, position, id) -> open((GridItem) parent.getItemAtPosition(position)));
    }

    private void parseResult(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);
        // A reply that fails to parse gives a null document and is treated like one with no
        // Recharge elements.
        NodeList nodes = doc == null ? null : doc.getElementsByTagName("Recharge");
        if (nodes == null || nodes.getLength() == 0) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            return;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Element operator = (Element) nodes.item(i);
            GridItem item = new GridItem();
            // getValue returns "" for a missing tag, so an incomplete operator still becomes a
            // cell.
            item.setId(parser.getValue(operator, "Id"));
            item.setTitle(parser.getValue(operator, "Name"));
            item.setOpcode(parser.getValue(operator, "Code"));
            item.setImage(parser.getValue(operator, "Logo"));
            mGridData.add(item);
        }
    }

    /** Opens the bill screen of this type for the operator, as each screen reads title, image and opcode. */
    private void open(GridItem item) {
        Class<?> screen;
        // Matching ignores case, so "water" also opens Water. Piped Gas and Book A Cylinder share
        // one screen, and any other type only shows a toast and stays here.
        if (rechargetype.equalsIgnoreCase("Water")) {
            screen = Water.class;
        } else if (rechargetype.equalsIgnoreCase("Piped Gas") || rechargetype.equalsIgnoreCase("Book A Cylinder")) {
            screen = PipedGas.class;
        } else if (rechargetype.equalsIgnoreCase("Broadband")) {
            screen = Broadband.class;
        } else if (rechargetype.equalsIgnoreCase("Loan")) {
            screen = LoanRepayment.class;
        } else if (rechargetype.equalsIgnoreCase("Cable TV")) {
            screen = CableTV.class;
        } else if (rechargetype.equalsIgnoreCase("Municipal Tax")) {
            screen = MunicipalTax.class;
        } else if (rechargetype.equalsIgnoreCase("FASTag")) {
            screen = FastagRecharge.class;
        } else {
            Toast.makeText(this, "Coming soon", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("image", item.getImage());
        intent.putExtra("opcode", item.getOpcode());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists toll-free numbers for the recharge type passed in the rechargetype extra and dials one
 * when tapped. onCreate sets the title from that extra, adds it URL-encoded as the type parameter
 * of the request, shows the progress bar and starts a WebService call. parseResult turns each
 * Recharge element of the XML reply into a GridItem and only then creates and attaches the
 * adapter. The item click listener reads the tapped GridItem, whose opcode holds the number, and
 * opens the dialer with it.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

public class SelectOperatorTollfree extends AppCompatActivity {
	private GridViewAdapterTollfree mGridAdapter;
	private ArrayList<GridItem> mGridData;
	Intent intent;
	ProgressBar progressBar;
	private GridView mGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator_toll);
        View view = findViewById(R.id.main);
        BarUtils.handleEdgeToEdge(this, view);

		overridePendingTransition(R.anim.right_move, R.anim.move_left);
		intent = getIntent();
		// The rechargetype extra must be present, since equalsIgnoreCase is called on it directly.
		// "Prepaid" in any case gives "Mobile Toll Free"; another value such as "DTH" gives "DTH
		// Toll Free".
		if (intent.getStringExtra("rechargetype").equalsIgnoreCase("Prepaid")) {
			setTitle("Mobile Toll Free");
		} else {
			setTitle(intent.getStringExtra("rechargetype") + " Toll Free");
		}
		String URL = clsVariables.DomailUrl(getApplicationContext()) + "getollfree.aspx";
		try {
			// If encoding throws, the request is sent without the type parameter.
			URL = URL + "?type=" + URLEncoder.encode(intent.getStringExtra("rechargetype"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mGridView = (GridView) findViewById(R.id.gridView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		mGridData = new ArrayList<GridItem>();
		try {

			new WebService(this, URL, new OnTaskDoneListener() {

				@Override
				public void onTaskDone(String result) {
					// parseResult hides the progress bar itself on every path, so the success
					// callback does nothing else.
					parseResult(result);

				}
				@Override
				public void onError()
				{Toast.makeText(SelectOperatorTollfree.this,
						"Error", Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
				}
			}).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				GridItem item = (GridItem) parent.getItemAtPosition(position);
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
				// The Number value was stored as the item's opcode, so this dials that number.
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				phoneIntent.setData(Uri.parse("tel:"+item.getOpcode()));
				startActivity(phoneIntent);
			}
		});

	}
	private void parseResult(String result) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource inStream = new InputSource(new ByteArrayInputStream(result.getBytes()));
			Document doc =  null;
			doc = db.parse(inStream);
			doc.getDocumentElement().normalize();
			GridItem item;
			NodeList nodeList = doc.getElementsByTagName("Recharge");
			if(nodeList.getLength()>0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {

						Element fstElmnt = (Element) node;
						item = new GridItem();
						String Image = getValue("Logo", fstElmnt);
						String Title = getValue("Name", fstElmnt);
						String number = getValue("Number", fstElmnt);
						String id = getValue("Id", fstElmnt);
						item.setTitle(Title);
						item.setImage(Image);
						item.setOpcode(number);
						item.setId(id);
						mGridData.add(item);
					}
				}
				// The adapter is created only when records exist; with none, the grid keeps no
				// adapter and only the toast is shown.
				progressBar.setVisibility(View.GONE);
				mGridAdapter = new GridViewAdapterTollfree(this, R.layout.grid_item_layout_tollfree, mGridData);
				mGridView.setAdapter(mGridAdapter);
				mGridAdapter.setGridData(mGridData);
			}
			else
			{Toast.makeText(
					getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
				// A parse failure still hides the progress bar, so the screen does not stay in a
				// loading state.
				progressBar.setVisibility(View.GONE);
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Returns the text of the first descendant element with the tag, or "" if it is empty. A
	 * missing tag makes item(0) null and throws, which sends parseResult to its catch.
	 */
	private static String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		if (nodes.item(0) != null)
			return nodes.item(0).getNodeValue();
		else
			return "";
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu resource leaves the options menu with no items.
        return true;
    }
  
}

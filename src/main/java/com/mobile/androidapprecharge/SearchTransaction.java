/*
 * Lets the user look up transactions by mobile number or ID. The search button rejects an empty
 * field, then getsearch builds a request from the stored credentials and the query, binds a fresh
 * list to one of two adapters chosen by the stored user type, and starts a WebService call. When
 * the reply arrives, parseResult appends one GridItem2 per Recharge element to that shared list,
 * and the callback either pushes the list into the chosen adapter or shows a no-data toast.
 * getsearch relies on onCreate having already bound mGridView, mProgressBar and SharedPrefs.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class SearchTransaction extends AppCompatActivity {
	/**
	 * Only one of the two adapters is attached at a time; both read the same mGridData list, which
	 * parseResult fills.
	 */
	private GridViewAdapterSearchTran mGridAdapter;
	private GridViewAdapter2 mGridAdapter2;
	private ArrayList<GridItem2> mGridData;
	Intent intent;
	SharedPreferences SharedPrefs;
	EditText etSearch;
	ImageView bttnSearch;
	private GridView mGridView;
	private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_transaction);
        View view = findViewById(R.id.main);
        BarUtils.handleEdgeToEdge(this, view);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
		SharedPrefs = getSharedPreferences("MyPrefs",  SearchTransaction.MODE_PRIVATE);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		TextView tvTitle = (TextView) findViewById(R.id.title_text);
		ImageView imgButton = findViewById(R.id.imgBack);
		tvTitle.setText("Search Transaction");

		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		etSearch = findViewById(R.id.etSearch);
		bttnSearch = findViewById(R.id.bttnSearch);
        mGridView = (GridView)findViewById(R.id.gridView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		bttnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; whitespace-only input still starts a
				// search.
				if(etSearch.getText().toString().equals("")) {
					etSearch.requestFocus();
					Toast.makeText(SearchTransaction.this, "Please Enter Mobile No. or ID",
							Toast.LENGTH_SHORT).show();
				}else
					getsearch();
			}
		});

	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is disabled in onCreate, so leaving the screen normally goes through the imgBack
        // view; this case only fires if home is enabled elsewhere.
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
		// Returning true without inflating anything keeps the menu present but with no items.
		return true;
	}

	private void getsearch()
	{
		try
		{
			mProgressBar.setVisibility(View.VISIBLE);

			// Username, password and query are each URL-encoded as UTF-8 before being appended, so
			// a query such as "98 76" is sent as "98+76".
			String URL=clsVariables.DomailUrl(getApplicationContext())+"getsearchno.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&searchno="+URLEncoder.encode(etSearch.getText().toString(),"UTF-8");

			{mGridData = new ArrayList<GridItem2>();
				// A new list is made per search, which drops earlier results. Administrator users
				// get the GridViewAdapterSearchTran layout, everyone else GridViewAdapter2.
				if(SharedPrefs.getString("Usertype", null).equals("Administrator")){
					mGridAdapter = new GridViewAdapterSearchTran(this, R.layout.grid_item_layout_search_txn, mGridData);
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
					// The two 0.2 values are the column and row delays as fractions of the fade
					// animation's length, so neighbouring cells start their fade slightly after
					// one another.
					GridLayoutAnimationController gridLayoutAnimationController = new GridLayoutAnimationController(animation,0.2f,0.2f);
					mGridView.setLayoutAnimation(gridLayoutAnimationController);
					mGridView.setAdapter(mGridAdapter);
				}else {
					mGridAdapter2 = new GridViewAdapter2(this, R.layout.grid_item_layout2, mGridData);
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
					GridLayoutAnimationController gridLayoutAnimationController = new GridLayoutAnimationController(animation,0.2f,0.2f);
					mGridView.setLayoutAnimation(gridLayoutAnimationController);
					mGridView.setAdapter(mGridAdapter2);
				}
				try {
					new WebService(this, URL, new OnTaskDoneListener() {
						@Override
						public void onTaskDone(String result) {
							// parseResult fills mGridData as a side effect; only the literal
							// "found" maps to flag 0, and "notfound", including a failed parse,
							// maps to 1.
							Integer flag = parseResult(result).equals("found")?0:1;

								if (flag == 0) {
									// This repeats the Usertype check from getsearch so the data
									// goes to the same adapter that is attached to the grid.
									if(SharedPrefs.getString("Usertype", null).equals("Administrator"))
										mGridAdapter.setGridData(mGridData);
									else
										mGridAdapter2.setGridData(mGridData);
								} else if (flag == 1) {
									Toast.makeText(SearchTransaction.this,
											"No data found", Toast.LENGTH_SHORT).show();
								}
								// The progress bar is hidden on both the found and not-found
								// paths.
								mProgressBar.setVisibility(View.GONE);
							}
							@Override
                        public void onError()
							{
								Toast.makeText(SearchTransaction.this,
										"Server Error!", Toast.LENGTH_SHORT).show();
								mProgressBar.setVisibility(View.GONE);
							}
					}).execute();

				} catch (Exception e) {
					e.printStackTrace();
				}}
		}
		catch(Exception e)
		{e.printStackTrace();
		}
	}
	/**
	 * Returns "found" as soon as at least one Recharge element exists; any exception returns
	 * "notfound", leaving whatever items were already appended in mGridData.
	 */
	private String parseResult(String result) {
		try {

			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource inStream = new InputSource(new ByteArrayInputStream(result.getBytes()));
			Document doc =  null;
			doc = db.parse(inStream);
			// normalize merges adjacent text nodes, so getValue's first child holds the whole text
			// value.
			doc.getDocumentElement().normalize();
			GridItem2 item;
			NodeList nodeList = doc.getElementsByTagName("Recharge");
			if(nodeList.getLength()>0) {
				for (int i = 0; i < nodeList.getLength(); i++) {

					Node node = nodeList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {

						Element fstElmnt = (Element) node;
						item = new GridItem2();   
						String Logo = getValue("Logo", fstElmnt);
						String Servicetype = getValue("Service", fstElmnt);
						String rechargeid = getValue("Id", fstElmnt);
						String Opname = getValue("Operator", fstElmnt);
						String Number = getValue("Number", fstElmnt);
						String Cost = getValue("Cost", fstElmnt);
						String Amount = getValue("Amount", fstElmnt);
						String Balance = getValue("ClosingBal", fstElmnt);
						String status = getValue("Status", fstElmnt);
						String Commamt = getValue("CommAmt", fstElmnt);
						// The User value is read but not stored on the item.
						getValue("User", fstElmnt);
						String RechargeDate = getValue("Date", fstElmnt);
						// The OperatorRef value is stored through setOperatorid.
						String upadteddate = getValue("OperatorRef", fstElmnt);
						String Dispute = getValue("Dispute", fstElmnt);
						String API;
						// getValue throws when the tag is absent, so a Recharge element without
						// API gets an empty API instead of aborting the whole parse.
						try{
							API = getValue("API", fstElmnt);}
						catch (Exception e)
						{API = "";
							e.printStackTrace();}

						item.setServicetype(Servicetype);
						item.setDispute(Dispute);
						item.setImage(Logo);
						item.setRechargeid(rechargeid);
						item.setOpname(Opname);
						item.setNumber(Number);
						item.setCost(Cost);
						item.setCommamt(Commamt);
						item.setAmount(Amount);
						item.setBalance(Balance);
						item.setStatus(status);
						item.setRechargedate(RechargeDate);
						item.setOperatorid(upadteddate);
						item.setAPI(API);
						// The complaint fields get fixed text here, not values from the reply.
						item.setComplainStatus("");
						item.setComplainMsg("ComplainMsg");
						item.setComplainReply("ComplainReply");
						mGridData.add(item);
					}
				}
				return "found";
			}
			else
				return "notfound";
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}

		}
		return  "notfound";
	}
	/**
	 * Takes the first descendant element with the tag and returns its first child's value, or ""
	 * if that element is empty. If no such element exists, item(0) is null and the call throws.
	 */
	private static String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		if (nodes.item(0) != null)
			return nodes.item(0).getNodeValue();
		else
			return "";
	}

}

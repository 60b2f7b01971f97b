/*
 * Shows the user's payment request list in a grid as soon as the view is created. onCreateView
 * inflates the layout, loads the stored preferences and calls getsearch, which builds the request
 * with the stored credentials and an empty searchtext, binds a fresh list to GridViewAdapter6 and
 * starts a WebService call. On success parseResult appends one GridItem6 per Recharge element to
 * that shared list and the callback hands it to the adapter. On error a toast is shown, and the
 * progress bar is hidden in both cases.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melsalio.app.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SecondFragment extends Fragment {

	private GridViewAdapter6 mGridAdapter;
	private ArrayList<GridItem6> mGridData;
	Intent intent;
	SharedPreferences SharedPrefs;
	View rootView;
	private static final String TAG = "Rechargehistory";
	private GridView mGridView;
	private ProgressBar mProgressBar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {				
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_two, container, false);
		// The preferences must be loaded before getsearch, because the URL is built from the
		// stored Username and Password.
		SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        getsearch();

		return rootView;
	}

	private void getsearch()
	{
		try
		{
			// searchtext is sent empty, so the request asks for the list without a filter.
			String URL=clsVariables.DomailUrl(getContext())+"paymentreqlist.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&searchtext=";
			mGridView = (GridView)rootView.findViewById(R.id.gridView);
			mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			// The adapter is bound to this list now; parseResult later appends to the same list
			// before setGridData is called.
			mGridData = new ArrayList<GridItem6>();
			mGridAdapter = new GridViewAdapter6(getActivity(), R.layout.grid_item_layout6, mGridData, getActivity());
			mGridView.setAdapter(mGridAdapter);
			try {
				new WebService(getActivity(), URL, new OnTaskDoneListener() {
					@Override
					public void onTaskDone(String result) {
						// setGridData runs even when parsing found nothing or failed, so the grid
						// then shows the empty list.
						parseResult(result);
						mGridAdapter.setGridData(mGridData);
						mProgressBar.setVisibility(View.GONE);
					}
					@Override
                    public void onError() {
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.GONE);
                    }
				}).execute();
				// The bar is made visible after execute() is called; both callbacks set it back to
				// GONE.
				mProgressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{e.printStackTrace();
		}
	}
	
	/**
	 * Any parse failure is only printed, leaving the list as it was; a reply with no Recharge
	 * elements shows a toast instead.
	 */
	private void parseResult(String result) {
		try {
			System.out.println(result);
			try {
				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				InputSource inStream = new InputSource(new ByteArrayInputStream(result.getBytes()));
				Document doc =  null;
				doc = db.parse(inStream);
				doc.getDocumentElement().normalize();
				GridItem6 item;
				NodeList nodeList = doc.getElementsByTagName("Recharge"); 
				if(nodeList.getLength()>0)
				{
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node = nodeList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {

							Element fstElmnt = (Element) node;
							item = new GridItem6();
							String Balancetype = getValue("Balancetype", fstElmnt);
							String Id = getValue("Id", fstElmnt);
							String Amount = getValue("Amount", fstElmnt);
							// Remarks is stored through setRemarks and Approved through setStatus,
							// so the item's status is the server's Approved value.
							String status = getValue("Remarks", fstElmnt);
							String Approved = getValue("Approved", fstElmnt);
							String Bank = getValue("Bank", fstElmnt);
							String PaymentMode = getValue("PaymentMode", fstElmnt);
							String Date = getValue("Date", fstElmnt);
							item.setBalancetype(Balancetype);
							item.setId(Id);
							item.setAmount(Amount);
							item.setRemarks(status);
							item.setStatus(Approved);
							item.setBank(Bank);
							item.setMode(PaymentMode);
							item.setDate(Date);
							mGridData.add(item);
						}
					}
				}
				else
				{Toast.makeText(getActivity(),
						"No record(s) found", Toast.LENGTH_LONG).show();}
			}
			catch (Exception e)
			{          
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}       
	}

		/**
		 * Returns the text of the first descendant element with the tag, or "" if that element is
		 * empty; throws if the tag is absent, which ends parseResult's loop via its catch.
		 */
		private static String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
			if (nodes.item(0) != null)
				return nodes.item(0).getNodeValue();
					else
						return "";
		}

		/**
		 * readLine strips line endings, so the lines are joined with no separator; a stream
		 * holding "a" and "b" on two lines yields "ab".
		 */
		public String streamToString(InputStream in) throws IOException {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String text = "";
			for (String line; (line = br.readLine()) != null; )
				text += line;
			if (in != null)
				in.close();
			return text;
		}
}

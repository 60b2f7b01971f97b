/*
 * Binds GridItem5 records to rows showing username, name, mobile number and two balances. A
 * transfer button opens CreditBalance for the row's credit id, and a key button asks for Yes/No
 * confirmation before requesting that the server send a password. On Yes, a new Thread builds the
 * sendpwd.aspx URL from stored credentials and the credit id and calls resendRecharge. Its
 * WebService callback stores the reply in responseMobile and posts message 0. The Handler parses
 * that XML and shows its message in a dialog whose parent view comes from the Activity passed to
 * the constructor.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalio.app.R;

import java.net.URLEncoder;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapter5 extends ArrayAdapter<GridItem5> {
	SharedPreferences SharedPrefs;
	CustomProgress customProgress;
	private Context mContext;
	private int layoutResourceId;
	private ArrayList<GridItem5> mGridData = new ArrayList<GridItem5>();
	/**
	 * responseMobile carries the last server reply from the WebService callback to the handler;
	 * activity supplies the content view used as the dialog layout's parent.
	 */
	String responseMobile="";Activity activity;
	/**
	 * Created as a field with no Looper argument, so it handles messages on the thread that
	 * constructs the adapter, where dialogs can be shown.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
          case 0:
            	// customProgress is assigned only in the Yes handler, so message 0 must follow a
            	// confirmed request.
            	customProgress.hideProgress();
				
				try {
					
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder db = factory.newDocumentBuilder();
					InputSource inStream = new InputSource(
							new ByteArrayInputStream(responseMobile.getBytes()));
					Document doc = db.parse(inStream);
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("data");
					// Only the first data element is read; a reply without one closes the progress
					// indicator and shows nothing.
					if (nodeList.getLength() > 0) {
						Element e = (Element) nodeList.item(0);
						String status = getValue("status", e);
						String message = getValue("message", e);
						// Both branches show the server's message the same way. The status matters
						// only in that a reply without a status tag throws in getValue, and the
						// exception text is shown instead.
						if (status.equals("Success")) {
					        
							  showCustomDialog(message);

						} else {

							showCustomDialog(message);

						}
					}
				} catch (Exception exception) {
					showCustomDialog(exception.getMessage());
				}

            break;
          }

        }
      };
	public GridViewAdapter5(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData,Activity activity) {
		super(mContext, layoutResourceId, mGridData);
		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.mGridData = mGridData;
		this.activity=activity;
	}

	/**
	 * Inflates a row and caches its views in a ViewHolder tag on first use, otherwise reuses the
	 * tag. Every bind then rewrites all texts and listeners from the item at position.
	 */
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
	    if (row == null) {
		
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.tvMobile = (TextView) row.findViewById(R.id.tvMobile);
			
			holder.tvBalance=(TextView)row.findViewById(R.id.tvBalance);
			holder.tvUsername=(TextView)row.findViewById(R.id.tvUsername);
			holder.tvName=(TextView)row.findViewById(R.id.tvName);
			holder.tvBalance=(TextView)row.findViewById(R.id.tvBalance);
			holder.bttnTransfer=(Button)row.findViewById(R.id.bttnTransfer);
			holder.imgForgot=(ImageButton)row.findViewById(R.id.imgForgot);
			row.setTag(holder);
			
			
			
		} else {
			holder = (ViewHolder) row.getTag();
		}
				final GridItem5 item = mGridData.get(position);
				
				
				holder.tvUsername.setText(Html.fromHtml("<b>"+item.getUsername()+"</b>"));
				holder.tvName.setText(Html.fromHtml("<b>"+item.getName()+"</b>"));
				holder.tvMobile.setText(Html.fromHtml("<b>"+item.getNumber()+"</b>"));
				holder.tvUsername.setText(Html.fromHtml("<b>"+item.getUsername()+"</b>"));
				// Two amounts on one line: the balance in green and the getDmr value in blue,
				// separated by six non-breaking spaces so HTML does not collapse the gap.
				holder.tvBalance.setText(Html.fromHtml("<font color='#007239'>\u20B9 " + item.getBalance()+"</font>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"<font color='#00abea'>\u20B9 "+ item.getDmr()+"</font>"));
				

				// Listeners capture the final item, so each row's buttons act on that row's credit
				// id, and a rebind replaces them with the new item's.
				holder.bttnTransfer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext, CreditBalance.class);
						intent.putExtra("creditid", item.getCreditid());
						mContext.startActivity(intent);
					
					}
				});
				
				holder.imgForgot.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						new AlertDialog.Builder(mContext)
						    .setTitle("Are you sure?")
						    .setMessage("Password send to Email and Mobile Number")
						    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						           
						        	
						        	// Preferences are read at confirmation time, so the request
						        	// carries the Username and Password stored at that moment.
						        	SharedPrefs = mContext.getSharedPreferences("MyPrefs",
									Context.MODE_PRIVATE);
							customProgress = CustomProgress.getInstance();
						customProgress.showProgress(mContext, getContext().getString(R.string.title_pleasewait),
								false);

						// URL building and the call to resendRecharge run on a new thread; results
						// come back only through handler, and an exception here is only printed.
						new Thread(new Runnable() {
							public void run() {
								try {

									// Username and Password are URL-encoded, while creditid is
									// appended as is. If either preference is missing, getString
									// returns null, encode throws, and the catch below prints it.
									String requestURL = clsVariables.DomailUrl(GridViewAdapter5.this.getContext())
											+ "sendpwd.aspx?UserName="
											+ URLEncoder.encode(SharedPrefs.getString(
													"Username", null), "UTF-8")
											+ "&Password="
											+ URLEncoder.encode(SharedPrefs.getString(
													"Password", null), "UTF-8")
											+"&creditid="+item.getCreditid();
							
									resendRecharge(requestURL);
								} catch (Exception e) {
									
									
									e.printStackTrace();
								}
							}
						}).start();
						        }
						    })
						    .setNegativeButton("No", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	dialog.cancel();
						        }
						    })
						     .show();
					
						
					}
				});
				

		
		return row;
	}
	public void setGridData(ArrayList<GridItem5> mGridData) {
		this.mGridData = mGridData;
		notifyDataSetChanged();
	}

	// Rows are counted in the list that setGridData last gave.
	@Override
	public int getCount() {
		return mGridData.size();
	}

	/**
	 * Views looked up once per inflated row and reused on each rebind.
	 */
	public static class ViewHolder {
		TextView tvMobile;
		Button bttnTransfer;
		TextView tvUsername,tvName,tvBalance;
		ImageButton imgForgot;
	}

    private static String getValue(String tag, Element element) {
             NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if(nodes.item(0)!=null)
            return (nodes.item(0)).getNodeValue();
        else
        	return "";
   }
    /**
     * Starts a WebService call to enquiryUrl and posts message 0 when it returns. If building or
     * execute throws, message 0 is still posted with responseMobile unchanged, so the handler
     * parses whatever reply was stored before.
     */
    private void resendRecharge(String enquiryUrl) {

		
		try {
			WebService webService = new WebService(mContext,enquiryUrl, new OnTaskDoneListener() {
				public void onTaskDone(String responseData) {
					responseMobile = responseData;
					
					handler.sendEmptyMessage(0);

				}

				@Override
				public void onError() {
				    // On failure a toast shows and the progress indicator closes; the handler gets
				    // no message.
				    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
				    customProgress.hideProgress();
				}


			});
			webService.execute();

		} catch (Exception e) {

			
			handler.sendEmptyMessage(0);

		}
	}
    /**
     * Builds the my_dialog view with the message, using activity's content view as inflation
     * parent for layout parameters only, and wires Ok to hide the dialog.
     */
    private void showCustomDialog(String message) {
	    ViewGroup viewGroup = activity.findViewById(android.R.id.content);
	    LayoutInflater inflater = LayoutInflater.from(mContext);
	    View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);

	    TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
	    tvDialogText.setText(message);
		Button buttonOk = dialogView.findViewById(R.id.buttonOk);

	    // Builder
	    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    builder.setView(dialogView);
	    final AlertDialog alertDialog = builder.create();

	    buttonOk.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Handle OK button click
	            alertDialog.hide(); 
	        }


			});
	    alertDialog.show();

	}
}

/*
 * Binds a list of GridItem2 records to rows. Each row shows the item's user, operator, number,
 * amounts, status colour and image, and its share icon opens RechargeDetails with the item's
 * fields. A Handler built in the constructor handles server replies. mobile_recharge3 stores a
 * reply in responseMobile from a WebService callback and posts message 1. The handler then parses
 * that text as XML and reads the first data element's status and message to pick showCustomDialog
 * or showCustomDialog2. mContext must be an Activity, because getView and both dialog methods cast
 * it, and showCustomDialog2 finishes it.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapter2 extends ArrayAdapter<GridItem2> {
	EditText etRemarks;
	Handler handler;
	AlertDialog dialog;
	SharedPreferences SharedPrefs;
	private Context mContext;
	private int layoutResourceId;
	private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();
	String rechargeid="";
	CustomProgress customProgress;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it refers to
	 * the current row only during that call.
	 */
	ViewHolder holder;
	public GridViewAdapter2(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
		super(mContext, layoutResourceId, mGridData);
		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.mGridData = mGridData;
		// A Handler made with no Looper argument handles messages on the thread that runs this
		// constructor. Callbacks only store text in responseMobile and post a what code, so
		// parsing and dialogs happen on that thread.
		handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg){
	          switch(msg.what){
	            case 0:
	              
	              // The progress indicator is closed before parsing, so it goes away whether the
	              // reply succeeds, fails or cannot be parsed.
	              customProgress.hideProgress();
							try {
								DocumentBuilderFactory factory = DocumentBuilderFactory
										.newInstance();
								DocumentBuilder db = factory
										.newDocumentBuilder();
								InputSource inStream = new InputSource(
										new ByteArrayInputStream(responseMobile.getBytes()));
								Document doc = db.parse(inStream);
								doc.getDocumentElement().normalize();
								NodeList nodeList = doc
										.getElementsByTagName("data");
								// Only the first data element is read; a reply with no data
								// element shows nothing at all.
								if (nodeList.getLength() > 0) {
									Element e = (Element) nodeList.item(0);
									String status = getValue("status", e);
									String message = getValue("message", e);
									// The check is case-sensitive, so a status of success in lower
									// case goes to the other branch and shows the server's message
									// as an error.
									if (status.equals("Success")) {
							    		Context context;
							    		context = GridViewAdapter2.this.mContext;             
							    				Intent intent = new Intent(context, DeleteBene.class);
							    				
									} else {
										showCustomDialog(message);
									}
								}
							} catch (Exception exception) {
								showCustomDialog(exception.getMessage());
							}
	              
	              break;
		          // Reply from mobile_recharge3: on Success the field dialog is closed, etRemarks
		          // is cleared and showCustomDialog2 leads on to the history screen; any other
		          // status shows the message with a plain Ok dialog.
		          case 1:
		        	  System.out.println("output: " + responseMobile);
						customProgress.hideProgress();
						try {
							DocumentBuilderFactory factory = DocumentBuilderFactory
									.newInstance();
							DocumentBuilder db = factory
									.newDocumentBuilder();
							InputSource inStream = new InputSource(
									new ByteArrayInputStream(responseMobile.getBytes()));
							Document doc = db.parse(inStream);
							doc.getDocumentElement().normalize();
							NodeList nodeList = doc
									.getElementsByTagName("data");
							if (nodeList.getLength() > 0) {
								Element e = (Element) nodeList.item(0);
								String status = getValue("status", e);
								String message = getValue("message", e);
								if (status.equals("Success")) {
									// dialog and etRemarks must both be assigned before a Success
									// reply arrives, since they are used here without a check.
									dialog.cancel();
									etRemarks.getText().clear();
									showCustomDialog2(message);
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
	}

	/**
	 * Reuses a recycled row when one is passed, reading the ViewHolder stored in its tag at first
	 * inflation, then rebinds every view from the item at position. A recycled row keeps what the
	 * previous item set, so each bind must set every view.
	 */
	public View getView(final int position, View row, ViewGroup parent) {
	    if (row == null) {
		
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) row.findViewById(R.id.grid_item_title);
			holder.grid_item_cashback = (TextView) row.findViewById(R.id.grid_item_cashback);
			holder.ll_view=(LinearLayout)row.findViewById(R.id.ll_view);
			holder.bttnComplain=(Button)row.findViewById(R.id.bttnComplain);
			holder.bttnDetails=(Button)row.findViewById(R.id.bttnDetails);
			holder.tvCost=(TextView)row.findViewById(R.id.tvCost);
			holder.tvBalance=(TextView)row.findViewById(R.id.tvBalance);
			holder.tvDate=(TextView)row.findViewById(R.id.tvDate);
			holder.tvStatus=(TextView)row.findViewById(R.id.tvStatus);
			holder.imageView = (ImageView) row.findViewById(R.id.grid_item_image);
			holder.imgShare=(ImageView)row.findViewById(R.id.imgShare);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
				final GridItem2 item = mGridData.get(position);
				// Both buttons are reset on each bind, so a recycled row never shows the details
				// or complain button.
				holder.bttnDetails.setVisibility(View.INVISIBLE);
				holder.bttnComplain.setVisibility(View.GONE);
				holder.bttnComplain.setText("Complain");
				holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shape));
				holder.grid_item_cashback.setText("\u20B9 "+item.getCommamt());
				// Html.fromHtml renders the bold tags and line breaks. For example, user A,
				// operator X, service Prepaid and number 98 give a bold A, then X (Prepaid), then
				// a bold 98, a blank line and the OprId line.
				holder.titleTextView.setText(Html.fromHtml("<b>"+ item.getUser() + "</b><br/>"+item.getOpname()+" ("+item.getServicetype()+")<br/><b>"+item.getNumber()+"</b><br/><br/>OprId " + item.getOperatorid()));
				holder.tvCost.setText(Html.fromHtml("\u20B9 " + item.getCost()));
				holder.tvStatus.setText(Html.fromHtml(""+ item.getStatus()));
				// Status colour: Success is jade, Failure is the non-refundable red, reverse or
				// refund use the reverse colour, and anything else is pending. The checks ignore
				// case, so FAILURE also turns red; getStatus must not return null.
				if(item.getStatus().equalsIgnoreCase("Success")) {
					holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.jade));
				}
				else if(item.getStatus().equalsIgnoreCase("Failure")){
					holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_non_refundable_color));
				}else if(item.getStatus().equalsIgnoreCase("reverse")||item.getStatus().equalsIgnoreCase("refund")){
					holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.reverse));
				}else{
					holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.pending));
				}
				holder.tvBalance.setText(Html.fromHtml("\u20B9 " + item.getBalance()));
				holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));
				
				// Picasso loads the image asynchronously into the reused ImageView, showing the
				// animation until it arrives and nopreview on failure. Loading into the same view
				// replaces any earlier request for it.
				Picasso.get()
		        .load(item.getImage())
		        .placeholder(R.drawable.progress_animation)
		        .error(R.drawable.nopreview)
		        .into(holder.imageView);	
				
				// The listener captures the final item, not the shared holder, so a tap sends that
				// row's values; each bind sets a fresh listener over the old one.
				holder.imgShare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext, RechargeDetails.class);
						intent.putExtra("image", item.getImage());
						intent.putExtra("amount", item.getAmount());
						intent.putExtra("status", item.getStatus());
						intent.putExtra("date", item.getRechargedate());
						intent.putExtra("opname", item.getOpname());
						intent.putExtra("number", item.getNumber());
						// Extra names differ from the getters: txnid carries the recharge id,
						// Opref the operator id, cashback the commission amount and closingBal the
						// balance.
						intent.putExtra("txnid", item.getRechargeid());
						intent.putExtra("Opref", item.getOperatorid());
						intent.putExtra("cashback", item.getCommamt());
						intent.putExtra("closingBal", item.getBalance());
						intent.putExtra("service", item.getServicetype());
						mContext.startActivity(intent);
					}
				});
				

		
		return row;
	}
	/**
	 * Replaces the list by reference and asks attached views to redraw; getCount and getView read
	 * this field, so the new list sets both the row count and the row contents.
	 */
	public void setGridData(ArrayList<GridItem2> mGridData) {
		this.mGridData = mGridData;
		notifyDataSetChanged();
	}

	// Rows are counted in the list that setGridData last gave.
	@Override
	public int getCount() {
		return mGridData.size();
	}

	/**
	 * Caches a row's child views, looked up once per inflated row, so rebinding skips
	 * findViewById.
	 */
	public static class ViewHolder {
		TextView titleTextView;
		TextView grid_item_cashback;
		LinearLayout ll_view;
		Button bttnComplain;
		Button bttnDetails;
		ImageView imageView, imgShare;
		TextView tvCost;
		TextView tvBalance, tvDate, tvStatus;
		EditText etRemarks;
		
}
    /**
     * Returns the text of the first child node of the first element named tag, or an empty string
     * when that element has no children. For example, <status>Success</status> gives Success and
     * <status/> gives an empty string. A missing tag makes item(0) null and throws, and the
     * handler's catch shows that error.
     */
    private static String getValue(String tag, Element element) {
             NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if(nodes.item(0)!=null)
            return (nodes.item(0)).getNodeValue();
        else
        	return "";
   }
    /**
     * Last reply text; the WebService callback writes it before posting a message and the handler
     * reads it, so only one reply is held at a time.
     */
    String responseMobile="";
    /**
     * Sends a request to enquiryUrl through WebService and routes the reply to handler case 1. If
     * building or starting the call throws, the exception message is stored instead and still goes
     * to case 1, where parsing it fails and that error is shown.
     */
    private void mobile_recharge3(String enquiryUrl) {

		WebService webService = null;
		try {

			webService = new WebService(mContext,enquiryUrl, new OnTaskDoneListener() {
				public void onTaskDone(String responseData) {
					responseMobile = responseData;

					handler.sendEmptyMessage(1);

				}


				// On error the reply is not parsed: a short toast shows and the progress indicator
				// closes.
				public void onError() {
				    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
				    customProgress.hideProgress();
				}

			});
			webService.execute();

		} catch (Exception e) {

			responseMobile = e.getMessage();

			handler.sendEmptyMessage(1);

		}
	}
    /**
     * Inflates my_dialog with the message and an Ok button that only hides it. The Activity
     * content view is passed as parent only so the layout gets its parameters; attach is false.
     */
    private void showCustomDialog(String message) {
	    ViewGroup viewGroup = ((Activity)mContext).findViewById(android.R.id.content);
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
    /**
     * Same dialog as showCustomDialog, but Ok also starts Rechargehistory and finishes the host
     * Activity. The user lands on the history screen, and this screen is closed rather than left
     * behind it.
     */
    private void showCustomDialog2(String message) {
	    ViewGroup viewGroup = ((Activity)mContext).findViewById(android.R.id.content);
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
	            
	    		Context context;
	    		context = GridViewAdapter2.this.mContext;
				Intent  intent = new Intent(context, Rechargehistory.class);
				GridViewAdapter2.this.mContext.startActivity(intent);
				((Activity) mContext).finish();
	        }


			});
	    alertDialog.show();

	}
}

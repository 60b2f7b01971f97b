/*
 * Collects a beneficiary's account number, bank and name, and registers it with the server in two
 * steps: an add request that may answer with an OTP, then an OTP confirmation. Each button starts
 * a background thread that builds a GET URL from the stored login and the form fields, and hands
 * it to one of three request helpers. Each helper stores the reply text in responseMobile and
 * posts a message code to handler. The handler parses the XML reply on the main thread: code 1
 * opens a searchable bank list backed by MyAdapter, code 5 fills in the verified name, and code 0
 * drives the OTP and success steps. The bank row tapped in that list sets BankId, IFSC and
 * BankName, which the later requests read.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * Screen state lives in fields because the click listeners, the handler and the adapter all read
 * and write it across the request round trips.
 */
public class ActivityAddbene2 extends AppCompatActivity {

	EditText etAccountNo,etName,etIFSC,etOTP;
	Button bttnSubmit,bttnOTP,bttnValidate;
	 
	/**
	 * responseMobile is the single hand-off slot between the request callbacks and the handler.
	 * senderid comes from an OTP-sent reply and is needed by the OTP request. BankId, BankName and
	 * IFSC stay empty until a bank row is tapped in the list dialog.
	 */
	String responseMobile = "",senderid="",mobile="",name="",BankId="",BankName = "",
			 IFSC = "",beneName="";
	 
	
	View rootView;
 	ProgressDialog progressDialog;
 	AlertDialog alertDialog,alertDialog2;
 	TextView tvIfsc;
 	ImageView imgIfsc;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    private MyAdapter  adapter;
    /**
     * Replaced with a fresh list each time a bank list reply is handled, so repeated lookups never
     * accumulate rows.
     */
    private ArrayList<Product> mProductArrayList = new ArrayList<>();
  	@Override
 	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_add_bene);
 		BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));

 		overridePendingTransition(R.anim.right_move,R.anim.move_left);
 		
 		// Holds Username, Password, sendermobile and senderid, which the request URLs read; a
 		// successful add also writes the raw reply here under data.
 		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
 		customProgress = CustomProgress.getInstance();
 		
 		ActionBar ab = getSupportActionBar();
 		if (ab != null) {
 			ab.setDisplayHomeAsUpEnabled(true);
 		}

 		setTitle("Add Beneficiary");   
		etAccountNo = (EditText)findViewById(R.id.etAccountNo);
		etName = (EditText)findViewById(R.id.etName);
		etIFSC = (EditText)findViewById(R.id.etIFSC);
		etOTP = (EditText)findViewById(R.id.etOTP);
		imgIfsc = (ImageView) findViewById(R.id.imgIfsc);
 		
		bttnSubmit = (Button) findViewById(R.id.bttnSubmit);
		bttnOTP = (Button) findViewById(R.id.bttnOTP);
		bttnValidate = (Button) findViewById(R.id.bttnValidate);
 		   
		etIFSC.setHint("IFSC");
		// Tapping the IFSC field or its icon fetches the bank list; the field shows the chosen
		// bank name only after Ok is pressed in the list dialog.
		etIFSC.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				// The progress indicator shown here is hidden later by the handler or by onError,
				// not by this listener.
				customProgress.showProgress(ActivityAddbene2.this,getString(R.string.title_pleasewait), false);
			    
				 new Thread(new Runnable() { 
						public void run() 
						{ 
							
								try{
									
								// Runs on a worker thread, and the reply arrives later as message
								// 1. Exceptions thrown while building the URL, such as encoding a
								// stored value that is missing, are only printed and no message is
								// sent.
								mobile_recharge3(clsVariables.DomailUrl(getApplicationContext())+"getifsc.aspx?" + "UserName="
											+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
											+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
								
								}catch(Exception ex){
											
									ex.printStackTrace();
								}
				            
						} 
					}).start(); 
				
			}
			
		});
		
		// Sends the same request as tapping the field, so both routes open the same bank list
		// dialog.
		imgIfsc.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				customProgress.showProgress(ActivityAddbene2.this,getString(R.string.title_pleasewait), false);
			    
				 new Thread(new Runnable() { 
						public void run() 
						{ 
							
								try{
									
								mobile_recharge3(clsVariables.DomailUrl(getApplicationContext())+"getifsc.aspx?" + "UserName="
											+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
											+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
								
								}catch(Exception ex){
											
									ex.printStackTrace();
								}
				            
						} 
					}).start(); 
				
			}
			
		});
		
			 		 
	 bttnValidate.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first empty field, so only one prompt is
				// shown per tap. etIFSC is filled only through the list dialog's Ok button, which
				// puts the bank name there.
				if (etAccountNo.length() == 0) {
					
					showCustomDialog("Please enter account no");
					etAccountNo.requestFocus();
					
				 
				} else if (etIFSC.length() == 0) {
					
					showCustomDialog("Please Select Bank IFSC");
				 
				} else if (etName.length() == 0) {
					showCustomDialog("Please enter name");
					etName.requestFocus();
					
				} else {
					 
					customProgress.showProgress(ActivityAddbene2.this,getString(R.string.title_pleasewait), false);
				    
					 new Thread(new Runnable() { 
							public void run() 
							{ 
								
									try{
										
									// The bank and ifsc parameters come from the last tapped bank
									// row, not from the field text. The reply is handled as
									// message 5, which writes the returned name into etName.
									mobile_recharge5(clsVariables.DomailUrl(getApplicationContext())+"beneverify.aspx?" + "UserName="
												+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
												+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&mobile="
												+ URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8") + "&name="
												+ URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&bank="
												+ URLEncoder.encode(BankName, "UTF-8") + "&ifsc="
												+ URLEncoder.encode(IFSC, "UTF-8") + "&accountno="
												+ etAccountNo.getText().toString());
									
									}catch(Exception ex){
												
										ex.printStackTrace();
									}
					            
							} 
						}).start(); 
					
				}
				
			}
			
		});    	
		    	
	 bttnSubmit.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same validation as Validate, so a submit without a chosen bank or a name is
				// stopped before any request starts.
				if (etAccountNo.length() == 0) {
					
					showCustomDialog("Please enter account no");
					etAccountNo.requestFocus();
					
				 
				} else if (etIFSC.length() == 0) {
					
					showCustomDialog("Please Select Bank IFSC");
				 
				} else if (etName.length() == 0) {
					showCustomDialog("Please enter name");
					etName.requestFocus();
					
				}else {
					 
					customProgress.showProgress(ActivityAddbene2.this,getString(R.string.title_pleasewait), false);
				    
					 new Thread(new Runnable() { 
							public void run() 
							{ 
								
									try{
										
									// Sends sendermobile as both benemobile and mobile, plus
									// BankId from the tapped row. The reply goes to message 0,
									// which either switches the form to OTP entry or finishes the
									// flow.
									mobile_recharge2(clsVariables.DomailUrl(getApplicationContext())+"addbene.aspx?" + "UserName="
												+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
												+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&benemobile="
												+ URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8") + "&mobile="
												+ URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8") + "&senderid="
												+ URLEncoder.encode(SharedPrefs.getString("senderid", null), "UTF-8") + "&benename="
												+ URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&beneifsc="
												+ URLEncoder.encode(IFSC, "UTF-8") + "&accountno="
												+ etAccountNo.getText().toString() + "&BankId="+BankId);
									
									}catch(Exception ex){
												
										ex.printStackTrace();
									}
					            
							} 
						}).start(); 
					
				}
				
			}
			
		});    	
		   
	 bttnOTP.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The OTP button is made visible only after an OTP-sent reply, so senderid has
				// already been set from that reply when this runs.
				if (etOTP.length() == 0) {
					
				    showCustomDialog("Please enter otp");
					etOTP.requestFocus();
				
				} else {
					 
					customProgress.showProgress(ActivityAddbene2.this,getString(R.string.title_pleasewait), false);
				    
					 new Thread(new Runnable() { 
							public void run() 
							{ 
								
									try{
										
									// Uses the senderid field taken from the OTP-sent reply rather
									// than the stored preference. It shares message 0 with the add
									// request, so a Beneficiary added reply completes the flow the
									// same way.
									mobile_recharge2(clsVariables.DomailUrl(getApplicationContext())+"getsender2.aspx?" + "UserName="
												+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
												+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&senderid="
												+ URLEncoder.encode(senderid, "UTF-8") + "&OTP=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8"));
									
									}catch(Exception ex){
												
										ex.printStackTrace();
									}
					            
							} 
						}).start(); 
					
				}
				
			}
			
		});  
	 
	 	}

 
 
 /**
  * Returns the text of the first child of the first element named tag under element, or an empty
  * string when that element has no children, such as an empty status tag. The tag must be present:
  * otherwise item(0) is null, the chained call throws, and each caller's catch handles it.
  */
 private static String getValue(String tag, Element element) {
	    NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
	    Node node = nodes.item(0);
	    if (nodes.item(0) != null) {
	        String value = node.getNodeValue();
	        return value;
	    } else {
	        return "";
	    }
	}
 
 /**
  * Created as a field while the activity is built on the main thread, so handleMessage runs on the
  * main thread and can update views whatever thread the request callbacks used. The message code
  * picks how responseMobile is parsed: 0 for add and OTP replies, 1 for the bank list and 5 for
  * name verification.
  */
 Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			// Hides the progress indicator before parsing, so it is gone even when parsing fails.
			case 0:
				customProgress.hideProgress();
				
				try {
	            	System.out.println("Response: " + responseMobile);             	
	                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	                DocumentBuilder db = dbf.newDocumentBuilder();
	                InputSource is = new InputSource();
	                is.setByteStream(new ByteArrayInputStream(responseMobile.getBytes()));
	                Document doc = db.parse(is);
	                doc.getDocumentElement().normalize();
	                NodeList nodeLst = doc.getElementsByTagName("data");
	                
	                if (nodeLst.getLength() > 0) {
	                	
	                	 for (int i = 0; i < nodeLst.getLength(); i++) {

	                		 // Only the first data element is read: the body always ends at the
	                		 // break below, and item(0) is used whatever i is.
	                		 Element e = (Element) nodeLst.item(0);
	                		 String status = getValue("status", e);
	                		 String message = getValue("message", e);
	                		 
	                		 // Both strings must match exactly, including case. For example, a
	                		 // reply with status Success and message OTP sent switches the form to
	                		 // OTP entry.
	                		 if (status.equals("Success") && message.equals("OTP sent")){
	                			 	
	                			 	// Kept for the OTP request, which sends it back as senderid.
	                			 	senderid = getValue("id", e);
	                			
	                			 	// Swapping Submit for the OTP button means the next tap sends
	                			 	// the OTP request instead of repeating the add request.
	                			 	bttnSubmit.setVisibility(View.GONE);
	                				bttnOTP.setVisibility(View.VISIBLE);
	                				etOTP.setVisibility(View.VISIBLE);
	                				etName.setEnabled(false);
	                				 	                			 	
	                		 }else if(status.equals("Success") && message.equalsIgnoreCase("Beneficiary added")){
	                			 
	                			 // The Beneficiary added match ignores case. The form is cleared
	                			 // and the full reply is saved under data before the closing
	                			 // dialog appears; its Ok finishes the activity.
	                			 etAccountNo.getText().clear();
	                			 etIFSC.getText().clear();
	                			 etName.getText().clear();
	                			 
	                			 // commit writes synchronously, so the reply is stored before the
	                			 // user can close the screen.
	                			 SharedPreferences.Editor editor = SharedPrefs.edit();
	                			 editor.putString("data", responseMobile);
	                			 editor.commit();
	                			 
	                			 showCustomDialog2(message);
	                			 
	                		 }else
	                		 {
	                			 
	                			 // Any other status or message is shown as it is, so server-side
	                			 // errors reach the user through this dialog.
	                			 showCustomDialog(message);
	                		 }
	                		 
	                		 break;
	                	 }
	                }
	                
	         } catch (Exception e) {
	        	 // Parse failures, including a reply that is an exception message rather than XML,
	        	 // show the exception text in the dialog.
	        	 showCustomDialog(e.getMessage());
	           }
				break; 
				
			// Bank list reply: each Recharge element becomes one Product, and then a dialog with a
			// search box and a list lets the user pick a bank.
			case 1:
				
    			customProgress.hideProgress();
				
				try {
	            	 
	                mProductArrayList = new ArrayList<>();
	                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	                DocumentBuilder db = dbf.newDocumentBuilder();
	                InputSource is = new InputSource();
	                is.setByteStream(new ByteArrayInputStream(responseMobile.getBytes()));
	                Document doc = db.parse(is);
	                doc.getDocumentElement().normalize();
	                NodeList nodeLst = doc.getElementsByTagName("Recharge");
	                if (nodeLst.getLength() > 0) {
	                	
	                	for (int t = 0; t < nodeLst.getLength(); t++) {
	   					
	   				  
	   					   Node measurement = nodeLst.item(t);
	   					   
	   					   if (measurement.getNodeType() == Node.ELEMENT_NODE) {
	   					   
	   					   
	   					   Element eElement = (Element) measurement; 
	   					   
	   					  String bank = getValue("Bank",eElement);
	   					  String ifsc_code = getValue("Code",eElement);
	   					  String bank_id = getValue("Id",eElement);
	   					  
	   						   
	   					 // Product takes the id, the bank name and the IFSC code in that order,
	   					 // matching the Id, Bank and Code tags.
	   					 mProductArrayList.add(new Product(bank_id,bank, ifsc_code));
	   					 
	   					   }
	   				 }
	   				 
	                }
	                // The adapter keeps the new list as both its original and displayed data, so
	                // an empty search shows every bank.
	                adapter = new MyAdapter(ActivityAddbene2.this, mProductArrayList);
	                
	             // populating list with dialog
	                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityAddbene2.this);
	                LayoutInflater layoutInflaterAndroid = getLayoutInflater();
	                View dialogView = layoutInflaterAndroid.inflate( R.layout.list_view, null);
	                // Tapping outside does not close the dialog; it closes only through Ok or
	                // Cancel.
	                dialog.setCancelable(false);
	                dialog.setView(dialogView);
	                
	                final EditText search = (EditText) dialogView.findViewById(R.id.search);
	                ListView productListView = (ListView) dialogView.findViewById(R.id.listView);
	                // Stored in a field so that row clicks in MyAdapter can show the selected IFSC
	                // code inside this dialog.
	                tvIfsc = (TextView) dialogView.findViewById(R.id.tvIfsc);

	                
	                productListView.setAdapter(adapter);

	                // Each keystroke filters the list again by bank-name prefix. The filter runs
	                // asynchronously and publishes its result into the adapter.
	                search.addTextChangedListener(new TextWatcher() {

	                    @Override
	                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	                        // When user changed the Text
	                        adapter.getFilter().filter(cs.toString());
	                    }

	                    @Override
	                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	                    }

	                    @Override
	                    public void afterTextChanged(Editable arg0) {
	                    }
	                });

	                // Copies the bank name, not the code, into etIFSC. If no row has ever been
	                // tapped, BankName is the empty string and the field stays empty, so
	                // validation keeps blocking Validate and Submit.
	                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                       	   
	                       	    etIFSC.setText(BankName);
	                     
	                    }
	                });

	                // Cancel leaves etIFSC unchanged, but BankId, IFSC and BankName keep any row
	                // tapped before cancelling, because row taps set them immediately.
	                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {

	                        dialog.cancel();
	                    }
	                });
	               
	                final AlertDialog dialog2 = dialog.create();
	                // Button colors are set in the show listener because getButton returns the
	                // buttons only once the dialog has been shown.
	                dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
	                    @Override
	                    public void onShow(DialogInterface arg0) {
	                        dialog2.getButton(AlertDialog.BUTTON_POSITIVE)
	                                .setTextColor(getResources().getColor(R.color.colorPrimary));
	                        dialog2.getButton(AlertDialog.BUTTON_NEGATIVE)
	                                .setTextColor(getResources().getColor(R.color.colorPrimary));
	                    }
	                });

	                dialog2.show();
	                
	         } catch (Exception e) {
	               // Errors here are only printed, so a bank list reply that cannot be parsed
	               // shows no dialog and no message.
	               e.printStackTrace();
	           }
				break;
				
			// Reply to the verification request. Only the first data element is read, because the
			// break ends the single pass. On Success the returned benename replaces etName, and
			// the server message is shown either way.
			case 5:
	        	 
				customProgress.hideProgress();
		            
		            try {
		            	System.out.println("rrrr"+responseMobile);
		                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		                DocumentBuilder db = dbf.newDocumentBuilder();
		                InputSource is = new InputSource();
		                is.setByteStream(new ByteArrayInputStream(responseMobile.getBytes()));
		                Document doc = db.parse(is);
		                doc.getDocumentElement().normalize();
		                NodeList nodeLst = doc.getElementsByTagName("data");
		                
		                if (nodeLst.getLength() > 0) {
		                	
		                	for (int t = 0; t < 1; t++) {
		   					
		   				  
		   					 Element eElement = (Element) nodeLst.item(t);
		   					   
		   					  String status = getValue("status",eElement);
		   					  String message = getValue("message",eElement);
		   					  
		   				      // Only the exact string Success counts; for example, a status of
		   				      // success in lower case takes the else branch and just shows the
		   				      // message.
		   				      if(status.equals("Success")){
		   				    	 
		   				    		  beneName = getValue("benename",eElement);
		   				    		  etName.setText(beneName);
		   				    		
		   				    		  showCustomDialog(message);
		   				    		  
		   				        }else
		   				       {
		   				    			   showCustomDialog(message);	   				    			   
		   				         } 
		   				    
		   				    break;
		   				 }
		   			}
	   				 
		                  
		            	
		                }catch (Exception e) {
	     	        	
	     	        	// Any parse failure or missing tag shows the exception text instead of
	     	        	// changing the form.
	     	        	showCustomDialog(e.getMessage());
	     	    }
		        break;
				
			}
		}
	};
	
	/**
	 * Returns true without inflating anything, so the bar shows no menu items; only the up arrow
	 * is handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		 // The up arrow enabled in onCreate closes this screen by finishing it.
		 if ( id == android.R.id.home) {
			finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The three request helpers differ only in the message code they post: 5 here, 1 in
	 * mobile_recharge3 and 0 in mobile_recharge2. onTaskDone stores the reply in responseMobile
	 * before posting, so the handler reads it when it handles the message. onError hides the
	 * progress indicator and shows a toast, and posts nothing to the handler.
	 */
	private void mobile_recharge5(final String url) {
	 	 
         try {
             new WebService(this, url, new OnTaskDoneListener() {
                 @Override
                 public void onError() {
                     
                	 customProgress.hideProgress();
                     Toast.makeText(ActivityAddbene2.this, "Error!", Toast.LENGTH_SHORT).show();
                 }

                 @Override
                 public void onTaskDone(String data) {
                      
                    	 responseMobile = data;
                    	 handler.sendEmptyMessage(5);
                   
                 }
             }).execute();
         } catch (Exception e) {
        	 // If creating or starting the request throws, the exception text is handed to the
        	 // handler as if it were the reply, and anything that is not XML lands in the
        	 // handler's catch branch.
        	 responseMobile = e.getMessage();
        	 handler.sendEmptyMessage(5);
         }

     }
	
     private void mobile_recharge3(final String url) {

         try {
             new WebService(this, url, new OnTaskDoneListener() {
                 @Override
                 public void onError() {
                     
                	 customProgress.hideProgress();
                     Toast.makeText(ActivityAddbene2.this, "Error!", Toast.LENGTH_SHORT).show();
                 }

                 @Override
                 public void onTaskDone(String data) {
                      
                    	 responseMobile = data;
                    	 handler.sendEmptyMessage(1);
                   
                 }
             }).execute();
         } catch (Exception e) {
        	 responseMobile = e.getMessage();
        	 handler.sendEmptyMessage(1);
         }

     }
     
     private void mobile_recharge2(final String url) {

         try {
             new WebService(this, url, new OnTaskDoneListener() {
                 @Override
                 public void onError() {
                     
                	 customProgress.hideProgress();
                     Toast.makeText(ActivityAddbene2.this, "Error!", Toast.LENGTH_SHORT).show();
                 }

                 @Override
                 public void onTaskDone(String data) {
                      
                    	 responseMobile = data;
                    	 handler.sendEmptyMessage(0);
                   
                 }
             }).execute();
         } catch (Exception e) {
        	 responseMobile = e.getMessage();
        	 handler.sendEmptyMessage(0);
         }

     }
     
     
     /**
      * Adapter for the bank list dialog. mOriginalValues keeps the full list for filtering, while
      * mDisplayedValues is what getCount and getView show; the filter swaps it.
      */
     public class MyAdapter extends BaseAdapter implements Filterable {

     	private ArrayList<Product> mOriginalValues;
     	private ArrayList<Product> mDisplayedValues;
     	LayoutInflater inflater;

     	/**
     	 * Both fields start as the same list object, the one the handler has just built.
     	 */
     	public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
     		this.mOriginalValues = mProductArrayList;
     		this.mDisplayedValues = mProductArrayList;
     		inflater = LayoutInflater.from(context);
     	}
     	
     	@Override
     	public int getCount() {
     		return mDisplayedValues.size();
     	}

     	/**
     	 * Returns the position itself, not the Product; getView and the row click read
     	 * mDisplayedValues directly.
     	 */
     	@Override
     	public Object getItem(int i) {
     		return i;
     	}

     	@Override
     	public long getItemId(int i) {
     		return i;
     	}

     	@Override
     	public View getView(final int position, View view, ViewGroup parent) {
     		final ViewHolder holder;
     		// Rows are recycled: a row is inflated and its holder stored in the tag only when no
     		// view is passed in; otherwise the holder is taken back from the tag.
     		if (view == null) {
     			holder = new ViewHolder();
     			view = inflater.inflate(R.layout.ifsc_row, null);
     			holder.llContainer = (LinearLayout)view.findViewById(R.id.llContainer);
     			holder.tvName = (TextView) view.findViewById(R.id.tvName);
                
     			view.setTag(holder);
     		} else {
     			holder = (ViewHolder) view.getTag();
     		}

     		holder.tvName.setText(mDisplayedValues.get(position).Bank);  
     		      
     		// The listener is replaced on every bind because a recycled row may now show a
     		// different position. It reads mDisplayedValues when tapped, so position refers to the
     		// list on screen at that moment, whether filtered or not.
     		holder.llContainer.setOnClickListener(new View.OnClickListener() {
 		   		   
 		   		   @Override
 		   		   public void onClick(View v) {
 		   			  
 		   			 // Tapping a row records the choice at once, before Ok is pressed; these
 		   			 // fields are what Validate and Submit send.
 		   			 tvIfsc.setText(mDisplayedValues.get(position).IFSCode);
 		   			 BankId = mDisplayedValues.get(position).Id;
 		   			 IFSC = mDisplayedValues.get(position).IFSCode;
 		   			BankName = mDisplayedValues.get(position).Bank;
 		   		    
 		   		   }
 		   		 });
     		
     		
     		return view;
     	}

     	@Override
     	public Filter getFilter() {
     		 // A new Filter is built on each call. Android runs performFiltering off the main
     		 // thread and publishResults on the main thread.
     		 return new Filter() {
                 @Override
                 public FilterResults performFiltering(CharSequence constraint) {

                     FilterResults results = new FilterResults();
                     ArrayList<Product> FilteredArrayList = new ArrayList<Product>();

                     if (mOriginalValues == null) {
                         mOriginalValues = new ArrayList<Product>(mDisplayedValues); // saves the original data in mOriginalValues
                     }

                     /********
                      * 
                      * If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                      * else does the Filtering and returns FilteredArrayList(Filtered) 
                      *
                      ********/
                     if (constraint == null || constraint.length() == 0) {

                         // set the Original result to return             
                         results.count = mOriginalValues.size();
                         // An empty search returns the full original list, which restores every
                         // row.
                         results.values = mOriginalValues;
                     } else {
                         // Matching is a case-insensitive prefix test on the bank name. For
                         // example, typing st matches a bank named State Bank but not one named
                         // First State.
                         constraint = constraint.toString().toLowerCase();
                         for (int i = 0; i < mOriginalValues.size(); i++) {
                        	 String data = mOriginalValues.get(i).Bank;
                             if (data.toLowerCase().startsWith(constraint.toString()))  {
                                 // Filtered rows are new Product copies with the same Id, Bank and
                                 // IFSCode, so picking one sets the same values as picking the
                                 // original.
                                 FilteredArrayList.add(new Product(mOriginalValues.get(i).Id, mOriginalValues.get(i).Bank, mOriginalValues.get(i).IFSCode));
                             }
                         }
                         // set the Filtered result to return
                         results.count = FilteredArrayList.size();
                         results.values = FilteredArrayList;
                     }
                     return results;
                 }

                 @SuppressWarnings("unchecked")
                 @Override
                 public void publishResults(CharSequence constraint, FilterResults results) {

                 	// Replaces the displayed list and redraws it. mOriginalValues is never
                 	// changed, so each later search starts again from the full list.
                 	mDisplayedValues = (ArrayList<Product>) results.values; // has the filtered values
                     notifyDataSetChanged();  // notifies the data with new filtered values
                 }
             };
     	}

     	public class ViewHolder {
     		TextView tvName,tvPrice;
     		LinearLayout llContainer;
     	}

     }

     /**
      * Shows msg in a cancelable dialog. Each call builds a new dialog and stores it in
      * alertDialog, which the Ok button dismisses.
      */
     private void showCustomDialog(String msg) {
			
			 ViewGroup viewGroup = findViewById(android.R.id.content);

			// Inflate the custom dialog layout
			 View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
			 TextView tvDialogText = (TextView)dialogView.findViewById(R.id.tvDialogText);
			 Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
			 
			 tvDialogText.setText(msg);

			 // Create the dialog
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setView(dialogView);
			 alertDialog = builder.create();
			 alertDialog.show();

			 // Set up the button click listener
			 buttonOk.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View v) {
			    	 
			    	 alertDialog.dismiss();
			    	 
			     }
			 });
			 
		}
     
       /**
        * Closing dialog after a successful add. Back presses and outside taps do not cancel it,
        * and its Ok both dismisses it and finishes the activity.
        */
       private void showCustomDialog2(String msg) {
			
			 ViewGroup viewGroup = findViewById(android.R.id.content);

			// Inflate the custom dialog layout
			 View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
			 TextView tvDialogText = (TextView)dialogView.findViewById(R.id.tvDialogText);
			 Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
			 
			 tvDialogText.setText(msg);

			 // Create the dialog
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setCancelable(false);
			 builder.setView(dialogView);
			 alertDialog2 = builder.create();
			 alertDialog2.show();

			 // Set up the button click listener
			 buttonOk.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View v) {
			    	 
			    	 // Finishing after the dismiss closes this screen once the user has
			    	 // acknowledged the result.
			    	 alertDialog2.dismiss();
			    	 finish(); 
			     }
			 });
			 
		}
}

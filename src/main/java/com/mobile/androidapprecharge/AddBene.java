/*
 * A fragment form for adding a bank beneficiary: the user enters an account number, IFSC code and
 * name, and the submit button sends these, together with the login and sender values kept in
 * shared preferences, to a server page on a background thread. The IFSC icon fetches a list of
 * banks and their codes the same way, and shows it in a searchable dialog whose Ok button copies
 * the chosen code into the IFSC field. Every network reply is written to responseMobile and then a
 * Handler message is posted: code 0 for an add-beneficiary reply and code 1 for the bank list.
 * handleMessage runs on the looper of the thread that built the fragment, and does all the XML
 * parsing and view changes there.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

import androidx.fragment.app.Fragment;

import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AddBene extends Fragment {
    EditText etAccountNo, etName, etIFSC, etOTP;
    Button bttnSubmit, bttnOTP;
    SharedPreferences SharedPrefs;
    ImageView imgIfsc;
    ProgressDialog progressDialog;
    TextView tvIfsc;
    View rootView;
    CustomProgress customProgress;
    /**
     * Holds the text of the most recent server reply, or an exception message. It is shared
     * between the network callbacks that write it and the handler that reads it, so a newer reply
     * overwrites an older one before that one is handled.
     */
    String responseMobile = "";
    /**
     * Set from the "id" element of an "OTP sent" reply; the add request itself reads senderid from
     * preferences, not from this field.
     */
    String senderid = "";
    String mobile = "";
    String name="";
    /**
     * Bank rows parsed from the getifsc reply; a new list replaces it on each fetch.
     */
    private ArrayList<Product> mProductArrayList = new ArrayList<Product>();
    private MyAdapter adapter1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_add_bene,container,false);
        // "MyPrefs" supplies the Username, Password, sendermobile and senderid values that the
        // requests below send.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        etAccountNo=(EditText)rootView.findViewById(R.id.etAccountNo);
        etName=(EditText)rootView.findViewById(R.id.etName);
        etIFSC=(EditText)rootView.findViewById(R.id.etIFSC);
        etOTP=(EditText)rootView.findViewById(R.id.etOTP);
        imgIfsc=(ImageView)rootView.findViewById(R.id.imgIfsc);
        bttnSubmit=(Button)rootView.findViewById(R.id.bttnSubmit);
        bttnOTP=(Button)rootView.findViewById(R.id.bttnOTP);

        // Shows a progress dialog and fetches the bank/IFSC list off the main thread; the reply is
        // handled by handler case 1, which hides the progress.
        imgIfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(getActivity(), getString(R.string.title_pleasewait), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Each credential is URL-encoded so characters such as & or = inside
                            // it cannot split the query string.
                            mobile_recharge3(clsVariables.DomailUrl(getContext()) +  "getifsc.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +"&Password="+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // Checks account number, then IFSC, then name; the first empty field gets a message and
        // focus, and no request is sent.
        bttnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etAccountNo.getText().toString().equals("")){
                    showCustomDialog("Please enter account no");
                    etAccountNo.requestFocus();
                    return;
                }
                if(etIFSC.getText().toString().equals("")){
                    showCustomDialog("Please enter IFSC");
                    etIFSC.requestFocus();
                    return;
                }
                if(etName.getText().toString().equals("")){
                    showCustomDialog("Please enter name");
                    etName.requestFocus();
                    return;
                }

                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(getActivity(), getString(R.string.title_pleasewait), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Both benemobile and mobile carry the stored sender mobile, and
                            // senderid comes from preferences; the reply goes to handler case 0.
                            mobile_recharge2(clsVariables.DomailUrl(getContext())+  "addbene.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+ "&benemobile="+ URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8")+ "&mobile="+ URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8")+"&senderid="+ URLEncoder.encode(SharedPrefs.getString("senderid", null), "UTF-8")+"&benename="+ URLEncoder.encode(etName.getText().toString(), "UTF-8")+ "&beneifsc="+ URLEncoder.encode(etIFSC.getText().toString(), "UTF-8")+  "&accountno="+ URLEncoder.encode(etAccountNo.getText().toString(), "UTF-8"));
                           // Prints the same request URL with the password replaced by XXXX.
                           System.out.println(clsVariables.DomailUrl(getContext())+  "addbene.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="+ "XXXX"+ "&benemobile="+ URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8")+ "&mobile="+ URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8")+"&senderid="+ URLEncoder.encode(SharedPrefs.getString("senderid", null), "UTF-8")+"&benename="+ URLEncoder.encode(etName.getText().toString(), "UTF-8")+ "&beneifsc="+ URLEncoder.encode(etIFSC.getText().toString(), "UTF-8")+  "&accountno="+ URLEncoder.encode(etAccountNo.getText().toString(), "UTF-8"));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        bttnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty OTP stops here with a message and focus on the OTP field.
                if(etOTP.getText().toString().equals("")){
                    showCustomDialog("Please enter otp");
                    etOTP.requestFocus();
                    return;
                }
                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(getActivity(), getString(R.string.title_pleasewait), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }
        });
        return rootView;
    }
    /**
     * Sends the add-beneficiary request. The logged URL masks the password with a regex that
     * replaces everything from "Password=" up to the next &, e.g. "...&Password=abc&x=1" prints as
     * "...&Password=XXXX&x=1". On success the reply is stored and message 0 is posted. On error a
     * toast is shown and the progress is hidden, but no message is posted. If building or starting
     * the request throws, the exception message is stored and posted as 0, so the handler's parse
     * error is what the user sees.
     */
    private void mobile_recharge2(String addURL) {
        try {
            System.out.println("output:........" + addURL.replaceAll("Password=[^&]*", "Password=XXXX"));
            WebService ws = new WebService(getActivity(), addURL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseString) {
                    responseMobile = responseString;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            ws.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();

            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Same flow as mobile_recharge2, but for the bank list, so it posts message 1.
     */
    private void mobile_recharge3(String addURL) {
        try {
            System.out.println("output:........" + addURL.replaceAll("Password=[^&]*", "Password=XXXX"));
            WebService ws = new WebService(getActivity(), addURL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseString) {
                    responseMobile = responseString;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            ws.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();

            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Dispatches on message.what: 0 parses an add-beneficiary reply, 1 builds the bank picker, and
     * 2 and 3 dismiss progressDialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        System.out.println("Response: "+responseMobile);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputStream stream = new ByteArrayInputStream(responseMobile.getBytes());

                        Document doc = db.parse(new InputSource(stream));
                        doc.getDocumentElement().normalize();
                        // Only the first <data> element is read. A reply without one changes
                        // nothing visible beyond hiding the progress.
                        NodeList nl = doc.getElementsByTagName("data");
                        if (nl.getLength() > 0) {
                            Element e = (Element) nl.item(0);
                            String status = getValue("status", e);
                            String msg = getValue("message", e);
                            // Both strings must match exactly, case included. "OTP sent" swaps the
                            // submit button for the OTP field and button, and locks the name
                            // field.
                            if (status.equals("Success") && msg.equals("OTP sent")) {
                                senderid = getValue("id", e);
                                bttnSubmit.setVisibility(View.GONE);
                                bttnOTP.setVisibility(View.VISIBLE);
                                etOTP.setVisibility(View.VISIBLE);
                                etName.setEnabled(false);
                            } else if (status.equals("Success") && msg.equals("Beneficiary added"))
                            {
                                // On "Beneficiary added" the form is cleared and the whole raw XML
                                // reply is saved under "data". commit writes synchronously on this
                                // thread.
                                etAccountNo.getText().clear();
                                etIFSC.getText().clear();
                                etName.getText().clear();
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("data", responseMobile);

                                editor.commit();

                                showCustomDialog(msg);

                            } else
                                showCustomDialog(msg);
                        }
                    } catch (Exception ex) {
                        // Malformed XML, or a reply missing a tag that getValue looks up, ends
                        // here and shows the exception message.
                        showCustomDialog(ex.getMessage());
                    }
                    break;

                case 1:
                    customProgress.hideProgress();
                    //Clearing the previous values
                    try {
                        // A fresh list, so that fetching again does not append duplicates to the
                        // previous rows.
                        mProductArrayList = new ArrayList<Product>();

                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputStream stream = new ByteArrayInputStream(responseMobile.getBytes());
                        Document doc = db.parse(new InputSource(stream));
                        doc.getDocumentElement().normalize();
                        // Each <Recharge> element becomes a Product built from its Id, Bank and
                        // IFSCode children, in document order.
                        NodeList nl = doc.getElementsByTagName("Recharge");

                        if (nl.getLength() > 0) {

                            for (int i = 0; i < nl.getLength(); i++) {
                                Node node = nl.item(i);
                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element childElement = (Element) node;
                                    String ifsc = getValue("IFSCode", childElement);
                                    String bank = getValue("Bank", childElement);
                                    String id = getValue("Id", childElement);

                                    mProductArrayList.add(new Product(id, bank, ifsc));
                                }
                            }
                        }
                        // The adapter gets this exact list. The dialog combines a search box, the
                        // list and tvIfsc, which holds the code of the tapped row.
                        adapter1 = new MyAdapter(getActivity(), mProductArrayList);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Get the layout inflater
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        // Inflate and set the layout for the dialog
                        // Pass null as the parent view because its going in the dialog layout
                        View view = inflater.inflate(R.layout.list_view, null);
                        EditText search = (EditText) view.findViewById(R.id.search);
                        final ListView yourRechargeList = (ListView)view.findViewById(R.id.listView);
                        // tvIfsc is a field, so the row click listeners and the Ok button both
                        // reach the view of the most recently built dialog.
                        tvIfsc = (TextView)view.findViewById(R.id.tvIfsc);
                        yourRechargeList.setAdapter(adapter1);
                        search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Every keystroke re-filters the rows by the search text as a
                                // bank-name prefix.
                                adapter1.getFilter().filter(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });

                        // Not cancelable, so the dialog closes only through Ok or Cancel.
                        builder.setCancelable(false);
                        builder.setView(view)
                                // Add action buttons

                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Copies the code of the last tapped row. If no row was
                                        // tapped, tvIfsc's initial layout text is copied.
                                        etIFSC.setText(tvIfsc.getText().toString());
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        // The buttons are colored in onShow because getButton returns them only
                        // once the dialog has been shown.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {

                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        });
                        dialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Renders responseMobile as HTML in a WebView inside an alert with an OK button.
                case 2:
                    progressDialog.dismiss();
                    WebView wv = new WebView(getActivity());

                    wv.loadData(responseMobile, "text/html", "utf-8");

                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    AlertDialog alertDialog = alert.create();
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setView(wv);
                    alertDialog.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }
                    });

                    alertDialog.show();
                    break;

                case 3:
                    progressDialog.dismiss();
                    break;

            }

        }

    };

    /**
     * Adapter over the bank list. Both fields start as the same list; filtering replaces only
     * mDisplayedValues, so mOriginalValues keeps every row and an empty search restores them all.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        private ArrayList<Product> mOriginalValues; // Original Values
        private ArrayList<Product> mDisplayedValues;// Values to be displayed
        LayoutInflater inflater;

        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            this.mOriginalValues = mProductArrayList;
            this.mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // The count follows the filtered list, so positions in getView index into
            // mDisplayedValues.
            return mDisplayedValues.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; the holder stored as
            // the tag saves repeated findViewById calls on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);

            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(mDisplayedValues.get(position).Bank);
            // The listener is set again on every bind so that a recycled row points at its current
            // position and not the one it first showed.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row puts its IFSC code into the dialog's tvIfsc, which the Ok
                    // button later reads.
                    tvIfsc.setText(mDisplayedValues.get(position).IFSCode);

                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {

            return new Filter() {

                @SuppressLint("DefaultLocale")
                @Override
                public FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<Product> filteredArrayNames = new ArrayList<Product>();
                    // If no original list was kept, a copy of the displayed rows becomes the base
                    // to filter from.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Product>(mDisplayedValues); // saves the original data in mOriginalValues
                    }
                    if (constraint == null || constraint.length() == 0) {
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // The constraint and each bank name are lowercased in the default locale
                        // and compared as a prefix. For example "st" matches "State Bank" but not
                        // "First State Bank".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are added as new Product copies, so the filtered list
                                // does not share elements with the original.
                                filteredArrayNames.add(new Product(mOriginalValues.get(i).Id, mOriginalValues.get(i).Bank, mOriginalValues.get(i).IFSCode));
                            }
                        }
                        results.count = filteredArrayNames.size();
                        results.values = filteredArrayNames;
                    }
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered or full list becomes the displayed one, and the list view is
                    // redrawn from it.
                    mDisplayedValues = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        public class ViewHolder {
            TextView tvPrice;
            TextView tvName;
            LinearLayout llContainer;
        }

    }
    /**
     * Shows a message in the custom my_dialog layout; its OK button hides the dialog.
     */
    private void showCustomDialog(String msg) {



        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);


        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(msg);
        //finally creating the alert dialog and displaying it
        Button b = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });

    }


    /**
     * Returns the text of the first child node of the first descendant element named tag. For
     * example <status>Success</status> gives "Success" and an empty <id/> gives "". A missing tag
     * makes item(0) null and the call throws.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null)
            return node.getNodeValue();
        return "";
    }
}

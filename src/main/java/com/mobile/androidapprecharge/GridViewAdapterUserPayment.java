/*
 * Binds each pending payment request (a GridItem5) to a row with Accept and Reject buttons, and
 * sends the chosen decision to the server. A button press goes through processreq, which asks for
 * confirmation, collects remarks in dialog1, and starts a worker thread that calls
 * mobile_recharge2 with the request URL. Worker code stores the server's reply in the shared field
 * responseMobile and posts a numbered message to handler, which parses the XML reply and shows the
 * result. Messages 1 and 2 come from the blocking GET helpers mobile_recharge3 and
 * mobile_recharge4 and drive the account form and bank spinner fields. A successful reply ends in
 * showCustomDialog2, whose OK button asks the hosting UserPaymentRequest to reload the list.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalio.app.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapterUserPayment extends ArrayAdapter<GridItem5> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * Row source for getView and getCount; it starts as an empty list but is replaced by the
     * constructor and by setGridData.
     */
    private ArrayList<GridItem5> mGridData = new ArrayList<GridItem5>();
    Activity activity;
    SharedPreferences SharedPrefs;
    /**
     * Reply text handed from whichever worker made the last request to handler; each writer sets
     * it before sending its message, and a failed request leaves an exception message or "Error in
     * request" here instead of XML.
     */
    String responseMobile = "";
    String Usertype = "";
    CustomProgress customProgress;
    EditText etAccountname;
    EditText etAccountNo;
    EditText etIFSC;
    EditText etBranch;
    /**
     * Banks parsed by message 2, kept in the same order as worldlist with the placeholder at index
     * 0 whose opcode is "0", so spinner position i maps to griditem.get(i).
     */
    ArrayList<GridItem> griditem;
    Spinner spBanks;
    Spinner spAccountType;
    String BankName = "";
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter1;
    ArrayList<String> worldlist;
    String BankId;
    EditText etRemarks;
    static String shopid = "";
    static int index=-1;
    static int index2=-1;
    static int index3=-1;
    static String oldAccounttype = "";
    /**
     * Bank name that message 2 tries to preselect in spBanks through getIndex; when nothing
     * matches, the placeholder at position 0 is chosen.
     */
    static String oldareaId = "";
    /**
     * Remarks dialog built in processreq; the message handlers dismiss it only on a Success
     * status, so after a failure it stays open for another attempt.
     */
    AlertDialog dialog1;
    TextView tvDetails;

    public GridViewAdapterUserPayment(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData,Activity activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        this.activity = activity;
    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that creates the
     * adapter and every handleMessage body runs there even though the requests run on worker
     * threads; this is what lets the dialogs, spinner and text fields below be touched.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Result of a status update from mobile_recharge2; the reply must contain a data
                // element whose status and message children are read.
                case 0:
                    // Progress is hidden before parsing so it disappears even when the reply is
                    // not XML and the catch shows the parser's message instead.
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodeLst = doc.getElementsByTagName("data");
                        // With no data element, nothing is shown at all.
                        if (nodeLst.getLength() > 0) {
                            Element fstElmnt = (Element) nodeLst.item(0);
                            String status = getValue("status", fstElmnt);
                            String msg1 = getValue("message", fstElmnt);
                            // Only the exact string Success counts; any other status goes to the
                            // plain dialog with the server's message.
                            if (status.equals("Success")) {
                                dialog1.dismiss();
                                showCustomDialog2(msg1);
                            }
                            else
                            {
                                showCustomDialog(msg1);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A non-XML reply such as "Error in request", or a missing status or
                        // message tag, makes parsing throw, and the exception text is shown.
                        showCustomDialog(e.getMessage());
                    }
                    break;
                // Result of mobile_recharge3; on success the account form is reset to empty fields
                // and the first spinner entries before the dialog closes.
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodeLst = doc.getElementsByTagName("data");
                        if (nodeLst.getLength() > 0) {
                            Element fstElmnt = (Element) nodeLst.item(0);
                            String status = getValue("status", fstElmnt);
                            String msg1 = getValue("message", fstElmnt);
                            if (status.equals("Success")) {
                                etAccountname.getText().clear();
                                etAccountNo.getText().clear();
                                etIFSC.getText().clear();
                                etBranch.getText().clear();
                                spBanks.setSelection(0);
                                spAccountType.setSelection(0);
                                dialog1.dismiss();
                                showCustomDialog2(msg1);
                            }
                            else
                            {
                                showCustomDialog(msg1);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                // Bank list from mobile_recharge4: each Recharge element adds its Id and Bank
                // values to griditem and worldlist.
                case 2:
                    customProgress.hideProgress();
                    try {
                        System.out.println(responseMobile);
                        // Both lists are rebuilt from scratch on every reply, with the placeholder
                        // entry first so an unchosen spinner reads " - Select Bank - ".
                        griditem = new ArrayList<GridItem>();
                        worldlist = new ArrayList<String>();
                        GridItem item = new GridItem();
                        item.setTitle(" - Select Bank - ");
                        item.setOpcode("0");
                        griditem.add(item);
                        worldlist.add(" - Select Bank - ");
                        try {
                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                            doc.getDocumentElement().normalize();
                            NodeList nodeLst = doc.getElementsByTagName("Recharge");
                            if (nodeLst.getLength() > 0) {
                                for (int s = 0; s < nodeLst.getLength(); s++) {
                                    Node fstNode = nodeLst.item(s);
                                    // Skips text and other non-element nodes between the Recharge
                                    // elements.
                                    if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                                        Element fstElmnt = (Element) fstNode;
                                        GridItem item1 = new GridItem();
                                        String Id = getValue("Id", fstElmnt);//Id
                                        String amount = getValue("Bank", fstElmnt);//Name
                                        item1.setTitle(amount);
                                        item1.setOpcode(Id);
                                        griditem.add(item1);
                                        worldlist.add(amount);
                                    }
                                }
                                // The spinner shows worldlist; a reply with two banks gives three
                                // entries, and positions 1 and 2 match griditem entries 1 and 2.
                                spBanks.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item,
                                        worldlist));
                                spBanks.setSelection(getIndex(spBanks, oldareaId));
                            }
                            else
                            {
                                // With no Recharge elements the spinner keeps its previous adapter
                                // and only a toast is shown.
                                Toast.makeText(mContext, "No record(s) found",  Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Linear search by display text over the spinner's current items; returns the first match, or
     * 0 when nothing matches, which selects the placeholder.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equals(myString)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the text of the first child of the first descendant named tag, or an empty string
     * when that element has no children. When no such element exists, item(0) returns null and the
     * chained call throws, and the handler's catch blocks deal with that.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null)
            return node.getNodeValue();
        else
            return "";
    }

    /**
     * Sends the status update through WebService; onTaskDone stores the reply for message 0, while
     * onError only shows a toast and hides the progress without touching responseMobile.
     */
    private void mobile_recharge2(String url2) {
        try {
            WebService task = new WebService(mContext, url2, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String result) {
                    responseMobile = result;
                    handler.sendEmptyMessage(0);
                }
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception e) {
            // If creating or starting the task throws, the exception text goes down the same
            // message 0 path, where parsing fails and the text is shown as an error.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Blocking GET on the caller's thread, so it must not run on the UI thread; the body is read
     * line by line with the default charset and each line gets a trailing newline. Message 1 is
     * sent on every path, including non-200 codes and exceptions, so the progress is always
     * hidden.
     */
    private void mobile_recharge3(String url2222) {
        try {
            URL url = new URL(url2222);
            System.out.println("OUTPUT:............"+url2222);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                responseMobile = "";
                while ((line = bufferedReader.readLine()) != null) {
                    responseMobile += line + "\n";
                }
            }
            else
            {
                responseMobile = "Error in request";
            }
            handler.sendEmptyMessage(1);
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same blocking GET as mobile_recharge3, but its reply goes to message 2 to fill the bank
     * spinner.
     */
    private void mobile_recharge4(String url2222) {
        try {
            URL url = new URL(url2222);
            System.out.println("OUTPUT:............"+url2222);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                responseMobile = "";
                while ((line = bufferedReader.readLine()) != null) {
                    responseMobile += line + "\n";
                }
            }
            else
            {
                responseMobile = "Error in request";
            }
            handler.sendEmptyMessage(2);
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Two-step flow: a confirmation dialog that summarises the request, then on Yes a remarks
     * dialog held in dialog1. reqtype is Accept or Reject, as passed by getView.
     */
    private void processreq(GridItem5 item,String reqtype)
    {
        new AlertDialog.Builder(mContext)
                .setTitle("Are you sure?")
                .setMessage(reqtype+" Payment Request: \nAccountNo "+item.getNumber()+"\nAmount: "+item.getBalance())
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
                        View convertView = (View) inflater.inflate(R.layout.remarks_dailog, null);
                        TextView tvDetails = (TextView) convertView.findViewById(R.id.tvDetails);
                        etRemarks = (EditText) convertView.findViewById(R.id.etRemarks);
                        // Not cancelable, so it closes only through the Cancel button or a Success
                        // reply.
                        alertDialog.setCancelable(false);
                        alertDialog.setView(convertView);
                        Button bttnCancel = (Button) convertView.findViewById(R.id.bttnCancel);
                        Button bttnSubmit = (Button) convertView.findViewById(R.id.bttnSubmit);
                        dialog1 = alertDialog.create();
                        // Activate Submit button
                        bttnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Credentials are read from MyPrefs at submit time, and the thread
                                // below uses them along with the remarks typed so far.
                                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                                // Network work leaves the UI thread; results come back through
                                // handler message 0.
                                Thread thread = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // status is reqtype plus "ed", so Accept sends
                                            // Accepted and Reject sends Rejected; username,
                                            // password and remarks are URL encoded, while payid is
                                            // appended as is.
                                            mobile_recharge2(clsVariables.DomailUrl(getContext())+"updatepayrequest.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&payid="+item.getId()+"&Remarks="+URLEncoder.encode(etRemarks.getText().toString(), "UTF-8")+"&status="+reqtype+"ed"+"");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }});
                                thread.start();
                            }
                        });

                        // Activate Cancel button
                        bttnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // etRemarks points at this dialog's field because it is reassigned
                                // each time Yes inflates a new view.
                                etRemarks.getText().clear();
                                dialog1.dismiss();
                            }
                        });

                        dialog1.show();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Shows msg in the my_dialog layout, inflated against the activity's content view for layout
     * parameters but not attached to it; OK only hides the dialog.
     */
    private void showCustomDialog(String msg) {
        ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this.mContext).inflate(R.layout.my_dialog, viewGroup,
                false);
        TextView tv = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tv.setText(msg);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.mContext);
        builder.setView(dialogView);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.hide();
                    }
                });
    }
    /**
     * Same dialog as showCustomDialog, but OK also calls getsearch on mContext cast to
     * UserPaymentRequest, so this adapter must be created with that activity as its context; it
     * runs after a successful update so the list reloads.
     */
    private void showCustomDialog2(String msg) {
        ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this.mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tv = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tv.setText(msg);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.mContext);
        builder.setView(dialogView);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.hide();
                        ((UserPaymentRequest)mContext).getsearch();
                    }
                });
    }

    /**
     * Recycles rows through the ViewHolder kept in the row tag; listeners are set again on every
     * bind so a reused row acts on the item now at position, not the one it first showed.
     */
    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final ViewHolder holder;

        if(row == null){
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvUser = (TextView)row.findViewById(R.id.tvUser);
            holder.tvPaymentMode = (TextView)row.findViewById(R.id.tvPaymentMode);
            holder.tvAmount = (TextView)row.findViewById(R.id.tvAmount);
            holder.tvBalanceType = (TextView)row.findViewById(R.id.tvBalanceType);
            holder.tvBank = (TextView)row.findViewById(R.id.tvBank);
            holder.tvAccountNo = (TextView)row.findViewById(R.id.tvAccountNo);
            holder.tvDate = (TextView)row.findViewById(R.id.tvDate);
            holder.tvTranNo = (TextView)row.findViewById(R.id.tvTranNo);
            holder.bttnAccept = (Button)row.findViewById(R.id.bttnAccept);
            holder.bttnReject = (Button)row.findViewById(R.id.bttnReject);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        final GridItem5 item = mGridData.get(position);
        // Every field goes through Html.fromHtml, so markup in the server's values is rendered
        // rather than shown as text.
        holder.tvUser.setText(Html.fromHtml(item.getUsername()));
        holder.tvPaymentMode.setText(Html.fromHtml(item.getPaymentMode()));
        holder.tvAmount.setText(Html.fromHtml(item.getBalance()));
        holder.tvBalanceType.setText(Html.fromHtml(item.getDmr()));
        holder.tvBank.setText(Html.fromHtml(item.getName()));
        holder.tvAccountNo.setText(Html.fromHtml(item.getNumber()));
        // The date cell is filled from getCreditid, and above it the balance-type cell from
        // getDmr.
        holder.tvDate.setText(Html.fromHtml(item.getCreditid()));
        holder.tvTranNo.setText(Html.fromHtml(item.getTranNo()));

        holder.bttnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processreq(item,"Reject");
            }
        });
        holder.bttnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processreq(item,"Accept");
            }
        });

        return row;
    }

    /**
     * Cached child views of one row, stored with setTag so findViewById runs only when a row is
     * first inflated.
     */
    public static class ViewHolder {
        TextView tvUser;
        TextView tvPaymentMode;
        TextView tvAmount;
        TextView tvBalanceType;
        TextView tvBank;
        TextView tvAccountNo;
        TextView tvDate;
        TextView tvTranNo;
        Button bttnAccept;
        Button bttnReject;
    }

    /**
     * Replaces only this class's reference, while the list passed to the ArrayAdapter constructor
     * stays with the superclass, which is why getCount reads mGridData; notifyDataSetChanged makes
     * the list redraw from the new data.
     */
    public void setGridData(ArrayList<GridItem5> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }
}

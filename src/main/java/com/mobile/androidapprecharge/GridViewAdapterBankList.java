/*
 * Shows a list of bank names, each row with edit and delete icons, and sends the chosen change to
 * the server. Edit opens a dialog pre-filled with the row's displayed name, and its Update button
 * sends updatebank.aspx with the stored Username and Password, the new name and the row's Id.
 * Delete asks for confirmation, then sends deletebank.aspx. Each request starts on a new thread.
 * The reply is stored in the shared responseMobile field, and a message code posted to handler
 * picks how the reply is parsed and which result dialog is shown. A success dialog's OK button
 * asks the hosting BankList to reload through getsearch.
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
import android.widget.ImageView;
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

/**
 * The code casts mContext to Activity to inflate views, and to BankList after a success, so the
 * context passed in must be a BankList activity.
 */
public class GridViewAdapterBankList  extends ArrayAdapter<GridItem5> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem5> mGridData = new ArrayList<GridItem5>();
    /**
     * index holds the position of the row last deleted and index2 the row last updated. Because
     * they are static, every instance of this adapter shares them.
     */
    static int index=-1,index2=-1,index3=-1;
    static String oldareaId = "";
    static String shopid = "";
    Activity activity;
    /**
     * The same list object goes to ArrayAdapter and to mGridData, so both see the same rows until
     * setGridData swaps the list.
     */
    public GridViewAdapterBankList(Context mContext, int layoutResourceId,ArrayList<GridItem5> mGridData,Activity activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        this.activity = activity;
    }

    /**
     * Only this class's reference is replaced. getCount and getView read mGridData, so the rows
     * follow the new list, while ArrayAdapter's own methods such as getItem still use the list
     * given to the constructor.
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
    /**
     * These fields are shared by all rows. etName always points at the field of the edit dialog
     * opened last, and the update result clears that field.
     */
    Spinner etspArea;
    EditText etName;
    CustomProgress customProgress;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so findViewById runs once per
        // inflated row, not on every bind.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) row.findViewById(R.id.tvName);
            holder.bttnEdit = (ImageView) row.findViewById(R.id.bttnEdit);
            holder.bttnDelete = (ImageView) row.findViewById(R.id.bttnDelete);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // item is final so the click listeners below send this row's Id. The listeners are set
        // again on every bind, so a recycled row never keeps an old row's item.
        final GridItem5 item = mGridData.get(position);
        // The name is rendered as HTML, and the edit dialog later reads this rendered text, so
        // markup in a stored name does not reach the edit field as raw tags.
        holder.tvName.setText(Html.fromHtml(item.getName()));
        holder.bttnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.bank_edit, null);
                tvDetails = (TextView) dialogView.findViewById(R.id.tvDetails);
                etName = (EditText) dialogView.findViewById(R.id.etName);
                alertDialogBuilder.setCancelable(false);
                // The header text and the editable field both start from the displayed name, so
                // leaving the field unchanged sends the same name back.
                tvDetails.setText(holder.tvName.getText().toString());
                etName.setText(holder.tvName.getText().toString());
                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                alertDialogBuilder.setView(dialogView);
                final Button bttnUpdate = (Button) dialogView.findViewById(R.id.bttnUpdate);
                final Button bttnCancel = (Button) dialogView.findViewById(R.id.bttnCancel);
                // The dialog is kept in a field so that Cancel and a successful update result can
                // dismiss it. Opening a second edit dialog overwrites the reference.
                dialog = alertDialogBuilder.create();
                bttnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        customProgress = CustomProgress.getInstance();
                        // The progress indicator is shown before the thread starts. It is hidden
                        // in handler for every result code, or in onError.
                        customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                        // The URL is built and the request started on a background thread. Any
                        // exception there, such as a missing stored Username making
                        // URLEncoder.encode fail, is only printed, and no message reaches handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    index2 = position;
                                    // Credentials and the new name are URL-encoded as UTF-8; for
                                    // example, a name "State Bank" is sent as BankName=State+Bank.
                                    // The Id is appended as it is.
                                    mobile_recharge3(clsVariables.DomailUrl(getContext())+"updatebank.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+
                                            "&BankName="+URLEncoder.encode(etName.getText().toString(), "UTF-8")+
                                            "&Id="+item.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
                bttnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        holder.bttnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // Nothing is sent unless the user presses Yes, and No only cancels the confirmation
            // dialog.
            new AlertDialog.Builder(mContext)
                    .setTitle("Are you sure?")
                    .setMessage("Want to delete bank: "+item.getName())
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            customProgress = CustomProgress.getInstance();
                            customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        index = position;
                                        // This is the same request form as the update, without
                                        // BankName, so the server finds the bank by Id alone.
                                        mobile_recharge2(clsVariables.DomailUrl(getContext())+"deletebank.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+
                                                "&Id="+item.getId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }).start();
                            }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
            }
        });
        return row;
    }
    /**
     * Caches the views of one inflated row so that getView can rebind them without searching the
     * layout again.
     */
    public static class ViewHolder {
        TextView tvName,tvArea,tvMobile;
        ImageView bttnEdit,bttnDelete;
    }
     AlertDialog dialog;
    SharedPreferences SharedPrefs;
     ArrayList<GridItem> griditem;
    ArrayList<String> worldlist;
    TextView tvDetails;
    /**
     * Every request callback writes its reply here, and handler reads it later. A reply that
     * arrives before the previous one is handled replaces it.
     */
    String responseMobile = "";
    String AreaName="",AreaId="";
    // 0: delete result, 1: update result, 2: area list
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try
                    {
                        // The reply is parsed as XML using the platform's default charset. Only
                        // the first data element counts: an exact "Success" status, which is
                        // case-sensitive, gets the reloading dialog, and any other status gets the
                        // plain one.
                        final InputSource src = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        final Document companyDataDom = documentBuilder.parse(src);
                        companyDataDom.getDocumentElement().normalize();
                        final NodeList companyDataList = ((Document)companyDataDom).getElementsByTagName("data");
                        // If the reply has no data element, no dialog appears, although the
                        // progress indicator has already been hidden.
                        if (companyDataList.getLength() > 0) {
                            final Element companyDataElement = (Element)companyDataList.item(0);
                            String status = getValue("status", companyDataElement);
                            String msg2 = getValue("message", companyDataElement);
                            if (status.equals("Success")) {
                                showCustomDialog2(msg2);
                            }
                            else
                            {
                                showCustomDialog(msg2);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        // A parse failure, or a missing status or message tag, ends here and shows
                        // the exception's message to the user.
                        showCustomDialog(e.getMessage());
                    }
                    break;
                case 1:
                    customProgress.hideProgress();
                    try
                    {
                        final InputSource src = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        final Document companyDataDom = documentBuilder.parse(src);
                        companyDataDom.getDocumentElement().normalize();
                        final NodeList companyDataList = ((Document)companyDataDom).getElementsByTagName("data");
                        if (companyDataList.getLength() > 0) {
                            final Element companyDataElement = (Element)companyDataList.item(0);
                            String status = getValue("status", companyDataElement);
                            String msg2 = getValue("message", companyDataElement);
                            if (status.equals("Success")) {
                                // Only on success are the field cleared and the edit dialog
                                // closed. On failure the dialog stays open with the typed name, so
                                // the user can retry.
                                etName.getText().clear();
                                dialog.dismiss();
                                showCustomDialog2(msg2);
                            }
                            else
                            {
                                showCustomDialog(msg2);
                            }

                        }
                    }
                    catch(Exception e)
                    {
                        showCustomDialog(e.getMessage());
                    }
                    break;

                case 2:
                    customProgress.hideProgress();
                    try {
                        System.out.println(responseMobile);
                        // The placeholder sits at index 0 with opcode "0", so spinner position i
                        // in worldlist matches griditem index i, and position 0 means no area was
                        // chosen.
                        griditem = new ArrayList<GridItem>();
                        worldlist = new ArrayList<String>();
                        GridItem item = new GridItem();
                        item.setTitle(" - Select Area - ");
                        item.setOpcode("0");
                        griditem.add(item);
                        worldlist.add(" - Select Area - ");
                        try {
                            final InputSource src = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                            final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                            final Document companyDataDom = documentBuilder.parse(src);
                            companyDataDom.getDocumentElement().normalize();
                            // Each Recharge element must hold Id and Area children. Area becomes
                            // the spinner text, and Id is kept as the matching item's opcode.
                            final NodeList companyDataList = ((Document)companyDataDom).getElementsByTagName("Recharge");
                            if (companyDataList.getLength() > 0) {
                                for (int i = 0; i < companyDataList.getLength(); i++) {
                                    Node node = companyDataList.item(i);
                                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                                        Element element = (Element) node;
                                        GridItem marketPlace = new GridItem();
                                        String Id = getValue("Id", element);
                                        String Area = getValue("Area", element);
                                        marketPlace.setTitle(Area);
                                        marketPlace.setOpcode(Id);
                                        griditem.add(marketPlace);
                                        worldlist.add(Area);
                                    }
                                }
                                etspArea.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, worldlist));
                                // The selection is matched against the displayed area text, not
                                // the Id, so oldareaId has to hold an area name for a match to
                                // happen.
                                etspArea.setSelection(getIndex(etspArea, oldareaId));
                            }
                            else
                            {
                                // With no Recharge elements the spinner keeps whatever adapter it
                                // had before, and only a toast is shown.
                                Toast.makeText(mContext, "No record(s) found",Toast.LENGTH_LONG).show();
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Does a linear search over the spinner's item strings and falls back to 0, the placeholder.
     * For example, with items [" - Select Area - ", "North", "South"], "South" returns 2 and
     * "East" returns 0.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equals(myString)){
                return i;
            }
        }

        return 0;
    }

    /**
     * Reads the text of the first descendant element with this tag. If that element is empty it
     * returns "", and if the tag is absent, item(0) is null and a NullPointerException goes up to
     * the caller's catch.
     */
    private static String getValue(String tag, Element element)
    {
        final NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        String result = "";
        if(nodes.item(0)!=null)
        {
            result = nodes.item(0).getNodeValue();
        }

        return result;
    }

    /**
     * On success the reply is stored and code 0 is posted for parsing as a delete result. onError
     * shows a toast and hides the progress indicator without posting anything, so no result dialog
     * appears.
     */
    private void mobile_recharge2(final String requestURL) {
        try {
            WebService task = new WebService(mContext,requestURL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseStr) {
                    responseMobile = responseStr;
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
            // If building or starting the task throws, the exception message is posted as if it
            // were a reply, and it then fails XML parsing in handler.
            responseMobile =  e.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * This matches mobile_recharge2 but posts code 1, so the reply is handled as an update result
     * that can close the edit dialog.
     */
    private void mobile_recharge3(final String requestURL) {
        try {
            WebService task = new WebService(mContext,requestURL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseStr) {
                    responseMobile = responseStr;
                    handler.sendEmptyMessage(1);
                }
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception e) {
            responseMobile =  e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }



    /**
     * Makes a blocking HttpURLConnection GET, so it must run off the main thread, where Android
     * throws NetworkOnMainThreadException. The body is read line by line, with "\n" after each
     * line, into responseMobile, and then code 2 is posted.
     */
    private void mobile_recharge4(final String requestURL) {
        try {
            URL url = new URL(requestURL);
            System.out.println("OUTPUT:............"+requestURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream responseStream = new
                        BufferedInputStream(connection.getInputStream());

                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                String dummy = "";
                responseMobile = "";
                while ((dummy = responseStreamReader.readLine()) != null) {
                    responseMobile += dummy + "\n";
                }
                handler.sendEmptyMessage(2);
            }
            else
            {
                // A response other than 200 still posts code 2, with text that is not XML, so case
                // 2 only prints a stack trace and leaves the spinner unchanged.
                responseMobile =  "Error in request";
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            responseMobile =  e.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    private void showCustomDialog(String msg) {
        // The activity's content view is passed only as the parent for layout parameters;
        // attachToRoot is false, so the dialog view is not added to it.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        dialogText.setText(msg);
        Button dialogBtnOK = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog1 = builder.create();
        dialogBtnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.hide();
            }
        });
        alertDialog1.show();
    }

    /**
     * This is the same as showCustomDialog, except that OK also calls getsearch on the hosting
     * BankList with the literal string "null", not a null reference, to reload the bank list after
     * a change.
     */
    private void showCustomDialog2(String msg) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        dialogText.setText(msg);
        Button dialogBtnOK = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog1 = builder.create();
        dialogBtnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.hide();
                ((BankList)mContext).getsearch("null");
            }
        });
        alertDialog1.show();
    }

}

/*
 * Shows each saved bank-detail record as a row of six text fields with edit and delete icons, and
 * sends edit and delete requests to the server. Edit opens a dialog filled from the row's text
 * views and loads the bank list in the background to fill the bank spinner; its Update button
 * posts the changes. Delete asks for confirmation and then posts the record id. Each request runs
 * through WebService. Its callback stores the body in responseMobile and sends a code to handler,
 * which parses the XML on the main thread and shows a result dialog. A successful result asks
 * BankDetalisList to reload the list.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class GridViewAdapterBankDetailList extends ArrayAdapter<GridItem5> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * After setGridData this field points to the new list, while the ArrayAdapter superclass keeps
     * the list given to the constructor. getCount and getView read this field, so rows always come
     * from the newer list.
     */
    private ArrayList<GridItem5> mGridData = new ArrayList<GridItem5>();
    /**
     * Holds the last response body, or an exception message, for whichever request finished last.
     * All three request kinds write here, and handler reads it when the matching message code
     * arrives.
     */
    String responseMobile="";
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    AlertDialog dialog;
    /**
     * Static fields are shared by every instance of this adapter. oldBank and oldAccounttype hold
     * the edited row's current bank and type text so the dialog spinners can be preselected.
     */
    static String shopid="";
    static String oldBank="", oldAccounttype="";
    /**
     * index, index2 and index3 are set to the row position just before the delete, update and
     * bank-list requests start.
     */
    static int index=-1;
    static int index2=-1;
    static int index3=-1;

    Spinner spAccountType,spBanks;
    ArrayAdapter<String> adapter,adapter3;
    /**
     * Entry 0 is a placeholder. The account-type listener ignores it, so choosing it leaves
     * Usertype at its earlier value.
     */
    static final String[] accountTypes = new String[] {" - Select AccountType - ","Current", "Saving"};

    EditText etAccountname , etAccountNo , etIFSC,etBranch;
    /**
     * Usertype, BankName and BankId are written by the two spinner listeners. Usertype and BankId
     * are what the update request sends as AccountType and Bankid.
     */
    String Usertype="",BankName="",BankId;
    Activity activity;
    /**
     * griditem and worldlist are filled side by side in handler case 2, so spinner position i in
     * worldlist matches griditem.get(i). Position 0 is the " - Select Bank - " placeholder with
     * opcode "0".
     */
    ArrayList<GridItem> griditem;
    ArrayList<String> worldlist;
    LinearLayout linearLayout;
    TextView tvDetails;
    ImageView imgErrow,imgpack;

    public GridViewAdapterBankDetailList(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData, Activity activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        this.activity = activity;
    }
    /**
     * Returns the text of the first child node of the first descendant element named tag. If that
     * element has no children it returns "". For example, <status>Success</status> gives "Success"
     * and <message/> gives "". If no such element exists, item(0) is null and the call throws a
     * NullPointerException, which the handler's catch blocks receive.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if(nodes.item(0)!=null) {
            Node node = nodes.item(0);
            return node.getNodeValue();
        }
        else
        {
            return "";
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        View row = convertView;
        final ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvBank = (TextView) row.findViewById(R.id.tvBank);
            holder.tvAccountType = (TextView) row.findViewById(R.id.tvAccountType);
            holder.tvAccountName = (TextView) row.findViewById(R.id.tvAccountName);
            holder.tvAccountNo = (TextView) row.findViewById(R.id.tvAccountNo);
            holder.tvIFSC = (TextView) row.findViewById(R.id.tvIFSC);
            holder.tvBranch = (TextView) row.findViewById(R.id.tvBranch);
            holder.bttnEdit = (ImageView) row.findViewById(R.id.bttnEdit);
            holder.bttnDelete = (ImageView) row.findViewById(R.id.bttnDelete);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final GridItem5 item = mGridData.get(position);
        // Html.fromHtml renders any markup in the record's values. The edit dialog later copies
        // these rendered texts, not the raw values, into its fields.
        holder.tvBank.setText(Html.fromHtml(item.getName()));
        holder.tvAccountType.setText(Html.fromHtml(item.getDmr()));
        holder.tvAccountName.setText(Html.fromHtml(item.getUsername()));
        holder.tvAccountNo.setText(Html.fromHtml(item.getNumber()));
        holder.tvIFSC.setText(Html.fromHtml(item.getCreditid()));
        holder.tvBranch.setText(Html.fromHtml(item.getBalance()));

        holder.bttnEdit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(final View view) {
                // Captured before the dialog opens. They are matched later by getIndex, for the
                // account type here and for the bank once the bank list arrives.
                oldBank=holder.tvBank.getText().toString();
                oldAccounttype=holder.tvAccountType.getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Every edit click inflates a fresh dialog view and overwrites the widget fields.
                // Handler case 1 and the listeners therefore always act on the most recently
                // opened dialog.
                View v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.bank_details_edit, null);

                tvDetails = (TextView) v.findViewById(R.id.tvDetails);
                etAccountname = (EditText) v.findViewById(R.id.etAccountname);
                etAccountNo = (EditText) v.findViewById(R.id.etAccountNo);
                etIFSC = (EditText) v.findViewById(R.id.etIFSC);
                linearLayout = (LinearLayout) v.findViewById(R.id.lin);
                imgErrow = (ImageView) v.findViewById(R.id.imgErrow);
                imgpack = (ImageView) v.findViewById(R.id.imgpack);
                etBranch = (EditText) v.findViewById(R.id.etBranch);
                spAccountType = (Spinner) v.findViewById(R.id.spAccountType);
                spBanks = (Spinner) v.findViewById(R.id.spBanks);

                builder.setCancelable(false);

                adapter = new ArrayAdapter<String>(mContext,
                        android.R.layout.simple_spinner_item, accountTypes);
                // The arrow and pack icons open their spinners' drop-downs, so tapping the icon
                // works like tapping the spinner.
                imgErrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        spBanks.performClick();
                    }
                });

                adapter.setDropDownViewResource(R.layout.simple_dialog);
                spAccountType.setAdapter(adapter);

                imgpack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        spAccountType.performClick();
                    }
                });
                spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // A real choice is compared by text against the placeholder string, so
                        // that string must match accountTypes[0] exactly.
                        if (!adapterView.getItemAtPosition(position).toString().equals(" - Select AccountType - ")) {
                            System.out.println("Usertype: " + adapterView.getItemAtPosition(position).toString());
                            Usertype = adapterView.getItemAtPosition(position).toString();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                spBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // position indexes griditem, which handler case 2 builds before it sets
                        // the bank adapter. The selection callback therefore never runs before the
                        // list exists.
                        BankId = griditem.get(position).getOpcode();
                        BankName = griditem.get(position).getTitle();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // getIndex falls back to 0 when no entry matches. For example, oldAccounttype
                // "Saving" selects position 2, and the listener then sets Usertype to "Saving". An
                // unmatched type selects the placeholder and leaves Usertype unchanged.
                spAccountType.setSelection(getIndex(spAccountType, oldAccounttype));
                tvDetails.setText(holder.tvAccountName.getText().toString());
                etAccountname.setText(holder.tvAccountName.getText().toString());
                etAccountNo.setText(holder.tvAccountNo.getText().toString());
                etIFSC.setText(holder.tvIFSC.getText().toString());
                etBranch.setText(holder.tvBranch.getText().toString());

                // Credentials come from the "MyPrefs" preferences. The progress shown here is
                // hidden by handler case 2, or by the WebService onError callback.
                SharedPrefs =mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(mContext,mContext.getString(R.string.title_pleasewait),false);
                new Thread(new Runnable() {
                    public void run() {
                        try{
                            index3=position;
                            // Asks banklist.aspx for the available banks. The reply arrives as
                            // message code 2 and fills spBanks while the dialog is open.
                            mobile_recharge4(clsVariables.DomailUrl(getContext())+"banklist.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8"));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }).start();

                // The view must be attached before create(). The dialog is stored in a field so
                // handler case 1 can dismiss it after a successful update.
                builder.setView(v);
                final Button bttnUpdate = (Button) v.findViewById(R.id.bttnUpdate);
                final Button bttnCancel = (Button) v.findViewById(R.id.bttnCancel);
                dialog = builder.create();
                bttnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewnew) {
                        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        customProgress = CustomProgress.getInstance();
                        customProgress.showProgress(mContext,mContext.getString(R.string.title_pleasewait),false);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    index2=position;
                                    // The text fields are read when Update is tapped. AccountType
                                    // and Bankid come from the spinner selections, and the
                                    // record's own id tells the server which entry to change. The
                                    // result arrives as message code 1.
                                    mobile_recharge3(clsVariables.DomailUrl(getContext())+"updatebankdetails.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+"&AccountName="+URLEncoder.encode(etAccountname.getText().toString(), "UTF-8")+"&AccountType="+Usertype+"&Bankid="+BankId+"&AccountNo="+URLEncoder.encode(etAccountNo.getText().toString(), "UTF-8")+"&IFSCode="+URLEncoder.encode(etIFSC.getText().toString(), "UTF-8")+"&id="+item.getId()+"&Branch="+URLEncoder.encode(etBranch.getText().toString(), "UTF-8"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });

                bttnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes only the edit dialog. Nothing is sent, and the row keeps its old
                        // values.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        });

        holder.bttnDelete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Confirms first. Only "Yes" sends deletebankdetails.aspx with the record id, and
                // the result arrives as message code 0.
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure?")
                        .setMessage("Want to delete bank details: "+item.getUsername())
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext,mContext.getString(R.string.title_pleasewait),false);
                                new Thread(new Runnable() {
                                    public void run() {
                                        try{
                                            index=position;
                                            mobile_recharge2(clsVariables.DomailUrl(getContext())+"deletebankdetails.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+"&id="+item.getId());
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Closes the confirmation without sending anything.
                                dialogInterface.cancel();
                            }
                        })
                        .show();
            }

        });
        return row;
    }

    /**
     * Performs a linear scan for the first entry whose text equals myString, and returns its
     * position or 0 if none matches. For example, on accountTypes, "Current" gives 1, while "" or
     * an unknown string gives 0, the placeholder.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equals(myString)){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Replaces the rows and redraws the list. This is the path by which new data from the server
     * is shown.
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
     * Caches a row's views so recycled rows skip the lookups.
     */
    public static class ViewHolder {
        TextView tvBank;
        TextView tvAccountType;
        TextView tvAccountName;
        TextView tvAccountNo;
        TextView tvIFSC;
        TextView tvBranch;
        ImageView bttnEdit,bttnDelete;
    }

    /**
     * Starts the delete request. A finished request stores the body and posts code 0. On onError
     * only a toast appears and the progress is hidden, so the handler never runs.
     */
    private void mobile_recharge2(String URL){
        try{
            new WebService(mContext,URL, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }
            }).execute();
        }catch (Exception e){
            // If starting the request throws, its message takes the place of the body and the
            // handler still runs. The progress is then hidden, and the parse failure is reported.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same flow as mobile_recharge2, but it posts code 1 so the handler treats the body as an
     * update result.
     */
    private void mobile_recharge3(String URL){
        try{
            new WebService(mContext,URL, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }
            }).execute();
        }catch (Exception e){
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same flow again, posting code 2 so the body is read as the bank list for the edit dialog.
     */
    private void mobile_recharge4(String URL){
        try{
            new WebService(mContext,URL, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(2);
                }
            }).execute();
        }catch (Exception e){
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    // 0: delete result, 1: update result, 2: bank list for the edit dialog
    final Handler handler = new Handler() {
        // A Handler built without a Looper binds to the thread that creates the adapter. Messages
        // posted from the WebService callbacks are handled there, where dialogs and spinners may
        // be touched.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        // The body is parsed from its bytes in the platform default charset. A
                        // body that is not XML throws, and the catch shows the parser's message.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodeList = doc.getElementsByTagName("data");
                        // Only the first <data> element is read. A reply without one hides the
                        // progress and shows nothing.
                        if(nodeList.getLength()>0) {
                            Node node = nodeList.item(0);
                            Element fstElmnt = (Element) node;
                            String Flag= GridViewAdapterBankDetailList.getValue("status", fstElmnt);
                            String msg= GridViewAdapterBankDetailList.getValue("message", fstElmnt);
                            // status must equal "Success" exactly. Any other value, including "",
                            // shows message in the plain dialog, which does not reload the list.
                            if(Flag.equals("Success")){
                                showCustomDialog2(msg);
                            }else {
                                showCustomDialog(msg);
                            }
                        }
                        break;
                    }
                    catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());
                        break;
                    }
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodeList = doc.getElementsByTagName("data");
                        if(nodeList.getLength()>0) {
                            Node node = nodeList.item(0);
                            Element fstElmnt = (Element) node;
                            String Flag= GridViewAdapterBankDetailList.getValue("status", fstElmnt);
                            String msg= GridViewAdapterBankDetailList.getValue("message", fstElmnt);
                            if(Flag.equals("Success")){
                                // On success the fields and both spinners are reset before the
                                // dialog closes. showCustomDialog2 then triggers the list reload.
                                etAccountname.getText().clear();
                                etAccountNo.getText().clear();
                                etIFSC.getText().clear();
                                etBranch.getText().clear();
                                spBanks.setSelection(0);
                                spAccountType.setSelection(0);
                                dialog.dismiss();
                                showCustomDialog2(msg);
                            }else {
                                showCustomDialog(msg);
                            }
                        }
                        break;
                    }
                    catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());
                        break;
                    }
                case 2:
                    customProgress.hideProgress();
                    try{
                        System.out.println(responseMobile);
                        // The lists are rebuilt on every bank-list reply with the placeholder
                        // first, so spinner positions and griditem stay aligned.
                        griditem = new ArrayList<GridItem>();
                        worldlist = new ArrayList<String>();
                        GridItem item = new GridItem();
                        item.setTitle(" - Select Bank - ");
                        item.setOpcode("0");
                        griditem.add(item);
                        worldlist.add(" - Select Bank - ");
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                            doc.getDocumentElement().normalize();
                            // Each <Recharge> element gives one bank. Id becomes the opcode sent
                            // as Bankid, and Bank becomes the shown title.
                            NodeList nodeList = doc.getElementsByTagName("Recharge");
                            if (nodeList.getLength() > 0) {
                                for (int i = 0; i < nodeList.getLength(); i++) {
                                    Node node = nodeList.item(i);
                                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                                        Element fstElmnt = (Element) node;
                                        GridItem item3 = new GridItem();
                                        String Status = GridViewAdapterBankDetailList.getValue("Id", fstElmnt);
                                        String BnkName = GridViewAdapterBankDetailList.getValue("Bank", fstElmnt);
                                        item3.setTitle(BnkName);
                                        item3.setOpcode(Status);
                                        griditem.add(item3);
                                        worldlist.add(BnkName);
                                    }
                                }
                                // The bank adapter is set only when at least one bank came back.
                                // Otherwise spBanks keeps whatever adapter it had, which is none
                                // on a freshly inflated dialog.
                                adapter3 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, worldlist); // Do not forget to specify the layout style for the adapter.
                                adapter3.setDropDownViewResource(R.layout.simple_dialog); // Just apply the adapter to the spinner
                                spBanks.setAdapter(adapter3);
                                // Preselects the row's current bank. For example, banks A and B
                                // give worldlist [placeholder, A, B], so oldBank "B" selects
                                // position 2 and the listener sets BankId to
                                // griditem.get(2).getOpcode().
                                spBanks.setSelection(getIndex(spBanks, oldBank));
                            } else {
                                Toast.makeText(mContext, "No record(s) found", Toast.LENGTH_LONG).show();
                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
            }
        }
    };

    /**
     * Shows an error or failure message. OK only hides the dialog.
     */
    private void showCustomDialog(String Text) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView title = (TextView) dialogView.findViewById(R.id.tvDialogText);
        title.setText(Text);
        final Button bttnOk  = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        bttnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
            }
            });
            alertDialog.show();
    }
    /**
     * Shows a success message. OK also calls getsearch("null") on mContext to refresh the records,
     * so mContext must be a BankDetalisList; any other context makes the cast throw when OK is
     * tapped.
     */
    private void showCustomDialog2(String Text) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView title = (TextView) dialogView.findViewById(R.id.tvDialogText);
        title.setText(Text);
        final Button bttnOk  = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        bttnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
                ((BankDetalisList)mContext).getsearch("null");
            }
            });
            alertDialog.show();
    }
}

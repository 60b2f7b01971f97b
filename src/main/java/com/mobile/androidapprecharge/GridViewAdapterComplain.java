/*
 * Fills each row of a grid or list with one recharge record: operator, service type, number,
 * operator id, commission, cost, balance, date, dispute fields, a status coloured by value, an
 * image and a share button that sends the record as plain text. The rest of the class calls a web
 * service, parses XML replies and reports the result in a custom dialog. For status replies, the
 * first "data" element supplies a status and a message. parseResultUserType instead fills the
 * spUsertype spinner with the Name of each "Recharge" element. These paths share state:
 * customProgress is hidden by every reply path, so it must already be assigned, and SharedPrefs is
 * first assigned in getView but read by getUserType.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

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

public class GridViewAdapterComplain extends ArrayAdapter<GridItem2> {
    /**
     * getUserType assigns this indicator. The handler cases, parseResult4, parseResultUserType and
     * both onError callbacks only hide it, so it must be assigned before any of them runs.
     */
    CustomProgress customProgress;
    /**
     * Rebuilt as a new list on every parseResultUserType call, so each call's names replace the
     * previous call's names.
     */
    ArrayList<String> worldlist;
    ArrayAdapter<String> adapter;
    String rechargeid = "";
    private Context mContext;
    private int layoutResourceId;
    /**
     * getView and the overridden getCount both read this field. setGridData replaces only this
     * field, so the row count follows this list rather than the one ArrayAdapter received in the
     * constructor.
     */
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();
    /**
     * Assigned in getView the first time a row is inflated. getUserType reads the "Username" and
     * "Password" keys from it.
     */
    SharedPreferences SharedPrefs;
    /**
     * alertDialog always holds the dialog most recently built by showCustomDialog. dialog is
     * cancelled by handler case 1 when the reply status is "Success".
     */
    AlertDialog alertDialog, dialog;
    Spinner spUsertype;

    String Usertype = "";
    /**
     * The handler parses this field. The onTaskDone callbacks below receive their reply through a
     * parameter of the same name, which shadows this field rather than writing to it.
     */
    String responseMobile = "";

    public GridViewAdapterComplain(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Both cases hide the progress indicator and parse responseMobile as XML. They then read
     * status and message from the first "data" element. If there is no "data" element, no dialog
     * is shown. Any parse failure, or a missing status or message tag, shows the exception's
     * message instead. The no-argument Handler uses the Looper of the thread that constructs the
     * adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 -> {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList nodeList = doc.getElementsByTagName("data");
                        if (nodeList.getLength() > 0) {
                            Element e = (Element) nodeList.item(0);
                            String status = getValue("status", e);
                            String message = getValue("message", e);

                            // The comparison is case-sensitive, so a status of "success" takes the
                            // else branch and its message is shown.
                            if (status.equals("Success")) {
                                {
                                    Intent svc = new Intent(mContext, DeleteBene.class);
                                }
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                }
                case 1 -> {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList nodeList = doc.getElementsByTagName("data");
                        if (nodeList.getLength() > 0) {
                            Element e = (Element) nodeList.item(0);
                            String status = getValue("status", e);
                            String message = getValue("message", e);

                            // Unlike case 0, success here closes the dialog held in the dialog
                            // field and also shows the server's message.
                            if (status.equals("Success")) {
                                dialog.cancel();
                                showCustomDialog(message);
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Shows the progress indicator, then requests the complaint types with the stored credentials.
     * A reply goes to parseResultUserType, which hides the indicator and fills the spinner. An
     * error shows a toast and hides the indicator.
     */
    private void getUserType() {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(mContext, mContext.getString(R.string.app_name), false);
        try {
            // URLEncoder encodes each credential as form data, so a password "a b&c" is sent as
            // "a+b%26c". A missing key passes null and makes encode throw, which the catch below
            // only prints.
            String url = clsVariables.DomailUrl(mContext) + "getcomplaintypes.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + (URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            WebService webService = new WebService(mContext, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseMobile) {
                    parseResultUserType(responseMobile);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value of the first child node of the first descendant named tag. For example,
     * <status>Success</status> yields "Success", and an empty <message/> yields "". If no such tag
     * exists, item(0) is null and a NullPointerException reaches the caller's catch block.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodes.item(0) != null) {
            Node node = nodes.item(0);
            return node.getNodeValue();
        }
        return "";
    }

    /**
     * Sends the given URL through WebService and hands the reply to parseResult4. This method
     * shows no progress itself, yet both outcomes hide customProgress, so the caller must have set
     * it. Exceptions thrown while starting the request are swallowed.
     */
    private void mobile_recharge4(String url) {
        try {
            WebService webService = new WebService(mContext, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseMobile) {
                    parseResult4(responseMobile);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the first "data" element's message whatever its status is. Parse errors and missing
     * tags show the exception's message instead.
     */
    private void parseResult4(String result) {
        customProgress.hideProgress();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList nodeList = doc.getElementsByTagName("data");
            if (nodeList.getLength() > 0) {
                Element e = (Element) nodeList.item(0);
                String status = getValue("status", e);
                String message = getValue("message", e);
                showCustomDialog(message);
            }
        } catch (Exception e) {
            showCustomDialog(e.getMessage());
        }
    }


    /**
     * Collects the Name of each "Recharge" element, in document order, into worldlist. The spinner
     * gets a new adapter only when at least one "Recharge" exists. With none, the spinner keeps
     * whatever adapter it had. Parse failures are only printed.
     */
    private void parseResultUserType(String result) {
        customProgress.hideProgress();
        worldlist = new ArrayList<String>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node nNode = nodeList.item(i);
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) nNode;

                        String testing = getValue("Name", eElement);
                        worldlist.add(testing);
                    }
                }
                // The closed spinner uses the platform item layout, while the open dropdown uses
                // the app's black-text layout.
                adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, worldlist);
                adapter.setDropDownViewResource(R.layout.simple_spinner_item_black);
                spUsertype.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and shows a dialog from R.layout.my_dialog with DialogMsg as its text. mContext must
     * be an Activity, or the casts throw ClassCastException. Each call overwrites alertDialog.
     */
    private void showCustomDialog(String DialogMsg) {
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);

        Rect rect = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        // The content view is passed as the parent only so the root's layout parameters resolve.
        // attachToRoot is false because the dialog owns the view.
        View dialogView = LayoutInflater.from(((Activity) mContext)).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);

        tvDialogText.setText(DialogMsg);

        Button btnOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) mContext), R.style.NewDialog);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        // The click reads the alertDialog field when it fires, so it dismisses the dialog most
        // recently shown.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

    }

    /**
     * getView reads from this list, and getCount counts it.
     */
    public void setGridData(ArrayList<GridItem2> mGridData) {
        this.mGridData = mGridData;
        // notifyDataSetChanged makes the list call getCount and getView again with the new data.
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    /**
     * Recycles convertView when present and takes its ViewHolder from the tag. Otherwise it
     * inflates a new row, caches its views in a ViewHolder and stores it as the tag. position must
     * be below mGridData.size().
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) row.findViewById(R.id.grid_item_title);
            holder.ll_view = (LinearLayout) row.findViewById(R.id.ll_view);
            holder.tvCost = (TextView) row.findViewById(R.id.tvCost);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvStatus);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvBalance);
            holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
            holder.complainText = (TextView) row.findViewById(R.id.complainText);
            holder.DisputeType = (TextView) row.findViewById(R.id.DisputeType);
            holder.DisputeDate = (TextView) row.findViewById(R.id.DisputeDate);
            holder.SolvedDate = (TextView) row.findViewById(R.id.SolvedDate);
            holder.imageView = (ImageView) row.findViewById(R.id.grid_item_image);
            holder.imgShare = (ImageView) row.findViewById(R.id.imgShare);
            row.setTag(holder);
            // This is the only place SharedPrefs is assigned, so it stays null until a row has
            // been inflated.
            SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // getStatus and getDispute are called on this item without null checks, so a null status
        // or dispute throws NullPointerException.
        GridItem2 item = mGridData.get(position);

        // The complaint label shows only for successful recharges. An empty dispute hides it,
        // Pending and Solved get their own colours, and any other value shows "-".
        if (item.getStatus().equalsIgnoreCase("Success")) {
            if (item.getDispute().equalsIgnoreCase("")) {
                holder.complainText.setVisibility(View.GONE);
            } else {
                holder.complainText.setVisibility(View.VISIBLE);
                if (item.getDispute().equalsIgnoreCase("Pending")) {
                    holder.complainText.setText("Pending");
                    holder.complainText.setTextColor(mContext.getResources().getColor(R.color.pending));
                } else if (item.getDispute().equalsIgnoreCase("Solved")) {
                    holder.complainText.setText("Solved");
                    holder.complainText.setTextColor(mContext.getResources().getColor(R.color.jade));
                } else {
                    holder.complainText.setText("-");
                    holder.complainText.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }
        } else {
            holder.complainText.setVisibility(View.GONE);
        }

        // Values go into the markup unescaped, so Html.fromHtml treats any tags inside them as
        // markup. For opname "Jio", service "Prepaid" and commission "2", the first line is bold
        // "Jio (Prepaid)" and the last line is "Comm ₹ 2".
        holder.titleTextView.setText(Html.fromHtml("<b>" + item.getOpname() + " (" + item.getServicetype()
                + ")</b><br/><b>" + item.getNumber() + "</b><br/><br/>OprId " + item.getOperatorid() + "<br/>Comm \u20b9 " + item.getCommamt()));
        holder.tvCost.setText(Html.fromHtml("\u20b9 " + item.getCost()));
        // The "" + prefix turns a null field into the text "null" instead of throwing.
        holder.DisputeType.setText(Html.fromHtml("" + item.getDisputeType()));
        holder.DisputeDate.setText(Html.fromHtml("" + item.getDisputeDate()));
        holder.SolvedDate.setText(Html.fromHtml("" + item.getSolvedDate()));
        holder.tvStatus.setText(Html.fromHtml("" + item.getStatus()));

        // Matching ignores case. "SUCCESS" shows jade, "Failure" red, "Reverse" or "refund" the
        // reverse colour, and any other value, such as "Pending", the pending colour.
        if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.jade));
        } else if (item.getStatus().equalsIgnoreCase("Failure")) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_non_refundable_color));
        } else if (item.getStatus().equalsIgnoreCase("reverse") || item.getStatus().equalsIgnoreCase("refund")) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.reverse));
        } else {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.pending));
        }

        holder.tvBalance.setText(Html.fromHtml("<font>\u20b9 " + item.getBalance() + "</font>"));
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));

        // Picasso shows the animated placeholder while loading and the nopreview drawable if
        // loading fails.
        Picasso.get().load(item.getImage()).placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview).into(holder.imageView);

        // A new listener replaces the one from the view's previous binding, and it captures this
        // position's item. A recycled row therefore shares its current record, not an older one.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text uses getAmount, while the row shows getCost.
                String shareBody = "Operator: " + item.getOpname() + " (" + item.getServicetype() + ")"
                        + "\nNumber: " + item.getNumber() + "\nAmount: " + item.getAmount() + "\nOperatorId: " +
                        item.getOperatorid() + "\nStatus: " + item.getStatus() + "\nBalance: " + item.getBalance() +
                        "\nDate: " + item.getRechargedate();
                share.putExtra(Intent.EXTRA_SUBJECT, "Recharge details for RechargeId: " + item.getRechargeid());
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(share);

            }
        });
        return row;
    }

    /**
     * Holds one row's views so that recycled rows skip repeated findViewById lookups.
     */
    public static class ViewHolder {
        TextView titleTextView, complainText, DisputeType, DisputeDate, SolvedDate;
        TextView tvCost;
        TextView tvStatus;
        TextView tvBalance;
        TextView tvDate;
        ImageView imageView, imgShare;
        LinearLayout ll_view;
        EditText etRemarks;

    }
}

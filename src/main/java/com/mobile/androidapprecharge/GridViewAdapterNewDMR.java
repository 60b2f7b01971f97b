/*
 * Lists saved money-transfer beneficiaries in a grid and lets the user transfer money to, verify
 * or delete each one through the server. A row's button copies that row's fields into shared
 * adapter fields and opens a confirmation or form dialog. It then shows a progress indicator and
 * starts a background thread that builds a request URL from credentials in the "MyPrefs"
 * preferences. Each request goes through one of four mobile_recharge helpers, which store the raw
 * reply in responseMobile and post a code to handler. The handler hides the progress indicator and
 * parses the reply as XML, then refreshes the activity's list, opens the OTP delete form, saves a
 * balance or shows the server message. Deleting can take two round trips: a first request, then an
 * OTP request when the server answers Success with anything other than "Beneficiary deleted".
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RadioButton;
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

/**
 * The adapter relies on the Dmr2 activity for three things: the content view and window that host
 * its dialogs, and parseResult, which receives refreshed beneficiary data after a delete.
 */
public class GridViewAdapterNewDMR extends ArrayAdapter<GridItem8> {
    /**
     * Must be an Activity, because getView casts it to get a layout inflater; it is also the
     * parent of the confirmation dialogs and every toast.
     */
    private Context mContext;
    private int layoutResourceId;
    /**
     * Replaced as a whole by setGridData; getCount and getView read this field rather than the
     * list first handed to ArrayAdapter, so after setGridData the two lists can differ.
     */
    private ArrayList<GridItem8> mGridData = new ArrayList<GridItem8>();
    /**
     * alertDialog holds the latest message dialog, alertDialog3 the OTP delete form and
     * alertDialog4 the transfer form. The handler dismisses alertDialog3 on code 2 and
     * alertDialog4 on code 3, and those codes are only posted from buttons inside those forms, so
     * the form is always built first.
     */
    AlertDialog alertDialog,alertDialog3,alertDialog4;

    /**
     * Assigned only inside the row button handlers. The dialogs, request threads and handler read
     * it without loading it again, so each of them depends on a row button having run before it.
     */
    SharedPreferences SharedPrefs;

    /**
     * Copy of the row the user last acted on. The OTP and transfer forms and their requests read
     * these fields, not the GridItem8, so the fields must be filled before either form is built.
     */
    String accountno="",ifsc="",bank="",id_2 = "",name = "";
    /**
     * Shown before each request thread starts; hidden either by the handler when a code arrives or
     * by a helper's onError.
     */
    CustomProgress customProgress;
    Dmr2 activity;
    /**
     * The same list goes to ArrayAdapter and to mGridData, so the two start out as one list.
     */
    public GridViewAdapterNewDMR(Context mContext, int layoutResourceId, ArrayList<GridItem8> mGridData, Dmr2 activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.activity = activity;
        this.mGridData = mGridData;
    }


    /**
     * Updates grid data and refresh grid items.
     * @param mGridData the new list of beneficiaries
     */
    public void setGridData(ArrayList<GridItem8> mGridData) {
        this.mGridData = mGridData;
        // Makes the list view call getCount and getView again, now against the list just stored.
        notifyDataSetChanged();
    }

    // Rows are counted in the list that setGridData last gave.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // position must lie within mGridData. The item is final so that every listener created
        // below keeps the row it was bound with.
        final GridItem8 item = mGridData.get(position);
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);

            holder.tvBank = (TextView) convertView.findViewById(R.id.tvBank);

            holder.tvIFSC = (TextView) convertView.findViewById(R.id.tvIFSC);

            holder.tvAccountNo = (TextView) convertView.findViewById(R.id.tvAccountNo);

            holder.bttnTransfer = (Button) convertView.findViewById(R.id.bttnTransfer);
            holder.bttnValidate = (Button) convertView.findViewById(R.id.bttnValidate);
            holder.bttnDelete = (Button) convertView.findViewById(R.id.bttnDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is set as plain text, while bank, IFSC and account go through Html.fromHtml, so
        // markup in those three is rendered rather than shown literally.
        holder.tvAccountName.setText(item.getName());
        holder.tvBank.setText(Html.fromHtml(item.getBank()));
        holder.tvIFSC.setText(Html.fromHtml(item.getIfsc()));
        holder.tvAccountNo.setText(Html.fromHtml(item.getAccount()));

        // Listeners are set again on every bind, recycled rows included, so each button acts on
        // the item now shown in that row.
        holder.bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading the preferences here is what lets showCustomDialogTransafer read the
                // balance, and lets the transfer request and handler read credentials and save the
                // new balance later.
                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                    // Filled before the form is built, since the form takes its labels and the
                    // request its parameters from these fields.
                    accountno = item.getAccount();
                bank = item.getBank();
                name = item.getName();
                ifsc = item.getIfsc();
                id_2 = item.getId();
                showCustomDialogTransafer();
            }
        });
        holder.bttnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation. On Yes it sends the first delete request, whose reply
                // arrives as code 0 and either finishes the delete or opens the OTP form.
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure want to delete beneficiary?")
                        .setMessage(item.getName())

                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                                // The indicator stays up until the handler, or a helper's onError,
                                // hides it.
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);

                                // These copies are needed only if the OTP step follows, because
                                // showCustomDialogDelete and its request read name, bank, ifsc,
                                // accountno and id_2.
                                accountno = item.getAccount();
                                bank = item.getBank();
                                name = item.getName();
                                ifsc = item.getIfsc();
                                id_2 = item.getId();


                                // The URL is built and the helper called off the UI thread. An
                                // exception while building it, such as from encoding a missing
                                // preference, is printed, and then nothing is posted to the
                                // handler.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Username and Password are URL-encoded; senderid from
                                            // the preferences and beneid from the row are appended
                                            // as they are.
                                            mobile_recharge2(clsVariables.DomailUrl(mContext)+ "deletebene.aspx?UserName="
                                                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                                    + "&senderid=" + SharedPrefs.getString("senderid", null)
                                                    + "&beneid=" + item.getId());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the confirmation; no request is built.
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        holder.bttnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation pattern as delete; on Yes the verify request runs and its
                // reply returns as code 1.
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure want to verify beneficiary?")
                        .setMessage(item.getName())

                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);

                                accountno = item.getAccount();
                                bank = item.getBank();
                                name = item.getName();
                                ifsc = item.getIfsc();
                                id_2 = item.getId();

                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Sends the sender's mobile and the row's name, bank,
                                            // IFSC and account number, each URL-encoded. Code 1
                                            // only shows the server's message, so nothing in the
                                            // list or the preferences changes.
                                            mobile_recharge3(clsVariables.DomailUrl(mContext)+ "beneverify.aspx?UserName="
                                                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                                    + "&mobile=" + URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8")
                                                    + "&name=" + URLEncoder.encode(item.getName(), "UTF-8")
                                                    + "&bank=" + URLEncoder.encode(item.getBank(), "UTF-8")
                                                    + "&ifsc=" + URLEncoder.encode(item.getIfsc(), "UTF-8")
                                                    + "&accountno=" + URLEncoder.encode(item.getAccount(), "UTF-8"));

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
        return convertView;
    }

    /**
     * Caches a row's views in the row's tag so rebinding a recycled row skips the view lookups.
     */
    public static class ViewHolder {

        TextView tvAccountName;

        TextView tvBank;

        TextView tvIFSC;

        TextView tvAccountNo;

        Button bttnTransfer,bttnValidate,bttnDelete;
    }
    /**
     * One slot shared by all four requests. Each helper writes a reply or an exception message
     * here before posting its code, and the handler reads whatever the slot holds when it handles
     * the message.
     */
    String responseMobile = "";
    /**
     * Runs the first delete request through WebService and reports under code 0. A reply and a
     * thrown exception both reach the handler as code 0, so the handler must cope with text that
     * is not XML. onError instead shows a toast and hides progress without posting.
     */
    private void mobile_recharge2(final String output) {
        try {
            WebService servicemobile = new WebService(mContext, output, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(0);
                }
            });
            servicemobile.execute();

        } catch (Exception e) {
            // The exception message, which may be null, takes the same path as a reply. Parsing it
            // then fails, or getBytes throws on null, and the handler's catch shows that error in
            // a dialog.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Same flow as mobile_recharge2 for the verify request, reporting under code 1.
     */
    private void mobile_recharge3(final String output) {
        try {
            WebService servicemobile = new WebService(mContext, output, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(1);
                }
            });
            servicemobile.execute();

        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Same flow for the OTP delete request sent from the delete form, reporting under code 2.
     */
    private void mobile_rechargeDelete(final String output) {
        try {
            WebService servicemobile = new WebService(mContext, output, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(2);
                }
            });
            servicemobile.execute();

        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(2);
        }
    }
    /**
     * Same flow for the money transfer request sent from the transfer form, reporting under code
     * 3.
     */
    private void mobile_rechargeTransfer(final String output) {
        try {
            WebService servicemobile = new WebService(mContext, output, new OnTaskDoneListener() {
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(3);
                }
            });
            servicemobile.execute();

        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }
    // message codes: 0 delete request, 1 verify, 2 delete with OTP, 3 transfer
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Document doc;
            String status,message;
            switch (msg.what) {
                case 0: {
                    // Every case hides the progress indicator first, so it also disappears when
                    // parsing fails below.
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // The reply is turned into bytes with the platform default charset. Text
                        // that is not well-formed XML throws, and the catch shows the exception
                        // text in a message dialog.
                        doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList statusList = doc
                                .getElementsByTagName("data");
                        // Only the first data element is read. A reply without one ends here after
                        // progress is hidden, with nothing shown to the user.
                        if (statusList.getLength() > 0) {
                            Element eElement2 = (Element) statusList.item(0);
                            status = getValue("status", eElement2);
                            message = getValue("message", eElement2);
                            // Status must equal "Success" exactly, case included, while the
                            // message check ignores case. For example, Success with "beneficiary
                            // deleted" saves and refreshes; Success with any other message opens
                            // the OTP form; any other status shows the message.
                            if (status.equals("Success")) {
                                if(message.equalsIgnoreCase("Beneficiary deleted")) {
                                    // The reply is stored under "data" and then read back for
                                    // parseResult, so the saved copy and the refreshed list come
                                    // from the same XML.
                                    SharedPreferences.Editor editor = SharedPrefs.edit();
                                    editor.putString("data", responseMobile);
                                    editor.commit();
                                    Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();

                                    activity.parseResult(SharedPrefs.getString("data", null));
                                }
                                else {
                                    showCustomDialogDelete();
                                }
                            }
                            else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                }
                case 1: {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList statusList = doc
                                .getElementsByTagName("data");
                        if (statusList.getLength() > 0) {
                            Element eElement2 = (Element) statusList.item(0);
                            status = getValue("status", eElement2);
                            message = getValue("message", eElement2);
                            // Both outcomes just show the server's message, whatever the status.
                            if (status.equals("Success")) {
                                showCustomDialog(message);
                            }
                            else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                }
                case 2: {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList statusList = doc
                                .getElementsByTagName("data");
                        if (statusList.getLength() > 0) {
                            Element eElement2 = (Element) statusList.item(0);
                            status = getValue("status", eElement2);
                            message = getValue("message", eElement2);
                            // On success the reply replaces "data" just as a one-step delete does,
                            // and the OTP form closes before the list is refreshed. On failure the
                            // form stays open behind the message, so another OTP can be entered.
                            if (status.equals("Success")) {
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("data", responseMobile);
                                editor.commit();
                                alertDialog3.dismiss();
                                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();

                                activity.parseResult(SharedPrefs.getString("data", null));
                            }
                            else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                }
                case 3: {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList statusList = doc
                                .getElementsByTagName("data");
                        if (statusList.getLength() > 0) {
                            Element eElement2 = (Element) statusList.item(0);
                            status = getValue("status", eElement2);
                            message = getValue("message", eElement2);
                            if (status.equals("Success")) {
                                // The new balance is saved under "Balance2", while
                                // showCustomDialogTransafer displays the "Balance" key.
                                String balance2 = getValue("balance2", eElement2);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance2", balance2);
                                editor.commit();
                                // The transfer form closes only on success. On failure it stays
                                // open behind the message dialog with the amount still entered.
                                alertDialog4.dismiss();
                                showCustomDialog(message);
                            }
                            else {
                                showCustomDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                }
            }
        }
    };
    /**
     * Shows msg in the my_dialog layout with a single OK button. Each call builds and shows a new
     * dialog and stores it in alertDialog, which the OK button dismisses.
     */
    private void showCustomDialog(String msg) {
        // before inflating the custom alert dialog layout, we will get the current activity viewgroup

        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        // then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);

        // The layout is inflated against the activity's content view only for its layout
        // parameters. Since attachToRoot is false, the view belongs to the dialog alone.
        TextView etMobileNumber = dialogView.findViewById(R.id.tvDialogText);

        etMobileNumber.setText(msg);

        // Buttons
        Button bContact = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        bContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

    }
    /**
     * Opens the OTP delete form for the beneficiary held in the shared fields; it is reached only
     * from a code 0 reply of Success with a message other than "Beneficiary deleted". Its button
     * sends deletebeneotp with the sender, id_2 and the OTP, and the reply returns as code 2.
     */
    private void showCustomDialogDelete() {
        // before inflating the custom alert dialog layout, we will get the current activity viewgroup

        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dmr_delete_dialog, viewGroup, false);

        ImageView ivContactClose = dialogView.findViewById(R.id.contact_bs_cross);
        TextView textTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvAccountName = dialogView.findViewById(R.id.tvAccountName);
        TextView tvBank = dialogView.findViewById(R.id.tvBank);
        TextView tvIFSC = dialogView.findViewById(R.id.tvIFSC);
        TextView tvAccountNo = dialogView.findViewById(R.id.tvAccountNo);
        EditText etOTP = dialogView.findViewById(R.id.etOTP);

        // Buttons
        Button bTransafer = dialogView.findViewById(R.id.bttnTransfer);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NewDialog);
        // Not cancelable, so back presses and taps outside do nothing. Only the cross image or a
        // successful code 2 reply dismisses alertDialog3.
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();
        textTitle.setText(Html.fromHtml("Delete Beneficiary"));
        tvAccountName.setText(name);
        tvBank.setText(bank);
        tvIFSC.setText(ifsc);
        // Labels come from the shared fields, not from Html.fromHtml as in the grid rows, so any
        // markup shows literally here.
        tvAccountNo.setText(accountno);

        ivContactClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog3.dismiss();
            }
        });

        bTransafer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected, with focus moved to it and a message shown; any
                // other text, spaces included, is URL-encoded and sent. The form stays open either
                // way.
                if(etOTP.getText().toString().equals("")) {
                    etOTP.requestFocus();
                    showCustomDialog("Please enter OTP");
                }
                else {
                    customProgress = CustomProgress.getInstance();
                    // The progress text here is the app name, while the row buttons use the
                    // please-wait string.
                    customProgress.showProgress(activity, mContext.getString(R.string.app_name), false);

                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The OTP text is read on the request thread. id_2 still holds the
                                // row chosen in the first delete step, because the form blocks
                                // clicks on other rows until it closes.
                                mobile_rechargeDelete(clsVariables.DomailUrl(mContext)+ "deletebeneotp.aspx?UserName="
                                        + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                        + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                        + "&senderid=" + SharedPrefs.getString("senderid", null)
                                        + "&mobile=" + URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8")
                                        + "&beneid=" + URLEncoder.encode(id_2, "UTF-8")
                                        + "&otp=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

            }
        });

    }
    /**
     * Opens the non-cancelable transfer form for the beneficiary held in the shared fields, filled
     * in by the row's transfer button. After an amount check and a second confirmation, it sends
     * the dmr request, and the reply returns as code 3.
     */
    private void showCustomDialogTransafer() {
        // before inflating the custom alert dialog layout, we will get the current activity viewgroup

        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dmr_transfer_dialog, viewGroup, false);

        ImageView ivContactClose = dialogView.findViewById(R.id.contact_bs_cross);
        TextView textTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvBalance = dialogView.findViewById(R.id.tvBalance);
        TextView tvAccountName = dialogView.findViewById(R.id.tvAccountName);
        TextView tvBank = dialogView.findViewById(R.id.tvBank);
        TextView tvIFSC = dialogView.findViewById(R.id.tvIFSC);
        TextView tvAccountNo = dialogView.findViewById(R.id.tvAccountNo);
        EditText etAmount = dialogView.findViewById(R.id.etAmount);

        // Buttons
        Button bTransafer = dialogView.findViewById(R.id.bttnTransfer);
        RadioButton rbIMPS = dialogView.findViewById(R.id.rbIMPS);
        RadioButton rbNEFT = dialogView.findViewById(R.id.rbNEFT);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog4 = builder.create();
        alertDialog4.show();
        textTitle.setText(Html.fromHtml("Transfer Money"));
        // Shows the stored "Balance" preference after the rupee sign. SharedPrefs is always loaded
        // here, because the row's transfer button sets it before calling this method.
        tvBalance.setText("\u20b9 " + SharedPrefs.getString("Balance", null));
        tvAccountName.setText(name);
        tvBank.setText(bank);
        tvIFSC.setText(ifsc);
        tvAccountNo.setText(accountno);

        ivContactClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog4.dismiss();
            }
        });

        bTransafer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is rejected. Any other text passes this check and goes into
                // the URL as typed.
                if(etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    showCustomDialog("Please enter amount");
                }
                else {
                    // A second confirmation shows the account number and holder name before any
                    // request is built, so one tap cannot send money.
                    new AlertDialog.Builder(activity)
                        .setTitle("Are you sure want to send money?")
                        .setMessage("Account no: " + accountno + "\nName: " + name)


                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(activity, mContext.getString(R.string.app_name), false);

                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // mode is IMPS when rbIMPS is checked and NEFT
                                            // otherwise, including when neither button is checked.
                                            // Amount and mobile are appended without encoding. For
                                            // example, 500 with IMPS selected adds &mode=IMPS and
                                            // &Amount=500, and the reply returns as code 3.
                                            mobile_rechargeTransfer(clsVariables.DomailUrl(mContext)+ "dmr.aspx?UserName="
                                                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                                    + "&mode=" + (rbIMPS.isChecked()? "IMPS" : "NEFT")
                                                    + "&mobile=" + SharedPrefs.getString("sendermobile", null)
                                                    + "&Amount=" + etAmount.getText().toString()
                                                    + "&bank=" + URLEncoder.encode(bank, "UTF-8")
                                                    + "&name=" + URLEncoder.encode(name, "UTF-8")
                                                    + "&accountno=" + URLEncoder.encode(accountno, "UTF-8")
                                                    + "&beneid=" + URLEncoder.encode(id_2, "UTF-8")
                                                    + "&ifsc=" + URLEncoder.encode(ifsc, "UTF-8"));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        })


                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling closes only the confirmation; the transfer form stays
                                // open with its amount.
                                dialog.cancel();
                            }
                        })
                        .show();
                }

            }
        });

    }

    /**
     * Returns the text of the first child of the first element named tag inside element, or ""
     * when that element has no children. For example, <status>Success</status> gives "Success" and
     * <message/> gives "". If no such element exists, item(0) is null and the call throws; in the
     * handler that lands in the catch and the error is shown in a dialog.
     */
    private static String getValue(String tag,
                                   Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0)
                .getChildNodes();
        Node node = nodes.item(0);
        if(node != null) {
            return node.getNodeValue();
        }
        else {
            return "";
        }
    }
}

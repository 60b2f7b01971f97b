/*
 * Lets a signed-in user report a payment by choosing a payment mode and a bank account, entering
 * an amount, a reference and remarks, and sending them as one query-string request built from
 * stored credentials. onCreateView binds the views and starts two requests: getUserType fills the
 * payment-mode spinner via parseResultUserType, and getsearch fills the bank spinner via
 * parseResult. The spinner listeners copy the current choices into BankId and Paymentmode, which
 * the add button reads. On submit, a background thread builds the URL and calls mobile_recharge2,
 * which stores the reply in responseMobile and signals handler to parse it and show the outcome.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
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

public class OneFragment extends Fragment {
    private static final String TAG = "OneFragment";
    private CustomTextInputLayout amountLayout;
    private CustomTextInputLayout referenceLayout;
    private CustomTextInputLayout remarksLayout;
    private CustomTextInputLayout paymentModeLayout;
    private CustomTextInputLayout bankLayout;

    /**
     * Inflated once in onCreateView; getsearch and showDialog look up views from it, so they
     * depend on onCreateView having run first.
     */
    View rootView;
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;

    EditText etAmount, etReference, etRemarks;
    Spinner spPaymentMode, spBanks;
    Button bttnAdd;
    ImageView imgpack,imgErrow;
    LinearLayout linearLayout;
    /**
     * Bank entries in spinner order, with a placeholder at index 0, so a spinner position indexes
     * straight into this list to get the bank id.
     */
    ArrayList<GridItem> griditem;
    ArrayAdapter<String> adapter;
    /**
     * Set only by the spinner listeners and read when the request URL is built, so they hold
     * whatever the user last picked.
     */
    String BankId = "";
    String Paymentmode = "";
    RadioButton rbMain, rbDMR;
    RadioGroup rgBalance;

    /**
     * Joins every line read from the stream and drops the line breaks, so "a\nb" comes back as
     * "ab". The stream is closed only after the whole loop finishes without throwing.
     */
    public String streamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String str  = "";
        String line;
        while ((line = reader.readLine()) != null) {
            str = str + line;
        }
        if (is != null) {
            is.close();
        }
        return str;
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_one, container, false);
        // Every request below takes its "Username" and "Password" from this preferences file.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        spPaymentMode = (Spinner)rootView.findViewById(R.id.spPaymentMode);
        spBanks = (Spinner)rootView.findViewById(R.id.spBanks);
        etAmount = (EditText)rootView.findViewById(R.id.etAmount);
        etRemarks = (EditText)rootView.findViewById(R.id.etRemarks);
        imgErrow=(ImageView)rootView.findViewById(R.id.imgErrow);
        imgpack=(ImageView)rootView.findViewById(R.id.imgpack);
        linearLayout=(LinearLayout)rootView.findViewById(R.id.lin);
        etReference = (EditText)rootView.findViewById(R.id.etReference);
        amountLayout = rootView.findViewById(R.id.CustomTextInputLayout);
        referenceLayout = rootView.findViewById(R.id.CustomTextInputLayout2);
        remarksLayout = rootView.findViewById(R.id.CustomTextInputLayout3);
        paymentModeLayout = rootView.findViewById(R.id.CustomTextInputLayout4);
        bankLayout = rootView.findViewById(R.id.CustomTextInputLayout5);


        rbMain = (RadioButton)rootView.findViewById(R.id.rbMain);
        rbDMR = (RadioButton)rootView.findViewById(R.id.rbDMR);
        rgBalance = (RadioGroup)rootView.findViewById(R.id.rgBalance);
        // The Main/DMR choice is shown only when clsVariables reports more than one wallet. The
        // chosen radio button still decides the balancetype parameter on submit.
        if(clsVariables.SingleWallet(getContext()))
        {
            rgBalance.setVisibility(View.GONE);
        }
        else
        {
            rgBalance.setVisibility(View.VISIBLE);
        }
        bttnAdd = (Button)rootView.findViewById(R.id.bttnAdd);
        // Starts the payment-mode request before the bank request. Both are in flight at the same
        // time, and each fills its own spinner when it answers.
        getUserType();
        imgpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spBanks.performClick();
            }
        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Setting the error and then clearing it on every keystroke removes any "Please
                // enter amount" message left by a failed submit as soon as the user types.
                amountLayout.setError("Please enter amount ");
                amountLayout.setError(null);
                amountLayout.setErrorEnabled(false);            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // Does the same clearing for the reference field once the user edits it.
        etReference.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                referenceLayout.setError("Please enter reference no ");
                referenceLayout.setError(null);
                referenceLayout.setErrorEnabled(false); }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        spBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,int pos, long id) {
                // Maps the spinner position to a bank id through griditem. This works because
                // parseResult adds entries to griditem and worldlist in the same order, with the
                // placeholder first.
                BankId = griditem.get(pos).getOpcode();
                bankLayout.setErrorEnabled(false);


            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The arrow image opens the payment-mode spinner, just as imgpack opens the bank spinner.
        imgErrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spPaymentMode.performClick();
                bankLayout.setErrorEnabled(false);
            }
        });
        spPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("Usertype: "+parent.getItemAtPosition(position).toString());
                // Stores the displayed text itself as the mode value sent to the server, not an
                // id.
                Paymentmode = parent.getItemAtPosition(position).toString();
                paymentModeLayout.setErrorEnabled(false);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        getsearch();

        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, so only one error shows per
                // tap. Position 0 counts as "nothing chosen". For banks that is the " - Select
                // Bank - " placeholder. For payment modes it is the first entry the server
                // returned.
                if(spPaymentMode.getSelectedItemPosition()==0)
                {
                    spPaymentMode.requestFocus();
                    paymentModeLayout.setError("Please select payment mode");
                }
               else if(spBanks.getSelectedItemPosition()==0)
                {
                    spBanks.requestFocus();
                    bankLayout.setError("Please select bank");
                }
                else if(etAmount.getText().toString().equals(""))
                {
                    etAmount.requestFocus();
                    amountLayout.setError("Please enter amount");
                }
                else if(etReference.getText().toString().equals(""))
                {
                    etReference.requestFocus();
                    referenceLayout.setError("Please enter reference no");
                }
                else
                {

                    // The progress view shown here is hidden by handler after the reply is parsed,
                    // or by onError in mobile_recharge2.
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(getActivity(), getString(R.string.app_name), false);

                    // The URL is built off the main thread, which includes reading preferences and
                    // committing the device name. The thread ends once mobile_recharge2 has handed
                    // the request to WebService.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                // Caches the device name under "PhoneModel" the first time. A null
                                // or empty stored value triggers a new lookup, and every later
                                // submit reuses the saved string.
                                if(("".equalsIgnoreCase(SharedPrefs.getString("PhoneModel", null))) ||
                                        SharedPrefs.getString("PhoneModel", null) == null)
                                {
                                    String deviceName = getDeviceName();
                                    SharedPreferences.Editor editor = SharedPrefs.edit();
                                    editor.putString("PhoneModel", deviceName);
                                    editor.commit();
                                }

                                // Username, password, reference and remarks are URL-encoded. Bank
                                // id, mode and amount are added to the URL as they stand.
                                // balancetype is "Main" when rbMain is checked and "DMR" in every
                                // other case.
                                String outputurl = clsVariables.DomailUrl(getContext()) +  "updatepayment.aspx?" +
                                        "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8") +
                                        "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8") +
                                        "&bankid=" +	BankId + "&mode=" +
                                        Paymentmode + "&balancetype=" + (rbMain.isChecked() ? "Main" : "DMR") +
                                        "&android=1&amount=" + etAmount.getText().toString()+
                                        "&refno=" +    URLEncoder.encode(etReference.getText().toString(),"UTF-8") +
                                        "&message=" + URLEncoder.encode(etRemarks.getText().toString(),"UTF-8") +
                                        "&PhoneModel="+ SharedPrefs.getString("PhoneModel", null);

                                mobile_recharge2(outputurl);

                            }
                            catch (Exception e)
                            {
                                // Any failure while building the URL is only printed. No dialog
                                // appears, and the progress view shown above stays up.
                                e.printStackTrace();
                            }

                        }
                    });
                    thread.start();

                }
            }
        });
        spPaymentMode.setFocusable(true);

        return rootView;
    }

    /**
     * Asks the server for the list of payment modes. The progress view is hidden in
     * parseResultUserType on success or in onError on failure.
     */
    private void getUserType() {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(getContext(), getContext().getString(R.string.app_name), false);
        try {

            // Credentials are read from preferences and URL-encoded. The same pattern is used in
            // getsearch and on submit.
            String url = clsVariables.DomailUrl(getContext()) + "getpaymentmode.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            new WebService(getContext(), url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseMobile) {
                    parseResultUserType(responseMobile);
                }

                @Override
                public void onError() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Returns the text of the first child node of the first descendant named tag. It returns ""
     * when that descendant has no children. If the tag is missing, item(0) is null and the call
     * throws, and each caller catches that.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);

        if (node != null)
            return  node.getNodeValue();
        else
            return "";
    }


    /**
     * Asks the server for the list of banks, then shows the form container and fills the bank
     * spinner when the reply arrives.
     */
    private void getsearch() {
        try {
            String output = clsVariables.DomailUrl(getContext()) + "getbanks.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8");
            mProgressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

            new WebService(getActivity(), output, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseMobile) {
                    parseResult(responseMobile);
                    linearLayout.setVisibility(View.VISIBLE);
                    // worldlist was just rebuilt by parseResult, so this adapter gets the bank
                    // names, with the placeholder at index 0.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,worldlist);
                    adapter.setDropDownViewResource(R.layout.simple_dialog);
                    spBanks.setAdapter(adapter);
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
            // Made visible after execute is called, and hidden again in either callback.
            mProgressBar.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created when the fragment is constructed, so it runs on the looper of that thread. This lets
     * the reply from mobile_recharge2 update views there. Only message 0 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    System.out.println("OUTPUT:........" + responseMobile);
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // Expects a reply like <data><status>…</status><message>…</message></data>. If
                    // there are no data elements, nothing is shown.
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Element element = (Element) nodeList.item(0);
                        String status = getValue("status", element);
                        String message = getValue("message", element);
                        // Only the exact text "Success" resets the form. That clears the text
                        // fields, checks rbMain and puts both spinners back to position 0 so the
                        // next submit has to choose again. Any other status just shows the
                        // server's message.
                        if (status.equals("Success")) {
                            showDialog(message);
                            etAmount.setText("");
                            etRemarks.setText("");
                            etReference.setText("");
                            rbMain.setChecked(true);
                            spPaymentMode.setSelection(0);
                            spBanks.setSelection(0);
                        } else {
                            showDialog(message);
                        }
                    }
                } catch (Exception ex) {
                    // A parse failure shows the exception message to the user in place of a server
                    // message.
                    showDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Passes the submit reply from the WebService callback to handler. It is written just before
     * sendEmptyMessage(0), so the handler reads the value for this submit.
     */
    String responseMobile = "";

    /**
     * Called from the background submit thread. Success goes through responseMobile and handler.
     * Failure shows a toast and hides the progress view directly.
     */
    private void mobile_recharge2(String outputurl) {
        try {
            new WebService(getActivity(), outputurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String string) {
                    responseMobile = string;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            // If starting the request throws, the exception text goes to handler as the reply.
            // Parsing it then fails, and handleMessage shows that failure's message.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Shared by parseResult and parseResultUserType. Each one assigns a new list, so each adapter
     * keeps the list object that existed when it was created.
     */
    ArrayList<String> worldlist;
    /**
     * Rebuilds griditem and worldlist as parallel lists. For example, two Recharge elements give
     * three entries each: the placeholder with opcode "0" at index 0, then each bank at indexes 1
     * and 2.
     */
    private void parseResult(String responseMobile) {
        try {
            System.out.println(responseMobile);
            griditem = new ArrayList<GridItem>();

            worldlist = new ArrayList<String>();

            GridItem gridItem1 = new GridItem();
            gridItem1.setTitle(" - Select Bank - ");
            gridItem1.setOpcode("0");

            griditem.add(gridItem1);
            worldlist.add(" - Select Bank - ");
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                doc.getDocumentElement().normalize();
                // Each Recharge element is expected to carry Bank, AccountNo and Id children. A
                // missing child makes getValue throw, which stops the loop, but the entries
                // already added are kept.
                NodeList nodeList = doc.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0)
                {
                    for(int i = 0; i < nodeList.getLength();i++)
                    {
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element element = (Element) node;
                            GridItem gridItem = new GridItem();

                            String title = getValue("Bank", element);
                            String accountno = getValue("AccountNo", element);
                            String opcode = getValue("Id", element);
                            //opcode-for bank id
                            gridItem.setTitle(title+" " +accountno);
                            gridItem.setOpcode(opcode);
                            griditem.add(gridItem);

                            worldlist.add(title+" " +accountno);
                        }
                    }
                }
                else
                {
                    // An empty list still leaves the placeholder, so the spinner shows one entry
                    // and validation blocks submit.
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the progress view first, so it goes away even when parsing fails. It then fills the
     * payment-mode spinner with the User text of each Recharge element, with no placeholder added.
     */
    private void parseResultUserType(String responseMobile) {
        customProgress.hideProgress();
        worldlist = new ArrayList<String>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        String title = getValue("User", element);
                        worldlist.add(title);
                    }
                }
                // The adapter is set only when at least one Recharge element exists. Otherwise the
                // spinner keeps whatever it had before.
                adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, worldlist);
                adapter.setDropDownViewResource(R.layout.simple_dialog);
                spPaymentMode.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows message in a custom dialog. The view is inflated with attachToRoot false so the dialog
     * owns it, and the OK button hides the dialog.
     */
    private void showDialog(String message) {
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = (TextView) dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
        alertDialog.show();
    }

    private ProgressBar mProgressBar;

    /**
     * Builds a readable device name from Build data without repeating the maker. For example,
     * maker "acme" with model "acme x1" gives "Acme x1", while maker "acme" with model "Z5" gives
     * "Acme Z5".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Both strings are lower-cased before comparing, so a model that starts with the maker
        // name in any letter case is returned by itself.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "acme" gives "Acme"
     * and "ACME" is returned as is. Null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}

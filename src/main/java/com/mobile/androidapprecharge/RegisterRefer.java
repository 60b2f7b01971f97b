/*
 * Runs a sponsor-first registration form. The user enters a 10-digit sponsor number, and Verify
 * asks getcustname.aspx for that sponsor's name; success reveals the rest of the form. Register
 * checks the fields in a fixed order, then a background thread builds the register.aspx URL and
 * passes it to WebService. The reply is stored in responseMobile and handed to the main-thread
 * handler as message 0. The handler parses the XML "data" element: success shows a dialog that
 * closes the screen, and failure a dialog that keeps it open.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melsalio.app.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RegisterRefer extends AppCompatActivity {
    AlertDialog alertDialog;
    SharedPreferences SharedPrefs;
    RadioButton rbMale,rbFemale;
    /**
     * Holds the last server reply, or an exception message, written before message 0 is sent; the
     * handler parses it in case 0 and shows it as HTML in case 2.
     */
    String responseMobile = "";

    ProgressDialog progressDialog;
    TextView tv_username,stateError;
    EditText etMobile, etMobileSponsor, etEmail,etName,etUsername;

    Button bttnVerify, bttnRegister;
    ViewFlipper viewFlipper, viewFlipper1;
    LinearLayout llTwo, llOne, llTwo1, ll_form;
    /**
     * This is the regex source of the platform email pattern; matches() requires the whole trimmed
     * input to fit it, not just a substring.
     */
    String emailPattern = android.util.Patterns.EMAIL_ADDRESS.pattern();

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so dialogs can be shown here. This class sends only code 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Hides the spinner the Register button showed, before any result dialog
                    // appears.
                    customProgress.hideProgress();


                    try {
                        DocumentBuilder builder = null;

                        builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();


                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        InputSource is = new InputSource(new java.io.ByteArrayInputStream(responseMobile.getBytes()));


                        org.w3c.dom.Document d = builder.parse(is);
                        // normalize merges adjacent text nodes, so getValue's first-child read
                        // returns the whole value rather than a fragment.
                        d.getDocumentElement().normalize();
                        NodeList nodes1 = d.getElementsByTagName("data");
                        // A reply without a data element shows no dialog and leaves the user on
                        // the form.
                        if (nodes1.getLength() > 0) {

                            Element element1 = (Element) nodes1.item(0);
                            String status = getValue("status", element1);
                            String message = getValue("message", element1);
                            // The match ignores case, so "SUCCESS" also counts. The success
                            // dialog's OK button finishes the activity.
                            if (status.equalsIgnoreCase("Success")) {
                                showCustomDialog1(message);
                            } else {
                                showCustomDialog(message);
                            }

                        }
                    } catch (Exception ex) {
                        // Parse errors, including a missing status or message tag, appear as the
                        // error dialog carrying the exception message.
                        showCustomDialog(ex.getMessage());
                    }


                    break;
                case 1:
                    progressDialog.dismiss();

                    break;
                case 2:
                    progressDialog.dismiss();
                    WebView wv = new WebView(RegisterRefer.this);
                    // Case 2 renders responseMobile as HTML in a WebView, inside a plain alert
                    // with a single OK button.
                    wv.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alertDialog1 = new AlertDialog.Builder(RegisterRefer.this).create();
                    alertDialog1.setTitle(R.string.app_name);
                    alertDialog1.setView(wv);
                    alertDialog1.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();

                        }
                    });


                    alertDialog1.show();
                    break;
                case 3:
                    progressDialog.dismiss();

                    break;

            }
        }
    };
    RadioGroup rgGender;
    String Gender = "Male";
    ArrayList<String> worldlist;
    ArrayAdapter<String> adapter;
    ArrayList<GridItem> griditem;
    CustomProgress customProgress;
    Spinner spState;
    ImageView imgErrow;
    String stateId = "0";


    /**
     * Reads the text of the first child of the first matching tag, or "" for an empty element. A
     * missing tag throws a NullPointerException, which both parsing sites catch.
     */
    private static String getValue(String tag, org.w3c.dom.Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        }
        return "";
    }

    /**
     * Requests getcustname.aspx with the encoded number as UserName. Both callbacks hide the
     * spinner that Verify showed, and on success parseResult5 decides whether the form opens.
     */
    private void getsponsor(String mobileNum) {
        try {

            String url = clsVariables.DomailUrl(getApplicationContext()) + "getcustname.aspx?UserName=" + Uri.encode(mobileNum);
            System.out.println("OUTPUT:..............." + url);
            new WebService(RegisterRefer.this, url, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(RegisterRefer.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    parseResult5(responseData);
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    int otpcount = 0;


    /**
     * Receives the complete register URL built by the Register button. The reply goes into
     * responseMobile, and message 0 makes the handler parse it on the main thread.
     */
    private void mobile_recharge2(String strParam) {
        System.out.println(strParam);

        try {
            System.out.println(strParam);
            new WebService(RegisterRefer.this, strParam, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    // On a request error only a toast shows and the spinner hides; responseMobile
                    // and the handler are left untouched.
                    Toast.makeText(RegisterRefer.this, "ERROR", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }
            }).execute();
        } catch (Exception ex) {

            // If starting the request throws, its message is stored as the reply and the handler
            // tries to parse it like a server response.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * On status Success the full form appears, Verify and the sponsor field hide, and the name
     * tag's text is shown as the sponsor. Any other status shows a fixed error and keeps the form
     * hidden. Parse failures are only printed, which leaves the screen as it was.
     */
    private void parseResult5(String responseData) {
        try {


            System.out.println(responseData);
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new java.io.ByteArrayInputStream(responseData.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList nodes1 = doc.getElementsByTagName("data");

                if (nodes1.getLength() > 0) {
                    Element element1 = (Element) nodes1.item(0);
                    String status = getValue("status", element1);
                    String message = getValue("message", element1);
                    if (status.equalsIgnoreCase("Success")) {
                        ll_form.setVisibility(View.VISIBLE);
                        bttnVerify.setVisibility(View.GONE);
                        etMobileSponsor.setVisibility(View.GONE);
                        String name = getValue("name", element1);
                        tv_username.setText("" + name);
                    } else {
                        showCustomDialog("Invalid Sponsor Mobile Number");

                        ll_form.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Shows the my_dialog layout with the given text. OK only hides the dialog, so the user stays
     * on the form to correct it.
     */
    private void showCustomDialog(String text) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(text);

        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
            }
        });

    }

    /**
     * Uses the same dialog as showCustomDialog, but OK also finishes the activity; the handler
     * uses it after a successful registration.
     */
    private void showCustomDialog1(String text) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(text);

        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
                finish();

            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_prime);


        final View rootView = findViewById(R.id.main);
        BarUtils.handleEdgeToEdge(this, rootView);


        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Registration");
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }


        // The same "MyPrefs" file supplies the stored sponsor number under "refer" further down.
        SharedPrefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        bttnRegister = findViewById(R.id.bttnRegister);

        ll_form = findViewById(R.id.ll_form);
        bttnVerify = findViewById(R.id.bttnVerify);

        tv_username = findViewById(R.id.tv_username);


        etMobile = (EditText) findViewById(R.id.etMobile);

        etMobileSponsor = (EditText) findViewById(R.id.etMobileSponsor);
        etName = (EditText) findViewById(R.id.etName);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etEmail = (EditText) findViewById(R.id.etEmail);
        viewFlipper1 = (ViewFlipper) findViewById(R.id.view_flipper1);

        llTwo1 = findViewById(R.id.ll_view21);


        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        llTwo = findViewById(R.id.ll_view2);
        spState = (Spinner) findViewById(R.id.spState);
        imgErrow = (ImageView) findViewById(R.id.imgErrow);
        stateError = (TextView) findViewById(R.id.stateError);

        // The instance is kept in a field so the network callbacks and the handler can hide the
        // progress that the buttons show.
        customProgress = CustomProgress.getInstance();
        etMobileSponsor.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        bttnVerify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the length is checked: a 9- or 11-character entry is rejected, and any 10
                // characters go on to the lookup.
                if (etMobileSponsor.getText().toString().length() != 10) {
                    etMobileSponsor.requestFocus();

                    etMobileSponsor.setError("Enter Valid Number");

                } else {


                    // The spinner is shown before the request starts; each getsponsor callback
                    // hides it, whatever the result.
                    customProgress.showProgress(RegisterRefer.this, getString(R.string.app_name), false);
                    getsponsor(etMobileSponsor.getText().toString());


                }
            }
        });

        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);
        rgGender = findViewById(R.id.rgGender);

        // The constant receiver makes a null value safe: with no "refer" key the test is true and
        // setText(null) leaves the field empty. Only the literal "nodata", in any case, skips the
        // pre-fill.
        if (!"nodata".equalsIgnoreCase(SharedPrefs.getString("refer", null))) {
            etMobileSponsor.setText(SharedPrefs.getString("refer", null));
        }

        // Checks stop at the first failing field, in this order: sponsor, own mobile, email, name.
        // So one tap marks at most one field. Gender and state are not checked or sent.
        bttnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (etMobileSponsor.getText().toString().isEmpty()) {
                    etMobileSponsor.setError("Please enter sponsor mobile number");
                } else if (etMobileSponsor.getText().toString().length() != 10) {
                    etMobileSponsor.setError("Please enter valid mobile number");
                } else if (etMobile.getText().toString().isEmpty()) {
                    etMobile.setError("Please enter your mobile number");
                } else if (etMobile.getText().toString().length() != 10) {
                    etMobile.setError("Please enter valid mobile number");
                } else if (etEmail.getText().toString().isEmpty()) {
                    etEmail.setError("Please enter email address");
                } else if (!etEmail.getText().toString().trim().matches(emailPattern)) {
                    etEmail.setError("Invalid email address");
                } else if (etName.getText().toString().isEmpty()) {
                    etName.setError("Please enter name");
                } else {
                    customProgress.showProgress(RegisterRefer.this, getString(R.string.app_name), false);

                    // The URL is built on a new thread, and mobile_recharge2 starts WebService
                    // from that thread.
                    final Thread T1 = new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Each value is form-encoded as UTF-8, so a space in the name
                                // becomes "+". The user's own mobile number is sent twice, as
                                // Mobile and as Username.
                                String inputString = clsVariables.DomailUrl(getApplicationContext()) + "register.aspx?Mobile=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&refer=" + URLEncoder.encode(etMobileSponsor.getText().toString(), "UTF-8") + "&Name=" + URLEncoder.encode(etName.getText().toString().trim(), "UTF-8")+ "&Email=" + URLEncoder.encode(etEmail.getText().toString().trim(), "UTF-8")+ "&Username=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8");
                                mobile_recharge2(inputString);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    T1.start();
                }
            }
        });


//Set In and Out Flipping Animation
        viewFlipper.setInAnimation(this, R.anim.move);
        viewFlipper.setOutAnimation(this, R.anim.move1);
        // Calling showNext right after setting the animations plays the first transition as the
        // screen opens, moving each flipper to its second child.
        viewFlipper.showNext();

//Set In and Out Flipping Animation
        viewFlipper1.setInAnimation(this, R.anim.in_from_right);
        viewFlipper1.setOutAnimation(this, R.anim.out_to_left);
        viewFlipper1.showNext();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes the
            // screen.
            case android.R.id.home:

                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu.
        return true;
    }

}

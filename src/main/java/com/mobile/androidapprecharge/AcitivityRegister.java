/*
 * Runs the registration screen: it validates the mobile, email and name fields, then sends them to
 * the server and reports the result. On a valid register tap, a worker thread builds a
 * register.aspx query URL and passes it to WebService. The callback stores the reply in
 * responseMobile and posts message 0, so the handler parses it on the thread that created it. That
 * field and customProgress are shared between the request path and the handler, so the progress
 * indicator must exist before any reply arrives. A clickable terms line opens
 * ActivityTermAndPrivacy.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AcitivityRegister extends AppCompatActivity {
    Button bttnRegister;
    EditText etEmail;
    ViewFlipper viewFlipper;
    ViewFlipper viewFlipper1;
    LinearLayout llOne;
    LinearLayout llTwo;
    LinearLayout llTwo1;
    /**
     * Holds the raw server reply or an exception message; the request path writes it before
     * posting to the handler, and the handler only reads it.
     */
    String responseMobile = "";
    EditText etMobile;
    TextView textView;
    EditText etName;
    EditText etUsername;
    TableLayout teb;
    ProgressDialog progressDialog;
    /**
     * Created in the register click handler just before the request starts; handler case 0 and
     * onError hide it, so those paths depend on the click having run first.
     */
    CustomProgress customProgress;
    /**
     * The four layouts show errors for mobile, email, name and username in that order, matching
     * the watchers and checks in onCreate.
     */
    private CustomTextInputLayout CustomTextInputLayout;
    private CustomTextInputLayout CustomTextInputLayout2;
    private CustomTextInputLayout CustomTextInputLayout3;
    private CustomTextInputLayout CustomTextInputLayout4;
    /**
     * Both spans open the same ActivityTermAndPrivacy screen; setClickableString attaches them to
     * their phrases.
     */
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new
                    Intent(AcitivityRegister.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new
                    Intent(AcitivityRegister.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it binds to the main looper and can safely touch views for replies posted from other
     * threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder builder =
                                DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource insrc = new InputSource(new
                                ByteArrayInputStream(responseMobile.getBytes()));
                        // The reply is turned into bytes with the platform default charset before
                        // the XML parser reads it.
                        Document doc = builder.parse(insrc);
// normalize text representation
                        doc.getDocumentElement().normalize();
                        NodeList listOfmatch = doc.getElementsByTagName("data");
                        // If the reply has no data element, the progress is hidden but the user
                        // sees nothing else.
                        if (listOfmatch.getLength() > 0) {
                            Element topicElement = (Element) listOfmatch.item(0);
                            // getValue throws when a tag is missing; the catch below then shows
                            // that exception's message in the dialog.
                            String status = getValue("status", topicElement);
                            String message = getValue("message", topicElement);
                            // The comparison is exact and case-sensitive: a status of "success"
                            // takes the dialog path.
                            if (status.equals("Success")) {
                                Toast.makeText(AcitivityRegister.this, message, Toast.LENGTH_LONG).show();
                                etEmail.setText("");
                                etMobile.setText("");
                                etName.setText("");
                                etUsername.setText("");
                                // Clearing the mobile field above fires its watcher, which sets an
                                // error because the length is 0, not 10; disabling the errors
                                // after the clears is what leaves the form error-free.
                                CustomTextInputLayout.setErrorEnabled(false);
                                CustomTextInputLayout2.setErrorEnabled(false);
                                CustomTextInputLayout3.setErrorEnabled(false);
                                CustomTextInputLayout4.setErrorEnabled(false);
                            } else {
                                showCustomDialog(message);
                            }
                        }
                    }
                    catch (Exception exception){
                        // Also reached when the reply is not XML, for example an exception message
                        // stored by mobile_recharge2.
                        showCustomDialog(exception.getMessage());
                    }
                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    // Renders responseMobile as HTML inside an alert dialog with a single OK
                    // button that cancels it.
                    WebView view = new WebView(AcitivityRegister.this);
                    view.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alertDialog = new
                            AlertDialog.Builder(AcitivityRegister.this).create();
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setView(view);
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
     * Inflates my_dialog against the content view with attachToRoot false, so layout parameters
     * resolve but the view is only placed in the dialog; OK hides the dialog rather than
     * dismissing it.
     */
    private void showCustomDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        // Set dialog message
        TextView tvText = dialogView.findViewById(R.id.tvDialogText);
        tvText.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialogView);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
            }
        });
    }
    /**
     * Reads the text of the first element named tag: for <message>Done</message> it returns
     * "Done", for <message/> it returns "" because there is no child node, and a missing tag makes
     * item(0) null and throws.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        return nodes.item(0) != null ? nodes.item(0).getNodeValue() : "";
    }
    /**
     * Called from the worker thread started by the register button; the URL is also printed to
     * standard output.
     */
    private void mobile_recharge2(String url) {
        try {
            System.out.println(url);
            new WebService(this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseString)
                {
                    // The reply is stored before the message is sent so the handler never parses a
                    // stale value.
                    responseMobile = responseString;
                    handler.sendEmptyMessage(0);
                }
                @Override
                public void onError() {
                    Toast.makeText(AcitivityRegister.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }
        catch (Exception exception) {
            // A failure to start the request is routed through the same handler path; the message
            // is not XML, so parsing fails and the dialog shows the parser error.
            responseMobile = exception.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.register);
        BarUtils.handleEdgeToEdge(AcitivityRegister.this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        CustomTextInputLayout = findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = findViewById(R.id.CustomTextInputLayout2);
        CustomTextInputLayout3 = findViewById(R.id.CustomTextInputLayout3);
        CustomTextInputLayout4 = findViewById(R.id.CustomTextInputLayout4);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Registration");
        TextView tvtandc = (TextView)findViewById(R.id.tvtandc);
        // Each phrase must occur in the string resource; indexOf would return -1 and setSpan would
        // reject the negative start.
        setClickableString(getString(R.string.terms_and_policy_register)
                ,tvtandc,new String[]{"Terms of Use", "Privacy Policy"}, new ClickableSpan[]{terms,privacy});
        bttnRegister = findViewById(R.id.bttnRegister);
        textView = findViewById(R.id.textView);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etName = findViewById(R.id.etName);
        etUsername = findViewById(R.id.etUsername);
        viewFlipper1 = findViewById(R.id.view_flipper1);
        llTwo1 = findViewById(R.id.ll_view21);
        viewFlipper = findViewById(R.id.view_flipper);
        llTwo = findViewById(R.id.ll_view2);
        textView.setText("Welcome to " + getString(R.string.app_name));

        // The length rule counts characters, not digits: typing a ninth character shows the error
        // and the tenth clears it.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 10) {
                    CustomTextInputLayout.setError("Please enter valid mobile number");
                }
                else
                {
                    CustomTextInputLayout.setError(null);
                    CustomTextInputLayout.setErrorEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The email, name and username watchers only clear their error on any edit; they do not
        // validate.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                CustomTextInputLayout3.setError(null);
                CustomTextInputLayout3.setErrorEnabled(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                CustomTextInputLayout4.setError(null);
                CustomTextInputLayout4.setErrorEnabled(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bttnRegister.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so only one field shows a
                // new error per tap.
                Pattern p = android.util.Patterns.EMAIL_ADDRESS;
                CustomTextInputLayout.setEnabled(true);
                CustomTextInputLayout2.setEnabled(true);
                CustomTextInputLayout3.setEnabled(true);
                CustomTextInputLayout4.setEnabled(true);
                // Only an empty field blocks submission here; the ten-character rule from the
                // watcher only displays an error.
                if (etMobile.getText().toString().equals(""))
                {
                    CustomTextInputLayout.setError("Please enter valid mobile number");
                    return;
                }
                if (etEmail.getText().toString().equals(""))
                {
                    CustomTextInputLayout2.setError("Please enter valid Email ID");
                    return;
                }
                // The trimmed text is matched, but the untrimmed text is what gets encoded into
                // the URL.
                if (!p.matcher(etEmail.getText().toString().trim()).matches())
                {
                    CustomTextInputLayout2.setError("Please enter valid Email ID");
                    CustomTextInputLayout2.setErrorEnabled(true);
                    return;
                }
                else
                {
                    CustomTextInputLayout2.setErrorEnabled(false);
                }
                if (etName.getText().toString().equals(""))
                {
                    CustomTextInputLayout3.setError("Please enter valid Name");
                    return;
                }
                // Shown before the thread starts so that both the success handler and onError have
                // an indicator to hide.
                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(AcitivityRegister.this, getString(R.string.app_name), false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            mobile_recharge2(
                                    clsVariables.DomailUrl(getApplicationContext()) + "register.aspx?Mobile=" +
                                            URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&Email=" +
                                            URLEncoder.encode(etEmail.getText().toString(), "UTF-8") + "&Name=" +
                                            URLEncoder.encode(etName.getText().toString(), "UTF-8") +
                                            "&Username=" +
                                            URLEncoder.encode(etMobile.getText().toString(), "UTF-8"));
                        }
                        catch (Exception e)
                        {
                            // Encoding or request-start failures end here and are only printed.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // Each flipper advances once when the screen opens, animating to its next child.
        this.viewFlipper.setInAnimation(this, R.anim.move);
        this.viewFlipper.setOutAnimation(this, R.anim.move1);
        this.viewFlipper.showNext();
        this.viewFlipper1.setInAnimation(this, R.anim.in_from_right);
        this.viewFlipper1.setOutAnimation(this, R.anim.out_to_left);
        this.viewFlipper1.showNext();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating items, so the bar shows no menu entries.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }
    public void setClickableString(String inputStr,
                                   TextView inputTextView,
                                   String[] subStr,
                                   ClickableSpan[] clickableSpans) {
        // Initializing the SpannableString
        SpannableString spannableString = new SpannableString(inputStr);
        // Declaring the starting and ending index of the substring
        int start;
        int end;
        for (int i = 0; i < subStr.length; i++) {
            String currSubStr = subStr[i];
            // make the substring clickable
            start = inputStr.indexOf(currSubStr);
            end = start + currSubStr.length();
            spannableString.setSpan(
                    clickableSpans[i],
                    start,
                    end,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight stops the tapped link from flashing a coloured background.
        inputTextView.setHighlightColor(
                Color.TRANSPARENT);
        // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpans.
        inputTextView.setMovementMethod(
                LinkMovementMethod.getInstance());
        // SPANNABLE keeps the text as a spannable buffer so the spans stay attached and clickable.
        inputTextView.setText(spannableString,
                TextView.BufferType.SPANNABLE);
    }
}

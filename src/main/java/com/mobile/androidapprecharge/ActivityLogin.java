/*
 * Runs the login screen. It checks for a 10-digit mobile number and a password, fetches a Firebase
 * instance token, then calls the server's login endpoint off the main thread. The XML reply is
 * kept in responseMobile and handed to a main-thread Handler. The Handler reads the first data
 * element and, on "Success", saves the profile and settings into the MyPrefs preferences before
 * opening Dashboard; otherwise it opens OTP verification or shows an error dialog. On creation the
 * screen also reads the Play install referrer once to capture a referral code, and it drives an
 * immediate Play in-app update that is re-checked on every resume.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityLogin extends AppCompatActivity {

    private AppUpdateManager appUpdateManager;
    private CustomTextInputLayout CustomTextInputLayout, CustomTextInputLayout2;
    /**
     * Request code given to startUpdateFlowForResult and matched in onActivityResult, so the
     * update flow's result can be told apart from other results.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private InstallStateUpdatedListener installStateUpdatedListener;
    ClickableSpan terms, privacy;
    SharedPreferences SharedPrefs;
    EditText etUsername, etPassword;
    Button bttnLogin;
    ImageView imgPassword;
    CustomProgress customProgress;
    ProgressDialog progressDialog;
    TextView tvForhotPin;
    ViewFlipper viewFlipper, viewFlipper1;
    CheckBox chkRemember;
    LinearLayout llOne, llTwo, llTwo1;
    /**
     * Raw reply of the last login call. The network callback (or a caught exception's message)
     * writes it and the handler reads it, so it must be set before message 0 is sent.
     */
    String responseMobile = "";
    /**
     * Static, so the last instance token outlives a single activity instance; it is appended to
     * the login URL as the token parameter.
     */
    static String token = "";
    TelephonyManager telephonyManager;
    private ProgressDialog progress;
    TextView tvForgot, tvRegister;
    /**
     * Inside the handler, a local DocumentBuilder also named db shadows this field.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    public void onResume() {
        super.onResume();
        // appUpdateManager is assigned by checkForAppUpdate in onCreate, which always runs before
        // onResume, so it is set by the time this check runs.
        checkNewAppVersionState();
    }

    /**
     * Creates a fresh manager on every call, including the retry from onActivityResult, and asks
     * Play for update info. A flow starts only when an update is available and the IMMEDIATE type
     * is allowed; flexible updates are never started here.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // The listener only reads the status; it is built here but not registered with the
                // manager in this method.
                state.installStatus();
            }
        };

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(
                appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            startAppUpdateImmediate(appUpdateInfo);

                        }
                    }
                });

    }

    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            // Only an immediate update already started by the app is resumed here.
                            // When the user comes back mid-update, the blocking update screen is
                            // shown again instead of the login form.
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                startAppUpdateImmediate(appUpdateInfo);

                            }
                        });
    }

    /**
     * The outcome returns through onActivityResult with REQ_CODE_VERSION_UPDATE. A
     * SendIntentException is only printed, which leaves the login screen usable.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the stream as UTF-8 and copies it in chunks of up to 4096 chars until read returns
     * -1. An empty stream yields an empty string. The stream is not closed here, so the caller
     * keeps ownership of it.
     */
    public static String getStringFromInputStream(InputStream inputStream) throws IOException {

        char[] buf = new char[4096];
        Reader r = new InputStreamReader(inputStream, "UTF8");
        StringWriter s = new StringWriter();
        while (true) {
            int n = r.read(buf);
            if (-1 == n)
                break;
            s.write(buf, 0, n);
        }
        return s.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, whether cancelled or failed, shows a toast and queries
        // Play again, so an available immediate update is offered again.
        if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode != RESULT_OK) {
            Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
            // If the update is cancelled or fails,
            // you can request to start the update again.
            checkForAppUpdate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));

        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Login" + " - " + getString(R.string.app_name));
        // MyPrefs is the single store for the referral code, the saved credentials and every value
        // copied from a successful login reply.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();

        // The connection is asynchronous; the referrer is read only inside this callback once
        // setup reports a response code.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        ReferrerDetails response = null;
                        try {

                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }


                        // A null "refer" means the referrer was never handled. After either
                        // "nodata" or a code is stored, this block is skipped on every later
                        // launch.
                        String referrerUrl = SharedPrefs.getString("refer", null);
                        if (referrerUrl == null) {
                            referrerUrl = response.getInstallReferrer();

                            System.out.println(referrerUrl);
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                            // An organic Play install or an unset source carries no referral code,
                            // so the marker "nodata" is stored to stop re-reading the referrer.
                            if (referrerUrl.equalsIgnoreCase("utm_source=google-play&utm_medium=organic") || referrerUrl.contains("utm_source=(not%20set)")) {
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("refer", "nodata");
                                editor.commit();
                                System.out.println(SharedPrefs.getString("refer", null));
                            } else {


                                // The code is the text after the first "="; for example
                                // "utm_source=abc123" splits into ["utm_source", "abc123"] and
                                // "abc123" is saved.
                                String[] split = referrerUrl.split("=");

                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("refer", split[1]);
                                editor.commit();
                                // With a referral code saved, the referral registration screen
                                // opens on top of the login screen.
                                startActivity(new Intent(getApplicationContext(), RegisterRefer.class));
                                System.out.println(SharedPrefs.getString("refer", null));
                            }
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // Connection couldn't be established.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Ends the connection when the referrer service drops; no reconnect is attempted.
                referrerClient.endConnection();

            }
        });


        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        imgPassword = (ImageView) findViewById(R.id.imgPassword);
        // The tag records which eye icon is showing, starting with the hide icon. The toggle reads
        // the tag instead of comparing drawables.
        imgPassword.setTag(R.drawable.ic_hide_password);
        CustomTextInputLayout = findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = findViewById(R.id.CustomTextInputLayout2);
        tvForhotPin = (TextView) findViewById(R.id.tvForhotPin);
        viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        llTwo = findViewById(R.id.ll_view2);
        checkForAppUpdate();

        TextView tvtandc = (TextView) findViewById(R.id.tvtandc);
        terms = new ClickableSpan() {
            public void onClick(View textView) {
                startActivity(new Intent(ActivityLogin.this, ActivityTermAndPrivacy.class));
            }
        };
        privacy = new ClickableSpan() {
            public void onClick(View textView) {
                startActivity(new Intent(ActivityLogin.this, ActivityTermAndPrivacy.class));
            }
        };
        String localhtml = getString(R.string.terms_and_policy_login);
        setClickableString(localhtml, tvtandc, new String[]{"Terms of Use", "Privacy Policy"}, new ClickableSpan[]{terms, privacy});


        viewFlipper1 = (ViewFlipper) this.findViewById(R.id.view_flipper1);
        llTwo1 = findViewById(R.id.ll_view21);
        chkRemember = (CheckBox) findViewById(R.id.chkRemember);
        tvForgot = (TextView) findViewById(R.id.tvForgot);
        tvForgot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Forgot.class));

            }
        });
        tvForhotPin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPin.class));

            }
        });

        tvRegister = (TextView) findViewById(R.id.tvRegister);
        bttnLogin = (Button) findViewById(R.id.bttnLogin);
        tvRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AcitivityRegister.class));

            }
        });


        imgPassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getTag returns the boxed Integer, so both sides are compared as strings of the
                // resource id.
                String tag_str = String.valueOf(imgPassword.getTag());
                if (tag_str.equals(String.valueOf(R.drawable.ic_hide_password))) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setImageResource(R.drawable.ic_show_password);
                    imgPassword.setTag(R.drawable.ic_show_password);
                    // Changing the input type resets the selection, so the caret is put back at
                    // the end of the typed password.
                    etPassword.setSelection(etPassword.length());
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setTag(R.drawable.ic_hide_password);
                    imgPassword.setImageResource(R.drawable.ic_hide_password);
                    etPassword.setSelection(etPassword.length());
                }

            }
        });
        // UsernameTextWatcher rewrites the number field into bare digits after each edit, which
        // the 10-digit check below relies on.
        etUsername.addTextChangedListener(new UsernameTextWatcher(this));

        // Clear error as user types in password field
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear error message as soon as user types in password field
                CustomTextInputLayout2.setError(null); // Clear any error message in password
                CustomTextInputLayout2.setErrorEnabled(false); // Disable error state for password field
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bttnLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-enable the text inputs for error states
                CustomTextInputLayout.setEnabled(true);
                CustomTextInputLayout2.setEnabled(true);
                // Each check that fails sets one error on its layout and returns, so only the
                // first problem is shown per tap. The order is: empty number, then length, then
                // empty password.
                String username = etUsername.getText().toString().trim();
                if (username.isEmpty()) {
                    CustomTextInputLayout.setError("Please enter Mobile Number");
                    return;
                }

                // Check the username length
                if (username.length() != 10) {
                    CustomTextInputLayout.setError("Mobile number must be 10 digits");
                    return;
                }

                // Proceed if the username is valid, check password
                if (etPassword.getText().toString().equals("")) {
                    CustomTextInputLayout2.setError("Please enter password");
                    return;
                }

                // All validations passed, proceed with the rest of your logic
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Login", "getInstanceId failed", task.getException());
                            return;
                        }
                        token = task.getResult().getToken();
                        SharedPreferences.Editor editor = SharedPrefs.edit();
                        // Progress is shown only once a token exists; it is hidden again in
                        // handler case 0 or in the web service's onError.
                        customProgress = CustomProgress.getInstance();
                        customProgress.showProgress(ActivityLogin.this, getString(R.string.app_name), false);
                        // The request is built and started on a new thread. The username and
                        // trimmed password are URL-encoded, and update=true and the token are
                        // added to the query.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) + "login.aspx?" + "UserName=" + URLEncoder.encode(etUsername.getText().toString(), "UTF-8") + "&Password=" +
                                            URLEncoder.encode(etPassword.getText().toString().trim(), "UTF-8") + "&update=true&token=" + token);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    }
                });

            }
        });
        // Both flippers advance once on creation, playing their in and out animations to bring in
        // the second child.
        viewFlipper.setInAnimation(this, R.anim.move);

        viewFlipper.setOutAnimation(this, R.anim.move1);
        viewFlipper.showNext();

        viewFlipper1.setInAnimation(this, R.anim.in_from_right);

        viewFlipper1.setOutAnimation(this, R.anim.out_to_left);
        viewFlipper1.showNext();
    }

    /**
     * Starts WebServiceLogin with the URL. Its onTaskDone stores the reply and signals message 0
     * so parsing happens on the handler's thread. Its onError toasts and hides progress itself
     * without involving the handler.
     */
    private void mobile_recharge2(String url) {
        try {
            // The query string carries the password and token, so only the endpoint is logged
            int queryStart = url == null ? -1 : url.indexOf('?');
            // For example "login.aspx?UserName=1" is printed as "login.aspx".
            System.out.println("url:....." + (queryStart >= 0 ? url.substring(0, queryStart) : url));
            new WebServiceLogin(this, url, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(ActivityLogin.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                public void onTaskDone(String result) {
                    responseMobile = result;
                    handler.sendEmptyMessage(0);
                }
            }).execute();
        } catch (Exception e) {
            // The exception message is routed through the same handler path, so the progress
            // indicator is still hidden and the user still gets a dialog.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(0);
        }

    }

    public void setClickableString(String string, TextView tv, String[] spanStrings, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(string);
        for (int i = 0; i < spanStrings.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String clickString = spanStrings[i];
            int startIndex = string.indexOf(clickString);
            int endIndex = startIndex + clickString.length();
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight stops the tapped span from flashing a background colour, and
        // LinkMovementMethod is what delivers taps to the ClickableSpans.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString, TextView.BufferType.SPANNABLE);
    }


    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread. This is why the background login callback posts here
     * before touching views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                     // Progress is hidden first, whatever the reply turns out to be.
                     customProgress.hideProgress();
                    try {
                // Instance of building a Document from a parsed XML
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = factory.newDocumentBuilder();
                // getBytes uses the platform default charset to turn the reply back into bytes for
                // the parser.
                Document doc = db.parse(new InputSource(
                        new ByteArrayInputStream(responseMobile.getBytes())));

                // Normalizing you XML doc (See Java API for
                // further. Normalizer)
                doc.getDocumentElement().normalize();

                // Getting a NodeList for all elements/tags
                // with the name "data"
                NodeList list = doc.getElementsByTagName("data");
                String status, message, balance, s, f, p, r, news, color, whtsGLink,userType,email,Mobile,Name;
                // Only the first data element is read. A reply without one hides the progress and
                // shows nothing else.
                if (list.getLength() > 0) {
                    // Isolating the first data element

                    Element dataElement = (Element) list.item(0);
                    status = getValue("status",
                            dataElement);
                    message = getValue("message",
                            dataElement);

                    // The check is exact and case-sensitive; any other status falls through to the
                    // OTP check and then to the error dialog.
                    if (status.equals("Success")) {
                        balance = getValue("balance", dataElement);
                        String balance2 = getValue("balance2", dataElement);
                        userType = getValue("usertype", dataElement);
                        email=getValue("email", dataElement);
                        Name=getValue("name", dataElement);
                        Mobile=getValue("mobile", dataElement);
                        f = getValue("f", dataElement);
                        s = getValue("s", dataElement);
                        p = getValue("p", dataElement);
                        r = getValue("r", dataElement);
                        color = getValue("color", dataElement);
                        news = getValue("news", dataElement);
                        String MinRet = getValue("MinRet", dataElement);
                        String MaxRet = getValue("MaxRet", dataElement);
                        String MinDist = getValue("MinDist", dataElement);
                        String MaxDist = getValue("MaxDist", dataElement);
                        String MinSd = getValue("MinSd", dataElement);
                        String MaxSd = getValue("MaxSd", dataElement);
                        String MinAPIUser = getValue("MinAPIUser", dataElement);
                        String MaxAPIUser = getValue("MaxAPIUser", dataElement);
                        String MinUser = getValue("MinUser", dataElement);
                        String MaxUser = getValue("MaxUser", dataElement);
                        String EnableGateway = getValue("EnableGateway", dataElement);
                        String PINStatus = getValue("PINStatus", dataElement);
                        String KycStatus = getValue("KycStatus", dataElement);
                        String whatsapp = getValue("whatsapp", dataElement);
                        String wallettype = getValue("wallettype", dataElement);
                        String shopping = getValue("shopping", dataElement);
                        String EnableGateway2 = getValue("EnableGateway2", dataElement);
                        String EnableGateway3 = getValue("EnableGateway3", dataElement);
                        String PMerchantID = getValue("PMerchantID", dataElement);
                        String EnableGateway4 = getValue("EnableGateway4", dataElement);
                        String startupbannerstatus = getValue("startupbannerstatus", dataElement);
                        String Facebook = getValue("Facebook", dataElement);
                        String Instagram = getValue("Instagram", dataElement);
                        String Youtube = getValue("Youtube", dataElement);
                        String Telegram = getValue("Telegram", dataElement);
                        whtsGLink = getValue("WhtsGLink", dataElement);
                        String salt = getValue("salt", dataElement);
                        String EnableGateway5 = getValue("EnableGateway5", dataElement);
                        String Refercomm = getValue("Refercomm", dataElement);
                        String EnableGateway6 = getValue("EnableGateway6", dataElement);

                        SharedPreferences.Editor editor;
                        // All server values go through one editor and are committed synchronously
                        // before Dashboard starts, so Dashboard can read them straight away.
                        editor = SharedPrefs.edit();
                        editor.putString("fail", f);
                        editor.putString("success", s);
                        editor.putString("pending", p);
                        editor.putString("refund", r);
                        editor.putString("color", color);
                        editor.putString("news", news);
                        // "images" holds the whole raw XML reply rather than a single tag's value.
                        editor.putString("images", responseMobile);
                        editor.putString("news", news);
                        editor.putString("MinRet", MinRet);
                        editor.putString("MaxRet", MaxRet);
                        editor.putString("MinDist", MinDist);
                        editor.putString("MaxDist", MaxDist);
                        editor.putString("MinSd", MinSd);
                        editor.putString("MaxSd", MaxSd);
                        editor.putString("MinAPIUser", MinAPIUser);
                        editor.putString("MaxAPIUser", MaxAPIUser);
                        editor.putString("MinUser", MinUser);
                        editor.putString("MaxUser", MaxUser);
                        editor.putString("EnableGateway", EnableGateway);
                        editor.putString("pinsecurity", PINStatus);
                        editor.putString("KycStatus", KycStatus);
                        editor.putString("whatsapp", whatsapp);
                        editor.putString("EnableGateway2", EnableGateway2);
                        editor.putString("EnableGateway3", EnableGateway3);
                        editor.putString("PMerchantID", PMerchantID);
                        editor.putString("EnableGateway4", EnableGateway4);
                        editor.putString("startupbannerstatus", startupbannerstatus);
                        editor.putString("Facebook", Facebook);
                        editor.putString("Instagram", Instagram);
                        editor.putString("Youtube", Youtube);
                        editor.putString("Telegram", Telegram);
                        editor.putString("WhtsGLink", whtsGLink);
                        editor.putString("salt", salt);
                        editor.putString("EnableGateway5", EnableGateway5);
                        editor.putString("Refercomm", Refercomm);
                        editor.putString("EnableGateway6", EnableGateway6);

                        // The typed username and password are saved with the Remember choice as
                        // "On" or "Off".
                        editor.putString("Username", etUsername.getText()
                                .toString());
                        editor.putString("Password", etPassword.getText()
                                .toString());
                        if (chkRemember.isChecked()) {
                            editor.putString("Remember", "On");
                        } else {
                            editor.putString("Remember", "Off");
                        }
                        editor.putString("Balance", balance);
                        editor.putString("Balance2", balance2);
                        editor.putString("Name", Name);
                        editor.putString("Mobile", Mobile);
                        editor.putString("Email", email);
                        editor.putString("Usertype", userType);
                        // Only "1" turns wallettype on and only "yes" (any case) turns shopping
                        // on; every other value, including an empty tag, stores false.
                        if (wallettype.equalsIgnoreCase("1")) {
                            editor.putBoolean("wallettype", true);
                        } else {
                            editor.putBoolean("wallettype", false);
                        }
                        if (shopping.equalsIgnoreCase("yes")) {
                            editor.putBoolean("shopping", true);
                        } else {
                            editor.putBoolean("shopping", false);
                        }
                        editor.commit();
                        // The topic name is the app's package name. The toast reporting the result
                        // arrives asynchronously, after the code below has already run.
                        FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        String msg = "Announcement subscribed successfully";
                                        if (!task.isSuccessful()) {
                                            msg = "Announcement subscription failed";
                                        }

                                        Toast.makeText(ActivityLogin.this, msg, Toast.LENGTH_SHORT).show();

                                    }
                                });

                        Toast.makeText(ActivityLogin.this, message,
                                Toast.LENGTH_LONG).show();
                        // Finishing the login screen first means Back from Dashboard does not
                        // return here.
                        finish();
                        Intent intent = new Intent(ActivityLogin.this, Dashboard.class);

                        // The transaction counters and display values are also passed as extras,
                        // in addition to being stored in preferences.
                        intent.putExtra("fail", f);
                        intent.putExtra("success", s);
                        intent.putExtra("pending", p);
                        intent.putExtra("refund", r);
                        intent.putExtra("color", color);
                        intent.putExtra("news", news);
                        startActivity(intent);

                    } else if (message.equals("OTP verification required")) {
                        Intent intent = new Intent(ActivityLogin.this,
                                OtpClass.class);
                        intent.putExtra("Username", etUsername.getText()
                                .toString());
                        intent.putExtra("Password", etPassword.getText()
                                .toString());
                        if (chkRemember.isChecked()) {
                            intent.putExtra("Remember", "On");
                        } else {
                            intent.putExtra("Remember", "Off");
                        }
                        startActivity(intent);

                    } else {
                        // Any other reply shows the server's own message in the custom dialog.
                        showCustomDialog(message);
                    }

                }

                break;
            } catch (Exception e) {
                // Parse errors and the exception from getValue when a tag is absent are shown as
                // their message in the same dialog.
                showCustomDialog(e.getMessage());
            }
                    break;
            // Cases 1 to 3 dismiss progressDialog. Case 2 also shows responseMobile as HTML inside
            // a WebView in an alert.
            case 1:
                progressDialog.dismiss();
                break;
            case 2:
                progressDialog.dismiss();
                WebView webView = new WebView(ActivityLogin.this);
                webView.loadData(responseMobile, "text/html", "utf-8");
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(ActivityLogin.this).create();
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setView(webView);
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

    ;

};
/**
 * Shows the message in the layout my_dialog with a single OK button that hides the dialog.
 */
private void showCustomDialog(String message) {
    ViewGroup viewGroup = findViewById(android.R.id.content);
    // The content view is passed only so the inflated layout gets proper layout params;
    // attachToRoot is false, so the dialog alone holds the view.
    View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

    TextView dialogText = dialogView.findViewById(R.id.tvDialogText);
    dialogText.setText(message);


    Button buttonOk = dialogView.findViewById(R.id.buttonOk);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogView);

    AlertDialog alertDialog = builder.create();
    alertDialog.show();


    buttonOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            alertDialog.hide();
        }
    });
}

/**
 * Static accessor that lets UsernameTextWatcher reach the number field's layout, which is private
 * here, to clear its error.
 */
public static CustomTextInputLayout getCustomTextInputLayout(ActivityLogin instance) {
    return instance.CustomTextInputLayout;
}

/**
 * Returns the text of the first child of the first element with this tag, or "" when that element
 * has no children. For example <status>Success</status> gives "Success" and <news/> gives "". The
 * tag itself must be present under the element.
 */
private static String getValue(String tag, Element element) {
    NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
    Node node = nodes.item(0);
    if (nodes.item(0) != null) {
        return node.getNodeValue();
    }
    return "";
}



}

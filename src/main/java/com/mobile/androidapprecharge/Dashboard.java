/*
 * Hosts the signed-in home screen: a toolbar with a navigation drawer, a bottom bar that swaps
 * Home, Recharge and More fragments into one container, and drawer entries that open account,
 * policy and toll-free screens or confirm a logout. On create it re-sends the stored credentials
 * to login.aspx, and when the XML reply reports success with the startup banner enabled it shows a
 * dialog whose WebView loads the startup page. Play in-app update checks run on create, start and
 * resume, sharing the appUpdateManager field, and a failed or cancelled immediate update is
 * requested again from onActivityResult. Header texts are refilled from the MyPrefs preferences on
 * every start.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    AlertDialog alertDialog3;
    WebView webView;
    ProgressBar progressBar;
    private static final String TAG = "MainActivity";
    /**
     * Request code for the immediate-update flow; onActivityResult matches it to tell update
     * results apart from the 2000 results of the refer and login screens.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Replaced by each checkForAppUpdate call; checkNewAppVersionState reads it in onResume, which
     * runs after onCreate and onStart have set it.
     */
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * The MyPrefs store, holding the Name, Email, Usertype, Username and Password values this
     * screen reads.
     */
    SharedPreferences SharedPrefs;
    String responseMobile = "";
    private GestureDetector gestureDetector;
    /**
     * Tests a point against the WebView's bounds on screen, so it needs webView from
     * showCustomDialogAdv. Example: a view at (100, 200) sized 300 by 400 accepts x from 100 to
     * 399 and y from 200 to 599; the right and bottom edges count as outside.
     */
    private boolean isPointInsideWebView(int x, int y) {
        int[] location = new int[2];
        webView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int width = webView.getWidth();
        int height = webView.getHeight();

        return x >= left && x < left + width && y >= top && y < top + height;
    }


    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                // Each tab builds a fresh fragment, so its state is not kept between switches;
                // true marks the tab selected, while false for an unknown id leaves the selection
                // unchanged.
                case R.id.navigation_home:
                    pushFragment(new HomeFragment());

                    return true;
                case R.id.navigation_dashboard:
                    pushFragment(new RechargeFragment());

                    return true;
                case R.id.navigation_notifications:
                    pushFragment(new MoreFragment());
                    return true;
            }
            return false;
        }

    };

    TextView tvName,tvSubtitle,tvUsertype,tvUserName;
    NavigationView navigationView;
    ImageView imageView;

    Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // Read before the header setup and again in onStart, which runs after onCreate finishes.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        checkForAppUpdate();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvEarnAmount = (TextView) toolbar.findViewById(R.id.tvEarnAmount);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Sync the drawer indicator with the current drawer state
        toggle.syncState();
         navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View hView = navigationView.getHeaderView(0);
        TextView tvProfileLink = hView.findViewById(R.id.editprofilelink);
        SharedPrefs.getString("Usertype", null).equals("User2");
        tvProfileLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, EditProfile.class);
                startActivity(intent);
            }
        });
        // Home is shown at once so the container is never empty before the first tab tap.
        pushFragment(new HomeFragment());
        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_imageview, null);
        actionBar.setCustomView(v);
        // Header views are kept in fields because onStart refills them on each return to this
        // screen.
        hView = navigationView.getHeaderView(0);
         tvName = (TextView) hView.findViewById(R.id.tvName);
         tvSubtitle = (TextView) hView.findViewById(R.id.tvSubtitle);
         tvUsertype = (TextView) hView.findViewById(R.id.tvUsertype);
         tvUserName = (TextView) hView.findViewById(R.id.tvUserName);
         imageView = (ImageView) hView.findViewById(R.id.imageView);
        // Starts the background login request whose reply decides whether the startup banner
        // dialog appears.
        refreshData();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes for every item, logout included, before the chosen action runs.
        drawer.closeDrawer(GravityCompat.START);
        Intent i = null;
        if (id == R.id.nav_profile) {
            i = new Intent(Dashboard.this, EditProfile.class);
            startActivity(i);

        } else if (id == R.id.nav_kyc) {
            i = new Intent(Dashboard.this, ActivityMyKYC.class);
            startActivity(i);

        } else if (id == R.id.nav_changepwd) {
            i = new Intent(Dashboard.this, ChangePwd.class);
            startActivity(i);

        } else if (id == R.id.nav_changepin) {
            i = new Intent(Dashboard.this, ChangePin.class);
            startActivity(i);

        }  else if (id == R.id.nav_refer_earn) {
            i = new Intent(Dashboard.this, ReferEarn.class);
            i.putExtra("title", "refer_earn");

            // Started for a result with code 2000, which onActivityResult does not act on.
            startActivityForResult(i, 2000);
        } else if (id == R.id.nav_mobile_toll_free) {
            i = new Intent(Dashboard.this, SelectOperatorTollfree.class);
            // The same operator screen serves both drawer entries; the rechargetype extra tells it
            // Prepaid or DTH.
            i.putExtra("rechargetype", "Prepaid");
            startActivity(i);

        } else if (id == R.id.nav_dth_toll_free) {
            i = new Intent(Dashboard.this, SelectOperatorTollfree.class);
            i.putExtra("rechargetype", "DTH");
            startActivity(i);

        } else if (id == R.id.nav_contact) {
            i = new Intent(Dashboard.this, ContactUs.class);
            startActivity(i);

        } else if (id == R.id.nav_about) {
            i = new Intent(Dashboard.this, AboutUs.class);
            startActivity(i);

        } else if (id == R.id.nav_privacy_policy) {
            i = new Intent(Dashboard.this, ActivityTermAndPrivacy.class);
            startActivity(i);

        } else if (id == R.id.nav_refund_policy) {
            i = new Intent(Dashboard.this, Refundpolicy.class);
            startActivity(i);

        } else if (id == R.id.nav_logout) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Dashboard.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.logout, null);

            ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
            TextView tvOperator = dialogView.findViewById(R.id.tvOperator);

            TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
            TextView tvMobile = dialogView.findViewById(R.id.tvMobile);
            // Not cancelable, so the dialog closes only through its two buttons.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            final View bttnCancel = dialogView.findViewById(R.id.bttnCancel);
            final View bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);

            final AlertDialog dialog = dialogBuilder.create();
            bttnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences myPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the store is empty before the refer key is
                    // written back and the login screen starts.
                    myPrefs.edit().clear().commit();

                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    // SharedPrefs points at the same MyPrefs file just cleared, so after logout
                    // refer=nodata is its only entry.
                    editor.putString("refer", "nodata");
                    editor.commit();
                    myDbAdapter helper = new myDbAdapter(Dashboard.this);
                    Cursor cursor = helper.getData2();
                    // Removes each row from getData2 by its Id column; on an empty result
                    // moveToFirst is false and the loop is skipped.
                    if (cursor.moveToFirst()){
                        do{
                            helper.delete(cursor.getString(cursor.getColumnIndex("Id")));
                        }while(cursor.moveToNext());
                    }
                    dialog.cancel();
                    Toast.makeText(Dashboard.this, "Logout successfully", Toast.LENGTH_LONG).show();
                    Intent intentOne = new Intent(Dashboard.this, ActivityLogin.class);
                    startActivityForResult(intentOne, 2000);
                    // finish removes the dashboard, so Back from the login screen does not return
                    // to it.
                    finish();
                }

            });
            bttnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Create/Show Dialog
            dialog.show();
        }


        return true;
    }

    public void pushFragment(Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
                // replace drops whatever fragment is in rootLayout, and with no back-stack entry
                // Back does not return to the previous tab.
                ft.replace(R.id.rootLayout, fragment);
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes an update that an earlier immediate flow left running, e.g. after the user left
        // the app mid-update.
        checkNewAppVersionState();
    }
    @Override
    public void onStart() {

        checkForAppUpdate();
        // Header texts come from preferences each start, so edits saved by another screen show on
        // return; a missing key gives null, which empties the view.
        tvName.setText(SharedPrefs.getString("Name", null));
        tvSubtitle.setText(SharedPrefs.getString("Email", null));
        tvUsertype.setText(SharedPrefs.getString("Usertype", null));
        tvUserName.setText(SharedPrefs.getString("Username", null));
        super.onStart();
    }


    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {



        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Get the x, y coordinates of the touch event
            int x = (int) e.getX();
            int y = (int) e.getY();
            // True only for taps outside the WebView; the touch listener ignores this value and
            // always returns false.
            return !isPointInsideWebView(x, y);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for code 530 are handled; any result but RESULT_OK, such as a user cancel,
        // shows a message and starts the check again, so the immediate update keeps being
        // requested.
        if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode != RESULT_OK) {
            Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
            // If the update is cancelled or fails, request it again.
            checkForAppUpdate();
        }
    }
    private void checkForAppUpdate() {
        // A new manager per call; the update info arrives asynchronously, and the success listener
        // runs only when that lookup succeeds.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        installStateUpdatedListener = new
                InstallStateUpdatedListener() {
                    @Override
                    public void onStateUpdate(InstallState installState) {
                        installState.installStatus();
                    }
                };
        appUpdateInfoTask.addOnSuccessListener(
                appUpdateInfo -> {
                    // Start an immediate update when one is available and allowed.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startAppUpdateImmediate(appUpdateInfo);
                    }
                });

    }

    /**
     * Looks only for an update that an earlier startUpdateFlowForResult call left in progress.
     */
    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }

    /**
     * Hands control to Play's full-screen update flow, whose result returns to onActivityResult
     * under code 530; if the intent can't be sent the exception is only printed.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // Request the update.

            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    // Request code to later monitor this update request.
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps every link inside the WebView and hides the progress bar when a page finishes loading.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }




        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // progressBar is the field set in showCustomDialogAdv, so this client only works after
            // that dialog is built.
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the first data element of the login reply. Example:
     * <data><status>Success</status><startupbannerstatus>true</startupbannerstatus></data> shows
     * the banner dialog; a status other than Success, a flag other than True in any case, or no
     * data element shows nothing, and parse errors end in the catch, which only prints the trace.
     */
    private void parseResult2(String result) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("data");
            String status = "";
            String message = "";
            if (nList.getLength() > 0) {
                Node nNode = nList.item(0);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    status = getValue("status", eElement);
                    message = getValue("message", eElement);
                    if (status.equals("Success")) {
                        String startupbannerstatus=getValue("startupbannerstatus", eElement);
                        if(startupbannerstatus.equalsIgnoreCase("True")) {
                            showCustomDialogAdv();
                        }
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the text of the first child of the first element named tag, or an empty string when
     * that element has no children, e.g. <message/>; a tag absent altogether throws, leaving the
     * caller's catch to handle it.
     */
    private static String getValue(String tag, Element element) {
        NodeList nList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node nValue = nList.item(0);
        if(nList.item(0)!=null)
            return nValue.getNodeValue();
        else
            return "";
    }
    private void refreshData() {
        try {


            // Both values must be in MyPrefs; a null passed to URLEncoder.encode throws, the catch
            // only prints it, and no request is sent.
            String password = SharedPrefs.getString("Password", null);
            String username = SharedPrefs.getString("Username", null);
            String encodedUser = URLEncoder.encode(username, "UTF-8");
            String encodedPwd = URLEncoder.encode(password, "UTF-8");
            // SerialNoUpdate is appended as the text false.
            String apiurl = clsVariables.DomailUrl(getApplicationContext()) + "login.aspx?UserName=" + encodedUser + "&Password=" + encodedPwd + "&SerialNoUpdate=" + false;
            WebService webService = new WebService(this, apiurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The raw reply text goes straight to parseResult2 for the banner decision.
                    parseResult2(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(Dashboard.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            });
            webService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showCustomDialogAdv() {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window =getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The content root is passed only so the dialog layout's params resolve; attachToRoot is
        // false, so nothing is added to it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_adv_dialog, viewGroup, false);
        ImageView closeImage=(ImageView)dialogView.findViewById(R.id.contact_bs_cross);
        TextView tvTitle=dialogView.findViewById(R.id.tv_title);
        TextView tvMessage=dialogView.findViewById(R.id.tv_message);
        // Kept in fields so isPointInsideWebView and WebViewClient.onPageFinished can reach them.
        webView=dialogView.findViewById(R.id.webView);
        progressBar=dialogView.findViewById(R.id.progressBar);

        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        String url = clsVariables.DomailUrl(getApplicationContext()) + "getwebview.aspx";
        String parameters = "rtype=startup";
        // Loads getwebview.aspx from the configured domain with rtype=startup as the query.
        webView.loadUrl(url+"?"+parameters);


        // This client replaces the one set above, so link handling is decided here: http and https
        // links open in an outside app through ACTION_VIEW, and any other scheme loads in the
        // WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url + "");
                if (url.startsWith("https://")||url.startsWith("http://")){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // The lambda reads gestureDetector when a touch arrives, which is after the assignment
        // below; returning false lets the WebView still scroll.
        webView.setOnTouchListener((v, event) -> {

                // Return false to keep the WebView's normal scrolling behavior
                gestureDetector.onTouchEvent(event); return false;

        });
        gestureDetector = new GestureDetector(this, new MyGestureListener());
        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.NewDialog);
        // Cancelable, so Back or a tap outside also closes it, besides the close icon.
        builder.setCancelable(true);
        builder.setView(dialogView);

        alertDialog3=builder.create();
        alertDialog3.show();
        // Html.fromHtml parses the text as HTML, so any markup in these strings is rendered.
        tvTitle.setText(Html.fromHtml("Information"));
        tvMessage.setText(Html.fromHtml(""));
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog3.dismiss();
            }
        });
    }

}

/*
 * Builds the home dashboard for a logged-in account and keeps it in step with the server.
 * onCreateView wires views from this layout and from the host activity's toolbar and navigation
 * drawer, builds the service tiles, the role-dependent report grid and the social-link grid, then
 * calls refreshData. refreshData sends the stored credentials to the login endpoint. parseResult2
 * turns the XML reply into SharedPreferences entries and link fields, or clears everything and
 * opens the login screen when the status is not Success. The callback then repaints balances, news
 * and profile text and calls loadslider, which reads the saved reply again to build the image
 * pager and its auto-advance timer; the "MyPrefs" preferences are the state every part reads.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.android.material.navigation.NavigationView;
import com.melsalio.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Depends on its host activity for a toolbar holding tvEarnAmount, img_syncH and progressBarH, and
 * for a nav_view whose first header holds tvName and tvSubtitle. onCreateView looks all of these
 * up directly and cannot build the screen without them.
 */
public class HomeFragment extends Fragment {
    private static int splashTimeOut = 9000;
    View rootView;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Labels of the social-link grid. The entry at each index pairs with the drawable at the same
     * index in gridViewImageId, and the click listener matches these exact strings.
     */
    String[] gridViewString;
    int[] gridViewImageId;
    /**
     * Labels of the role-dependent report grid, chosen in onCreateView from the stored Usertype.
     * They are index-aligned with gridViewImageId1.
     */
    String[] gridViewString1;
    int[] gridViewImageId1;
    /**
     * Replaced by loadslider with one image address per slider element. SliderTimer wraps back to
     * the first page using this array's length.
     */
    String[] urls = new String[1];
    /**
     * Stays at -1 until loadslider has counted the slider elements of a stored reply; afterwards
     * it holds that count, which may be 0.
     */
    int slidercount = -1;
    CustomGridViewActivity2 adapterViewAndroid1;
    CustomGridViewActivity2 adapterViewAndroid2;
    String strbalance = "", strusertype = "", email = "", strname = "", fail = "", success = "",
            pending = "", refund = "";
    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    /**
     * One indicator dot per slide. Rebuilt on every loadslider call so that dots.length always
     * equals the pager's page count.
     */
    private int dotscount;
    private ImageView[] dots;
    /**
     * The only handle on the auto-advance timer. loadslider cancels the previous one before
     * scheduling a new one, and onDestroy cancels the last.
     */
    private Timer timer;
    NavigationView navigationView;
    View header;
    TextView tvName, tvSubtitle;
    TextView tvEarnAmount;
    GridView androidGridView1, androidGridView2;
    RecyclerView rvService;
    /**
     * Tiles shown in the service RecyclerView. When more than twelve services apply, this holds
     * eleven of them plus a "More" tile.
     */
    ArrayList<GridItem> service;
    /**
     * Either the services left after the first eleven, or a full copy of service when no split
     * happens. Both lists go to GridViewAdapterAll.
     */
    ArrayList<GridItem> service2;
    LinearLayout add_money, Passbook, ll_service, ll_Service2, ll_bt_profile, ll_notification, Notification, ReferAndEarn, offer_img;
    private GridViewAdapterAll mGridAdapter;
    CardView cv_wallet;
    ImageView img_syncH, iv_whatsapp;
    ProgressBar progressBarH;
    TextView rWallet, uWallet, tvNews;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    AlertDialog alertDialog3;
    /**
     * Filled only by a successful parseResult2. Until then they are null, and the social grid
     * answers "Link not Found".
     */
    String Facebook, Instagram, Youtube, Telegram, WhtsGLink;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework. Attaching here as
        // well would add the view to the container twice.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // Same preferences file that parseResult2 writes and clears. Every value shown on this
        // screen comes from it.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        sliderDotspanel = (LinearLayout) rootView.findViewById(R.id.SliderDots);
        cv_wallet = (CardView) rootView.findViewById(R.id.cv_wallet);
        add_money = (LinearLayout) rootView.findViewById(R.id.add_money);
        Passbook = (LinearLayout) rootView.findViewById(R.id.Passbook);
        ll_service = (LinearLayout) rootView.findViewById(R.id.ll_service);
        ll_Service2 = (LinearLayout) rootView.findViewById(R.id.ll_Service2);
        ll_bt_profile = rootView.findViewById(R.id.ll_bt_profile);
        ll_notification = rootView.findViewById(R.id.ll_notification);

        // The toolbar belongs to the activity, not this layout, so it is looked up through
        // getActivity().
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        tvEarnAmount = toolbar.findViewById(R.id.tvEarnAmount);
        Notification = rootView.findViewById(R.id.Notification);
        // Shows the cached balance at once. refreshData later replaces it with the server's value.
        tvEarnAmount.setText(SharedPrefs.getString("Balance", null));

        img_syncH = toolbar.findViewById(R.id.img_syncH);
        progressBarH = toolbar.findViewById(R.id.progressBarH);
        ReferAndEarn = rootView.findViewById(R.id.ReferAndEarn);
        // The sync icon is swapped for a spinner until parseResult2 swaps them back, so the user
        // sees a refresh is running.
        img_syncH.setVisibility(View.GONE);
        progressBarH.setVisibility(View.VISIBLE);

        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        header = navigationView.getHeaderView(0);
        tvName = header.findViewById(R.id.tvName);
        tvSubtitle = header.findViewById(R.id.tvSubtitle);
        rWallet = rootView.findViewById(R.id.rWallet);
        uWallet = rootView.findViewById(R.id.uWallet);
        offer_img = rootView.findViewById(R.id.offer_img);
        iv_whatsapp = rootView.findViewById(R.id.iv_whatsapp);
        tvNews = rootView.findViewById(R.id.tvNews);

        // An empty stored color keeps the layout's text color. A non-empty value must be a form
        // Color.parseColor accepts, such as "#RRGGBB".
        if (!"".equalsIgnoreCase(SharedPrefs.getString("color", null))) {
            tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        }
        tvNews.setText(SharedPrefs.getString("news", null));
        // TextView marquee scrolling only runs while the view is selected, so the news ticker
        // needs this to move.
        tvNews.setSelected(true);

        // First build uses cached preferences. parseResult2 calls service() again once fresh
        // values are stored.
        service();

        // Needs a stored Usertype, since calling equals on a missing value throws. User2 accounts
        // lose the service panels, top-up and notification tile.
        if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            ll_service.setVisibility(View.GONE);
            ll_Service2.setVisibility(View.GONE);
            add_money.setVisibility(View.GONE);
            Notification.setVisibility(View.GONE);
        }

        // Opens the refer-and-earn screen with a title extra of "refer_earn".
        ReferAndEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReferEarn.class);
                intent.putExtra("title", "refer_earn");
                startActivityForResult(intent, 2000);
            }
        });

        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top-up is offered when any of gateways 2 to 6 is "yes", in any case; the plain
                // EnableGateway key is not consulted. All five keys must already be stored,
                // because equalsIgnoreCase is called on each value directly.
                if (SharedPrefs.getString("EnableGateway3", null).equalsIgnoreCase("yes") ||
                        SharedPrefs.getString("EnableGateway2", null).equalsIgnoreCase("yes") ||
                        SharedPrefs.getString("EnableGateway4", null).equalsIgnoreCase("yes") ||
                        SharedPrefs.getString("EnableGateway5", null).equalsIgnoreCase("yes") ||
                        SharedPrefs.getString("EnableGateway6", null).equalsIgnoreCase("yes")
                ) {
                    // Even when a gateway is enabled, User2 accounts never reach Addmoney.
                    if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
                        Intent intent = new Intent(getActivity(), Addmoney.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getContext(), "Service Not Available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Passbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountReport.class);
                startActivity(intent);
            }
        });

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds a wa.me chat address from the stored "whatsapp" number. Any failure
                    // to start the viewer is reported as a toast rather than crashing.
                    String number = "" + SharedPrefs.getString("whatsapp", null);
                    String uri = "https://wa.me/" + number;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(uri));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });

        offer_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dials the stored "amobile" number with ACTION_CALL, which places the call
                    // without a dialer step. That is why CALL_PHONE must already be granted.
                    String number = "" + SharedPrefs.getString("amobile", null);
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        startActivity(callIntent);
                    } else {
                        Toast.makeText(getActivity(), "You don't assign permission.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "You don't assign permission", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This tile is hidden for User2. The ll_notification entry below opens the same screen and
        // is never hidden.
        Notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Notification.class);
                startActivity(intent);
            }
        });

        ll_bt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), EditProfile.class));
            }
        });

        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), Notification.class));
            }
        });

        img_syncH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner at once, then waits 1000 ms before refreshing. The spinner is
                // hidden again only by the paths in parseResult2.
                progressBarH.setVisibility(View.VISIBLE);
                img_syncH.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 1000);
            }
        });

        // Picks the report grid from Usertype. Each branch must keep its label array and image
        // array the same length and order, because the adapter pairs them by index.
        if (SharedPrefs.getString("Usertype", null).equals("Distributor")) {
            // Distributor list: twelve entries, with "Retailer List" but no "Distributor List".
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request",


            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.complain,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq
            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Super Distributor")) {
            // Super Distributor, Administrator and Super Admin share the same thirteen entries.
            // The list icon is repeated for both list tiles.
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request"
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.complain,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq
            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request"
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.complain,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq
            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Super Admin")) {
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request"
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.complain,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq
            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Retailer") ||
                SharedPrefs.getString("Usertype", null).equals("User") ||
                SharedPrefs.getString("Usertype", null).equals("API User") ||
                SharedPrefs.getString("Usertype", null).equals("Member")) {
            // Retailer, User, API User and Member get six self-service entries, with no downline
            // management.
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Payment Request",
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.paymentreq
            };
        } else if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            // User2 gets the same six entries as the retailer-level types.
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Payment Request",
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.paymentreq
            };
        }

        // The adapter receives the arrays chosen above.
        adapterViewAndroid1 = new CustomGridViewActivity2(getActivity(), gridViewString1, gridViewImageId1);
        androidGridView1 = (GridView) rootView.findViewById(R.id.grid_view_image_text1);
        androidGridView1.setAdapter(adapterViewAndroid1);
        androidGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // Dispatch goes by label text rather than position, because each role's list has a
                // different order. A renamed label needs the matching branch renamed too.
                if (gridViewString1[+i].equals("Recharge History")) {
                    startActivity(new Intent(getActivity(), Rechargehistory.class));
                } else if (gridViewString1[+i].equals("Search Transaction")) {
                    startActivity(new Intent(getActivity(), SearchTransaction.class));
                } else if (gridViewString1[+i].equals("DMT History")) {
                    startActivity(new Intent(getActivity(), Dmrhistory.class));
                } else if (gridViewString1[+i].equals("Comm. Settings")) {
                } else if (gridViewString1[+i].equals("Add Users")) {
                    startActivity(new Intent(getActivity(), Adduser.class));
                } else if (gridViewString1[+i].equals("Daily Report")) {
                    // Daily Report, Payment Request, Bank Details and the list and downline
                    // screens are started for result with request code 2000. The others are
                    // started plainly.
                    Intent intent = new Intent(getActivity(), Acstmt.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[+i].equals("Account Report")) {
                    Intent intent = new Intent(getActivity(), AccountReport.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[+i].equals("Credit Balance")) {
                    // Credit transfer needs KycStatus "yes", in any case, as stored by the last
                    // successful refresh. Otherwise the KYC prompt dialog appears instead.
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                        startActivity(new Intent(getActivity(), CreditBalance.class));
                    } else {
                        showCustomDialogKyc();
                    }
                } else if (gridViewString1[+i].equals("Commission")) {
                    startActivity(new Intent(getActivity(), Comm.class));
                } else if (gridViewString1[+i].equals("Complain List")) {
                    startActivity(new Intent(getActivity(), ComplainHistory.class));
                } else if (gridViewString1[+i].equals("Payment Request")) {
                    Intent intent = new Intent(getActivity(), Paymentreq.class);
                    // Payment Request and Bank Details both pass rechargetype "DTH" as an extra.
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[+i].equals("Bank Details")) {
                    Intent intent = new Intent(getActivity(), Bankdetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[+i].equals("Retailer List")) {
                    Intent intent = new Intent(getActivity(), RetailerList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[+i].equals("Distributor List")) {
                    Intent intent = new Intent(getActivity(), DistributorList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[+i].equals("Downline Transactions")) {
                    Intent intent = new Intent(getActivity(), DownlineReport.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[+i].equals("User Payment Request")) {
                    Intent intent = new Intent(getActivity(), UserPaymentRequest.class);
                    startActivityForResult(intent, 2000);
                }
            }
        });

        // "Instragram" is spelled the same way here and in the click listener below. The two must
        // change together, or the tile stops opening anything.
        gridViewString = new String[]{
                "Whatsapp",
                "Youtube",
                "Facebook",
                "Instragram",
                "Telegram",
        };
        gridViewImageId = new int[]{
                R.drawable.whatsapp,
                R.drawable.youtube,
                R.drawable.fb,
                R.drawable.instagram,
                R.drawable.telegram,
        };

        adapterViewAndroid2 = new CustomGridViewActivity2(getActivity(), gridViewString, gridViewImageId);
        androidGridView2 = (GridView) rootView.findViewById(R.id.grid_view_image_text3);
        androidGridView2.setAdapter(adapterViewAndroid2);
        androidGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Each branch opens its stored link in any app that handles ACTION_VIEW. Null,
                // empty or "0" counts as no link and shows a toast.
                if (gridViewString[+i].equals("Youtube")) {
                    try {
                        if (Youtube != null && !"".equals(Youtube) && !"0".equals(Youtube)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Youtube));
                            System.out.println(intent);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Link not Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Failures such as a malformed link or no app to handle it are only
                        // printed, so the tap silently does nothing.
                        System.out.println(e);
                    }
                } else if (gridViewString[+i].equals("Facebook")) {
                    try {
                        if (Facebook != null && !"".equals(Facebook) && !"0".equals(Facebook)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Facebook));
                            System.out.println(intent);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Link not Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                } else if (gridViewString[+i].equals("Instragram")) {
                    try {
                        if (Instagram != null && !"".equals(Instagram) && !"0".equals(Instagram)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Instagram));
                            System.out.println(intent);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Link not Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                } else if (gridViewString[+i].equals("Telegram")) {
                    try {
                        if (Telegram != null && !"".equals(Telegram) && !"0".equals(Telegram)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Telegram));
                            System.out.println(intent);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Link not Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                } else if (gridViewString[+i].equals("Whatsapp")) {
                    try {
                        if (WhtsGLink != null && !"".equals(WhtsGLink) && !"0".equals(WhtsGLink)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WhtsGLink));
                            System.out.println(intent);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Link not Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            }
        });

        // First server refresh for this view. Because onCreateView runs before onStart, and
        // onStart refreshes too, a freshly created view sends two requests.
        refreshData();
        return rootView;
    }

    @Override
    public void onResume() {
        // Repaints the drawer header from whatever was last stored, each time the fragment comes
        // back to the front.
        tvName.setText(SharedPrefs.getString("Name", null));
        tvSubtitle.setText(SharedPrefs.getString("Email", null));
        super.onResume();
    }

    /**
     * Needs stored Username and Password. If either is missing, URLEncoder.encode throws, the
     * catch at the end prints it, and no request is built.
     */
    private void refreshData() {
        try {
            String username = SharedPrefs.getString("Username", null);
            // Encoding keeps characters such as '&', '=' or spaces in the credentials from
            // breaking the query string.
            username = URLEncoder.encode(username, "UTF-8");

            String userpass = SharedPrefs.getString("Password", null);
            userpass = URLEncoder.encode(userpass, "UTF-8");

            // The domain comes from clsVariables.DomailUrl; the credentials travel as UserName and
            // Password query parameters of login.aspx.
            String ServiceType = clsVariables.DomailUrl(getContext()) + "login.aspx?UserName=" + username + "&Password=" + userpass;

            WebService ws = new WebService(getActivity(),
                    ServiceType, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    // On a failed request only a toast appears. Preferences and views keep their
                    // previous values.
                    Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTaskDone(String responseData) {
                    // Runs first so that every read below sees the values just committed, or an
                    // emptied file after a refused login.
                    parseResult2(responseData);
                    // A refused refresh has logged out: there is nothing left to show.
                    if (!SharedPrefs.contains("Username")) return;
                    tvName.setText(SharedPrefs.getString("Name", null));
                    if (!"".equalsIgnoreCase(SharedPrefs.getString("color", null))) {
                        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
                    }
                    tvNews.setText(SharedPrefs.getString("news", null));
                    // Both wallet balances are shown as stored text behind a rupee sign, for
                    // example "₹ 150.00". No number formatting is applied.
                    rWallet.setText("₹ " + SharedPrefs.getString("Balance", null));
                    uWallet.setText("₹ " + SharedPrefs.getString("Balance2", null));
                    tvSubtitle.setText(SharedPrefs.getString("Email", null));
                    // An empty email hides the drawer subtitle instead of leaving a blank line.
                    // Email is always written on success, so it is present here.
                    if (SharedPrefs.getString("Email", null).equalsIgnoreCase("")) {
                        tvSubtitle.setVisibility(View.GONE);
                    } else {
                        tvSubtitle.setVisibility(View.VISIBLE);
                    }

                    tvNews.setSelected(true);
                    // Must follow parseResult2, because loadslider reads the reply that
                    // parseResult2 stored under "images".
                    loadslider();
                }
            });
            ws.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * is empty. A tag absent from the reply throws. Inside parseResult2 that aborts the whole
     * parse, and nothing from the reply is saved.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodes.item(0) == null) {
            return "";
        } else {
            return nodes.item(0).getNodeValue();
        }
    }

    /**
     * Reads one login reply. Status Success writes every returned setting to preferences and
     * rebuilds the service tiles. Any other status clears all preferences and opens the login
     * screen. A reply with no data element changes nothing except restoring the sync icon, and a
     * parse exception is only printed.
     */
    private void parseResult2(String result) {
        try {
            System.out.println(result);
            String status = "";
            String message = "";
            String balance = "";
            String balance2 = "";
            String usertype = "";
            String email = "";
            String name = "";
            String mobile = "";
            String fail = "";
            String success = "";
            String pending = "";
            String refund = "";
            String color = "";
            String news = "";
            String minret = "";
            String maxret = "";
            String minDist = "";
            String maxDist = "";
            String minSd = "";
            String maxSd = "";
            String minApT = "";
            String maxApT = "";
            String minUser = "";
            String maxUser = "";
            String gw1 = "";
            String Pins = "";
            String kycStatus = "";
            String whatsapp = "";
            String amobile = "";
            String aaddress = "";
            String aemail = "";
            String wallettype = "";
            String shopping = "";
            String gw2 = "", gw8 = "", pmrid = "", gw9 = "", bs = "";
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // getBytes uses the platform default charset. The parser then reads the XML from those
            // bytes.
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            // Only the first data element is read. Any later data elements are ignored.
            NodeList nodeList = doc.getElementsByTagName("data");
            if (nodeList.getLength() > 0) {
                Element e = (Element) nodeList.item(0);
                status = getValue("status", e);
                message = getValue("message", e);
                // Status must be exactly "Success", in that case. Anything else, including an
                // empty status, leads to the logout branch.
                if (status.equals("Success")) {
                    balance = getValue("balance", e);
                    balance2 = getValue("balance2", e);
                    usertype = getValue("usertype", e);
                    email = getValue("email", e);
                    name = getValue("name", e);
                    mobile = getValue("mobile", e);
                    // The single-letter tags are stored under the keys fail, success, pending and
                    // refund.
                    fail = getValue("f", e);
                    success = getValue("s", e);
                    pending = getValue("p", e);
                    refund = getValue("r", e);
                    color = getValue("color", e);
                    news = getValue("news", e);
                    minret = getValue("MinRet", e);
                    maxret = getValue("MaxRet", e);
                    minDist = getValue("MinDist", e);
                    maxDist = getValue("MaxDist", e);
                    minSd = getValue("MinSd", e);
                    maxSd = getValue("MaxSd", e);
                    minApT = getValue("MinAPIUser", e);
                    maxApT = getValue("MaxAPIUser", e);
                    minUser = getValue("MinUser", e);
                    maxUser = getValue("MaxUser", e);
                    // Every tag read below must be present in a Success reply, since getValue
                    // throws on a missing one. A single missing tag means none of these values is
                    // saved.
                    gw1 = getValue("EnableGateway", e);
                    Pins = getValue("PINStatus", e);
                    kycStatus = getValue("KycStatus", e);
                    whatsapp = getValue("whatsapp", e);
                    amobile = getValue("amobile", e);
                    aaddress = getValue("aaddress", e);
                    aemail = getValue("aemail", e);
                    wallettype = getValue("wallettype", e);
                    shopping = getValue("shopping", e);
                    gw2 = getValue("EnableGateway2", e);
                    gw8 = getValue("EnableGateway3", e);
                    pmrid = getValue("PMerchantID", e);
                    gw9 = getValue("EnableGateway4", e);
                    bs = getValue("startupbannerstatus", e);
                    // These five go into instance fields as well as preferences, because the
                    // social grid's listener reads the fields directly.
                    Facebook = getValue("Facebook", e);
                    Instagram = getValue("Instagram", e);
                    Youtube = getValue("Youtube", e);
                    Telegram = getValue("Telegram", e);
                    WhtsGLink = getValue("WhtsGLink", e);
                    String salt = getValue("salt", e);
                    String gw10 = getValue("EnableGateway5", e);
                    String gw11 = getValue("EnableGateway6", e);
                    String Refercomm = getValue("Refercomm", e);

                    // The keys written here are what the rest of the screen reads. Several differ
                    // from their tags: PINStatus becomes pinsecurity, and balance, name, mobile
                    // and email become capitalised keys.
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("fail", fail);
                    editor.putString("success", success);
                    editor.putString("pending", pending);
                    editor.putString("refund", refund);
                    editor.putString("color", color);
                    editor.putString("news", news);


                    // The whole raw reply is kept under "images". loadslider parses it again to
                    // find slider elements.
                    editor.putString("images", result);
                    editor.putString("MinRet", minret);
                    editor.putString("MaxRet", maxret);
                    editor.putString("MinDist", minDist);
                    editor.putString("MaxDist", maxDist);
                    editor.putString("MinSd", minSd);
                    editor.putString("MaxSd", maxSd);
                    editor.putString("MinAPIUser", minApT);
                    editor.putString("MaxAPIUser", maxApT);
                    editor.putString("MinUser", minUser);
                    editor.putString("MaxUser", maxUser);
                    editor.putString("EnableGateway", gw1);
                    editor.putString("pinsecurity", Pins);
                    editor.putString("KycStatus", kycStatus);
                    editor.putString("whatsapp", whatsapp);
                    editor.putString("amobile", amobile);
                    editor.putString("aaddress", aaddress);
                    editor.putString("aemail", aemail);
                    editor.putString("EnableGateway2", gw2);
                    // The local names do not follow the gateway numbers: gw8 holds EnableGateway3
                    // and gw9 holds EnableGateway4. The preference keys keep the tag names.
                    editor.putString("EnableGateway3", gw8);
                    editor.putString("PMerchantID", pmrid);
                    editor.putString("EnableGateway4", gw9);
                    editor.putString("startupbannerstatus", bs);
                    editor.putString("Facebook", Facebook);
                    editor.putString("Instagram", Instagram);
                    editor.putString("Youtube", Youtube);
                    editor.putString("Telegram", Telegram);
                    editor.putString("WhtsGLink", WhtsGLink);
                    editor.putString("salt", salt);
                    editor.putString("EnableGateway5", gw10);

                    editor.putString("Refercomm", Refercomm);


                    editor.putString("Balance", balance);
                    editor.putString("Balance2", balance2);
                    editor.putString("Name", name);
                    editor.putString("Mobile", mobile);
                    editor.putString("Email", email);
                    editor.putString("Usertype", usertype);
                    editor.putString("EnableGateway6", gw11);

                    // Only "1" turns the wallet flag on; "0", "" or any other text stores false.
                    if (wallettype.equalsIgnoreCase("1")) {
                        editor.putBoolean("wallettype", true);
                    } else {
                        editor.putBoolean("wallettype", false);
                    }


                    // "yes", in any case, stores true for shopping; every other value stores
                    // false.
                    if (shopping.equalsIgnoreCase("yes")) {
                        editor.putBoolean("shopping", true);
                    } else {
                        editor.putBoolean("shopping", false);
                    }


                    // commit writes the batch before returning. The service() call below and the
                    // reads in refreshData's callback therefore see the new Usertype and gateway
                    // values.
                    editor.commit();
                    tvEarnAmount.setText(balance);
                    // Rebuilt because the tile set depends on Usertype, which may have just
                    // changed.
                    service();
                    progressBarH.setVisibility(View.GONE);
                    img_syncH.setVisibility(View.VISIBLE);
                } else {
                    // A refused login wipes every stored value, credentials included.
                    // refreshData's callback detects this through the missing Username and stops.
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs",
                            Context.MODE_PRIVATE);
                    preferences.edit().clear().commit();
                    Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();
                    Intent in = new Intent(getActivity(), ActivityLogin.class);
                    // Started for result with code 2000 so the login screen returns to this
                    // fragment's host.
                    startActivityForResult(in, 2000);
                    progressBarH.setVisibility(View.GONE);
                    img_syncH.setVisibility(View.VISIBLE);
                }
            } else {
                // A reply without a data element leaves preferences untouched and only ends the
                // spinner.
                progressBarH.setVisibility(View.GONE);
                img_syncH.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the image pager from the reply stored under "images". When there are no slider
     * elements, it hides the pager and dots. Any exception is printed and leaves the pager as it
     * was.
     */
    private void loadslider() {
        try {
            XMLParser xmlParser = new XMLParser();
            String XmlData = SharedPrefs.getString("images", null);

            Document doc = xmlParser.getDomElement(XmlData);
            NodeList nl = doc.getElementsByTagName("slider");
            // Each slider element supplies one sliderimage value. Three elements give urls of
            // length 3 and three dots.
            slidercount = nl.getLength();
            urls = new String[slidercount];
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                String Image = xmlParser.getValue(e, "sliderimage");
                urls[i] = Image;
            }
            System.out.println("slidercount: " + slidercount);
            // Zero slides hides the pager and the dot row. The timer is not restarted in that
            // case.
            if (slidercount > 0) {
                viewPager.setVisibility(View.VISIBLE);
                sliderDotspanel.setVisibility(View.VISIBLE);

                // Old dots are removed so repeated refreshes do not stack extra rows of
                // indicators.
                if (sliderDotspanel.getChildCount() > 0) {
                    sliderDotspanel.removeAllViews();
                }
                ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), urls);
                viewPager.setAdapter(viewPagerAdapter);
                dotscount = nl.getLength();
                dots = new ImageView[dotscount];

                for (int i = 0; i < dotscount; i++) {
                    dots[i] = new ImageView(getActivity());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // setMargins takes pixels, so dots are 16 px apart at any screen density.
                    params.setMargins(8, 0, 8, 0);
                    sliderDotspanel.addView(dots[i], params);
                }
                // slidercount > 0 guarantees dots[0] exists. The first page starts marked active.
                dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                viewPager.addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {

                        // Every dot is reset before the selected one is marked, so exactly one dot
                        // shows as active.
                        for (int i1 = 0; i1 < dotscount; i1++) {
                            dots[i1].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));
                        }
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                // One slider timer at a time: each refresh replaces the last, and destroy ends it.
                if (timer != null) timer.cancel();
                timer = new Timer();
                // The first advance comes 8000 ms after loading, then one every 12000 ms.
                timer.scheduleAtFixedRate(new SliderTimer(), 8000, 12000);
            } else {
                viewPager.setVisibility(View.GONE);
                sliderDotspanel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the Timer's background thread and moves the pager one page on each tick. It only
     * acts while the fragment is visible.
     */
    public class SliderTimer extends TimerTask {

        @Override
        public void run() {
            // The visibility check skips ticks while the fragment is hidden or detached, when
            // getActivity() could be null.
            if (HomeFragment.this.isVisible()) {
                // ViewPager may only be touched on the UI thread, so the page change is posted
                // there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps to the start. With three URLs, item 0 goes to 1 and 1 goes to 2,
                        // while item 2 is not below 2 and returns to 0.
                        if (viewPager.getCurrentItem() < urls.length - 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        // Refreshes each time the fragment becomes visible again, for example after returning from
        // another activity.
        refreshData();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Stops the background ticks, which would otherwise keep posting to a fragment that no
        // longer exists.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Rebuilds the service tile lists from current preferences. A User2 account gets only Prepaid
     * and DTH, plus Accept Payment when enabled. Every other type gets the full list. Needs a
     * stored Usertype, since equals is called on it in every check.
     */
    private void service() {
        rvService = rootView.findViewById(R.id.rvService);
        // Four columns, so the twelve tiles shown after a split fill exactly three rows.
        RecyclerView.LayoutManager mLayoutManager1 = new GridLayoutManager(getActivity(), 4);
        rvService.setLayoutManager(mLayoutManager1);
        service = new ArrayList<>();
        // Accept Payment is added first when enabled, which pushes every later service one place
        // along.
        if ("yes".equalsIgnoreCase(SharedPrefs.getString("AcceptPayment", null))) {
            GridItem gridItem_mobile = new GridItem();
            gridItem_mobile.setTitle("Accept Payment");
            gridItem_mobile.setOpimage(R.drawable.scantopay);
            service.add(gridItem_mobile);
        }
        // Prepaid and DTH are offered to every user type.
        GridItem gridItem_mobile = new GridItem();
        gridItem_mobile.setTitle("Prepaid");
        gridItem_mobile.setOpimage(R.drawable.prepaid);
        service.add(gridItem_mobile);

        GridItem gridItem_dth = new GridItem();
        gridItem_dth.setTitle("DTH");
        gridItem_dth.setOpimage(R.drawable.dth);
        service.add(gridItem_dth);

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_postpaid = new GridItem();
            gridItem_postpaid.setTitle("Postpaid");
            gridItem_postpaid.setOpimage(R.drawable.postpaid);
            service.add(gridItem_postpaid);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_datacard = new GridItem();
            gridItem_datacard.setTitle("Data Card");
            gridItem_datacard.setOpimage(R.drawable.datacard);
            service.add(gridItem_datacard);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_dthconn = new GridItem();
            gridItem_dthconn.setTitle("DTH Connection");
            gridItem_dthconn.setOpimage(R.drawable.dthconn);
            service.add(gridItem_dthconn);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_electricity = new GridItem();
            gridItem_electricity.setTitle("Electricity");
            gridItem_electricity.setOpimage(R.drawable.electricity);
            service.add(gridItem_electricity);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_fastag = new GridItem();
            gridItem_fastag.setTitle("FASTag");
            gridItem_fastag.setOpimage(R.drawable.fastag);
            service.add(gridItem_fastag);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_landline = new GridItem();
            gridItem_landline.setTitle("Landline");
            gridItem_landline.setOpimage(R.drawable.landline2);
            service.add(gridItem_landline);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_broadband = new GridItem();
            gridItem_broadband.setTitle("Broadband");
            gridItem_broadband.setOpimage(R.drawable.ic_broadband_new);
            service.add(gridItem_broadband);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_pipedgas = new GridItem();
            gridItem_pipedgas.setTitle("Piped Gas");
            gridItem_pipedgas.setOpimage(R.drawable.ic_piped_gas_new);
            service.add(gridItem_pipedgas);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_bookcyn = new GridItem();
            gridItem_bookcyn.setTitle("Book A Cylinder");
            gridItem_bookcyn.setOpimage(R.drawable.gas);
            service.add(gridItem_bookcyn);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_LIC = new GridItem();
            gridItem_LIC.setTitle("LIC/Insurance");
            gridItem_LIC.setOpimage(R.drawable.lic);
            service.add(gridItem_LIC);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem_water = new GridItem();
            gridItem_water.setTitle("Water");
            gridItem_water.setOpimage(R.drawable.ic_water_png);
            service.add(gridItem_water);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Loan Repayment");
            gridItem.setOpimage(R.drawable.ic_loan_repayment_new);
            service.add(gridItem);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Credit Card");
            gridItem.setOpimage(R.drawable.ic_credit_card_new);
            service.add(gridItem);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Google Play");
            gridItem.setOpimage(R.drawable.ic_google_play);
            service.add(gridItem);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Cable TV");
            gridItem.setOpimage(R.drawable.ic_cable_tv);
            service.add(gridItem);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Education Fees");
            gridItem.setOpimage(R.drawable.ic_education_fees);
            service.add(gridItem);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Municipal Tax");
            gridItem.setOpimage(R.drawable.ic_tax_new);
            service.add(gridItem);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Pan Card");
            gridItem.setOpimage(R.drawable.pancard);
            service.add(gridItem);
        }
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            GridItem gridItem = new GridItem();
            gridItem.setTitle("Bus");
            gridItem.setOpimage(R.drawable.bus);
            service.add(gridItem);
        }


        // With more than 12 services, show the first 11 plus a "More" tile; the rest go to service2
        if (service.size() > 12) {
            // Worked example for a non-User2 account without Accept Payment: 21 services. The copy
            // with its first 11 removed keeps the 10 from LIC/Insurance to Bus. With Accept
            // Payment there are 22, and the remainder starts at Book A Cylinder with 11 entries.
            ArrayList<GridItem> duplicate1 = new ArrayList<GridItem>(service);
            for (int i = 0; i < 11; i++) {
                duplicate1.remove(0);
            }
            service2 = new ArrayList<GridItem>(service);
            service = new ArrayList<GridItem>();
            // service keeps the first eleven, in order, and the "More" tile becomes the twelfth.
            for (int i = 0; i < 11; i++) {
                service.add(service2.get(i));
            }
            GridItem gridItem_fastag = new GridItem();
            gridItem_fastag.setTitle("More");
            gridItem_fastag.setOpimage(R.drawable.ic_baseline_add_24);
            service.add(gridItem_fastag);

            // service2 ends up holding only the services hidden behind the "More" tile.
            service2 = new ArrayList<GridItem>(duplicate1);

        } else {
            // Twelve or fewer services are all shown directly, and service2 is a full copy of
            // them.
            service2 = new ArrayList<GridItem>(service);
        }

        // The adapter also receives this fragment along with both lists.
        mGridAdapter = new GridViewAdapterAll(getActivity(), service, service2, this);
        rvService.setAdapter(mGridAdapter);

    }

    /**
     * Prompts an account whose KycStatus is not "yes" to complete KYC. The positive button closes
     * the dialog and opens ActivityMyKYC; the other button only closes it.
     */
    private void showCustomDialogKyc() {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The activity's content view is passed only so the dialog layout gets matching layout
        // parameters. Because attach is false, the view is not added to it.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);
        Button buttonPositive = (Button) dialogView.findViewById(R.id.button_positive);
        TextView buttonNegative = (TextView) dialogView.findViewById(R.id.button_later);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        // Cancelable, so tapping outside the dialog or pressing back also closes it without
        // opening KYC.
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before starting the KYC screen keeps the dialog from still showing
                // when the user comes back.
                alertDialog3.dismiss();
                Intent i = new Intent(getActivity(), ActivityMyKYC.class);
                startActivity(i);
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });

    }
}

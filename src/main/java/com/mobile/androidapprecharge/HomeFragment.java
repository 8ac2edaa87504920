/*
 * Drives the app's home screen: it builds the layout, hooks into the toolbar and navigation-drawer
 * header owned by the host activity, and fills a service grid and a role-dependent shortcut grid
 * based on the stored user type. Account state is kept in the "MyPrefs" shared preferences, and
 * most views read their text from there. refreshData sends a login request through WebService.
 * When the reply arrives, parseResult2 writes its fields back into the preferences and updates
 * balances, the news ticker and the image slider, and the callback then copies the stored values
 * into the views. The fragment lifecycle runs onCreateView before onStart and onResume, and both
 * of those need the views it binds. Taps on tiles and buttons open other activities, some only
 * after a KYC check, and several custom dialogs are built from their own layouts.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import maes.tech.intentanim.CustomIntent;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fragment for the home screen. Its view fields are bound once in onCreateView and then reused by
 * the network callbacks, so any method that touches them assumes that method has already run.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    String strname = "", fail = "", success = "", pending = "", refund = "";
    RecyclerViewClickListener listener2;
    /**
     * Image URLs taken from the slider nodes of the latest successful login reply. parseResult2
     * replaces the array with one sized to the number of slider nodes, and SliderTimer uses its
     * length as the wrap-around point.
     */
    String[] urls = new String[1];
    CustomProgress customProgress;
    LinearLayout Passbook, Notification2, SendMoney;
    /**
     * Number of slider nodes in the latest parsed reply. It starts at -1, meaning no reply has
     * been parsed yet, and parseResult2 sets it to 0 or more.
     */
    int slidercount = -1;
    /**
     * The three dialogs are held in fields rather than locals so their button listeners can
     * dismiss them. Opening the same kind of dialog again overwrites the reference with the new
     * instance.
     */
    AlertDialog alertDialog,alertDialog2,alertDialog3;
    /**
     * Adapter for the auto-scrolling image slider. It is created empty in onCreateView and
     * refilled from the slider URLs on every successful parse.
     */
    private SliderAdapter adapter123;
    SliderView sliderView;
    TextView tvName, tvSubtitle;
    LinearLayout add_money;

    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    private int dotscount;
    private ImageView[] dots;
    TextView rWallet, uWallet, tvSpoint;
    TextView tvEarnAmount, tvNews;
    TextView headerName;
    TextView tvBalance;
    LinearLayout ll_dmr, ll_reports,ll_bt_profile,ll_notification;
    ImageView imageView4;
    LinearLayout ScanAndPay;
    ImageView img_syncH,membericon;
    ProgressBar progressBarH;
    View rootView;
    View header;
    NavigationView navigationView;
    ImageView iv_whatsapp;
    CardView cardaffiliate;
    String strbalance = "";
    String strusertype = "";
    String email = "";
    GridView androidGridView,androidGridView1;
    String[] gridViewString,gridViewString1;
    int[] gridViewImageId,gridViewImageId1;
    CustomGridViewActivity2 adapterViewAndroid,adapterViewAndroid1;
    TextView affiliateViewAll;
    RecyclerView rvaffiliate,rvService;
    /**
     * Handle to the private "MyPrefs" store, assigned in onCreateView. It holds the credentials,
     * the user type, the balances and the other account flags that this class reads and writes
     * throughout.
     */
    SharedPreferences SharedPrefs;
    LinearLayout transfer_wallet;
    private ProgressBar mProgressBar;
    private GridViewAdapterAll mGridAdapter;
    private ArrayList<GridItem2> mGridData2;
    /**
     * service is the list of tiles shown in the service grid. service2 holds either the overflow
     * tiles behind the "More" tile or, when nothing overflows, a copy of the full list. Both are
     * passed to GridViewAdapterAll.
     */
    ArrayList<GridItem> service,service2;

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. Any exception inside the check, for example when getActivity() returns null
     * because the fragment is detached, is logged and the method returns false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means no network is active, so the short-circuit gives false
            // without calling its methods.
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }

    /**
     * Starts a fresh account refresh each time the fragment becomes visible. The request runs
     * asynchronously, so onStart returns before any data arrives.
     */
    @Override
    public void onStart() {

        // refreshData turns the sync icon into a spinner right away. The spinner goes back to the
        // icon when the reply is parsed.
        refreshData();

        super.onStart();
    }

    @Override
    public void onResume() {
        // Shows the cached name and email in the drawer header straight away. These can be stale
        // until the refresh started in onStart finishes and overwrites them.
        tvName.setText(SharedPrefs.getString("Name", null));
        tvSubtitle.setText(SharedPrefs.getString("Email", null));
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching here as well would add it twice.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // Every later preference read goes through this store, so it has to be assigned before
        // service(), the role checks and the click handlers run.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        ll_dmr = rootView.findViewById(R.id.ll_dmr);
        ll_reports = rootView.findViewById(R.id.ll_reports);
        viewPager = rootView.findViewById(R.id.viewPager);
        sliderDotspanel = rootView.findViewById(R.id.SliderDots);
        add_money = rootView.findViewById(R.id.add_money);
        ScanAndPay = rootView.findViewById(R.id.ScanAndPay);
        SendMoney = rootView.findViewById(R.id.SendMoney);
        Notification2 = rootView.findViewById(R.id.Notification);
        Passbook = rootView.findViewById(R.id.Passbook);
        ll_bt_profile = rootView.findViewById(R.id.ll_bt_profile);
        ll_notification = rootView.findViewById(R.id.ll_notification);
        iv_whatsapp = rootView.findViewById(R.id.iv_whatsapp);
        // The toolbar, drawer header and several other views belong to the host activity, not this
        // fragment's layout. The activity's content must already contain these ids; otherwise the
        // lookups return null and the calls on them fail.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        transfer_wallet = toolbar.findViewById(R.id.transfer_wallet);
        tvEarnAmount = toolbar.findViewById(R.id.tvEarnAmount);
        // Shows the cached balance in the toolbar until parseResult2 replaces it with the value
        // from the server.
        tvEarnAmount.setText(SharedPrefs.getString("Balance", null));

        // The ll_dmr panel is hidden when clsVariables.SingleWallet reports a single wallet and
        // shown otherwise. parseResult2 repeats this check after every successful refresh.
        if (clsVariables.SingleWallet(getActivity())) {
            ll_dmr.setVisibility(View.GONE);
        } else {
            ll_dmr.setVisibility(View.VISIBLE);
        }

        img_syncH = toolbar.findViewById(R.id.img_syncH);
        progressBarH = toolbar.findViewById(R.id.progressBarH);
        affiliateViewAll = rootView.findViewById(R.id.affiliateViewAll);
        cardaffiliate = rootView.findViewById(R.id.cardaffiliate);
        rvaffiliate=rootView.findViewById(R.id.rvaffiliate);
        // The affiliate list scrolls horizontally. setHasFixedSize tells RecyclerView that item
        // changes will not resize the list itself.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvaffiliate.setLayoutManager(layoutManager2);
        rvaffiliate.setHasFixedSize(true);
        affiliateViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // These activity-level views belong to other screens, so they are hidden while this
        // fragment is shown.
        headerName = getActivity().findViewById(R.id.headerName);
        tvBalance = getActivity().findViewById(R.id.tvBalance);
        tvBalance.setVisibility(View.GONE);
        imageView4 = getActivity().findViewById(R.id.imageView4);
        imageView4.setVisibility(View.GONE);

        navigationView = getActivity().findViewById(R.id.nav_view);
        // The drawer has one header view at index 0. The user's name, email and member icon are
        // looked up inside it.
        header = navigationView.getHeaderView(0);
        tvName = header.findViewById(R.id.tvName);
        membericon = header.findViewById(R.id.membericon);
        tvSubtitle = header.findViewById(R.id.tvSubtitle);

        rWallet = rootView.findViewById(R.id.rWallet);
        uWallet = rootView.findViewById(R.id.uWallet);
        tvSpoint = rootView.findViewById(R.id.tvSpoint);
        sliderView = rootView.findViewById(R.id.imageSlider);

        // The slider starts with no items and auto-cycles every 4 seconds. parseResult2 supplies
        // the images later and hides the slider when there are none.
        adapter123 = new SliderAdapter(getContext());
        sliderView.setSliderAdapter(adapter123);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(0);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(4);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                Log.i("GGG", "onIndicatorClicked: " + sliderView.getCurrentPagePosition());
            }
        });

        tvNews = rootView.findViewById(R.id.tvNews);
        // An empty stored color keeps the layout's text color. Any other value goes to
        // Color.parseColor, which accepts forms such as "#FF0000" and throws
        // IllegalArgumentException for text it cannot read.
        if (!"".equalsIgnoreCase(SharedPrefs.getString("color", null))) {
            tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        }
        tvNews.setText(SharedPrefs.getString("news", null));
        // Selecting the view is what lets a TextView set up with marquee ellipsizing scroll its
        // text without having focus.
        tvNews.setSelected(true);

        mProgressBar = rootView.findViewById(R.id.progressBar);
        // Builds the service grid now. It needs rootView and SharedPrefs, both of which are
        // assigned above.
        service();

        // Usertype is read and equals() is called on it directly, so this code expects the key to
        // be present in the store. For "User2", the wallet, transfer, passbook, notification and
        // report entry points are hidden.
        if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            add_money.setVisibility(View.GONE);
            SendMoney.setVisibility(View.GONE);
            Passbook.setVisibility(View.GONE);
            Notification2.setVisibility(View.GONE);
            ll_reports.setVisibility(View.GONE);
        }

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The chat link is the root URL from clsVariables.WpUrl followed by the stored
                    // number.
                    String whatsAppRoot = clsVariables.WpUrl(getActivity());
                    // Prefixing with "" means a missing number becomes the text "null" instead of
                    // raising an error at this point.
                    String number = "" + SharedPrefs.getString("whatsapp", null);
                    String url = whatsAppRoot + number;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });

        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding money needs KycStatus equal to "yes", ignoring case. Any other value,
                // including a missing key, shows the KYC prompt. Putting the literal first means a
                // null value cannot throw.
                if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                    // The add-money screen opens only when at least one of the three gateway flags
                    // is "yes". For example, EnableGateway "no", EnableGateway2 "yes" and
                    // EnableGateway3 "no" lets the user through.
                    if (!"yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))
                            && !"yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))
                            && !"yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null))) {
                        Toast.makeText(getContext(), "Service Not Available", Toast.LENGTH_SHORT).show();
                    } else {
                        // User2 accounts pass the KYC and gateway checks but nothing opens for
                        // them; their button is already hidden in onCreateView.
                        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
                            Intent picture_intent = new Intent(getActivity(), ActivityAddmoney.class);
                            startActivity(picture_intent);
                            CustomIntent.customType(getActivity(),"left-to-right");
                        }
                    }
                } else {
                    showCustomDialogKyc();
                }
            }
        });
        SendMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                    // SendMoney.class names the SendMoney activity type. A class literal always
                    // resolves to a type, even though a field of this fragment has the same name.
                    Intent picture_intent = new Intent(getActivity(), SendMoney.class);
                    startActivity(picture_intent);
                    CustomIntent.customType(getActivity(),"left-to-right");
                } else {
                    showCustomDialogKyc();
                }
            }
        });

        Notification2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no import for a platform Notification class, this resolves to the app's own
                // com.mobile.androidapprecharge.Notification, the same activity that
                // ll_notification opens below.
                Intent intent = new Intent(getActivity(), Notification.class);
                startActivity(intent);
            }
        });
        Passbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent picture_intent = new Intent(getActivity(), ActivityAccountReport.class);
                startActivity(picture_intent);
            }
        });
        ll_bt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),EditProfile.class));
            }
        });
        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),com.mobile.androidapprecharge.Notification.class));
            }
        });


        img_syncH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner replaces the sync icon as soon as the user taps it. parseResult2
                // swaps them back once a reply has been parsed.
                progressBarH.setVisibility(View.VISIBLE);
                img_syncH.setVisibility(View.GONE);
                // The no-argument Handler is tied to the looper of the thread creating it, here
                // the main thread, so the delayed refresh also runs on the UI thread.
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        refreshData();
                    }
                };

                // The refresh starts 1000 ms after the tap.
                handler.postDelayed(r, 1000);
            }
        });

        if (SharedPrefs.getString("Usertype", null).equals("Distributor")) {

            // Chooses the shortcut-grid labels and icons by role. In every branch the two arrays
            // have the same length and are index-aligned: entry i of each describes the same tile.
            // If Usertype matches no branch, both arrays keep their previous value, which is null
            // when the view is first created.
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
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
            };

        }else if (SharedPrefs.getString("Usertype", null).equals("Super Distributor")) {

            // Super Distributor, Administrator and Super Admin all get the same twelve tiles. That
            // is the distributor set plus "Distributor List", which reuses the dislist icon shared
            // with "Retailer List".
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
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
            };

        }else if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {

            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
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
            };

        }else if (SharedPrefs.getString("Usertype", null).equals("Super Admin")) {

            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Complain List",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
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
            };

        }else if (SharedPrefs.getString("Usertype", null).equals("Retailer") ||
                SharedPrefs.getString("Usertype", null).equals("User") ||
                SharedPrefs.getString("Usertype", null).equals("API User") ||
                SharedPrefs.getString("Usertype", null).equals("Member"))
        {
            // Retailer, User, API User and Member accounts get six tiles, with no user-management
            // or downline entries.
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
                    R.drawable.paymentreq,
            };
        }else if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            // User2 gets the same six tiles as the retail roles, so only its service grid and
            // hidden buttons set it apart.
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
                    R.drawable.paymentreq,
            };
        }

        // The adapter is given both arrays. The click handler below reads only the label array, by
        // the tapped position.
        adapterViewAndroid1 = new CustomGridViewActivity2(getActivity(), gridViewString1, gridViewImageId1);
        androidGridView1 = rootView.findViewById(R.id.grid_view_image_text1);
        androidGridView1.setAdapter(adapterViewAndroid1);

        androidGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {


                // Clicks are routed by label text, not by position. Reordering an array keeps the
                // routing correct, but renaming a label without changing its branch here makes
                // that tile do nothing, because unmatched labels fall through every branch.
                if (gridViewString1[i].equals("Recharge History")) {

                    startActivity(new Intent(getActivity(), Rechargehistory.class));

                } else if (gridViewString1[i].equals("Search Transaction")) {

                    startActivity(new Intent(getActivity(), SearchTransaction.class));

                }else if (gridViewString1[i].equals("DMR History")) {

                    startActivity(new Intent(getActivity(), Dmrhistory.class));

                }else if (gridViewString1[i].equals("Change API")) {

                    startActivity(new Intent(getActivity(), ActivityChangeAPI.class));

                } else if (gridViewString1[i].equals("Comm. Settings")) {

                    showCustomDialogCommSetting();

                }else if (gridViewString1[i].equals("Add Users")) {

                    startActivity(new Intent(getActivity(), ActivityAdduser.class));

                } else if (gridViewString1[i].equals("Daily Report")) {

                    Intent intent = new Intent(getActivity(), ActivityAcstmt.class);
                    // Screens that may send a result back are started with startActivityForResult,
                    // all using the same request code 2000.
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Credit & Debit")) {
                    // Credit & Debit uses the same KYC check as the add-money and send-money
                    // buttons and shows the KYC prompt otherwise.
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {

                        startActivity(new Intent(getActivity(), CreditBalance.class));
                    } else {
                        showCustomDialogKyc();
                    }

                }else if (gridViewString1[i].equals("Commission")) {

                    startActivity(new Intent(getActivity(), Comm.class));

                }else if (gridViewString1[i].equals("Complain List")) {

                    startActivity(new Intent(getActivity(), ComplainHistory.class));

                }else if (gridViewString1[i].equals("AePS Comm.")) {

                    startActivity(new Intent(getActivity(), ActivityAePSSlabDetails.class));

                }else if (gridViewString1[i].equals("AePS History")) {

                    startActivity(new Intent(getActivity(), ActivityAePSReport.class));

                }else if (gridViewString1[i].equals("Payout Surcharge")) {

                    startActivity(new Intent(getActivity(), ActivityPayoutSurchargeDetails.class));

                }else if (gridViewString1[i].equals("DMT History")) {

                    startActivity(new Intent(getActivity(), Dmrhistory.class));

                }else if (gridViewString1[i].equals("DMT Slab Details")) {

                    startActivity(new Intent(getActivity(), ActivityDmtSlabDetails.class));

                }else if (gridViewString1[i].equals("Payment Request")) {

                    Intent intent = new Intent(getActivity(), Paymentreq.class);
                    // Paymentreq receives the extra "rechargetype" with the value "DTH". The Bank
                    // Details branch passes the same pair.
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                } else  if (gridViewString1[i].equals("Bank Details")) {

                    Intent intent = new Intent(getActivity(), ActivityBankdetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Retailer List")) {

                    Intent intent = new Intent(getActivity(), RetailerList.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Distributor List")) {

                    Intent intent = new Intent(getActivity(), DistributorList.class);
                    startActivityForResult(intent, 2000);

                }else if (gridViewString1[i].equals("Downline Transactions")) {

                    Intent intent = new Intent(getActivity(), DownlineReport.class);
                    startActivityForResult(intent, 2000);

                }else if (gridViewString1[i].equals("Add bank details")) {

                    startActivity(new Intent(getActivity(), ActivityAddBankDetails.class));

                }else if (gridViewString1[i].equals("Add bank")) {

                    startActivity(new Intent(getActivity(), ActivityAddBank.class));

                }else if (gridViewString1[i].equals("Bank list")) {

                    Intent intent = new Intent(getActivity(), BankList.class);
                    startActivityForResult(intent, 2000);

                }else if (gridViewString1[i].equals("User Payment Request")) {

                    Intent intent = new Intent(getActivity(), UserPaymentRequest.class);
                    startActivityForResult(intent, 2000);
                }
            }
        });

        // Starts the API-type request after the views are set up. Its result goes only to
        // preferences and does not change this screen.
        getAPI();
        return rootView;
    }

    /**
     * Requests getusertype.aspx with the stored credentials and gettype=api, then stores the raw
     * response text under "APIData". If Username or Password is missing, URLEncoder.encode
     * receives null and throws. The catch prints it and no request is sent.
     */
    private void getAPI() {
        try {
            String FEED_URL = "";
            // Each credential is URL-encoded as UTF-8, so characters such as & or spaces cannot
            // split the query string.
            FEED_URL = clsVariables.DomailUrl(getContext()) + "getusertype.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                    "&gettype=api";

            WebService webService = new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    SharedPreferences.Editor editor = SharedPrefs.edit();

                    // commit() writes synchronously, so any later read of "APIData" in this
                    // process sees the new response. onError leaves the previous value in place.
                    editor.putString("APIData", responseData);
                    editor.commit();

                }

                @Override
                public void onError() {

                }
            });
            webService.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the list of bill and recharge services for the four-column grid. Prepaid and DTH are
     * always included. Every other tile is added only when Usertype is not "User2", so User2 gets
     * 2 tiles and every other role gets 22.
     */
    private void service() {
        rvService=rootView.findViewById(R.id.rvService);
        // Four columns per row, so 12 tiles fill exactly three rows.
        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(),4);
        rvService.setLayoutManager(layoutManager2);
        rvService.setHasFixedSize(true);

        // The list is rebuilt from scratch on each call, so tiles appear in the order they are
        // added below.
        service = new ArrayList<>();
        GridItem item = new GridItem();
        item.setTitle("Prepaid");
        item.setOpimage(R.drawable.prepaid);
        service.add(item);

        item = new GridItem();
        item.setTitle("DTH");
        item.setOpimage(R.drawable.dth);
        service.add(item);

        // Usertype is read again for each tile instead of once. Each check needs the key to be
        // present, as in onCreateView.
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Postpaid");
            item.setOpimage(R.drawable.postpaid);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Data Card");
            item.setOpimage(R.drawable.datacard);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("DTH Connection");
            item.setOpimage(R.drawable.dthconn);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Electricity");
            item.setOpimage(R.drawable.electricity);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("FASTag");
            item.setOpimage(R.drawable.fastag);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Landline");
            item.setOpimage(R.drawable.landline2);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Broadband");
            item.setOpimage(R.drawable.ic_broadband_new);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Piped Gas");
            item.setOpimage(R.drawable.ic_piped_gas_new);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Book A Cylinder");
            item.setOpimage(R.drawable.gas);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("LIC/Insurance");
            item.setOpimage(R.drawable.lic);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Water");
            item.setOpimage(R.drawable.ic_water_png);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Loan Repayment");
            item.setOpimage(R.drawable.ic_loan_repayment_new);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Credit Card");
            item.setOpimage(R.drawable.ic_credit_card_new);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Google Play");
            item.setOpimage(R.drawable.ic_google_play);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Cable TV");
            item.setOpimage(R.drawable.ic_cable_tv);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Education Fees");
            item.setOpimage(R.drawable.ic_education_fees);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Municipal Tax");
            item.setOpimage(R.drawable.ic_tax_new);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("AePS");
            item.setOpimage(R.drawable.aeps_new);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Pan Card");
            item.setOpimage(R.drawable.pancard);
            service.add(item);
        }

        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            item = new GridItem();
            item.setTitle("Bus");
            item.setOpimage(R.drawable.bus);
            service.add(item);
        }

        // Show the first 11 services plus a "More" tile; the rest go into service2
        if(service.size() > 12)
        {
            // With the 22-tile list, service3 starts as a full copy, and removing index 0 eleven
            // times leaves the 11 tiles from "LIC/Insurance" to "Bus" as the overflow set.
            ArrayList<GridItem> service3=new ArrayList<>(service);
            for (int i = 0; i < 11; i++) {
                service3.remove(0);
            }

            // service is rebuilt from the first 11 tiles, indexes 0 to 10 ("Prepaid" to "Book A
            // Cylinder"). The "More" tile then makes 12 on screen.
            service2= new ArrayList<>(service);
            service = new ArrayList<>();
            for (int i = 0; i < 12 - 1; i++) {
                service.add(service2.get(i));
            }

            item = new GridItem();
            item.setTitle("More");
            item.setOpimage(R.drawable.ic_baseline_add_24);
            service.add(item);

            // service2 ends up holding only the 11 overflow tiles, not the full list.
            service2 =new ArrayList<>(service3);
        }else{
            // With 12 or fewer tiles, for example the 2 tiles for User2, every tile is shown, no
            // "More" tile is added, and service2 is a separate copy of the same items.
            service2 = new ArrayList<>(service);
        }

        // The adapter also receives this fragment along with both lists.
        mGridAdapter = new GridViewAdapterAll(getActivity(), service,service2,this);
        rvService.setAdapter(mGridAdapter);
    }

    /**
     * Re-sends the stored credentials to login.aspx with SerialNoUpdate=false. It parses the reply
     * into preferences and then copies the stored values into the views. It runs from onStart and,
     * after a 1000 ms delay, from the sync button. A missing credential throws in URLEncoder and
     * is caught before any request starts.
     */
    private void refreshData() {

        try {
            // The spinner replaces the sync icon before the request goes out.
            progressBarH.setVisibility(View.VISIBLE);
            img_syncH.setVisibility(View.GONE);
            String FEED_URL = "";
            FEED_URL = clsVariables.DomailUrl(getContext()) + "login.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                    "&SerialNoUpdate=false";

            WebService webService = new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    int code = 0;

                    // parseResult2 has to run first. It commits the fresh values that the lines
                    // below read back from SharedPrefs, or clears the whole store when the server
                    // rejects the login.
                    parseResult2(responseData);
                    if (!SharedPrefs.contains("Username")) return; // logged out: the prefs below are gone
                    code = 1;
                    if (code == 1) {

                        // Everything shown from here on comes from the values parseResult2 just
                        // committed, so the header, ticker and three wallet balances match the
                        // latest reply.
                        tvName.setText(SharedPrefs.getString("Name", null));
                        if (!"".equalsIgnoreCase(SharedPrefs.getString("color", null))) {
                            tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
                        }
                        tvNews.setText(SharedPrefs.getString("news", null));
                        // Balances are shown as stored, after a rupee sign. For example, a stored
                        // "250.00" appears as "₹ 250.00".
                        rWallet.setText("₹ " + SharedPrefs.getString("Balance", null));
                        uWallet.setText("₹ " + SharedPrefs.getString("Balance2", null));
                        tvSpoint.setText("₹ " + SharedPrefs.getString("Balance3", null));
                        tvSubtitle.setText(SharedPrefs.getString("Email", null));
                        // An empty email hides the drawer subtitle, so no blank line appears under
                        // the name.
                        if(SharedPrefs.getString("Email", null).equalsIgnoreCase("")){
                            tvSubtitle.setVisibility(View.GONE);
                        }else{
                            tvSubtitle.setVisibility(View.VISIBLE);
                        }
                        tvNews.setSelected(true);
                        // Puts the sync icon back in place of the spinner, as parseResult2 also
                        // does.
                        img_syncH.setVisibility(View.VISIBLE);
                        progressBarH.setVisibility(View.GONE);

                    } else {
                        img_syncH.setVisibility(View.VISIBLE);
                        progressBarH.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError() {

                }
            });
            webService.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Parses the login reply as XML and acts only on the first <data> element. On status
     * "Success", it reads the account fields, commits them to MyPrefs, and updates the toolbar
     * balance, wallet panel, chat button and slider. On any other status, it either shows a
     * connection toast or clears the store and opens SignIn. Any exception, including malformed
     * XML or a missing required tag, is printed and nothing is committed.
     */
    private void parseResult2(String result) {
        XMLParser parser;
        try {

            Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            ByteArrayInputStream stream = new ByteArrayInputStream(result.getBytes());
            InputSource is = new InputSource(stream);
            // The reply is turned into bytes with the platform default charset and parsed into a
            // DOM tree.
            doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // Only item(0) of the <data> elements is read. A reply with no <data> element skips to
            // the branch that just restores the sync icon.
            NodeList listOfPersons = doc.getElementsByTagName("data");

            if (listOfPersons.getLength() > 0) {

                Node firstPersonNode = listOfPersons.item(0);

                Element firstPersonElement = (Element) firstPersonNode;

                // status and message are required. getValue throws when a tag is absent, which
                // sends control to the outer catch.
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);

                // The comparison is case-sensitive: only the exact text "Success" takes this
                // branch.
                if (strstatus.equals("Success")) {

                    String askotp = getValue("askotp", firstPersonElement);

                    // When the server asks for an OTP, OtpClass is started with the OTP, the whole
                    // raw reply and the stored login fields, and the host activity is finished.
                    // The rest of this branch still runs afterwards.
                    if (askotp.equals("yes")) {

                        String otp = getValue("otp", firstPersonElement);

                        Intent i = new Intent(getActivity(), OtpClass.class);
                        i.putExtra("otp", otp);
                        i.putExtra("responseMobile", result);
                        i.putExtra("Remember", SharedPrefs.getString("Remember", null));
                        i.putExtra("Username", SharedPrefs.getString("Username", null));
                        i.putExtra("Password", SharedPrefs.getString("Password", null));
                        Toast.makeText(getActivity(), strmessage, Toast.LENGTH_SHORT).show();
                        startActivity(i);
                        // finish() only schedules the activity to close, so the parsing and
                        // preference writes below still take place.
                        getActivity().finish();
                    }

                    String strbalance = getValue("balance", firstPersonElement);
                    String strbalance2 = getValue("balance2", firstPersonElement);

                    // balance3, AePSOnboarding and fType are optional. Each starts with a default
                    // ("0", "no", "2") that is kept when getValue throws for a missing tag. Every
                    // other field is required, and missing it aborts the parse before the editor
                    // is created.
                    String strbalance3 = "0";
                    try {
                        strbalance3 = getValue("balance3", firstPersonElement);
                    } catch (Exception e) {

                    }

                    String strusertype = getValue("usertype", firstPersonElement);
                    String email = getValue("email", firstPersonElement);
                    String strname = getValue("name", firstPersonElement);
                    String mobile = getValue("mobile", firstPersonElement);
                    String fail = getValue("f", firstPersonElement);
                    String success = getValue("s", firstPersonElement);
                    String pending = getValue("p", firstPersonElement);
                    String refund = getValue("r", firstPersonElement);
                    String color = getValue("color", firstPersonElement);
                    String news = getValue("news", firstPersonElement);
                    String minret = getValue("MinRet", firstPersonElement);
                    String maxret = getValue("MaxRet", firstPersonElement);
                    String mindist = getValue("MinDist", firstPersonElement);
                    String maxdist = getValue("MaxDist", firstPersonElement);
                    String minsd = getValue("MinSd", firstPersonElement);
                    String maxsd = getValue("MaxSd", firstPersonElement);
                    String minapi = getValue("MinAPIUser", firstPersonElement);
                    String maxapi = getValue("MaxAPIUser", firstPersonElement);
                    String minuser = getValue("MinUser", firstPersonElement);
                    String maxuser = getValue("MaxUser", firstPersonElement);
                    String enablegateway = getValue("EnableGateway", firstPersonElement);
                    String PINStatus = getValue("PINStatus", firstPersonElement);
                    String KycStatus = getValue("KycStatus", firstPersonElement);
                    String whatsapp = getValue("whatsapp", firstPersonElement);
                    String amobile = getValue("amobile", firstPersonElement);
                    String aaddress = getValue("aaddress", firstPersonElement);
                    String aemail = getValue("aemail", firstPersonElement);
                    String wallettype = getValue("wallettype", firstPersonElement);
                    String shopping = getValue("shopping", firstPersonElement);
                    String EnableGateway2 = getValue("EnableGateway2", firstPersonElement);
                    String EnableGateway3 = getValue("EnableGateway3", firstPersonElement);

                    String AePSOnboarding = "no";
                    try {
                        AePSOnboarding = getValue("AePSOnboarding", firstPersonElement);
                    } catch (Exception e) {

                    }

                    String fType = "2";
                    try {
                        fType = getValue("fType", firstPersonElement);
                    } catch (Exception e) {

                    }

                    // The whole reply text is stored under "images", not just the slider part.
                    String images = result;

                    // The edits are staged and then saved together by the single commit below.
                    // Until then, no key has changed.
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("fail", fail);
                    editor.putString("success", success);
                    editor.putString("pending", pending);
                    editor.putString("refund", refund);
                    editor.putString("color", color);
                    editor.putString("news", news);
                    editor.putString("images", images);
                    editor.putString("MinRet", minret);
                    editor.putString("MaxRet", maxret);
                    editor.putString("MinDist", mindist);
                    editor.putString("MaxDist", maxdist);
                    editor.putString("MinSd", minsd);
                    editor.putString("MaxSd", maxsd);
                    editor.putString("MinAPIUser", minapi);
                    editor.putString("MaxAPIUser", maxapi);
                    editor.putString("MinUser", minuser);
                    editor.putString("MaxUser", maxuser);
                    editor.putString("EnableGateway", enablegateway);
                    // The server's PINStatus value is stored under a different key, "pinsecurity".
                    editor.putString("pinsecurity", PINStatus);
                    editor.putString("KycStatus", KycStatus);
                    editor.putString("whatsapp", whatsapp);
                    editor.putString("amobile", amobile);
                    editor.putString("aaddress", aaddress);
                    editor.putString("aemail", aemail);
                    editor.putString("AePSOnboarding", AePSOnboarding);
                    editor.putString("fType", fType);
                    editor.putString("Balance", strbalance);
                    editor.putString("Balance2", strbalance2);
                    editor.putString("Balance3", strbalance3);
                    editor.putString("Name", strname);
                    editor.putString("Mobile", mobile);
                    editor.putString("Email", email);
                    editor.putString("Usertype", strusertype);
                    editor.putString("EnableGateway2", EnableGateway2);
                    editor.putString("EnableGateway3", EnableGateway3);

                    // wallettype is stored as a boolean: exactly "1" gives true, and any other
                    // text, including "", gives false.
                    if(wallettype.equalsIgnoreCase("1")){
                        editor.putBoolean("wallettype", true);
                    }else{
                        editor.putBoolean("wallettype", false);
                    }

                    // shopping becomes true only for "yes" in any letter case, and false for
                    // anything else.
                    if(shopping.equalsIgnoreCase("yes")){
                        editor.putBoolean("shopping", true);
                    }else{
                        editor.putBoolean("shopping", false);
                    }

                    // commit() writes synchronously, so the refreshData callback, which reads
                    // SharedPrefs right after this method returns, sees the new values.
                    editor.commit();

                    // The toolbar balance is set from the parsed value directly instead of reading
                    // it back from preferences.
                    tvEarnAmount.setText(strbalance);

                    // The wallet panel check from onCreateView runs again now that fresh account
                    // data has been committed.
                    if (clsVariables.SingleWallet(getActivity())) {
                        ll_dmr.setVisibility(View.GONE);
                    } else {
                        ll_dmr.setVisibility(View.VISIBLE);
                    }

                    // An empty chat number hides the chat button, and any non-empty value shows
                    // it.
                    if (whatsapp.equalsIgnoreCase("")) {
                        iv_whatsapp.setVisibility(View.GONE);
                    } else {
                        iv_whatsapp.setVisibility(View.VISIBLE);
                    }
                    // The reply is parsed a second time, with XMLParser, to collect every <slider>
                    // node, however deeply nested.
                    parser = new XMLParser();

                    doc = parser.getDomElement(result);
                    NodeList nl = doc.getElementsByTagName("slider");

                    // urls is replaced with an array of exactly slidercount entries. Entry h holds
                    // the sliderimage text of the h-th slider node, in document order.
                    slidercount = nl.getLength();
                    urls = new String[slidercount];


                    // looping through all slider nodes
                    for (int h = 0; h < nl.getLength(); h++) {

                        Element e = (Element) nl.item(h);

                        String image = parser.getValue(e, "sliderimage");
                        urls[h] = image;
                    }

                    List<SliderItem> sliderItemList = new ArrayList<>();

                    // One SliderItem is created per URL in the same order. For example, 3 slider
                    // nodes give 3 items and the slider stays visible, while 0 nodes give an empty
                    // list and the slider is hidden.
                    for (int i = 0; i < slidercount; i++) {
                        SliderItem sliderItem = new SliderItem();

                        sliderItem.setImageUrl(urls[i]);

                        sliderItemList.add(sliderItem);
                    }

                    // The new item list is handed to the slider adapter on every successful parse.
                    adapter123.Items(sliderItemList);

                    if (slidercount > 0) {
                        sliderView.setVisibility(View.VISIBLE);
                    } else {
                        sliderView.setVisibility(View.GONE);
                    }

                } else {

                    // Only this exact message, ignoring case, keeps the session and shows a toast.
                    // Any other non-success message signs the user out.
                    if (strmessage.equalsIgnoreCase("Please check your internet connection and try again")) {

                        Toast.makeText(getContext(), "Please check your internet connection and try again", Toast.LENGTH_LONG).show();

                    }else{
                        // Clearing MyPrefs removes the credentials too. That is why the
                        // refreshData callback checks for "Username" and stops before reading any
                        // account fields.
                        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        settings.edit().clear().commit();

                        Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(getActivity(), SignIn.class);
                        startActivityForResult(intent, 2000);
                    }

                }

                // The spinner goes back to the sync icon whatever the status was, as long as a
                // <data> element was found.
                progressBarH.setVisibility(View.GONE);
                img_syncH.setVisibility(View.VISIBLE);

            } else {
                // A reply without a <data> element changes nothing except restoring the sync icon.
                progressBarH.setVisibility(View.GONE);
                img_syncH.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();


            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


    /**
     * Returns the text of the first child node of the first descendant named tag. For example,
     * <balance>125.50</balance> gives "125.50". An element with no children, such as <name/>,
     * gives "". When the tag does not exist, item(0) is null and the call throws
     * NullPointerException, which callers rely on for their optional fields.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef = "";
        // Only the first child node is read, so text split across several child nodes returns just
        // its first piece.
        if (node != null) {
            OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * Timer task that moves the view pager one page forward and wraps back to the first page.
     * Timer tasks run off the main thread, so the page change is posted to the UI thread.
     */
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            // Does nothing while the fragment is not visible, so no page change is posted in that
            // state.
            if (!isVisible()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With 3 URLs, pages advance 0 to 1 to 2 and then back to 0. With no URLs, the
                    // test 0 < -1 fails and the pager is set to page 0.
                    if (viewPager.getCurrentItem() < urls.length - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }



    /**
     * Shows a custom two-button dialog with the given title and message. Active checks the stored
     * main balance against 600 and either shows the shared progress indicator or a low-balance
     * toast. Cancel closes the dialog.
     */
    private void showCustomDialogPrimeMember(String titletxt, String messagetxt) {

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = (getActivity()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog_prime_active, viewGroup, false);

        TextView tvDialogTextTitle= dialogView.findViewById(R.id.tvDialogTextTitle);
        tvDialogTextTitle.setText(titletxt);


        TextView tvDialogText= dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        TextView buttonActive =  dialogView.findViewById(R.id.Active);
        TextView buttonCancel =  dialogView.findViewById(R.id.Cancel);
        //Now we need an AlertDialog.Builder object
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.NewDialog);
        // The dialog cannot be cancelled by the back key or an outside tap, so Cancel is the only
        // way the user can close it.
        builder.setCancelable( false );
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog = builder.create();

        alertDialog.show();



        buttonActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {

                // Uses the "Balance" value saved by the last successful parse.
                String Balance = SharedPrefs.getString("Balance", null);

                // Double.parseDouble throws on a null or non-numeric balance. For example,
                // "750.00" reaches the progress indicator, while "599.99" gets the low-balance
                // toast.
                if ( Double.parseDouble( Balance ) >= 600 ) {

                    customProgress.showProgress(getActivity(), getString(R.string.title_pleasewait), false);

                } else {
                    Toast.makeText(getActivity(),
                            "Sorry You Have Low Balance", Toast.LENGTH_LONG ).show();
                }

            }
        });

        // Cancel dismisses the dialog through the field, which refers to this call's dialog as
        // long as no later call has replaced it.
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

    }


    /**
     * Shows a single-message dialog with an OK button. A local variable named alertDialog hides
     * the field of the same name, so this dialog never replaces the field's reference.
     */
    private void showCustomDialog(String messagetxt){

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);



        TextView tvDialogText= dialogView.findViewById(R.id. tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk =  dialogView.findViewById(R.id. buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        // This builder keeps the default cancelable setting, so back or an outside tap also closes
        // the dialog, not just OK.
        alertDialog.show();




        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                alertDialog.dismiss();
            }
        });


    }


    /**
     * Shows a non-cancelable result dialog from the custom_recharge_dialog layout. The message
     * view is filled with the fixed membership-activation text and the title view is hidden. Only
     * the positive button closes the dialog.
     */
    private void showCustomDialogRecharge(String amount1, String titleStatus, String messagetxt){

        String activationMessage = "Your membership activation done successfully";
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = (getActivity()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_recharge_dialog, viewGroup, false);


        TextView congratulations = dialogView.findViewById(R.id. congratulations);
        congratulations.setVisibility(View.VISIBLE);

        TextView tvamount= dialogView.findViewById(R.id.amount);
        tvamount.setVisibility(View.GONE);
        TextView tvtitle= dialogView.findViewById(R.id.title);
        tvtitle.setText(titleStatus);tvtitle.setVisibility(View.GONE);

        TextView tvmessage= dialogView.findViewById(R.id.message);

        // The message view always shows the activationMessage text defined above.
        tvmessage.setText(activationMessage);

        RelativeLayout successrechargeImage= dialogView.findViewById(R.id. successrechargeImage);

        ImageView statusImage =  dialogView.findViewById(R.id. statusImage);

        // A titleStatus of "success", in any letter case, shows the successrechargeImage layout
        // and hides statusImage. Any other status leaves both at their layout defaults.
        if (titleStatus.equalsIgnoreCase("success")) {
            statusImage.setImageResource(R.drawable.success);
            statusImage.setVisibility(View.GONE);

            successrechargeImage.setVisibility(View.VISIBLE);

        }

        Button button_positive = dialogView.findViewById(R.id. button_positive);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        // Not cancelable, so only the positive button closes this dialog, through alertDialog2.
        builder.setCancelable( false );
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);


        //finally creating the alert dialog and displaying it
        alertDialog2 = builder.create();

        alertDialog2.show();



        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                alertDialog2.dismiss();
            }
        });



    }

    /**
     * Offers two commission actions, creating a package or setting commission, plus a close icon.
     * Each action starts its activity and then dismisses the dialog. It is reached only from a
     * "Comm. Settings" grid label.
     */
    private void showCustomDialogCommSetting(){

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = (getActivity()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_setting_dialog, viewGroup, false);

        LinearLayout ll_Create_Package= dialogView.findViewById(R.id. ll_Create_Package);
        LinearLayout ll_Set_Commission= dialogView.findViewById(R.id. ll_Set_Commission);
        ImageView dialog_close =  dialogView.findViewById(R.id. dialog_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setView(dialogView);

        // Kept local and never reassigned, which is what lets the anonymous listeners below
        // capture it.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityCreateCommPackage.class));
                alertDialog.dismiss();
            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Administrators get their own commission-setting screen, and every other role
                // goes to ActivitySetComm.
                if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
                    startActivity(new Intent(getActivity(), ActivitySetCommAdmin.class));
                } else {
                    startActivity(new Intent(getActivity(), ActivitySetComm.class));
                }

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Tells the user that KYC is needed before a gated action. The positive button opens
     * ActivityMyKYC and the later button only closes the dialog.
     */
    private void showCustomDialogKyc(){

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = (getActivity()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);

        Button button_positive = dialogView.findViewById(R.id. button_positive);
        TextView button_later = dialogView.findViewById(R.id. button_later);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        // Unlike the recharge and prime-member dialogs, this one can also be closed with back or
        // an outside tap.
        builder.setCancelable( true );
        builder.setView(dialogView);
        // Each call replaces alertDialog3, so both listeners dismiss the most recently opened KYC
        // dialog.
        alertDialog3 = builder.create();

        alertDialog3.show();

        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the KYC screen starts, so it is already gone when
                // the user comes back.
                alertDialog3.dismiss();
                Intent intent = new Intent(getActivity(), ActivityMyKYC.class);
                startActivity(intent);
            }
        });
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                alertDialog3.dismiss();
            }
        });
    }

}

/*
 * Runs the app's main screen: a toolbar with a side drawer, a fragment area that starts on the
 * home fragment, and a drawer header filled from the "MyPrefs" preferences. On create, start and
 * resume it asks the Play in-app update service for an immediate update, and it pushes the user
 * back into that flow when the flow returns without success. It also saves a device description
 * into preferences in the background. Drawer items open other screens; logout clears preferences
 * and local database rows, then goes to sign-in.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.jaredrummler.android.device.DeviceName;
import com.squareup.picasso.Picasso;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityMain extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer header views; they are looked up at the end of onCreate and filled in onStart, which
     * runs after onCreate.
     */
    TextView tvName, tvSubtitle,tvUsertype,tvUserName;
    ImageView membericon;
    NavigationView navigationView;
    /**
     * Passed as the request code when starting the update flow, so onActivityResult can tell the
     * update result apart from other results.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    private static final String TAG = "MainActivity";
    Dialog dialog;
    /**
     * Holds the last reply or exception message from mobile_recharge2; it is written
     * asynchronously.
     */
    String responseMobile = "";
    SharedPreferences SharedPrefs;
    /**
     * Filled by the device-name callback in getDeviceName2; only name, model, codename and
     * deviceName go into the saved "PhoneModel" string.
     */
    String manufacturer="";
    String name="";
    String model="";
    String codename="";
    String deviceName="";

    @Override
    protected void onStart() {
        // Repeats the update check each time the screen becomes visible, so an update that appears
        // while the app is in the background is still offered.
        checkForAppUpdate();
        // Header text is refreshed on every start, so edits saved to preferences by other screens
        // show when the user returns here.
        tvName.setText(SharedPrefs.getString("Name",null));
        tvSubtitle.setText(SharedPrefs.getString("Email",null));
        tvUsertype.setText(SharedPrefs.getString("Usertype",null));
        tvUserName.setText(SharedPrefs.getString("Username",null));
        super.onStart();
    }
    public void forceUpdate(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is handed to Versionchecker together with this activity, which runs the
        // comparison as an asynchronous task.
        String currentVersion = packageInfo.versionName;
        new Versionchecker(currentVersion,ActivityMain.this).execute();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Preferences must be loaded before getDeviceName2 runs, because its callback writes into
        // SharedPrefs.
        SharedPrefs =(this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
        // This first call also creates appUpdateManager, which onResume relies on through
        // checkNewAppVersionState.
        checkForAppUpdate();
        getDeviceName2();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvEarnAmount=toolbar.findViewById(R.id.tvEarnAmount);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView tveditprofilelink = headerView.findViewById(R.id.editprofilelink);

        // Users whose stored type is exactly "User2" lose the two toll-free recharge entries from
        // the drawer; any other type keeps them.
        if(SharedPrefs.getString("Usertype",null).equals("User2"))
        {
            navigationView.getMenu().removeItem(R.id.nav_mobile_toll_free);
            navigationView.getMenu().removeItem(R.id.nav_dth_toll_free);
        }

        tveditprofilelink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityMain.this,EditProfile.class));
            }
        });
        // The home fragment is placed in rootLayout on every create, so it is the first content
        // shown.
        pushFragment(new HomeFragment());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_imageview, null);
        actionBar.setCustomView(v);
        View headerLayout = navigationView.getHeaderView(0);
        // These lookups must stay in onCreate, because onStart calls setText on these fields right
        // after.
        tvName = headerLayout.findViewById(R.id.tvName);
        tvSubtitle = headerLayout.findViewById(R.id.tvSubtitle);
        tvUsertype = headerLayout.findViewById(R.id.tvUsertype);
        membericon = headerLayout.findViewById(R.id.membericon);
        tvUserName = headerLayout.findViewById(R.id.tvUserName);
    }
    public void getDeviceName2() {
        // DeviceName.request reports through a callback, so the fields below and "PhoneModel" are
        // written only after this method has returned.
        DeviceName.init(this);
                try {
                    DeviceName
                            .with(getApplicationContext())
                            .request(new DeviceName.Callback() {
                                @Override
                                public void onFinished(DeviceName.DeviceInfo info, Exception error) {
                                    manufacturer = info.manufacturer;
                                    name = info.marketName;
                                    model = info.model;
                                    codename = info.codename;
                                    deviceName = info.getName();
                                    SharedPreferences.Editor editor = SharedPrefs.edit();
                                    // The four parts are joined with hyphens; for market name "X",
                                    // model "Y", codename "z" and name "X", the stored value is
                                    // "X-Y-z-X".
                                    editor.putString("PhoneModel",name+"-"+model+"-"+codename+"-"+deviceName);
                                    editor.commit();
                                }
                            });
                } catch (Exception ex) {
                    System.out.println(ex);
                }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes an immediate update that was already running when the user left, so the app
        // cannot be used partway through an update.
        checkNewAppVersionState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            // A cancelled or failed update flow shows a toast and checks again, which restarts the
            // immediate flow whenever an update is still available.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
                checkForAppUpdate();

            }
        }
    }
    /**
     * Each call builds a fresh manager and listener and overwrites the fields, so later calls such
     * as checkNewAppVersionState use the manager from the most recent check.
     */
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);


        // Returns a task that delivers the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED)
                    System.out.println("Downloading update...");

                // Restart from the starting screen once the update is installed.
                if (installState.installStatus() == InstallStatus.INSTALLED) {
                    Intent i = new Intent(ActivityMain.this, ActivityStarting.class);
                    // CLEAR_TOP with NEW_TASK starts the starting screen and clears activities
                    // above it in the task, so the updated app begins fresh.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // The flow starts only when an update is available and the platform allows the
            // immediate type; otherwise nothing happens and the app keeps running.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                // Start an update.
                startAppUpdateImmediate(appUpdateInfo);
            }
        });
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // The immediate type blocks the app until the update finishes; its outcome comes back
            // to onActivityResult under REQ_CODE_VERSION_UPDATE.
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    ActivityMain.this,
                    REQ_CODE_VERSION_UPDATE
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            //IMMEDIATE:
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }
    private void showDialogAdvertisement(String imageurl)
    {
        dialog = new Dialog(ActivityMain.this);
        dialog.setContentView(R.layout.advertisement_dialog);
        ImageView close = dialog.findViewById(R.id.btnClose);
        ImageView adv = dialog.findViewById(R.id.advertisementImage);
        // Picasso shows the progress drawable while the image loads and the nopreview drawable if
        // loading fails.
        Picasso.get().load(imageurl)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(adv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // With cancel turned off, back presses and outside taps do nothing, so the close button is
        // the only way out.
        dialog.setCancelable(false);
        // A transparent window background lets only the rounded layout of advertisement_dialog
        // show, without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    protected void pushFragment(Fragment fragment) {
        if (fragment == null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (ft != null) {
                // replace removes any fragment already in rootLayout, so only one fragment shows
                // at a time; a null fragment is ignored by the check above.
                ft.replace(R.id.rootLayout, fragment);
                ft.commit();
            }
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // Only the home item is handled; for any other id the listener returns false, so that
            // item is not shown as selected.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    pushFragment(new HomeFragment());
                    return true;
            }
            return false;
        }
    };
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press closes an open drawer; only when the drawer is closed does back
        // leave the screen.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    private void mobile_recharge2(String myurl) {
        try {
            // The reply arrives later through the listener, so responseMobile is not yet set when
            // this method returns; onError leaves it unchanged.
            WebService webService = new WebService(ActivityMain.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                }

                @Override
                public void onError() {
                }
            });
            webService.execute();
        } catch (Exception ex) {
            // Exceptions thrown while building or starting the request store their message in
            // place of a reply.
            responseMobile = ex.getMessage();
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed before any action, so it is already shut when the user comes back
        // from the opened screen.
        drawer.closeDrawer(Gravity.START);
        if (id == R.id.nav_profile) {
            startActivity(new Intent(ActivityMain.this, EditProfile.class));
            return true;
        } else if (id == R.id.nav_changepwd) {
            startActivity(new Intent(ActivityMain.this, ChangePwd.class));
            return true;
        } else if (id == R.id.nav_changepin) {
            startActivity(new Intent(ActivityMain.this, ChangePin.class));
            return true;
        } else if (id == R.id.nav_security_pin) {
            Intent intent = new Intent(ActivityMain.this, ActivitySecurityPin.class);
            // The "Type" extra set to "Create" sets up the security PIN screen for creating a PIN.
            intent.putExtra("Type", "Create");
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_mobile_toll_free) {
            Intent inProfile = new Intent(ActivityMain.this, SelectOperatorTollfree.class);
            // Both toll-free entries open the same operator screen; the "rechargetype" extra
            // ("Prepaid" or "DTH") selects the recharge kind.
            inProfile.putExtra("rechargetype", "Prepaid");
            startActivity(inProfile);
            return true;
        }
        else if (id == R.id.nav_dth_toll_free) {
            Intent inProfile = new Intent(ActivityMain.this, SelectOperatorTollfree.class);
            inProfile.putExtra("rechargetype", "DTH");
            startActivity(inProfile);
            return true;
        }
        else if (id == R.id.nav_contact) {
            startActivity(new Intent(ActivityMain.this, ContactUs.class));
            return true;
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(ActivityMain.this, ActivityAboutUs.class));
            return true;
        } else if (id == R.id.nav_privacy_policy) {
            startActivity(new Intent(ActivityMain.this, ActivityTermAndPrivacy.class));
            return true;
        } else if (id == R.id.nav_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);

            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.logout, null);

            ImageView imgLogo = dialogLayout.findViewById(R.id.imgLogo);
            TextView tvOperator = dialogLayout.findViewById(R.id.tvOperator);
            TextView tvAmount = dialogLayout.findViewById(R.id.tvAmount);
            TextView tvMobile = dialogLayout.findViewById(R.id.tvMobile);

            // Logout needs an explicit choice; back or outside taps cannot close this
            // confirmation.
            builder.setCancelable(false);

            builder.setView(dialogLayout);
            TextView bttnCancel = dialogLayout.findViewById(R.id.bttnCancel);
            TextView bttnSubmit = dialogLayout.findViewById(R.id.bttnSubmit);
            final AlertDialog dialog = builder.create();

            bttnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // This clears the same "MyPrefs" file that SharedPrefs points to, which
                    // removes the name, user type and every other stored value.
                    getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();

                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    // Written after the clear on purpose, so "refer" is the one key that survives
                    // logout, holding "nodata".
                    editor.putString("refer", "nodata");
                    editor.commit();
                    myDbAdapter helper = new myDbAdapter(ActivityMain.this);
                    Cursor cc = helper.getData2();
                    // moveToFirst returns false on an empty cursor, so the do-while body runs only
                    // when there is at least one row to delete by its Id.
                    if (cc.moveToFirst()) {
                        do {
                            // get The Id
                            String Userid = cc.getString(cc.getColumnIndex("Id"));
                            helper.delete(Userid);
                        } while (cc.moveToNext());
                    }
                    cc.close();
                    Toast.makeText(ActivityMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityMain.this, SignIn.class);
                    // finish removes this screen from the back stack, so back from sign-in does
                    // not return to the logged-out main screen.
                    startActivityForResult(intent, 2000);
                    finish();
                }
            });

            bttnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        // Every id reaches true, including ids not matched above, so the item is shown as
        // selected.
        return true;
    }
    /**
     * Returns the text of the first child of the first element named by tag, or an empty string
     * when that element has no child; for <Status>OK</Status> with tag "Status" the result is
     * "OK".
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null)
            OperatorRef = nodes.item(0).getNodeValue();
        return OperatorRef;
    }
}

/*
 * Follows the app from launch to the main screen: splash routing, consent and terms, sign-in, OTP
 * checks, PIN creation and entry, the drawer, the home screen, service tiles and the report grid.
 * start builds an activity, with a bare intent when none is given. next takes the next intent the
 * activity started, and tests pass that intent to start to open the following screen. splash runs
 * ActivityStarting and advances its delayed routing step. main signs in through prefs and waits
 * until ActivityMain has cached the API list and shown a wallet balance.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class StartTest extends ServerTest {

    private <T extends Activity> T start(Class<T> c, Intent i) {
        // A null intent becomes a bare intent for the class, with no extras.
        return Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // still queued, or null. Waits use peekNextStartedActivity so the intent is left for next.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    private ActivityStarting splash() {
        ActivityStarting a = start(ActivityStarting.class, null);
        // Advancing the paused main looper's clock by 3 s lets the splash's delayed step run
        // before the caller reads what it started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void keys(Activity a, String pin) {
        int[] ids = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4,
                R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};
        // Each digit character picks its key by c - '0'. For example, "2468" clicks keys 2, 4, 6
        // and 8 in that order.
        for (char c : pin.toCharArray()) a.findViewById(ids[c - '0']).performClick();
    }

    private static void clickSpan(Activity a, String text) {
        TextView tv = a.findViewById(R.id.tvtandc);
        Spanned s = (Spanned) tv.getText();
        // The span covering the first character of the phrase is the one clicked.
        int at = s.toString().indexOf(text);
        s.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(tv);
    }

    /** SignIn with the fields filled and Login clicked; returns once it started its next screen or showed a dialog. */
    private SignIn login(String user, String password) {
        SignIn a = start(SignIn.class, null);
        type(a, R.id.etUsername, user);
        type(a, R.id.etPassword, password);
        ((CheckBox) a.findViewById(R.id.chkRemember)).setChecked(true);
        a.findViewById(R.id.bttnLogin).performClick();
        // Either outcome ends the wait: a started screen means success, and a message dialog means
        // the server refused.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null || dialogText() != null);
        return a;
    }

    private ActivityMain main(String user) {
        signIn(user);
        ActivityMain a = start(ActivityMain.class, null);
        // Both conditions are needed: "APIData" in prefs shows the API list was cached, and the
        // wallet text shows the balance reply arrived.
        waitUntil(() -> prefs().contains("APIData") && ((TextView) a.findViewById(R.id.rWallet)).length() > 0);
        return a;
    }

    // J1

    @Test
    public void splashReadsTheUrlsAndOpensSignIn() {
        // Clearing MyPrefsUrl drops the saved URLs but keeps consent. The splash must then fetch
        // the URLs from the properties file, and DomailUrl returns the fetched address.
        app.getSharedPreferences("MyPrefsUrl", 0).edit().clear().putString("Agree", "yes").commit();
        ActivityStarting a = splash();
        assertEquals(SignIn.class.getName(), target(next(a)));
        assertEquals(base + "mobile4/", clsVariables.DomailUrl(app));

        // When the settings file cannot be read, the URLs saved by the first splash are used, and
        // routing still reaches SignIn.
        System.setProperty("firestore.settings", "missing.properties"); // the fetch fails: the saved URLs serve
        assertEquals(SignIn.class.getName(), target(next(splash())));
    }

    @Test
    public void splashAsksConsentOnFirstRunAndGoesOnWhenGiven() {
        // With no "Agree" saved, the splash first asks for consent. A RESULT_OK reply moves it on
        // to SignIn.
        app.getSharedPreferences("MyPrefsUrl", 0).edit().clear().commit();
        ActivityStarting a = splash();
        Intent consent = next(a);
        assertEquals(ActivityPermission2.class.getName(), target(consent));
        shadowOf(a).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(SignIn.class.getName(), target(next(a)));

        // Only a result was faked above and nothing stored "Agree", so a new splash asks again.
        // Cancelling finishes it without starting anything.
        ActivityStarting b = splash();
        Intent again = next(b);
        shadowOf(b).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(b.isFinishing());
        assertNull(next(b));
    }

    @Test
    public void splashRoutesARememberedLogin() {
        signIn("ret1");
        // The prefs from signIn have Remember "On", so the splash goes straight to ActivityMain. A
        // saved HomePin routes to the PIN screen with Type "Login" instead. Remember "Off" sends
        // the user back to SignIn.
        assertEquals(ActivityMain.class.getName(), target(next(splash())));
        prefs().edit().putString("HomePin", "1234").commit();
        Intent pin = next(splash());
        assertEquals(ActivitySecurityPin.class.getName(), target(pin));
        assertEquals("Login", pin.getStringExtra("Type"));
        prefs().edit().putString("Remember", "Off").commit();
        assertEquals(SignIn.class.getName(), target(next(splash())));
    }

    // J2

    @Test
    public void consentIsStoredOnlyWithTheTermsTicked() {
        ActivityPermission2 a = start(ActivityPermission2.class, null);
        // Without the terms ticked, Agree shows a toast and requests no permissions.
        a.findViewById(R.id.tv_agree).performClick();
        assertEquals("Please accept the terms and conditions and privacy policy", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getLastRequestedPermission());
        ((CheckBox) a.findViewById(R.id.tnc)).setChecked(true);
        a.findViewById(R.id.tv_agree).performClick();
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        // PERMISSION_GRANTED is 0, so both permissions are reported as granted. The screen then
        // stores "Agree" and finishes with RESULT_OK.
        a.onRequestPermissionsResult(code, new String[]{"c", "n"}, new int[]{PackageManager.PERMISSION_GRANTED, 0});
        assertEquals("Agree", app.getSharedPreferences("MyPrefsUrl", 0).getString("Agree", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        ActivityPermission2 d = start(ActivityPermission2.class, null);
        // Disagree stores "Disagree" and still finishes with RESULT_OK, handing the choice back to
        // the caller.
        d.findViewById(R.id.tv_disagree).performClick();
        assertEquals("Disagree", app.getSharedPreferences("MyPrefsUrl", 0).getString("Agree", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        PermissionActivity p = start(PermissionActivity.class, null);
        p.findViewById(R.id.nextBtn).performClick();
        // A denied permission still finishes PermissionActivity with RESULT_OK.
        p.onRequestPermissionsResult(shadowOf(p).getLastRequestedPermission().requestCode,
                new String[]{"c"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
    }

    @Test
    public void termsLinksShowTheServersTermsAndPrivacy() {
        // The terms text shown comes from the server's settings. The privacy text is whatever the
        // server holds already.
        server.settings().put("terms", "Refunds reach the wallet within a day.");
        ActivityPermission2 a = start(ActivityPermission2.class, null);
        clickSpan(a, "Privacy Commitment");
        Intent i = next(a);
        assertEquals(ActivityTermAndPrivacy.class.getName(), target(i));
        ActivityTermAndPrivacy t = start(ActivityTermAndPrivacy.class, i);
        ViewPager pager = t.findViewById(R.id.viewPager);
        assertEquals("Privacy Policy", pager.getAdapter().getPageTitle(1));
        // The first page's text loads asynchronously. It contains both the terms and the privacy
        // text, which is what the two assertions check.
        waitUntil(() -> ((TextView) pager.getChildAt(0).findViewById(R.id.tvData)).length() > 0);
        String shown = ((TextView) pager.getChildAt(0).findViewById(R.id.tvData)).getText().toString();
        assertTrue(shown, shown.contains("Refunds reach the wallet within a day."));
        assertTrue(shown.contains(server.settings().get("privacy")));
    }

    // J3

    @Test
    public void signInStoresTheUserAndOpensMain() {
        SignIn a = login("ret1", "ret123");
        assertEquals(ActivityMain.class.getName(), target(next(a)));
        assertEquals("ret1", prefs().getString("Username", ""));
        assertEquals("On", prefs().getString("Remember", ""));
        assertEquals("5000.00", prefs().getString("Balance", ""));
        assertEquals("Retailer", prefs().getString("Usertype", ""));
        // "pinsecurity" is copied from the login reply; it is "on" for this user.
        assertEquals("on", prefs().getString("pinsecurity", ""));
    }

    @Test
    public void signInChecksItsFieldsAndShowsTheServersRefusal() {
        SignIn a = start(SignIn.class, null);
        a.findViewById(R.id.bttnLogin).performClick();
        // Empty fields are flagged on the field itself before any request is sent.
        assertEquals("Please enter username", ((EditText) a.findViewById(R.id.etUsername)).getError());
        type(a, R.id.etUsername, "ret1");
        a.findViewById(R.id.bttnLogin).performClick();
        assertEquals("Please enter password", ((EditText) a.findViewById(R.id.etPassword)).getError());

        EditText pw = a.findViewById(R.id.etPassword);
        // The eye icon switches the password field's input type, and a second click restores the
        // original type.
        int hidden = pw.getInputType();
        a.findViewById(R.id.imgPassword).performClick();
        assertFalse(hidden == pw.getInputType());
        a.findViewById(R.id.imgPassword).performClick();
        assertEquals(hidden, pw.getInputType());

        SignIn b = login("ret1", "wrong");
        assertEquals("Invalid UserName or Password", dialogText());
        assertNull(next(b));
        // A refused login stores no user.
        assertFalse(prefs().contains("Username"));
    }

    // J4

    @Test
    public void askedOtpMustMatchThenCompletesTheLogin() {
        // For this user, the login reply asks for an OTP. Nothing is stored before it is verified.
        Intent i = next(login("otpuser", "otp123"));
        assertEquals(OtpClass.class.getName(), target(i));
        assertFalse(prefs().contains("Username"));
        OtpClass o = start(OtpClass.class, i);
        // The wrong code is chosen to differ from the "otp" extra. The refusal is asserted without
        // waiting, so the code is checked against that extra on the device.
        type(o, R.id.etOtp, "0000".equals(i.getStringExtra("otp")) ? "1111" : "0000");
        o.findViewById(R.id.bttnVerify).performClick();
        assertEquals("Invalid OTP", dialogText());
        type(o, R.id.etOtp, i.getStringExtra("otp"));
        o.findViewById(R.id.bttnVerify).performClick();
        assertEquals(ActivityMain.class.getName(), target(next(o)));
        assertEquals("otpuser", prefs().getString("Username", ""));
        assertEquals("On", prefs().getString("Remember", ""));
        assertEquals("1000.00", prefs().getString("Balance", ""));
        assertEquals("on", prefs().getString("pinsecurity", ""));
    }

    @Test
    public void serverOtpIsSentBackWithTheLogin() {
        Intent i = next(login("newdevice", "new123"));
        assertEquals(OtpClass.class.getName(), target(i));
        // Here the OTP is not passed in the intent. The code is read from the server's user row,
        // and verification takes a round trip to the server, hence the waits.
        assertNull(i.getStringExtra("otp"));
        String code = user("newdevice").get("Otp");
        OtpClass o = start(OtpClass.class, i);
        type(o, R.id.etOtp, code.equals("1000") ? "1001" : "1000");
        o.findViewById(R.id.bttnVerify).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("Invalid OTP", dialogText());
        type(o, R.id.etOtp, code);
        o.findViewById(R.id.bttnVerify).performClick();
        waitUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), target(next(o)));
        // A correct code marks the server's user row Verified "yes" and stores the user in prefs.
        assertEquals("yes", user("newdevice").get("Verified"));
        assertEquals("newdevice", prefs().getString("Username", ""));
    }

    // J5

    @Test
    public void newPinIsStoredOnlyWhenBothEntriesMatch() {
        // A Create-type PIN screen, after four digits, passes them as "Data" to the confirm
        // screen.
        ActivitySecurityPin a = start(ActivitySecurityPin.class, new Intent(app, ActivitySecurityPin.class).putExtra("Type", "Create"));
        keys(a, "2468");
        Intent confirm = next(a);
        assertEquals(ActivitySecurityPinConfirm.class.getName(), target(confirm));
        assertEquals("2468", confirm.getStringExtra("Data"));
        ActivitySecurityPinConfirm c = start(ActivitySecurityPinConfirm.class, confirm);
        // A mismatched second entry shows a toast, stores nothing and stays on the screen. The
        // matching entry then saves "HomePin" and opens ActivityMain.
        keys(c, "2469");
        assertEquals("PIN does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("HomePin"));
        assertNull(next(c));
        keys(c, "2468");
        assertEquals("2468", prefs().getString("HomePin", ""));
        assertEquals(ActivityMain.class.getName(), target(next(c)));
    }

    @Test
    public void loginPinIsCheckedAndForgotPinVerifiesAnOtp() {
        signIn("ret1").edit().putString("HomePin", "1357").commit();
        ActivitySecurityPin a = start(ActivitySecurityPin.class, new Intent(app, ActivitySecurityPin.class).putExtra("Type", "Login"));
        // A wrong login PIN shows a toast and opens nothing; the right one opens ActivityMain.
        keys(a, "1358");
        assertEquals("Wrong PIN!!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        keys(a, "1357");
        assertEquals(ActivityMain.class.getName(), target(next(a)));

        a.findViewById(R.id.tv_forgot_pin).performClick();
        Intent forgot = next(a);
        assertEquals(ActivityForgotOTP.class.getName(), target(forgot));
        ActivityForgotOTP f = start(ActivityForgotOTP.class, forgot);
        // On start, ActivityForgotOTP asks the server for an OTP. The wait ends once the server's
        // user row holds an "Otp" and the "OTP sent" toast appears.
        waitUntil(() -> user("ret1").containsKey("Otp") && ShadowToast.getTextOfLatestToast().startsWith("OTP sent"));
        String code = user("ret1").get("Otp");
        type(f, R.id.etOtp, code.equals("1000") ? "1001" : "1000");
        f.findViewById(R.id.bttnVerify).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("Invalid OTP", dialogText());
        type(f, R.id.etOtp, code);
        f.findViewById(R.id.bttnVerify).performClick();
        waitUntil(() -> shadowOf(f).peekNextStartedActivity() != null);
        // A verified OTP opens the PIN screen with Type "Edit", so the user can set a new PIN.
        Intent edit = next(f);
        assertEquals(ActivitySecurityPin.class.getName(), target(edit));
        assertEquals("Edit", edit.getStringExtra("Type"));
    }

    @Test
    public void drawerCreatesTheAppPinThatTheNextLaunchAsksFor() {
        ActivityMain a = main("ret1");
        // Activities started while ActivityMain loaded are cleared, so next returns the one the
        // drawer opens.
        shadowOf(a).clearNextStartedActivities();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_security_pin, 0);
        ActivitySecurityPin create = start(ActivitySecurityPin.class, next(a));
        keys(create, "4826");
        keys(start(ActivitySecurityPinConfirm.class, next(create)), "4826");
        assertEquals("4826", prefs().getString("HomePin", ""));
        // The PIN just saved makes the next splash open the PIN screen in Login mode, where the
        // same digits open ActivityMain.
        ActivitySecurityPin login = start(ActivitySecurityPin.class, next(splash()));
        assertEquals("Login", login.getIntent().getStringExtra("Type"));
        keys(login, "4826");
        assertEquals(ActivityMain.class.getName(), target(next(login)));
    }

    // J7 drawer

    @Test
    public void drawerShowsTheUserAndOpensEachScreen() {
        ActivityMain a = main("ret1");
        NavigationView nav = a.findViewById(R.id.nav_view);
        View h = nav.getHeaderView(0);
        assertEquals("Ravi Retailer", ((TextView) h.findViewById(R.id.tvName)).getText().toString());
        assertEquals("ret1", ((TextView) h.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Retailer", ((TextView) h.findViewById(R.id.tvUsertype)).getText().toString());
        // ids and screens are parallel arrays. Index 3 and index 4 both open
        // SelectOperatorTollfree and differ only in the "rechargetype" extra.
        int[] ids = {R.id.nav_profile, R.id.nav_changepwd, R.id.nav_changepin, R.id.nav_mobile_toll_free,
                R.id.nav_dth_toll_free, R.id.nav_contact, R.id.nav_about, R.id.nav_privacy_policy};
        Class<?>[] screens = {EditProfile.class, ChangePwd.class, ChangePin.class, SelectOperatorTollfree.class,
                SelectOperatorTollfree.class, ContactUs.class, ActivityAboutUs.class, ActivityTermAndPrivacy.class};
        shadowOf(a).clearNextStartedActivities();
        for (int k = 0; k < ids.length; k++) {
            nav.getMenu().performIdentifierAction(ids[k], 0);
            Intent i = next(a);
            assertEquals(screens[k].getName(), target(i));
            if (k == 3) assertEquals("Prepaid", i.getStringExtra("rechargetype"));
            if (k == 4) assertEquals("DTH", i.getStringExtra("rechargetype"));
        }

        // Cancelling the logout dialog keeps the user. Confirming clears "Username", starts SignIn
        // and finishes ActivityMain.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnCancel).performClick();
        assertTrue(prefs().contains("Username"));
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        assertFalse(prefs().contains("Username"));
        assertEquals(SignIn.class.getName(), target(next(a)));
        assertTrue(a.isFinishing());
    }

    // J8 home

    @Test
    public void homeShowsTheServersBalancesNewsSliderAndCachesTheApis() {
        // The server row and settings are changed before ActivityMain loads, so the screen shows
        // these values.
        user("ret1").put("Balance", "4321.00");
        server.settings().put("news", "Festival offers today");
        ActivityMain a = main("ret1");
        assertEquals("₹ 4321.00", ((TextView) a.findViewById(R.id.rWallet)).getText().toString());
        assertEquals("₹ 2000.00", ((TextView) a.findViewById(R.id.uWallet)).getText().toString());
        assertEquals("4321.00", ((TextView) a.findViewById(R.id.tvEarnAmount)).getText().toString());
        assertEquals("Festival offers today", ((TextView) a.findViewById(R.id.tvNews)).getText().toString());
        assertEquals(3, ((ViewPager) ((SliderView) a.findViewById(R.id.imageSlider)).getChildAt(0)).getAdapter().getCount());
        // The slider's image URLs are built on the server's base address.
        assertEquals(base + "img/slide1.png", ((HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.rootLayout)).urls[0]);
        assertEquals("9800000001", prefs().getString("amobile", ""));
        assertTrue(prefs().getString("APIData", "").contains("Primary API"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dmr).getVisibility());

        a.findViewById(R.id.iv_whatsapp).performClick();
        Intent wa = next(a);
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("https://wa.me/919800000001", wa.getDataString());

        // With the server's wallettype switched to "1", the sync button reloads the settings. The
        // money-transfer row is hidden and SingleWallet reports true.
        server.settings().put("wallettype", "1");
        a.findViewById(R.id.img_syncH).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> a.findViewById(R.id.ll_dmr).getVisibility() == View.GONE);
        assertTrue(clsVariables.SingleWallet(app));
    }

    @Test
    public void refusedRefreshLogsOut() {
        signIn("ret1");
        // Changing the server password makes the refresh on start fail. The screen then clears the
        // stored user, shows the logout toast and returns to SignIn.
        user("ret1").put("Password", "changed");
        ActivityMain a = start(ActivityMain.class, null);
        waitUntil(() -> !prefs().contains("Username"));
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null
                && target(shadowOf(a).peekNextStartedActivity()).equals(SignIn.class.getName()));
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceTilesOpenTheirScreensBehindTheKycGate() {
        ActivityMain a = main("ret1");
        RecyclerView rv = a.findViewById(R.id.rvService);
        // The grid shows 12 tiles. The tile at position 11 uses its big title and opens a dialog
        // listing 11 services.
        assertEquals(12, rv.getAdapter().getItemCount());
        shadowOf(a).clearNextStartedActivities();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle).performClick();
        Intent i = next(a);
        assertEquals(Prepaid.class.getName(), target(i));
        assertEquals("Prepaid", i.getStringExtra("rechargetype"));
        rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tvTitleBig).performClick();
        RecyclerView all = ShadowDialog.getLatestDialog().findViewById(R.id.rvAmenities2);
        assertEquals(11, all.getAdapter().getItemCount());
        RecyclerView.ViewHolder more = rv.findViewHolderForAdapterPosition(11);
        ((GridViewAdapterAll) rv.getAdapter()).onBindViewHolder((GridViewAdapterAll.ExampleViewHolder) more, 0);
        assertEquals(View.VISIBLE, more.itemView.findViewById(R.id.tvTitle).getVisibility()); // a recycled "More" holder

        a.findViewById(R.id.Passbook).performClick();
        assertEquals(ActivityAccountReport.class.getName(), target(next(a)));
        a.findViewById(R.id.SendMoney).performClick();
        assertEquals(SendMoney.class.getName(), target(next(a)));
        // The add-money button only shows a "Service Not Available" toast.
        a.findViewById(R.id.add_money).performClick();
        assertEquals("Service Not Available", ShadowToast.getTextOfLatestToast());

        ActivityMain b = main("ret2");
        RecyclerView rv2 = b.findViewById(R.id.rvService);
        shadowOf(b).clearNextStartedActivities();
        // For ret2 the tile opens nothing and shows the KYC dialog instead. Its positive button
        // leads to ActivityMyKYC.
        rv2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle).performClick();
        assertNull(next(b));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(ActivityMyKYC.class.getName(), target(next(b)));
    }

    @Test
    public void reportGridDependsOnTheUserType() {
        GridView dist = main("dist1").findViewById(R.id.grid_view_image_text1);
        // A distributor gets 11 report items, with "Retailer List" at position 3.
        assertEquals(11, dist.getAdapter().getCount());
        assertEquals("Retailer List", dist.getAdapter().getItem(3));
        ActivityMain r = main("ret1");
        GridView ret = r.findViewById(R.id.grid_view_image_text1);
        // A retailer gets 6 items and no "Add Users". Item 3 opens Rechargehistory.
        assertEquals(6, ret.getAdapter().getCount());
        for (int k = 0; k < 6; k++) assertFalse("Add Users".equals(ret.getAdapter().getItem(k)));
        shadowOf(r).clearNextStartedActivities();
        ret.performItemClick(null, 3, 3);
        assertEquals(Rechargehistory.class.getName(), target(next(r)));
    }
}

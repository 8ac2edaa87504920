/*
 * Covers the account screens around sign-in and in the drawer: forgot password and PIN, sign-up,
 * profile edit, password and PIN change, contact, about, toll-free numbers and notifications. Most
 * tests click through real screens, then check the reply message, the user's server row and the
 * saved preferences. login() calls the server without any screen, to prove that a stored password
 * still works. Reply messages are read through submit.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

public class ProfileTest extends ServerTest {

    /** Starts the screen that a click on the caller's view starts. */
    private <T extends Activity> T open(Activity caller, int view, Class<T> screen) {
        caller.findViewById(view).performClick();
        Intent next = shadowOf(caller).getNextStartedActivity();
        // Fails at once when the click leads to a different screen than the one expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the next my_dialog message. */
    private String submit(Activity a, int button) {
        // The dialog shown before the click is remembered, so a message left over from an earlier
        // submit on the same screen is not read again.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && dialogText() != null);
        return dialogText();
    }

    /**
     * Posts the name and password to login.aspx and returns the raw reply, whose status and name
     * elements the tests search.
     */
    private String login(String userName, String password) throws Exception {
        Server.Req r = new Server.Req();
        r.p.put("UserName", userName);
        r.p.put("Password", password);
        return server.call("login.aspx", r);
    }

    @Test
    public void forgotPasswordAndPinAreResetAndSentToTheMobile() throws Exception {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        Forgot forgot = open(signIn, R.id.tvForgot, Forgot.class);
        fill(forgot, R.id.etUsername, "ret1");
        // The new password goes to the mobile, shown masked down to its last four digits.
        assertEquals("Your new password has been sent to your registered mobile number XXXXXX0003", submit(forgot, R.id.bttnSubmit));
        // The stored password is no longer the seeded one, yet logging in with whatever it now
        // holds succeeds.
        assertNotEquals("ret123", user("ret1").get("Password"));
        assertTrue(login("ret1", user("ret1").get("Password")).contains("<status>Success</status>"));

        // The PIN screen opens from the same sign-in screen, via tvForhotPin.
        ForgotPin pin = open(signIn, R.id.tvForhotPin, ForgotPin.class);
        fill(pin, R.id.etUsername, "ret1");
        assertEquals("Your new PIN has been sent to your registered mobile number XXXXXX0003", submit(pin, R.id.bttnSubmit));
        assertNotEquals("3456", user("ret1").get("Pin"));

        fill(pin, R.id.etUsername, "nobody");
        // An unknown name is refused with a message on the same screen.
        assertEquals("Invalid UserName", submit(pin, R.id.bttnSubmit));
    }

    @Test
    public void signUpCreatesARetailerWhoCanLogIn() throws Exception {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        SignUp a = open(signIn, R.id.tvRegisterPremium, SignUp.class);
        fill(a, R.id.etUsername, "shop9");
        fill(a, R.id.etPassword, "shop999");
        fill(a, R.id.etName, "Sunil Shop");
        fill(a, R.id.etNumber, "9800000099");
        fill(a, R.id.etEmail, "sunil@example.com");
        fill(a, R.id.etAddress, "9 Bazaar Road");
        // Only the start of the success text is fixed, so a prefix is compared.
        assertTrue(submit(a, R.id.bttnSignUp).startsWith("Registration successful"));
        // New accounts are retailers with a 0.00 wallet.
        assertEquals("Retailer", user("shop9").get("Usertype"));
        assertEquals("0.00", user("shop9").get("Balance"));
        assertTrue(login("shop9", "shop999").contains("<name>Sunil Shop</name>"));
        // OK on the success dialog closes the sign-up screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void signUpRefusesATakenNameOrMobile() {
        SignUp a = Robolectric.buildActivity(SignUp.class).setup().get();
        // Counting users first lets the last check prove that neither refused sign-up added a row.
        int users = server.rows("user").size();
        for (int id : new int[]{R.id.etPassword, R.id.etName, R.id.etEmail, R.id.etAddress}) fill(a, id, "x");
        // RET1 is refused although the seeded name is ret1, so names are matched regardless of
        // case.
        fill(a, R.id.etUsername, "RET1");
        fill(a, R.id.etNumber, "9800000099");
        assertEquals("UserName already exists", submit(a, R.id.bttnSignUp));
        fill(a, R.id.etUsername, "shop9");
        // Now the name is free, and only the mobile clashes with an existing user.
        fill(a, R.id.etNumber, "9800000003");
        assertEquals("Mobile number already registered", submit(a, R.id.bttnSignUp));
        assertEquals(users, server.rows("user").size());
    }

    @Test
    public void editProfileFromTheDrawerShowsAndSavesNameEmailAndAddress() {
        signIn("ret1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The drawer item is selected by calling the handler directly, and the intent it starts
        // opens EditProfile.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_profile));
        EditProfile a = Robolectric.buildActivity(EditProfile.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The form fills from a server reply, so the test waits for the address before typing over
        // it.
        waitUntil(() -> text(a, R.id.etAddress).equals("7 Temple Lane, Nashik"));
        fill(a, R.id.etName, "Ravi Kumar");
        fill(a, R.id.etEmail, "ravi.k@example.com");
        fill(a, R.id.etAddress, "8 Temple Lane");
        assertEquals("Profile updated successfully", submit(a, R.id.bttnUpdate));
        assertEquals("Ravi Kumar", user("ret1").get("Name"));
        assertEquals("8 Temple Lane", user("ret1").get("Address"));
        assertEquals("ravi.k@example.com", prefs().getString("Email", null));
        // Saving updates the server row and also the name and email kept in preferences.
        assertEquals("Ravi Kumar", prefs().getString("Name", null));
    }

    @Test
    public void changePasswordMovesTheSavedPassword() throws Exception {
        signIn("ret1");
        ChangePwd a = Robolectric.buildActivity(ChangePwd.class).setup().get();
        fill(a, R.id.etOld, "ret123");
        fill(a, R.id.etNew, "fresh77");
        fill(a, R.id.etConfirm, "fresh77");
        assertEquals("Password changed successfully", submit(a, R.id.bttnChange));
        assertEquals("fresh77", user("ret1").get("Password"));
        // The saved password follows the change, and a login with it succeeds.
        assertEquals("fresh77", prefs().getString("Password", null));
        assertTrue(login("ret1", prefs().getString("Password", null)).contains("<status>Success</status>"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheRepeat() {
        signIn("ret1");
        ChangePwd a = Robolectric.buildActivity(ChangePwd.class).setup().get();
        fill(a, R.id.etOld, "ret123");
        fill(a, R.id.etNew, "fresh77");
        fill(a, R.id.etConfirm, "fresh78");
        a.findViewById(R.id.bttnChange).performClick();
        // A mismatched repeat is caught on the screen with a field error before any request, so no
        // dialog exists yet.
        assertEquals("Does not match", ((EditText) a.findViewById(R.id.etConfirm)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        fill(a, R.id.etOld, "wrong");
        fill(a, R.id.etConfirm, "fresh77");
        // With the repeat fixed, the server refuses the wrong old password and nothing changes.
        assertEquals("Old password is incorrect", submit(a, R.id.bttnChange));
        assertEquals("ret123", user("ret1").get("Password"));
        assertEquals("ret123", prefs().getString("Password", null));
    }

    @Test
    public void changePinChangesTheTransactionPin() {
        signIn("ret1");
        ChangePin a = Robolectric.buildActivity(ChangePin.class).setup().get();
        fill(a, R.id.etOld, "1111");
        fill(a, R.id.etNew, "9090");
        fill(a, R.id.etConfirm, "9090");
        // The first try uses a wrong old PIN; the second, with 3456, succeeds.
        assertEquals("Old PIN is incorrect", submit(a, R.id.bttnChange));
        fill(a, R.id.etOld, "3456");
        assertEquals("PIN changed successfully", submit(a, R.id.bttnChange));
        assertEquals("9090", user("ret1").get("Pin"));
        // Changing the PIN leaves the saved password as it was.
        assertEquals("ret123", prefs().getString("Password", null));
    }

    @Test
    public void contactUsShowsTheAdminAndDialsOrMails() {
        // signIn returns the preferences, which here also get the admin's contact details that the
        // screen shows.
        signIn("ret1").edit().putString("amobile", "9800000001").putString("aaddress", "12 Market Road, Pune")
                .putString("aemail", "support@example.com").commit();
        ContactUs a = Robolectric.buildActivity(ContactUs.class).setup().get();
        assertEquals("12 Market Road, Pune", text(a, R.id.tvAddress));
        a.findViewById(R.id.tvMobile).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Clicking the mobile opens the dialer with the number, not a direct call.
        assertEquals("tel:9800000001", call.getDataString());
        a.findViewById(R.id.tvEmail).performClick();
        // The email opens a mailto intent for the admin's address.
        assertEquals("mailto:support@example.com", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        // No sign-in is needed for this screen.
        ActivityAboutUs a = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
        assertEquals("Recharge", text(a, R.id.tvAppName));
        assertEquals("Version 1.0", text(a, R.id.tvVersion));
    }

    @Test
    public void tollFreeListsTheOperatorsAndDialsOne() {
        signIn("ret1");
        Intent in = new Intent(app, SelectOperatorTollfree.class).putExtra("rechargetype", "DTH");
        SelectOperatorTollfree a = Robolectric.buildActivity(SelectOperatorTollfree.class, in).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        // DTH lists three operators, and a click on index 1 dials that operator's number.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:18002703474", call.getDataString());
    }

    @Test
    public void notificationsListTheUsersMessages() {
        signIn("ret1");
        Notification a = Robolectric.buildActivity(Notification.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        // ret1 has two messages; the second row's title and date are checked as they are
        // displayed.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Maintenance", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("03-06-2024 18:30:00", ((TextView) row.findViewById(R.id.tvAddDate)).getText().toString());
    }
}

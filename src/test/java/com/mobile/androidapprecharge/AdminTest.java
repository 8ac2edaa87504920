/*
 * Drives the user, package, commission and API screens under Robolectric against the test server.
 * Each test signs in as admin, dist1 or ret2, clicks through the UI, waits for the resulting
 * dialog text, then checks the server's rows. The helpers open activities, pick spinner items,
 * fill fields and lay out RecyclerViews so their rows exist to click. call skips the UI and hits a
 * server page directly as a given user.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.Server;

public class AdminTest extends ServerTest {

    private <T extends Activity> T open(Class<T> c) {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // before the test touches them.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static void select(Spinner s, int position) {
        s.setSelection(position);
        // Idling the main looper lets the spinner deliver its item-selected callback, which
        // setSelection alone leaves queued.
        ShadowLooper.idleMainLooper();
    }

    private static void fill(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays the list out so its rows are bound, and returns row i. */
    private static View row(RecyclerView rv, int i) {
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null. Rows below the 4000-pixel height stay
        // unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private void waitFor(String message) {
        // Keeps checking until the dialog text is exactly message; a different message never
        // satisfies it.
        waitUntil(() -> message.equals(dialogText()));
    }

    private String call(String page, String user, String... kv) throws Exception {
        Server.Req q = new Server.Req();
        q.p.put("UserName", user);
        q.p.put("Password", user(user).get("Password"));
        // A trailing key without a value is dropped. With kv of length 3, the loop runs once at i
        // = 0, then stops because 2 + 1 is not below 3.
        for (int i = 0; i + 1 < kv.length; i += 2) q.p.put(kv[i], kv[i + 1]);
        return server.call(page, q);
    }

    /** The API list home caches for the commission and API screens. */
    private void cacheApis() throws Exception {
        // Sets APIData before those screens open, since the tests open them directly without
        // passing through home.
        prefs().edit().putString("APIData", call("getusertype.aspx", "admin", "gettype", "api")).commit();
    }

    /**
     * Returns the activity right after the click; the server's answer arrives later as a dialog,
     * which callers wait for with waitFor.
     */
    private ActivityAdduser addUser(String me, int type, String name, String mobile) {
        signIn(me);
        ActivityAdduser a = open(ActivityAdduser.class);
        select(a.findViewById(R.id.spUsertype), type);
        fill(a.getWindow().getDecorView(), R.id.etUsername, name);
        fill(a.getWindow().getDecorView(), R.id.etName, "Kiran Kale");
        fill(a.getWindow().getDecorView(), R.id.etNumber, mobile);
        fill(a.getWindow().getDecorView(), R.id.etAddress, "9 Hill Road, Pune");
        fill(a.getWindow().getDecorView(), R.id.etEmail, "kiran@example.com");
        a.findViewById(R.id.bttnAdd).performClick();
        return a;
    }

    // J42
    @Test
    public void administratorAddsAUserWhoCanSignIn() {
        // Position 3 of the administrator's type list is Retailer, as the stored Usertype below
        // shows.
        addUser("admin", 3, "kiran", "9800000011");
        waitFor("Retailer kiran added. The password is sent by SMS to 9800000011");
        Map<String, String> u = user("kiran");
        // The new user gets the adder as parent, package 3, zero balances, KYC None and PIN off,
        // along with the typed name and address.
        assertEquals("Retailer admin 3 0.00 0.00 None off Kiran Kale 9 Hill Road, Pune", String.join(" ", u.get("Usertype"),
                u.get("Parent"), u.get("PackageId"), u.get("Balance"), u.get("Balance2"), u.get("KycStatus"), u.get("PINStatus"),
                u.get("Name"), u.get("Address")));

        SignIn s = open(SignIn.class);
        fill(s.getWindow().getDecorView(), R.id.etUsername, "kiran");
        fill(s.getWindow().getDecorView(), R.id.etPassword, u.get("Password"));
        ((CheckBox) s.findViewById(R.id.chkRemember)).setChecked(true);
        s.findViewById(R.id.bttnLogin).performClick();
        // Sign-in answers asynchronously, so the test waits for the next started activity before
        // checking that it is ActivityMain.
        waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Retailer", prefs().getString("Usertype", ""));
    }

    @Test
    public void distributorAddsOnlyRetailersUnderTakenNamesNot() {
        // Counted before the attempts, so the count afterwards shows that neither refused attempt
        // created a user.
        int users = server.rows("user").size();
        ActivityAdduser a = addUser("dist1", 1, "ret1", "9800000012");
        Spinner types = a.findViewById(R.id.spUsertype);
        // A distributor's type list holds two entries, with Retailer second.
        assertEquals(2, types.getCount());
        assertEquals("Retailer", types.getItemAtPosition(1));
        // ret1 is an existing user name; the next attempt uses a free name but 9800000003, a
        // mobile that is already registered.
        waitFor("User name already exists");
        a = addUser("dist1", 1, "kiran", "9800000003");
        waitFor("Mobile number already registered");
        assertEquals(users, server.rows("user").size());

        addUser("dist1", 1, "kiran", "9800000012");
        waitFor("Retailer kiran added. The password is sent by SMS to 9800000012");
        assertEquals("dist1 4", user("kiran").get("Parent") + " " + user("kiran").get("PackageId")); // dist1's own package
    }

    // J43
    @Test
    public void packagesAreAddedAndEdited() {
        signIn("admin");
        ActivityCreateCommPackage a = open(ActivityCreateCommPackage.class);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitUntil(() -> rv.getAdapter() != null && prefs().contains("UserTypeData"));
        // The administrator sees the three existing packages, so the new one becomes the fourth
        // row, at index 3.
        assertEquals(3, rv.getAdapter().getItemCount());

        a.findViewById(R.id.ll_add_new_comm_package).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etName)).setText("Retailer Silver");
        select(d.findViewById(R.id.spUsertype), 3);
        d.findViewById(R.id.bttnAdd).performClick();
        waitFor("Package added");
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        Map<String, String> p = server.row("package", "Name", "Retailer Silver");
        assertEquals("Retailer admin", p.get("Usertype") + " " + p.get("Owner"));

        View r = row(rv, 3);
        assertEquals("Retailer Silver", text(r, R.id.tv_package));
        r.findViewById(R.id.ll_Edit).performClick();
        Dialog e = ShadowDialog.getLatestDialog();
        ((EditText) e.findViewById(R.id.etName)).setText("Retailer Gold");
        e.findViewById(R.id.bttnAdd).performClick();
        waitFor("Package updated");
        // Editing changes only the name; the package keeps its Retailer type.
        assertEquals("Retailer Gold Retailer", p.get("Name") + " " + p.get("Usertype"));
        assertEquals("Retailer Gold", text(row(rv, 3), R.id.tv_package));
    }

    @Test
    public void deleteRemovesTheOwnPackageAndItsCommission() {
        signIn("dist1");
        ActivityCreateCommPackage a = open(ActivityCreateCommPackage.class);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitUntil(() -> rv.getAdapter() != null);
        settle(); // the spinners' selections may load the rows again
        assertEquals(1, rv.getAdapter().getItemCount()); // only dist1's own
        row(rv, 0).findViewById(R.id.ll_Delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("Package deleted");
        assertEquals(0, rv.getAdapter().getItemCount());
        assertNull(server.row("package", "Id", "4"));
        assertTrue(server.where("comm", "PackageId", "4").isEmpty());
    }

    // J44, the Administrator
    @Test
    public void administratorSetsCommissionAndApiPerOperator() throws Exception {
        signIn("admin");
        cacheApis();
        ActivitySetCommAdmin a = open(ActivitySetCommAdmin.class);
        Spinner types = a.findViewById(R.id.spUsertype);
        waitUntil(() -> types.getCount() == 8 && "No Package found".equals(ShadowToast.getTextOfLatestToast()));
        select(types, 3); // Retailer
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitUntil(() -> rv.getAdapter() != null && rv.getVisibility() == View.VISIBLE);
        // Shows one row per operator for the Retailer package.
        assertEquals(server.rows("operator").size(), rv.getAdapter().getItemCount());
        View airtel = row(rv, 0);
        assertEquals("Airtel 2.5 Percentage Primary API", text(airtel, R.id.tv_opName) + " " + text(airtel, R.id.etComm) + " "
                + ((Spinner) airtel.findViewById(R.id.sp_charge_type)).getSelectedItem() + " "
                + ((Spinner) airtel.findViewById(R.id.sp_api)).getSelectedItem());

        View vi = row(rv, 2);
        // The result being just "Vi" means Vi's commission field starts empty, unlike Airtel's
        // 2.5.
        assertEquals("Vi", text(vi, R.id.tv_opName) + text(vi, R.id.etComm));
        fill(vi, R.id.etComm, "1.5");
        ((Spinner) vi.findViewById(R.id.sp_charge_type)).setSelection(1);
        ((Spinner) vi.findViewById(R.id.sp_api)).setSelection(2);
        vi.findViewById(R.id.bttnUpdate).performClick();
        waitFor("Commission updated");
        List<Map<String, String>> c = server.where("comm", "PackageId", "3");
        // The last commission row of package 3 is taken to be the one this update wrote.
        Map<String, String> v = c.get(c.size() - 1);
        assertEquals("3 1.5 Percentage 2", String.join(" ", v.get("OperatorId"), v.get("setper"), v.get("Chargetype"), v.get("api1")));
    }

    // J44, the others
    @Test
    public void distributorGivesAtMostItsOwnCommission() {
        signIn("dist1");
        ActivitySetComm a = open(ActivitySetComm.class);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitUntil(() -> rv.getAdapter() != null);
        settle(); // the spinners' selections may load the rows again
        assertEquals(1, rv.getAdapter().getItemCount()); // dist1 earns on Airtel only
        View r = row(rv, 0);
        // dist1's own Airtel commission is 0.5, so giving 0.3 leaves 0.5 − 0.3 = 0.20 as its
        // profit.
        assertEquals("Airtel Percentage 0.3 Your Profit : 0.20", String.join(" ", text(r, R.id.tv_opName),
                text(r, R.id.tv_charge), text(r, R.id.etComm), text(r, R.id.tv_your_profit)));
        Map<String, String> c = server.where("comm", "PackageId", "4").get(0);

        fill(r, R.id.etComm, "0.6");
        r.findViewById(R.id.bttnUpdate).performClick();
        // 0.6 exceeds dist1's 0.5, so the server refuses it and the stored 0.3 stays.
        waitFor("Commission cannot exceed your own (0.5)");
        assertEquals("0.3", c.get("setper"));
        // 0.4 is within 0.5, so this update is accepted.
        fill(r, R.id.etComm, "0.4");
        r.findViewById(R.id.bttnUpdate).performClick();
        waitFor("Commission updated");
        assertEquals("0.4 Percentage", c.get("setper") + " " + c.get("Chargetype"));
    }

    // J45
    @Test
    public void operatorApiServesRechargesWhereThePackageNamesNone() throws Exception {
        signIn("admin");
        cacheApis();
        ActivityChangeAPI a = open(ActivityChangeAPI.class);
        Spinner ops = a.findViewById(R.id.spOperator), apis = a.findViewById(R.id.spApi);
        // The spinner holds one entry beyond the operators: the prompt left selected, which makes
        // the first Update click fail with "Please select operator".
        waitUntil(() -> ops.getCount() == server.rows("operator").size() + 1);
        assertEquals(3, apis.getCount());
        a.findViewById(R.id.bttnUpdate).performClick();
        assertEquals("Please select operator", dialogText());
        select(ops, 3);
        assertEquals("Vi (Prepaid)", ops.getSelectedItem());
        select(apis, 2);
        a.findViewById(R.id.bttnUpdate).performClick();
        waitFor("Backup API now serves Vi");
        assertEquals("2", server.row("operator", "Id", "3").get("API"));
        // A fresh screen preselects Backup API for Vi, which shows the choice is read back from
        // the server rather than kept in the old screen.
        ActivityChangeAPI b = open(ActivityChangeAPI.class);
        Spinner again = b.findViewById(R.id.spOperator);
        waitUntil(() -> again.getCount() > 1);
        select(again, 3);
        assertEquals("Backup API", ((Spinner) b.findViewById(R.id.spApi)).getSelectedItem());

        // Makes two recharges as ret2, Vi then Airtel, so the last two txn rows come in that
        // order.
        call("MobRecharge.aspx", "ret2", "operatorcode", "VI", "number", "9876500009", "amount", "10");
        call("MobRecharge.aspx", "ret2", "operatorcode", "AT", "number", "9876500009", "amount", "10");
        List<Map<String, String>> t = server.where("txn", "UserName", "ret2");
        assertEquals("Backup API", t.get(t.size() - 2).get("API")); // package 3 names no API for Vi
        assertEquals("Primary API", t.get(t.size() - 1).get("API")); // its Airtel row names one
    }
}

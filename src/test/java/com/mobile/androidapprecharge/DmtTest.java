/*
 * Drives the money-transfer screens against the server that ServerTest provides. A sender's mobile
 * is searched on SendMoney, and the intent it starts is fed to Dmr2 or Activityaddremitter. Each
 * test then clicks through rows, dialogs and confirmations, and checks the screens, the server's
 * rows and the saved preferences. Every test signs in as ret1 first, because the searched sender,
 * the wallet and the limits belong to that session. Replies arrive after a click has returned, so
 * most results are read through waitUntil or started(), not straight after performClick.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DmtTest extends ServerTest {

    @Test
    public void searchOpensTheSenderWithLimitsAndBeneficiaries() {
        signIn("ret1");
        Intent i = search("9811111111");
        assertEquals(Dmr2.class.getName(), i.getComponent().getClassName());
        // The search alone stores the sender id and remaining limit in preferences, before Dmr2 is
        // built.
        assertEquals("1", prefs().getString("senderid", null));
        assertEquals("1000.00", prefs().getString("remaininglimit", null));
        Dmr2 d = Robolectric.buildActivity(Dmr2.class, i).setup().get();
        assertEquals("Suresh Kumar (9811111111)", text(d, R.id.tvName));
        assertTrue(text(d, R.id.tvLimit).contains("Remaining: ₹ 1000.00"));
        // Sender 1 comes back with two beneficiaries, and index 1 is the second one in the
        // adapter's order.
        assertEquals(2, grid(d).getAdapter().getCount());
        assertEquals("Sita Devi", ((GridItem8) grid(d).getAdapter().getItem(1)).getName());
    }

    @Test
    public void unknownSenderRegistersOnlyWithTheRightOtp() {
        signIn("ret1");
        Intent i = search("9833333333");
        // An unknown mobile opens the registration form in mode 1. The server has already issued
        // an OTP row, and that row's Ref travels in the stateresp extra.
        assertEquals(Activityaddremitter.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("Mode"));
        Map<String, String> otp = server.row("dmtotp", "Mobile", "9833333333");
        assertEquals(otp.get("Ref"), i.getStringExtra("stateresp"));
        Activityaddremitter a = Robolectric.buildActivity(Activityaddremitter.class, i).setup().get();
        assertEquals("9833333333", text(a, R.id.etMobile));
        int[] ids = {R.id.etName, R.id.etSurname, R.id.etAddress, R.id.etCity, R.id.etState, R.id.etCountry, R.id.etPincode, R.id.etOTP};
        // Values pair with ids by index, so both arrays must keep the same length and order; the
        // last pair types a wrong OTP.
        String[] values = {"Kiran", "Patil", "5 Hill Road", "Nashik", "Maharashtra", "India", "422001", "0000"};
        for (int k = 0; k < ids.length; k++) ((TextView) a.findViewById(ids[k])).setText(values[k]);
        a.findViewById(R.id.bttnSubmit).performClick();
        waitUntil(() -> "Invalid OTP".equals(dialogText()));
        // A refused OTP must create no sender row.
        assertNull(server.row("sender", "Mobile", "9833333333"));

        ((TextView) a.findViewById(R.id.etOTP)).setText(otp.get("Otp"));
        a.findViewById(R.id.bttnSubmit).performClick();
        // With the Otp taken from the server's own row, registration goes through and Dmr2 opens.
        assertEquals(Dmr2.class.getName(), started(a).getComponent().getClassName());
        Map<String, String> snd = server.row("sender", "Mobile", "9833333333");
        assertEquals("Kiran Patil", snd.get("Name"));
        assertEquals(snd.get("Id"), prefs().getString("senderid", null));
        // A new sender starts with the full 25000.00 remaining.
        assertEquals("25000.00", prefs().getString("remaininglimit", null));
    }

    @Test
    public void unverifiedSenderPassesTheOtpStepAndKeepsItsId() {
        signIn("ret1");
        // 9822222222 is a sender that exists but is unverified, so the search opens the same form,
        // here only for its OTP step.
        Activityaddremitter a = Robolectric.buildActivity(Activityaddremitter.class, search("9822222222")).setup().get();
        ((TextView) a.findViewById(R.id.etOTP)).setText(server.row("dmtotp", "Mobile", "9822222222").get("Otp"));
        // bttnOTP, not bttnSubmit, verifies the existing sender, so id 2 is kept and no new row is
        // made.
        a.findViewById(R.id.bttnOTP).performClick();
        Intent i = started(a);
        assertEquals(Dmr2.class.getName(), i.getComponent().getClassName());
        assertEquals("2", prefs().getString("senderid", null));
        assertEquals("yes", server.row("sender", "Id", "2").get("Verified"));
        assertEquals(1, grid(Robolectric.buildActivity(Dmr2.class, i).setup().get()).getAdapter().getCount());
    }

    @Test
    public void transferDebitsTheWalletRecordsItAndLowersTheLimit() {
        signIn("ret1");
        transfer(dmr2("9811111111"), "500");
        // Waiting on the preference ensures the reply was handled before the server rows are read.
        waitUntil(() -> "1492.00".equals(prefs().getString("Balance2", null)));
        assertEquals("1492.00", user("ret1").get("Balance2"));
        assertEquals("24500.00", server.row("sender", "Id", "1").get("ConsumedLimit"));
        List<Map<String, String>> all = server.where("txn", "Service", "Money Transfer");
        // Takes the last matching row as the one this transfer wrote.
        Map<String, String> t = all.get(all.size() - 1);
        assertEquals("500.00", t.get("Amount"));
        assertEquals("Ramesh Kumar", t.get("Name"));
        assertEquals("IMPS", t.get("Operator"));
        assertEquals("1492.00", t.get("ClosingBal"));
        // For these transfers TransId equals the row's own Id.
        assertEquals(t.get("Id"), t.get("TransId"));
    }

    @Test
    public void transferAboveTheLimitOrTheBalanceIsRefused() {
        signIn("ret1");
        // Counting txn rows first lets the last check prove that neither refusal wrote a
        // transaction.
        int before = server.rows("txn").size();
        Dmr2 d = dmr2("9811111111");
        transfer(d, "1500");
        // 1500 is above the remaining 1000.00, so the limit refuses it whatever the balance is.
        waitUntil(() -> "Amount is above the sender's remaining limit of 1000.00".equals(dialogText()));
        // Writing into the user's row drops the wallet to 100.00, so the next 500 clears the limit
        // and fails on balance instead.
        user("ret1").put("Balance2", "100.00");
        transfer(d, "500");
        waitUntil(() -> "Insufficient balance".equals(dialogText()));
        assertEquals("100.00", user("ret1").get("Balance2"));
        // ConsumedLimit is still 24000.00; a successful 500 moves it to 24500.00.
        assertEquals("24000.00", server.row("sender", "Id", "1").get("ConsumedLimit"));
        assertEquals(before, server.rows("txn").size());
    }

    @Test
    public void verifyChargesTheVerificationChargeAndMarksTheBeneficiary() {
        signIn("ret1");
        // Validate on the first row (Ramesh Kumar) asks for a confirmation before anything is
        // charged.
        row(dmr2("9811111111"), 0).findViewById(R.id.bttnValidate).performClick();
        confirm();
        waitUntil(() -> "Beneficiary verified: Ramesh Kumar, A/c 30012345678".equals(dialogText()));
        assertEquals("1997.00", user("ret1").get("Balance2"));
        assertEquals("yes", server.row("bene", "Id", "1").get("Verified"));
    }

    @Test
    public void deleteGoesAtOnceOrAfterTheSendersOtp() {
        signIn("ret1");
        Dmr2 d = dmr2("9811111111");
        row(d, 0).findViewById(R.id.bttnDelete).performClick();
        confirm();
        // The first beneficiary goes at once on confirm, and the grid shrinking to one row shows
        // that the list was reloaded.
        waitUntil(() -> grid(d).getAdapter().getCount() == 1);
        assertNull(server.row("bene", "Id", "1"));

        row(d, 0).findViewById(R.id.bttnDelete).performClick();
        confirm();
        // The second beneficiary instead opens an OTP dialog, so the wait is for a latest dialog
        // that holds an etOTP field.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        Dialog o = ShadowDialog.getLatestDialog();
        ((TextView) o.findViewById(R.id.etOTP)).setText("0000");
        o.findViewById(R.id.bttnTransfer).performClick();
        // A wrong OTP leaves the row in place, and the same dialog is reused for the retry.
        waitUntil(() -> "Invalid OTP".equals(dialogText()));
        assertNotNull(server.row("bene", "Id", "2"));
        ((TextView) o.findViewById(R.id.etOTP)).setText(server.row("bene", "Id", "2").get("Otp"));
        // The right code is the Otp stored on the beneficiary's own row.
        o.findViewById(R.id.bttnTransfer).performClick();
        waitUntil(() -> grid(d).getAdapter().getCount() == 0);
        assertNull(server.row("bene", "Id", "2"));
    }

    @Test
    public void adapter8ScreensTransferAndDeleteWithTheOtp() {
        signIn("ret1");
        Dmr2 d = dmr2("9811111111");
        ArrayList<GridItem8> items = new ArrayList<>();
        for (int k = 0; k < 2; k++) items.add((GridItem8) grid(d).getAdapter().getItem(k));
        // A second adapter over the same two items drives the transfer and delete paths that start
        // screens instead of dialogs.
        GridViewAdapter8 a8 = new GridViewAdapter8(d, R.layout.grid_item_layout8, items, d, d);

        a8.getView(0, null, grid(d)).findViewById(R.id.bttnTransfer).performClick();
        // This adapter's transfer starts TransferMoney and puts the account number in the extras.
        Intent t = shadowOf(d).getNextStartedActivity();
        assertEquals("30012345678", t.getStringExtra("account"));
        TransferMoney tm = Robolectric.buildActivity(TransferMoney.class, t).setup().get();
        ((TextView) tm.findViewById(R.id.etAmount)).setText("200");
        tm.findViewById(R.id.bttnTransfer).performClick();
        waitUntil(tm::isFinishing);
        // TransferMoney finishing marks its reply as handled, so both copies of the balance can be
        // read.
        assertEquals("1792.00", user("ret1").get("Balance2"));
        assertEquals("1792.00", prefs().getString("Balance2", null));

        a8.getView(1, null, grid(d)).findViewById(R.id.bttnDelete).performClick();
        confirm();
        // Delete on the second row confirms and then starts DeleteBene, which takes the OTP on a
        // screen of its own.
        DeleteBene db = Robolectric.buildActivity(DeleteBene.class, started(d)).setup().get();
        ((TextView) db.findViewById(R.id.etOTP)).setText(server.row("bene", "Id", "2").get("Otp"));
        db.findViewById(R.id.bttnTransfer).performClick();
        waitUntil(db::isFinishing);
        assertNull(server.row("bene", "Id", "2"));
        // A fresh Dmr2 built without an intent still lists the one beneficiary left.
        assertEquals(1, grid(Robolectric.buildActivity(Dmr2.class).setup().get()).getAdapter().getCount());
    }

    @Test
    public void slabsShowTheRowsAndTheVerificationCharge() {
        signIn("ret1");
        ActivityDmtSlabDetails a = Robolectric.buildActivity(ActivityDmtSlabDetails.class).setup().get();
        // The charge text is filled in by a later reply, so the wait is on its value.
        waitUntil(() -> "3.00".equals(text(a, R.id.tv_verification_charge)));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvstatement2)).getAdapter().getItemCount());
    }

    /** Searches a sender's mobile on SendMoney; the activity it starts. */
    private Intent search(String mobile) {
        SendMoney a = Robolectric.buildActivity(SendMoney.class).setup().get();
        ((TextView) a.findViewById(R.id.etMobile)).setText(mobile);
        a.findViewById(R.id.bttnSubmit).performClick();
        // Returns whichever screen the search led to: Dmr2, or Activityaddremitter for a new or
        // unverified sender.
        return started(a);
    }

    private Dmr2 dmr2(String mobile) {
        return Robolectric.buildActivity(Dmr2.class, search(mobile)).setup().get();
    }

    private Intent started(Activity a) {
        // A one-slot array lets the lambda store the intent, since a lambda may capture only
        // effectively final locals. getNextStartedActivity removes what it returns, so the one hit
        // must be kept.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static GridView grid(Dmr2 d) {
        return d.findViewById(R.id.gridView);
    }

    private static View row(Dmr2 d, int i) {
        // Each call builds a new row view from the adapter rather than reading one off the screen,
        // and clicks on it reach the adapter's handlers.
        return grid(d).getAdapter().getView(i, null, grid(d));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Transfers from the first beneficiary's row through the adapter's dialog and its confirmation. */
    private static void transfer(Dmr2 d, String amount) {
        row(d, 0).findViewById(R.id.bttnTransfer).performClick();
        // The amount dialog is taken as the latest dialog, so nothing else may open between the
        // click and this line.
        Dialog t = ShadowDialog.getLatestDialog();
        ((TextView) t.findViewById(R.id.etAmount)).setText(amount);
        t.findViewById(R.id.bttnTransfer).performClick();
        // A confirming alert follows the amount dialog, and its positive button sends the
        // transfer.
        confirm();
    }

    private static void confirm() {
        // Relies on the latest alert being the confirmation that was just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

/*
 * Exercises bank payouts and the admin bank screens against the test server. A saved-account list
 * leads to PayoutToBank2, where a mode and an amount produce a charge preview and a PIN sends the
 * money. Admin screens add, edit and delete banks and company accounts. The helpers run in order
 * (payoutFromSavedAccount, then amount, then send), because the preview and the send each wait on
 * replies. Checks cover the server's rows and the preferences, and two tests stop the server to
 * see how screens react to a lost connection.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PayoutTest extends ServerTest {

    private <T extends Activity> T start(Class<T> c, Intent i) {
        // A null intent means a plain launch of the class with no extras.
        return Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
    }

    /** The payout screen a saved-account list leads to, as the list's first row starts it. */
    private PayoutToBank2 payoutFromSavedAccount() {
        ActivityPayoutBanks list = start(ActivityPayoutBanks.class, null);
        GridView g = list.findViewById(R.id.gridView);
        // The list fills in after a reply, so the wait is for a non-empty adapter before row 0 is
        // clicked.
        waitUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        g.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        // Row 0 hands its account number to the payout screen in the AccountNo extra.
        assertEquals("50100012345678", next.getStringExtra("AccountNo"));
        return start(PayoutToBank2.class, next);
    }

    /** Picks the mode, types the amount and waits for the charge preview. */
    private String amount(PayoutToBank2 a, int mode, String amount) {
        Spinner sp = a.findViewById(R.id.spMode);
        waitUntil(() -> sp.getAdapter() != null);
        sp.setSelection(mode);
        TextView info = a.findViewById(R.id.tv_info);
        // The info line starts with the chosen mode's name once that mode has loaded, so the
        // amount is then priced under the right mode.
        waitUntil(() -> info.getText().toString().startsWith(sp.getItemAtPosition(mode).toString()));
        EditText confirm = a.findViewById(R.id.etConfirmAmount);
        // "-" marks that no new preview has come in. Any change proves a fresh one arrived, even
        // when the result is empty for an amount with no slab.
        confirm.setText("-");
        ((EditText) a.findViewById(R.id.Amount)).setText(amount);
        waitUntil(() -> !confirm.getText().toString().equals("-"));
        // The preview is amount plus charge; for example, 1000 by mode 1 gives 1005.00.
        return confirm.getText().toString();
    }

    private String send(PayoutToBank2 a, String pin) {
        ((EditText) a.findViewById(R.id.etPIN)).setText(pin);
        a.findViewById(R.id.bttnSend).performClick();
        // The caller gets the text of the first dialog message that appears after the click.
        waitUntil(() -> dialogText() != null);
        return dialogText();
    }

    @Test
    public void payoutToSavedAccountDebitsAmountAndCharge() {
        signIn("ret1");
        PayoutToBank2 a = payoutFromSavedAccount();
        assertEquals("Ravi Retailer", ((TextView) a.findViewById(R.id.tv_account_name)).getText().toString());
        // Mode 1 on 1000 adds a 5.00 charge, and the 1005.00 total is what the wallet loses.
        assertEquals("1005.00", amount(a, 1, "1000"));
        assertEquals("Rs 1000.00 sent to Ravi Retailer by IMPS", send(a, "3456"));
        // 1500.00 less 1005.00 leaves 495.00, on the server and in the preference.
        assertEquals("495.00", user("ret1").get("Balance3"));
        assertEquals("495.00", prefs().getString("Balance3", null));
        Map<String, String> t = server.where("txn", "Service", "Payout").get(0);
        assertEquals("50100012345678", t.get("Number"));
        // Cost records the amount with its charge, not the 1000 sent.
        assertEquals("1005.00", t.get("Cost"));
    }

    @Test
    public void wrongPinOrAmountAboveBalanceLeavesWalletAsItWas() {
        signIn("ret1");
        PayoutToBank2 a = payoutFromSavedAccount();
        amount(a, 1, "1000");
        // The wallet covers this 1000, so only the PIN can fail here.
        assertEquals("Invalid PIN", send(a, "0000"));
        // 1500 is the whole wallet, and the 1% charge takes it over.
        assertEquals("1515.00", amount(a, 1, "1500"));
        assertEquals("Insufficient balance", send(a, "3456"));
        assertEquals("1500.00", user("ret1").get("Balance3"));
        // Neither refusal writes a payout row or moves the 1500.00.
        assertTrue(server.where("txn", "Service", "Payout").isEmpty());
    }

    @Test
    public void chargeComesFromTheSlabOfModeAndAmount() {
        signIn("ret1");
        PayoutToBank2 a = payoutFromSavedAccount();
        // Mode 1 takes 5.00 on 100 but 12.00 on 1200, so the charge steps with the amount's slab;
        // mode 2 takes 3.00 on 1200.
        assertEquals("105.00", amount(a, 1, "100"));
        assertEquals("1212.00", amount(a, 1, "1200"));
        assertEquals("1203.00", amount(a, 2, "1200"));
        // 50 falls under no slab, so the preview is left empty.
        assertEquals("", amount(a, 1, "50"));
        amount(a, 2, "1200");
        send(a, "3456");
        // Mode 2's 1203.00 taken from 1500.00 leaves 297.00.
        assertEquals("297.00", user("ret1").get("Balance3"));
    }

    @Test
    public void noSavedAccountOpensTheEntryFormAndKeepsTheNewAccount() {
        signIn("admin");
        user("admin").put("Balance3", "1000.00");
        ActivityPayoutBanks list = start(ActivityPayoutBanks.class, null);
        // With no saved account, the list closes itself and passes on to the entry form.
        waitUntil(list::isFinishing);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("no", next.getStringExtra("DataFound"));
        PayoutToBank2 a = start(PayoutToBank2.class, next);
        // In this no-data case the manual account fields are visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_et_account_all).getVisibility());
        int[] ids = {R.id.Bank, R.id.Branch, R.id.AccountNo, R.id.IFSC, R.id.AccountName, R.id.MobileNo};
        String[] values = {"ICICI Bank", "Pune", "000401234567", "ICIC0000004", "Anil Admin", "9800000001"};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        Spinner type = a.findViewById(R.id.spAccountType);
        waitUntil(() -> type.getAdapter() != null);
        // Position 1 of this spinner is stored as Saving, as the saved row below shows.
        type.setSelection(1);
        amount(a, 1, "500");
        assertEquals("Rs 500.00 sent to Anil Admin by IMPS", send(a, "1234"));
        // The admin's 1000.00, less the 500 and a 5.00 charge, leaves 495.00.
        assertEquals("495.00", user("admin").get("Balance3"));
        // Sending from the entry form also keeps the typed account as a payoutaccount row for
        // admin.
        Map<String, String> saved = server.row("payoutaccount", "UserName", "admin");
        assertEquals("000401234567", saved.get("AccountNo"));
        assertEquals("Saving", saved.get("AccountType"));
    }

    @Test
    public void surchargeScreenListsTheSlabs() {
        signIn("ret1");
        ActivityPayoutSurchargeDetails a = start(ActivityPayoutSurchargeDetails.class, null);
        RecyclerView rv = a.findViewById(R.id.rvstatement2);
        waitUntil(() -> rv.getAdapter() != null);
        // The list shows one row for each payoutslab row on the server.
        assertEquals(server.rows("payoutslab").size(), rv.getAdapter().getItemCount());
        assertEquals("Included in the charge", ((TextView) a.findViewById(R.id.tv_GST)).getText().toString());
    }

    @Test
    public void adminAddsABank() {
        signIn("admin");
        ActivityAddBank a = start(ActivityAddBank.class, null);
        ((EditText) a.findViewById(R.id.etBankName)).setText("Axis Bank");
        a.findViewById(R.id.bttnAdd).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("Bank added successfully", dialogText());
        assertTrue(server.row("bank", "Bank", "Axis Bank") != null);

        server.stop(); // the network drops
        ((EditText) a.findViewById(R.id.etBankName)).setText("Yes Bank");
        a.findViewById(R.id.bttnAdd).performClick();
        // After the drop, the screen shows an Error toast and its latest dialog is no longer
        // showing.
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bankListEditsAndDeletesAndReloads() {
        signIn("admin");
        BankList a = start(BankList.class, null);
        GridView g = a.findViewById(R.id.gridView);
        waitUntil(() -> g.getAdapter() != null);
        // Three banks are listed; row 1 is HDFC Bank, which the edit renames.
        assertEquals(3, g.getAdapter().getCount());
        View row = g.getAdapter().getView(1, null, g);
        assertEquals("HDFC Bank", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.findViewById(R.id.bttnEdit).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.etName);
        name.setText("HDFC Bank Ltd");
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnUpdate).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("Bank updated successfully", dialogText());
        // The old adapter is kept so the wait can see the list replaced once OK triggers a reload.
        Object before = g.getAdapter();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        waitUntil(() -> g.getAdapter() != before);
        assertEquals("HDFC Bank Ltd", ((GridItem5) g.getAdapter().getItem(1)).getName());

        g.getAdapter().getView(1, null, g).findViewById(R.id.bttnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Bank deleted successfully".equals(dialogText()));
        // The deleted row was bank Id 2 on the server.
        assertNull(server.row("bank", "Id", "2"));

        server.stop(); // the network drops
        g.getAdapter().getView(0, null, g).findViewById(R.id.bttnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A delete under a dropped connection ends the same way as the add did: an Error toast and
        // no dialog left showing.
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void companyAccountAddedByAdminIsShownToUsers() {
        signIn("admin");
        ActivityAddBankDetails a = start(ActivityAddBankDetails.class, null);
        Spinner banks = a.findViewById(R.id.spBanks);
        waitUntil(() -> banks.getAdapter() != null);
        // Position 2 of the bank spinner is HDFC Bank, as the wait below checks; position 2 of the
        // type spinner shows up as Saving in the user's list.
        banks.setSelection(2);
        ((Spinner) a.findViewById(R.id.spAccountType)).setSelection(2);
        ((EditText) a.findViewById(R.id.etAccountname)).setText("Recharge Services");
        ((EditText) a.findViewById(R.id.etAccountNo)).setText("50200099887766");
        ((EditText) a.findViewById(R.id.etIFSC)).setText("HDFC0000456");
        ((EditText) a.findViewById(R.id.etBranch)).setText("Pune Camp");
        // The spinners tell their listeners after the next layout.
        waitUntil(() -> banks.getSelectedView() != null && ((TextView) banks.getSelectedView()).getText().toString().equals("HDFC Bank"));
        // Idling the main looper runs what the selections queued, so Add reads the chosen bank and
        // type.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.bttnAdd).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("Bank details added successfully", dialogText());

        // Signing in again as ret1 checks that an account added by admin reaches other users.
        signIn("ret1");
        ActivityBankdetails d = start(ActivityBankdetails.class, new Intent(app, ActivityBankdetails.class).putExtra("rechargetype", "DTH"));
        GridView g = d.findViewById(R.id.gridView);
        waitUntil(() -> g.getAdapter() != null);
        // The new account makes a third row, at index 2.
        assertEquals(3, g.getAdapter().getCount());
        View row = g.getAdapter().getView(2, null, g);
        assertEquals("HDFC Bank", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("50200099887766", ((TextView) row.findViewById(R.id.tvAccountNo)).getText().toString());
        assertEquals("Saving", ((TextView) row.findViewById(R.id.tvAccountType)).getText().toString());
    }
}

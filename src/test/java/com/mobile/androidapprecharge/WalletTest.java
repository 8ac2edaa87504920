package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

public class WalletTest extends ServerTest {

    private View one, two;

    private Paymentreq openPaymentreq() {
        signIn("ret1");
        Paymentreq a = Robolectric.buildActivity(Paymentreq.class).setup().get();
        waitUntil(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneFragment) one = f.getView();
            else two = f.getView();
        }
        waitUntil(() -> spinner(R.id.spPaymentMode).getCount() == 5 && spinner(R.id.spBanks).getCount() == 3);
        return a;
    }

    private Spinner spinner(int id) {
        return one.findViewById(id);
    }

    private void select(Spinner s, int position) {
        s.setSelection(position);
        ShadowLooper.idleMainLooper(); // the spinner reports the selection
    }

    private void fill(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Map<String, String> lastLedger(String userName) {
        List<Map<String, String>> l = server.where("ledger", "UserName", userName);
        return l.get(l.size() - 1);
    }

    // J31
    @Test
    public void paymentRequestIsSentAndListed() {
        openPaymentreq();
        GridView list = two.findViewById(R.id.gridView);
        waitUntil(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pending", text(row, R.id.tvStatus));
        assertTrue(text(row, R.id.tvAmount).contains("1500.00"));

        select(spinner(R.id.spPaymentMode), 2);
        select(spinner(R.id.spBanks), 1);
        fill(one, R.id.etAmount, "2500");
        fill(one, R.id.etReference, "UTR123");
        fill(one, R.id.etRemarks, "Shop float");
        one.findViewById(R.id.bttnAdd).performClick();
        waitUntil(() -> "Payment request sent".equals(dialogText()));
        Map<String, String> q = server.rows("paymentreq").get(server.rows("paymentreq").size() - 1);
        assertEquals("ret1 2500.00 Main IMPS State Bank of India 30001234567 UTR123 Shop float Pending",
                String.join(" ", q.get("UserName"), q.get("Amount"), q.get("Balancetype"), q.get("PaymentMode"),
                        q.get("Bank"), q.get("Refno"), q.get("Remarks"), q.get("Approved")));

        server.stop(); // the network drops
        select(spinner(R.id.spPaymentMode), 2);
        select(spinner(R.id.spBanks), 1);
        fill(one, R.id.etAmount, "2500");
        fill(one, R.id.etReference, "UTR124");
        one.findViewById(R.id.bttnAdd).performClick();
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestNeedsBankAndAmount() {
        openPaymentreq();
        int before = server.rows("paymentreq").size();
        select(spinner(R.id.spPaymentMode), 1);
        fill(one, R.id.etReference, "R1");
        one.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select bank", dialogText());
        select(spinner(R.id.spBanks), 2);
        one.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please enter amount", dialogText());
        fill(one, R.id.etAmount, "0");
        one.findViewById(R.id.bttnAdd).performClick();
        waitUntil(() -> "Please enter a valid amount".equals(dialogText()));
        assertEquals(before, server.rows("paymentreq").size());
    }

    private ListView openUserRequests() {
        signIn("dist1");
        ListView lv = Robolectric.buildActivity(UserPaymentRequest.class).setup().get().findViewById(R.id.listView);
        waitUntil(() -> lv.getCount() == 3); // ret2's and ret1's requests, not dist1's own
        return lv;
    }

    private void answer(View row, int button) {
        row.findViewById(R.id.bttnTransfer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    // J32, and an approval credits once
    @Test
    public void downlineRequestIsApprovedOnce() {
        ListView lv = openUserRequests();
        View row = lv.getAdapter().getView(1, null, lv);
        assertTrue(text(row, R.id.tvBalancetype).startsWith("Ravi Retailer (ret1)"));
        answer(row, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "Request approved, Rs 1500.00 credited to Ravi Retailer".equals(dialogText()));
        assertEquals("6500.00", user("ret1").get("Balance"));
        assertEquals("18500.00", user("dist1").get("Balance"));
        assertEquals("Add Balance 1500.00", lastLedger("ret1").get("TransactionType") + " " + lastLedger("ret1").get("Credit"));
        assertEquals("Balance Transfer 1500.00", lastLedger("dist1").get("TransactionType") + " " + lastLedger("dist1").get("Debit"));
        waitUntil(() -> text(lv.getAdapter().getView(1, null, lv), R.id.tvStatus).equals("Approved"));

        answer(row, AlertDialog.BUTTON_POSITIVE); // the same request again, from the old row
        waitUntil(() -> "Request already approved".equals(dialogText()));
        assertEquals("6500.00", user("ret1").get("Balance"));
    }

    @Test
    public void rejectedRequestMovesNoMoney() {
        ListView lv = openUserRequests();
        View row = lv.getAdapter().getView(0, null, lv);
        answer(row, AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> "Request rejected".equals(dialogText()));
        answer(row, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "Request already rejected".equals(dialogText()));
        assertEquals("Rejected", server.row("paymentreq", "Id", "3").get("Approved"));
        assertEquals("0.00", user("ret2").get("Balance2"));
        assertEquals("5000.00", user("dist1").get("Balance2"));
    }

    private CreditBalance openCredit(String me, String target) {
        signIn(me);
        CreditBalance a = Robolectric.buildActivity(CreditBalance.class).setup().get();
        Spinner sp = a.findViewById(R.id.spUser);
        waitUntil(() -> sp.getCount() > 1);
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).toString().contains("(" + target + ")")) sp.setSelection(i);
        }
        return a;
    }

    // J33
    @Test
    public void creditMovesMoneyToTheDownlineUser() {
        CreditBalance a = openCredit("admin", "dist1");
        fill(a.getWindow().getDecorView(), R.id.etAmount, "1000");
        fill(a.getWindow().getDecorView(), R.id.etRemarks, "Float");
        a.findViewById(R.id.bttnSubmit).performClick();
        View pin = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // pinsecurity is on for admin
        fill(pin, R.id.etRemarks2, "1234");
        pin.findViewById(R.id.bttnOK).performClick();
        waitUntil(() -> "Rs 1000.00 credited to Deepa Distributor".equals(dialogText()));
        assertEquals("21000.00", user("dist1").get("Balance"));
        assertEquals("99000.00", user("admin").get("Balance"));
        assertEquals("99000.00", prefs().getString("Balance", null));
        assertEquals("Add Balance Float", lastLedger("dist1").get("TransactionType") + " " + lastLedger("dist1").get("Remarks"));
    }

    @Test
    public void debitAboveTheUsersBalanceIsRefused() {
        CreditBalance a = openCredit("dist1", "ret2");
        a.findViewById(R.id.rbDebit).performClick();
        fill(a.getWindow().getDecorView(), R.id.etAmount, "500");
        a.findViewById(R.id.bttnSubmit).performClick();
        waitUntil(() -> "Insufficient balance in Rekha Retailer's wallet".equals(dialogText()));
        assertEquals("300.00", user("ret2").get("Balance"));
        fill(a.getWindow().getDecorView(), R.id.etAmount, "200");
        a.findViewById(R.id.bttnSubmit).performClick();
        waitUntil(() -> "Rs 200.00 debited from Rekha Retailer".equals(dialogText()));
        assertEquals("100.00", user("ret2").get("Balance"));
        assertEquals("20200.00", user("dist1").get("Balance"));
    }

    // J34
    @Test
    public void listsShowTheDownlineOfEachType() {
        signIn("admin");
        ListView d = Robolectric.buildActivity(DistributorList.class).setup().get().findViewById(R.id.listView);
        ListView r = Robolectric.buildActivity(RetailerList.class).setup().get().findViewById(R.id.listView);
        waitUntil(() -> d.getAdapter() != null && r.getAdapter() != null);
        assertEquals(1, d.getCount());
        assertEquals("Deepa Distributor (dist1)\nMobile: 9800000002\nBalance: ₹ 20000.00", d.getItemAtPosition(0));
        assertEquals(4, r.getCount()); // ret1, ret2, otpuser, newdevice
        assertTrue(r.getItemAtPosition(1).toString().startsWith("Rekha Retailer (ret2)\nMobile: 9800000004"));
    }

    // J35: ActivityAddmoney cannot open here (no native-lib); the pages it hands over load.
    @Test
    public void webViewsLoadTheGivenPage() {
        Intent i = new Intent(app, WebViewActivity.class).putExtra("url", base + "pay.html").putExtra("tId", "7");
        WebView w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get().findViewById(R.id.webView);
        assertEquals(base + "pay.html", shadowOf(w).getLastLoadedUrl());
        i = new Intent(app, WebViewActivity2.class).putExtra("url", base + "upi.html");
        w = Robolectric.buildActivity(WebViewActivity2.class, i).setup().get().findViewById(R.id.webView);
        assertEquals(base + "upi.html", shadowOf(w).getLastLoadedUrl());
    }
}

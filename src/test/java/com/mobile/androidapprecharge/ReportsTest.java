/*
 * Checks the report and complaint screens against rows seeded in the in-process server. list
 * drives the dated history screens: it waits for the first load, then searches a from..to range
 * typed as dd-MM-yyyy and waits again. row builds an item view straight from a grid or list
 * adapter, and text reads a TextView inside it. Some tests add wallet movements with server.move
 * or call server endpoints directly before opening a screen, so the screen reads the changed data.
 * Several tests switch users with signIn partway through to show what each user type sees.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import server.Server;

public class ReportsTest extends ServerTest {

    /** Opens a dated list, waits for its first (today's) load, then searches from..to. */
    private <T extends Rechargehistory> T list(Class<T> c, String from, String to) {
        // Both waits rely on the progress bar returning to GONE. Waiting for the first load before
        // searching keeps that load's finish from being mistaken for the search's.
        T a = Robolectric.buildActivity(c).setup().get();
        waitUntil(() -> a.mProgressBar.getVisibility() == View.GONE);
        ((EditText) a.findViewById(R.id.etFrom)).setText(from);
        ((EditText) a.findViewById(R.id.etTo)).setText(to);
        a.findViewById(R.id.bttnSearch).performClick();
        waitUntil(() -> a.mProgressBar.getVisibility() == View.GONE);
        return a;
    }

    private static View row(AdapterView<?> g, int i) {
        // Passing no convertView builds a fresh item view from the adapter, so rows can be read
        // even though the grid has not laid out any children.
        return g.getAdapter().getView(i, null, g);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeHistoryListsTheUsersRechargesAndFilesAComplaint() {
        signIn("ret1");
        Rechargehistory a = list(Rechargehistory.class, "01-01-2025", "31-01-2025");
        ListAdapter rows = a.mGridView.getAdapter();
        assertTrue(rows instanceof GridViewAdapter11);
        assertEquals(3, rows.getCount()); // the money transfer and other users' rows stay out
        // Items come back in the server's order. Here that is one row with a solved complaint, one
        // failed recharge and one successful recharge.
        View solved = row(a.mGridView, 0), failed = row(a.mGridView, 1), ok = row(a.mGridView, 2);
        assertEquals("Complain Solved", text(solved, R.id.complainText));
        // A failed recharge offers no complaint button.
        assertEquals(View.GONE, failed.findViewById(R.id.bttnComplain).getVisibility());
        assertEquals("9876543210", text(ok, R.id.grid_item_number));

        ok.findViewById(R.id.bttnComplain).performClick();
        // The complaint dialog loads its reasons into this spinner. Position 1 is the reason that
        // later shows up as the complaint's Message.
        Spinner reasons = ShadowDialog.getLatestDialog().findViewById(R.id.spUsertype);
        waitUntil(() -> reasons.getAdapter() != null);
        reasons.getOnItemSelectedListener().onItemSelected(reasons, null, 1, 1);
        // The dialog's submit button is found on whichever dialog is newest, which is still the
        // complaint dialog here.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        waitUntil(() -> "Complaint registered for Ref. Id 701".equals(dialogText()));
        // The same row view now reads "Complain Pending", so the adapter updated the view it had
        // already bound.
        assertEquals("Complain Pending", text(ok, R.id.complainText));
        assertEquals("Pending", server.row("txn", "Id", "701").get("Dispute"));
        assertEquals("Recharge not received", server.row("complaint", "TxnId", "701").get("Message"));
    }

    @Test
    public void complaintOnlyOncePerTransaction() throws Exception {
        // The server is called directly with the user's credentials in the request parameters.
        // Transaction 703 already has a seeded complaint, so the second one is refused and the
        // complaint count stays at one.
        Server.Req r = new Server.Req();
        r.p.put("UserName", "ret1");
        r.p.put("Password", "ret123");
        r.p.put("rechargeId", "703");
        assertTrue(server.call("Dispute.aspx", r).contains("Complaint already filed"));
        assertEquals(1, server.where("complaint", "TxnId", "703").size());
    }

    @Test
    public void administratorChecksStatusWhereARetailerComplains() {
        signIn("admin");
        Rechargehistory a = list(Rechargehistory.class, "13-01-2025", "13-01-2025");
        assertEquals(2, a.mGridView.getAdapter().getCount()); // every user's recharges of that day
        View r = row(a.mGridView, 0);
        // For the administrator, the button on each row reads "Status". Clicking it shows the
        // transaction's state and operator reference without filing a dispute, so the Dispute
        // column stays empty.
        assertEquals("Status", text(r, R.id.bttnComplain));
        r.findViewById(R.id.bttnComplain).performClick();
        waitUntil(() -> "Transaction 706 is Success, operator ref OP706001".equals(dialogText()));
        assertEquals("", server.row("txn", "Id", "706").get("Dispute"));

        signIn("ret1");
        // The same button reads "Complain" for a retailer on one of their own successful
        // recharges.
        r = row(list(Rechargehistory.class, "12-01-2025", "12-01-2025").mGridView, 0);
        assertEquals("Complain", text(r, R.id.bttnComplain));
        assertEquals(View.VISIBLE, r.findViewById(R.id.bttnComplain).getVisibility());
    }

    @Test
    public void historyKeepsToTheDateRange() {
        signIn("ret1");
        Rechargehistory a = list(Rechargehistory.class, "13-01-2025", "15-01-2025");
        // Only transaction 702 of ret1 falls in this three-day range.
        assertEquals(1, a.mGridView.getAdapter().getCount());
        assertEquals("702", ((GridItem2) a.mGridView.getAdapter().getItem(0)).getRechargeid());
        // A month with no rows shows the "No data found" toast.
        list(Rechargehistory.class, "01-02-2025", "28-02-2025");
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiptSharesAScreenshotThroughTheFileProvider() {
        signIn("ret1");
        Rechargehistory a = list(Rechargehistory.class, "12-01-2025", "12-01-2025");
        // The share icon on a history row opens RechargeDetails for that transaction, passing its
        // id as "txnid".
        row(a.mGridView, 0).findViewById(R.id.imgShare).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("701", details.getStringExtra("txnid"));
        RechargeDetails d = Robolectric.buildActivity(RechargeDetails.class, details).setup().get();
        assertEquals("OP701001", ((TextView) d.findViewById(R.id.tvOpref)).getText().toString());
        // Sharing on the details screen writes a screenshot to images/image.jpeg in the cache
        // directory. It then starts a chooser around a send intent whose stream is a content URI
        // from the app's FileProvider authority.
        d.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mobile.androidapprecharge.provider", image.getAuthority());
        assertTrue(new File(d.getCacheDir(), "images/image.jpeg").length() > 0);
    }

    @Test
    public void searchShowsTheAdministratorTheApiRowsAndOthersTheirOwn() {
        signIn("admin");
        SearchTransaction s = Robolectric.buildActivity(SearchTransaction.class).setup().get();
        ((EditText) s.findViewById(R.id.etSearch)).setText("9876543210");
        s.findViewById(R.id.bttnSearch).performClick();
        AdapterView<?> g = s.findViewById(R.id.gridView);
        // The administrator's search returns one row for the number and uses the adapter that
        // shows the API column.
        waitUntil(() -> g.getAdapter().getCount() == 1);
        assertTrue(g.getAdapter() instanceof GridViewAdapterSearchTran);
        assertEquals("Primary API", text(row(g, 0), R.id.grid_item_api));

        signIn("ret2");
        SearchTransaction s2 = Robolectric.buildActivity(SearchTransaction.class).setup().get();
        ((EditText) s2.findViewById(R.id.etSearch)).setText("9876543210");
        s2.findViewById(R.id.bttnSearch).performClick();
        ProgressBar bar = s2.findViewById(R.id.progressBar);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        // ret2's search falls back to the plain GridViewAdapter2 and shows the "No data found"
        // toast.
        assertEquals("No data found", ShadowToast.getTextOfLatestToast()); // ret1's recharge is not ret2's
        assertTrue(((AdapterView<?>) s2.findViewById(R.id.gridView)).getAdapter() instanceof GridViewAdapter2);
    }

    @Test
    public void passbookListsTheLedgerByType() {
        signIn("ret1");
        Map<String, String> u = user("ret1");
        // Each server.move changes the named wallet and adds a ledger entry of the given type and
        // number, so the passbook has two fresh entries to list.
        server.move(u, "Balance", -199, "Recharge", "9876543210");
        server.move(u, "Balance", 4.98, "Commission", "9876543210");
        ActivityAccountReport a = Robolectric.buildActivity(ActivityAccountReport.class).setup().get();
        TableLayout t = a.findViewById(R.id.table);
        // The table's row at index 0 is taken as the heading. With the two entries added it holds
        // three rows, so index 1 is the first entry.
        waitUntil(() -> t.getChildCount() == 3);
        TableRow r = (TableRow) t.getChildAt(1);
        // A debit appears unsigned as 199.00 in column 2, and the entry type is shown in upper
        // case in column 4.
        assertEquals("199.00", ((TextView) r.getChildAt(2)).getText().toString());
        assertEquals("RECHARGE", ((TextView) r.getChildAt(4)).getText().toString());

        Spinner types = a.findViewById(R.id.spUsers);
        waitUntil(() -> types.getAdapter() != null);
        types.getOnItemSelectedListener().onItemSelected(types, null, 6, 6); // Commission
        a.findViewById(R.id.bttnSearch).performClick();
        // After filtering to Commission, only the heading and the 4.98 credit remain, and the
        // credit appears in column 1.
        waitUntil(() -> t.getChildCount() == 2);
        assertEquals("4.98", ((TextView) ((TableRow) t.getChildAt(1)).getChildAt(1)).getText().toString());

        server.stop(); // the network drops
        a.findViewById(R.id.bttnSearch).performClick();
        // When the request fails, the screen shows an "Error" toast and hides the progress bar
        // again.
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void dailyReportSumsTheDaysWalletMovements() {
        signIn("ret1");
        Map<String, String> u = user("ret1");
        // Worked example, first wallet: 5000 - 199 + 4.98 = 4805.98. Second wallet: 2000 - 1000 -
        // 10 = 990.00. The wallet-add line stays 0.00.
        server.move(u, "Balance", -199, "Recharge", "9876543210");
        server.move(u, "Balance", 4.98, "Commission", "9876543210");
        server.move(u, "Balance2", -1000, "Recharge", "30123456789");
        server.move(u, "Balance2", -10, "Surcharge", "30123456789");
        ActivityAcstmt a = Robolectric.buildActivity(ActivityAcstmt.class).setup().get();
        TextView name = a.findViewById(R.id.tvUsername);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Ravi Retailer (9800000003)", name.getText().toString());
        shows(a, new String[][] {{"bttnOpBal", "5000.00"}, {"bttnTotalRecharge", "199.00"}, {"bttnCommission", "4.98"},
                {"bttnCloBal", "4805.98"}, {"bttnOpBal2", "2000.00"}, {"bttnTotalRecharge2", "1000.00"},
                {"bttnSurcharge2", "10.00"}, {"bttnCloBal2", "990.00"}, {"bttnAddBal", "0.00"}});
    }

    @Test
    public void dailyReportAddsUpADayOfMoneyTransfersAndAVerification() throws Exception {
        signIn("ret1");
        // Each row gives an endpoint, one extra parameter name and its value: two transfers of 500
        // and 400, and one account verification.
        String[][] calls = {{"dmr.aspx", "Amount", "500"}, {"dmr.aspx", "Amount", "400"}, {"beneverify.aspx", "accountno", "30012345678"}};
        for (String[] c : calls) {
            Server.Req r = new Server.Req();
            r.p.put("UserName", "ret1");
            r.p.put("Password", "ret123");
            r.p.put("mobile", "9811111111");
            r.p.put("beneid", "1");
            r.p.put("mode", "IMPS");
            // The shared parameters above are sent with every call, and this adds the row's own
            // amount or account number.
            r.p.put(c[1], c[2]);
            assertTrue(server.call(c[0], r).contains("Success"));
        }
        ActivityAcstmt a = Robolectric.buildActivity(ActivityAcstmt.class).setup().get();
        TextView name = a.findViewById(R.id.tvUsername);
        waitUntil(() -> name.getText().length() > 0);
        // 2000 - 900 sent - 2 x 8 transfer charges - 3 verification charge
        shows(a, new String[][] {{"bttnOpBal2", "2000.00"}, {"bttnTotalRecharge2", "900.00"},
                {"bttnSurcharge2", "19.00"}, {"bttnCloBal2", "1081.00"}});
    }

    /**
     * View ids are looked up by their resource names. Each text must end with the rupee sign, a
     * space and the expected amount, so any label before it is ignored. A mismatch reports the id
     * name and the actual text.
     */
    private static void shows(Activity a, String[][] want) {
        for (String[] w : want) {
            TextView v = a.findViewById(a.getResources().getIdentifier(w[0], "id", a.getPackageName()));
            assertTrue(w[0] + ": " + v.getText(), v.getText().toString().endsWith("\u20B9 " + w[1]));
        }
    }

    @Test
    public void complainListShowsTheRepliesAndNoRowsSayNoData() {
        signIn("ret1");
        ComplainHistory a = Robolectric.buildActivity(ComplainHistory.class).setup().get();
        AdapterView<?> lv = a.findViewById(R.id.lvComplain);
        waitUntil(() -> lv.getAdapter() != null);
        View r = row(lv, 0);
        // The title joins the reference id and the operator with two spaces.
        assertTrue(text(r, R.id.tvTitle).startsWith("Ref. Id 703  Tata Play"));
        assertEquals("Reply: Confirmed by the operator: restart the set-top box.", text(r, R.id.tvReply));
        assertEquals("Solved", text(r, R.id.tvStatus));

        signIn("ret2");
        // ret2 has no complaints, which the screen reports as a "No data found" toast instead of a
        // list.
        Robolectric.buildActivity(ComplainHistory.class).setup();
        waitUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void administratorsComplainListShowsEveryUsersComplaints() {
        signIn("admin");
        ComplainHistory a = Robolectric.buildActivity(ComplainHistory.class).setup().get();
        AdapterView<?> lv = a.findViewById(R.id.lvComplain);
        waitUntil(() -> lv.getAdapter() != null);
        // The administrator's list has one row for every complaint row in the server, whoever
        // filed it.
        assertEquals(server.rows("complaint").size(), lv.getAdapter().getCount());
        assertTrue(text(row(lv, 0), R.id.tvTitle).startsWith("Ref. Id 703  Tata Play"));
    }

    @Test
    public void downlineReportListsTheUsersBelow() {
        signIn("dist1");
        DownlineReport a = list(DownlineReport.class, "01-01-2025", "31-01-2025");
        assertTrue(a.mGridView.getAdapter() instanceof GridViewAdapterSearchTran);
        assertEquals(6, a.mGridView.getAdapter().getCount()); // ret1's four, user2's (below ret1) and ret2's
        // In the downline report, the column the search adapter uses for the API name holds the
        // user name.
        assertEquals("ret2", text(row(a.mGridView, 0), R.id.grid_item_api));

        signIn("ret2");
        // ret2 has no users below it, so the report is empty.
        list(DownlineReport.class, "01-01-2025", "31-01-2025");
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dmtHistoryListsTheTransfers() {
        signIn("ret1");
        Dmrhistory a = list(Dmrhistory.class, "01-01-2025", "31-01-2025");
        assertEquals(1, a.mGridView.getAdapter().getCount());
        View r = row(a.mGridView, 0);
        assertEquals("Sunil Kumar", text(r, R.id.tvAccountName));
        assertEquals("SBIN0000123", text(r, R.id.tvIFSC));
        // The amount is shown after an "Amount " prefix, in two-decimal form.
        assertEquals("Amount 1000.00", text(r, R.id.tvAmount));
    }

    @Test
    public void commissionShowsThePackagesRatePerOperator() {
        signIn("ret1");
        Activity a = Robolectric.buildActivity(Comm.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvComm);
        waitUntil(() -> rv.getAdapter() != null);
        CustomAdapterFetchLabels ad = (CustomAdapterFetchLabels) rv.getAdapter();
        // One commission row is listed for each operator row in the server.
        assertEquals(server.rows("operator").size(), ad.getItemCount());
        // The holder is created and bound by hand, so the rows can be read even though the
        // RecyclerView has laid nothing out.
        CustomAdapterFetchLabels.MyViewHolder h = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(h, 0);
        assertEquals("Airtel (Prepaid)", text(h.itemView, R.id.tvLabel));
        // A prepaid operator's rate is shown as a percentage. Position 6 is a DTH operator whose
        // rate is a flat rupee amount, shown after the label.
        assertEquals("2.5 %", text(h.itemView, R.id.tvValue));
        ad.bindViewHolder(h, 6);
        assertEquals("Tata Play (DTH)  \u20B9 5", text(h.itemView, R.id.tvLabel) + "  " + text(h.itemView, R.id.tvValue));
    }
}

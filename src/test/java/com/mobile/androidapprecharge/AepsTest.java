/*
 * Drives the AePS screens of the recharge app end to end against the test server from ServerTest:
 * cash withdrawal, balance inquiry, mini statement, onboarding, history, the slab list, the
 * AePS-to-main transfer and KYC upload. Each test calls signIn, builds its activity with
 * Robolectric, fills views by id and clicks, then polls with waitUntil because replies arrive off
 * the main thread. The biometric capture is answered through shadowOf(...).receiveResult with the
 * intent RdService.capture returns. Outcomes are checked on three sides: the views or dialog text,
 * the shared preferences, and the server's rows and user records.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import rdservice.RdService;

public class AepsTest extends ServerTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView subclass, EditText included, since both keep their text through getText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity the screen started with this class, skipping others (choosers, pickers). */
    private static Intent started(Activity a, Class<?> c) {
        // Drains the started-activity queue in order, so intents that don't match (a chooser, a
        // picker) are consumed and lost to later calls; returns null once the queue is empty.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component, such as implicit share or pick intents, are
            // skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    private List<Map<String, String>> aepsTxns() {
        return server.where("txn", "Service", "AePS");
    }

    /** ret1's AePS screen filled for a customer, a device chosen and the bank picked from the list. */
    private AadhaarATMICICI aeps(String aadhaar) {
        signIn("ret1");
        // setup() runs the create, start and resume steps, so the form exists before any typing.
        AadhaarATMICICI a = Robolectric.buildActivity(AadhaarATMICICI.class).setup().get();
        type(a, R.id.etMobile, "9811111111");
        type(a, R.id.etName, "Sunil Kumar");
        type(a, R.id.etAadhaar, aadhaar);
        ((Spinner) a.findViewById(R.id.spDevice)).setSelection(1);
        a.findViewById(R.id.etIFSC).performClick();
        // The bank dialog is not checked right after the click; the test polls until dialogBank
        // exists and is showing.
        waitUntil(() -> a.dialogBank != null && a.dialogBank.isShowing());
        ListView banks = a.dialogBank.findViewById(R.id.listView);
        // getView with a null convertView builds a fresh row for position 0, and the click goes to
        // that row's llContainer rather than through the ListView's item click.
        banks.getAdapter().getView(0, null, banks).findViewById(R.id.llContainer).performClick();
        // The first bank in the list fills the IFSC code field with SBIN0000001.
        assertEquals("SBIN0000001", text(a, R.id.etIFSCcode));
        return a;
    }

    /** Chooses the service, submits, and hands the device stand-in's answer back to the capture. */
    private void submit(AadhaarATMICICI a, int service, String amount, boolean connected) {
        a.findViewById(service).performClick();
        if (amount != null) type(a, R.id.etAmount, amount);
        a.findViewById(R.id.bttnSubmit).performClick();
        // Submitting starts the capture for a result; taking it from the queue here also means a
        // second submit sees only its own request.
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        // 12 is the request code the screen starts the capture with; a different code would route
        // the result elsewhere.
        assertEquals(12, capture.requestCode);
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, RdService.capture(capture.intent, connected));
    }

    @Test
    public void cancelledCaptureSendsNothing() {
        AadhaarATMICICI a = aeps("234567890123");
        int before = aepsTxns().size();
        a.findViewById(R.id.cashWithdrawal).performClick();
        type(a, R.id.etAmount, "1000");
        a.findViewById(R.id.bttnSubmit).performClick();
        // A cancelled capture comes back with no data intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        long end = System.currentTimeMillis() + 2500; // the result is read after a two-second wait
        waitUntil(() -> System.currentTimeMillis() > end);
        // The AePS row count is compared with the count read before submitting, so no transaction
        // reached the server.
        assertEquals(before, aepsTxns().size());
    }

    @Test
    public void withdrawalCreditsTheAepsWalletWithReceiptThenBalanceAndMiniStatement() {
        AadhaarATMICICI a = aeps("234567890123");
        submit(a, R.id.cashWithdrawal, "1000", true);
        // The AePS wallet goes from 1500.00 to 2505.00, that is the 1000.00 withdrawn plus the
        // 5.00 commission asserted below.
        waitUntil(() -> "2505.00".equals(prefs().getString("Balance3", "")));
        Intent receipt = started(a, ReceiptScreen.class);
        assertEquals("1000.00", receipt.getStringExtra("Amount"));
        // The customer's bank balance drops from 12500.00 to 11500.00 for this Aadhaar.
        assertEquals("11500.00", receipt.getStringExtra("BankBalance"));
        assertEquals("11500.00", server.row("aadhaar", "AadhaarNo", "234567890123").get("Balance"));
        assertEquals("2505.00", user("ret1").get("Balance3"));
        // The newest AePS row is the last one returned by where.
        Map<String, String> t = aepsTxns().get(aepsTxns().size() - 1);
        assertEquals("Cash Withdrawal", t.get("TransType"));
        assertEquals("5.00", t.get("CommAmt"));
        // The receipt's transaction id is the server row's OperatorRef.
        assertEquals(t.get("OperatorRef"), receipt.getStringExtra("TId"));

        // The same activity is reused for the follow-up services, and the name field is filled
        // again before each submit.
        type(a, R.id.etName, "Sunil Kumar");
        submit(a, R.id.BalanceInquiry, null, true);
        // The inquiry reports the 11500.00 left by the withdrawal above.
        waitUntil(() -> "Account balance: Rs 11500.00".equals(dialogText()));

        type(a, R.id.etName, "Sunil Kumar");
        submit(a, R.id.MiniStatement, null, true);
        waitUntil(() -> a.alertDialog != null && a.alertDialog.isShowing());
        RecyclerView rows = a.alertDialog.findViewById(R.id.rvstatement2);
        // The mini statement dialog lists four entries for this Aadhaar.
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    @Test
    public void aepsRefusesABadAadhaarAnAmountOutOfRangeAndAMissingDevice() {
        // An 11-digit Aadhaar, so the first submit stops at validation.
        AadhaarATMICICI a = aeps("23456789012");
        a.findViewById(R.id.cashWithdrawal).performClick();
        type(a, R.id.etAmount, "500");
        a.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Aadhaar number not valid", dialogText());
        type(a, R.id.etAadhaar, "234567890123");
        // 5 is below the 10 floor and 10001 above the 10000 cap; both get the same message.
        for (String amount : new String[] {"5", "10001"}) {
            type(a, R.id.etAmount, amount);
            a.findViewById(R.id.bttnSubmit).performClick();
            assertEquals("Amount should be ₹10 to ₹10000", dialogText());
        }
        // None of the refused submits started a capture.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // With a capture reported as not connected, the server keeps the balance at 12500.00 and
        // the AePS row count stays at 2.
        submit(a, R.id.cashWithdrawal, "500", false);
        waitUntil(() -> "device not connected".equals(dialogText()));
        assertEquals("12500.00", server.row("aadhaar", "AadhaarNo", "234567890123").get("Balance"));
        assertEquals(2, aepsTxns().size());
    }

    @Test
    public void aepsSendsAUserNotOnboardedToOnboardingFirst() {
        signIn("ret2");
        AadhaarATMICICI a = Robolectric.buildActivity(AadhaarATMICICI.class).setup().get();
        // For ret2 the AePS screen finishes during setup and opens onboarding in its place.
        assertTrue(a.isFinishing());
        assertEquals(ActivityAepsOnboarding.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingSendsAnOtpAndCompletesWithIt() {
        signIn("ret2");
        ActivityAepsOnboarding a = Robolectric.buildActivity(ActivityAepsOnboarding.class).setup().get();
        type(a, R.id.etPancardNo, "ABCPR4567M");
        type(a, R.id.etAadhaarNo, "678901234567");
        type(a, R.id.etNumber, "9800000004");
        type(a, R.id.etEmail, "rekha@example.com");
        a.findViewById(R.id.bttnSubmit).performClick();
        waitUntil(() -> a.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        // The OTP is read back from the server's aepsonboarding row for ret2, so the test needn't
        // know how it was made.
        type(a, R.id.etOTP, server.row("aepsonboarding", "UserName", "ret2").get("Otp"));
        a.findViewById(R.id.bttnSubmit).performClick();
        waitUntil(() -> "AePS onboarding completed".equals(dialogText()));
        // Completion is recorded both in preferences and on the server's user record.
        assertEquals("true", prefs().getString("AePSOnboarding", ""));
        assertEquals("true", user("ret2").get("AePSOnboarding"));
    }

    private static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, as DatePickerDialog expects.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set listener write the field before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsAndFiltersAepsTransactionsAndPrintsAWithdrawal() {
        signIn("ret1");
        ActivityAePSReport a = Robolectric.buildActivity(ActivityAePSReport.class).setup().get();
        Spinner types = a.findViewById(R.id.spUsers);
        // Waits for the type spinner to get its adapter and the progress bar to hide, so the date
        // pick isn't overwritten by the initial load.
        waitUntil(() -> types.getAdapter() != null && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        pickDate(a, R.id.etFrom, 2026, 10, 1);
        pickDate(a, R.id.etTo, 2026, 10, 30);
        a.findViewById(R.id.bttnSearch).performClick();
        GridView grid = a.findViewById(R.id.gridView);
        // The chosen range holds two AePS rows; row 1 is the 2500.00 withdrawal.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        View row = grid.getAdapter().getView(1, null, grid);
        row.findViewById(R.id.imgPrint).performClick();
        // The detail screen is built from the exact intent the print button started.
        AePSDetails d = Robolectric.buildActivity(AePSDetails.class, started(a, AePSDetails.class)).setup().get();
        assertEquals("₹ 2500.00", text(d, R.id.tv_amount));
        assertEquals("OP510231", text(d, R.id.tv_txnid));

        // Type position 2 narrows the search to balance enquiries; the looper idle lets the
        // selection listener run before searching.
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.bttnSearch).performClick();
        waitUntil(() -> grid.getAdapter().getCount() == 1 && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Balance Enquiry", ((GridViewAdapterAepsHis) grid.getAdapter()).getItem(0).getTranstype());
    }

    @Test
    public void slabScreenListsThePackagesAepsCommission() {
        signIn("ret1");
        ActivityAePSSlabDetails a = Robolectric.buildActivity(ActivityAePSSlabDetails.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvstatement2);
        waitUntil(() -> rv.getAdapter() != null);
        // Without measure and layout the RecyclerView creates no child views and getChildAt
        // returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The third slab row's charge type is Percentage.
        assertEquals("Percentage", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_charge_type)).getText().toString());
    }

    @Test
    public void aepsToMainMovesTheAepsBalanceToTheMainWallet() {
        signIn("ret1");
        ActivityAepsToMain a = Robolectric.buildActivity(ActivityAepsToMain.class).setup().get();
        type(a, R.id.Amount, "500");
        type(a, R.id.etPIN, "3456");
        a.findViewById(R.id.bttnSend).performClick();
        waitUntil(() -> "1000.00".equals(prefs().getString("Balance3", "")));
        assertEquals("5500.00", prefs().getString("Balance", ""));
        assertEquals("₹ 1000.00", text(a, R.id.tvAePS));
        assertEquals("1000.00", user("ret1").get("Balance3"));
        assertEquals("5500.00", user("ret1").get("Balance"));
    }

    @Test
    public void aepsToMainRefusesMoreThanTheAepsBalanceOrAWrongPin() {
        signIn("ret1");
        ActivityAepsToMain a = Robolectric.buildActivity(ActivityAepsToMain.class).setup().get();
        type(a, R.id.Amount, "2000");
        type(a, R.id.etPIN, "3456");
        a.findViewById(R.id.bttnSend).performClick();
        waitUntil(() -> "Insufficient AePS balance".equals(dialogText()));
        type(a, R.id.Amount, "100");
        type(a, R.id.etPIN, "1111");
        a.findViewById(R.id.bttnSend).performClick();
        waitUntil(() -> "Invalid PIN".equals(dialogText()));
        assertEquals("1500.00", user("ret1").get("Balance3"));
        assertEquals("5000.00", user("ret1").get("Balance"));
    }

    @Test
    public void kycTakesFourPickedImagesAndIsThenPending() throws Exception {
        File png = File.createTempFile("scan", ".png");
        png.deleteOnExit();
        // A real 8 by 8 PNG is written so the picked image can be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        signIn("ret2");
        ActivityMyKYC a = Robolectric.buildActivity(ActivityMyKYC.class).setup().get();
        // Waits for the dialog shown while the screen loads to close before clicking.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Each of the four buttons starts a picker for a result; each is answered with the same
        // file URI.
        for (int id : new int[] {R.id.pan_click, R.id.aadhaar_front_click, R.id.aadhaar_back_click, R.id.profile_click}) {
            a.findViewById(id).performClick();
            Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        }
        type(a, R.id.input_aadhaarnumber, "678901234567");
        type(a, R.id.input_pan, "ABCPR4567M");
        // The inline send button is hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.bttnSend).getVisibility()); // only the toolbar item submits
        shadowOf(a).clickMenuItem(R.id.mykycbutton);
        waitUntil(() -> "KYC submitted. It will be verified shortly.".equals(dialogText()));
        // The server's kyc row and the user record both move to Pending.
        assertEquals("Pending", server.row("kyc", "UserName", "ret2").get("KycStatus"));
        assertEquals("Pending", user("ret2").get("KycStatus"));

        // A fresh instance reloads the saved KYC, showing the PENDING status and the Aadhaar
        // number entered earlier.
        ActivityMyKYC again = Robolectric.buildActivity(ActivityMyKYC.class).setup().get();
        waitUntil(() -> text(again, R.id.kyc_status).contains("PENDING"));
        assertEquals("678901234567", text(again, R.id.input_aadhaarnumber));
    }
}

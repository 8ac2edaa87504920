/*
 * Exercises bill fetch and payment against the test server from ServerTest: the biller list with
 * its search, FASTag, loan and electricity bills, the subdivision, billing-unit and city pickers,
 * and failure paths. Helpers open a biller list, tap an entry to get the intent it starts, then
 * build that screen with Robolectric. A test fills the number, fetches the bill, then pays through
 * the confirm and PIN dialogs. assertPaid checks the user's newest txn row, the local balance
 * against the server, and the bill's Paid status. Stopping the server mid-test covers network
 * loss, which ends in an Error toast and a closed dialog.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class BillsTest extends ServerTest {

    /** The biller list of a service, once loaded. */
    private SelectOperatorFilter billers(String type) {
        // The rechargetype extra picks which service's billers the list loads.
        SelectOperatorFilter f = Robolectric.buildActivity(SelectOperatorFilter.class,
                new Intent(app, SelectOperatorFilter.class).putExtra("rechargetype", type)).setup().get();
        ListView lv = f.findViewById(R.id.listView);
        // Polls until the list has loaded at least one biller.
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        return f;
    }

    /** Taps a biller in the list and starts the screen it opens with the extras it gave. */
    private Intent tap(SelectOperatorFilter f, int position) {
        ((ListView) f.findViewById(R.id.listView)).performItemClick(null, position, position);
        return shadowOf(f).getNextStartedActivity();
    }

    private LoanRepayment loan(String code) {
        // The screen's extras come from the server's operator row; the image is prefixed with base
        // to make a full address.
        Map<String, String> o = server.row("operator", "Code", code);
        return Robolectric.buildActivity(LoanRepayment.class, new Intent(app, LoanRepayment.class).putExtra("title", o.get("Name"))
                .putExtra("image", base + o.get("Image")).putExtra("opcode", code)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Fetches the bill and waits for the bill details or a message. */
    private void fetch(Activity a) {
        // Remembering the current dialog lets the wait below tell a new message dialog from one
        // already on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.bttnFetch).performClick();
        // Fetch ends either with the bill details shown or with a new dialog carrying text.
        waitUntil(() -> a.findViewById(R.id.liBilldetails).getVisibility() == View.VISIBLE
                || ShadowDialog.getLatestDialog() != before && dialogText() != null);
    }

    /** Pays, confirms and gives the PIN when one is asked; answers the reply's message. */
    private String pay(Activity a, String pin) {
        a.findViewById(R.id.bttnRecharge).performClick();
        // The first dialog after tapping pay is the confirmation; its submit button goes on to
        // payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        // Pass null for flows that ask no PIN; otherwise the PIN dialog's etRemarks2 takes it.
        if (pin != null) {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.etRemarks2)).setText(pin);
            d.findViewById(R.id.bttnOK).performClick();
        }
        waitUntil(() -> dialogText() != null);
        return dialogText();
    }

    private void assertPaid(String user, String service, String operator, String number, String amount) {
        List<Map<String, String>> t = server.where("txn", "UserName", user);
        Map<String, String> last = t.get(t.size() - 1);
        // All five fields are joined so one assertion compares them and a failure shows every
        // value together.
        assertEquals(service + operator + number + amount + "Success",
                last.get("Service") + last.get("Operator") + last.get("Number") + last.get("Amount") + last.get("Status"));
        // The balance shown in preferences must match the server's after payment.
        assertEquals(user(user).get("Balance"), prefs().getString("Balance", null));
        assertEquals("Paid", server.row("bill", "Number", number).get("Status"));
    }

    /** Opens the picker of an electricity biller, narrows it by the search text, picks the first entry. */
    private String pick(LoanRepayment l, String search) {
        // Only billers that need a subdivision show this row.
        assertEquals(View.VISIBLE, l.findViewById(R.id.llSubdivision).getVisibility());
        l.findViewById(R.id.imgSubdivisioncode).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.search) != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.listView);
        ((EditText) d.findViewById(R.id.search)).setText(search);
        // The search text must narrow the picker to exactly one entry.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.llContainer).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !d.isShowing());
        // Returns the code written into the field, which can differ from the name shown in the
        // list.
        return text(l, R.id.etSubdivisioncode);
    }

    @Test
    public void fastagBillIsFetchedAndPaidThenNothingIsDue() {
        signIn("ret1");
        SelectOperatorFilter f = billers("FASTag");
        Intent i = tap(f, 0);
        // A FASTag biller opens FastagRecharge, with title, opcode and full image address as
        // extras.
        assertEquals(FastagRecharge.class.getName(), i.getComponent().getClassName());
        assertEquals("ICICI Bank FASTag" + "IFT" + base + "img/IFT.png",
                i.getStringExtra("title") + i.getStringExtra("opcode") + i.getStringExtra("image"));

        FastagRecharge a = Robolectric.buildActivity(FastagRecharge.class, i).setup().get();
        set(a, R.id.etMobile, "mh15ab1234");
        fetch(a);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // The fetched bill shows three detail rows, the first being the holder's name.
        assertEquals(3, rv.getChildCount());
        assertEquals("Prakash More", ((TextView) rv.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        set(a, R.id.etAmount, "500");
        assertTrue(pay(a, "3456").contains("successful"));
        assertPaid("ret1", "FASTag", "ICICI Bank FASTag", "mh15ab1234", "500.00");
        // From a 5000.00 main balance, 500.00 paid leaves 4500.00.
        assertEquals("4500.00", user("ret1").get("Balance"));

        set(a, R.id.etMobile, "MH15AB1234");
        fetch(a);
        // The same vehicle in upper case now has nothing due, as its bill was paid.
        assertEquals("No bill due for MH15AB1234", dialogText());

        server.stop(); // the network drops while paying
        set(a, R.id.etAmount, "100");
        a.findViewById(R.id.bttnRecharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etRemarks2)).setText("3456");
        d.findViewById(R.id.bttnOK).performClick();
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loanBillOfThePaymentModeIsPaidWithTheAmountEntered() {
        signIn("ret1");
        LoanRepayment l = loan("BAF");
        EditText number = l.findViewById(R.id.etMobile);
        // The number field stays hidden until a loan payment type is chosen.
        assertEquals(View.GONE, number.getVisibility());
        l.findViewById(R.id.bttnFetch).performClick();
        assertEquals("Please select Loan Payment Type", dialogText());
        ((Spinner) l.findViewById(R.id.sp)).setSelection(2);
        waitUntil(() -> number.getVisibility() == View.VISIBLE);
        // Position 2 of the type spinner asks for a loan account number.
        assertEquals("Loan Account Number", number.getHint().toString());
        set(l, R.id.etMobile, "4000123456");
        fetch(l);
        // Loan bills leave the amount editable, so the amount entered is what is paid.
        assertEquals(View.VISIBLE, l.findViewById(R.id.etAmount).getVisibility());
        set(l, R.id.etAmount, "2450");
        assertTrue(pay(l, "3456").contains("successful"));
        assertPaid("ret1", "Loan", "Bajaj Auto Finance", "4000123456", "2450.00");
        // 5000.00 less 2450.00 leaves 2550.00.
        assertEquals("2550.00", user("ret1").get("Balance"));
    }

    @Test
    public void electricityBillOfAPickedSubdivisionIsPaidAtTheFetchedAmount() {
        signIn("dist1");
        LoanRepayment l = loan("JHAR");
        // The search dh narrows the subdivisions to Dhanbad.
        assertEquals("Dhanbad", pick(l, "dh"));
        set(l, R.id.etMobile, "JH2001");
        fetch(l);
        assertEquals(View.VISIBLE, l.findViewById(R.id.ll_amount).getVisibility());
        // The electricity amount is shown read-only and the editable field hidden.
        assertEquals(View.GONE, l.findViewById(R.id.etAmount).getVisibility());
        assertEquals("\u20B9 860.00", text(l, R.id.tvAmount));
        // No PIN is given for this payment.
        assertTrue(pay(l, null).contains("successful"));
        assertPaid("dist1", "Electricity", "Jharkhand Bijli Vitran", "JH2001", "860.00");
        // dist1's 20000.00 less the 860.00 fetched leaves 19140.00.
        assertEquals("19140.00", user("dist1").get("Balance"));
    }

    @Test
    public void billingUnitAndCityPickersFillTheChosenCode() {
        signIn("ret2");
        // The pickers fill the code, 4521 for a billing unit and SUR for a city, not the name
        // searched for.
        assertEquals("4521", pick(loan("MSEDC"), "nas"));
        assertEquals("SUR", pick(loan("TPL"), "su"));

        // The city rows are emptied on the server before the picker opens again.
        server.rows("city").clear();
        loan("TPL").findViewById(R.id.imgSubdivisioncode).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.search) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search)).setText("su"); // an empty list takes a search
        server.stop(); // the network drops
        // With the server stopped, opening a picker ends in an Error toast and no dialog left
        // showing.
        loan("MSEDC").findViewById(R.id.imgSubdivisioncode).performClick();
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyUnknownAndMismatchedNumbersFetchNoBill() {
        signIn("ret1");
        int before = server.rows("txn").size();
        FastagRecharge a = Robolectric.buildActivity(FastagRecharge.class, tap(billers("FASTag"), 1)).setup().get();
        // An empty vehicle number is refused before any request.
        a.findViewById(R.id.bttnFetch).performClick();
        assertEquals("Please Enter Vehicle number", dialogText());
        set(a, R.id.etMobile, "MH01ZZ0000");
        fetch(a);
        assertEquals("No bill found for MH01ZZ0000", dialogText());

        LoanRepayment l = loan("ABLRL");
        set(l, R.id.etMobile, "ABL556677");
        l.findViewById(R.id.bttnFetch).performClick();
        // This lender needs a date of birth before fetching.
        assertEquals("Please enter Date Of Birth", dialogText());
        l.findViewById(R.id.etdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 3 is zero-based and appears as 04 in the field.
        date.updateDate(1985, 3, 12);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !date.isShowing());
        assertEquals("1985-04-12", text(l, R.id.etdate));
        set(l, R.id.etField2, "9800000000");
        fetch(l);
        assertEquals("No bill found for ABL556677", dialogText());
        set(l, R.id.etField2, "9811122233");
        fetch(l);
        assertEquals("\u20B9 5200.00", text(l, R.id.tvAmount));
        // Fetching, found or not, adds no txn row.
        assertEquals(before, server.rows("txn").size());
    }

    @Test
    public void searchNarrowsTheBillersAndOtherServicesOpenLoanRepayment() {
        signIn("ret2");
        SelectOperatorFilter f = billers("Electricity");
        ListView lv = f.findViewById(R.id.listView);
        assertEquals(3, lv.getAdapter().getCount());
        set(f, R.id.etSearch, "TORR");
        // TORR matches Torrent Power regardless of case.
        assertEquals(1, lv.getAdapter().getCount());
        Intent i = tap(f, 0);
        assertEquals(LoanRepayment.class.getName(), i.getComponent().getClassName());
        assertEquals("Torrent Power" + "TPL", i.getStringExtra("title") + i.getStringExtra("opcode"));
        set(f, R.id.etSearch, "");
        // Clearing the search brings back all three billers.
        assertEquals(3, lv.getAdapter().getCount());
    }
}

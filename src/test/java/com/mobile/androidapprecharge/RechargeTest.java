/*
 * Drives the recharge screens against the in-process server and checks what the server stored
 * afterwards: the new txn row, the user's balance and the balance the app saved in its prefs. A
 * test first calls signIn, then opens a screen with open, which waits for the operator list to
 * load. It then enters the operator, number and amount with fill, and answers the confirmation and
 * optional PIN dialogs with confirm. assertRecorded compares the newest txn row of that user with
 * the expected service, operator, number, amount and final balance.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class RechargeTest extends ServerTest {

    /**
     * The "rechargetype" extra is added only for a non-null type. The wait ends once the operator
     * spinner has an adapter, which means the operator list has arrived, so callers can select
     * operator positions right after this returns.
     */
    private <T extends Activity> T open(Class<T> c, String type) {
        Intent i = new Intent(app, c);
        if (type != null) i.putExtra("rechargetype", type);
        T a = Robolectric.buildActivity(c, i).setup().get();
        Spinner sp = a.findViewById(R.id.spOperator);
        waitUntil(() -> sp.getAdapter() != null);
        return a;
    }

    private static void fill(Activity a, int operator, String number, String amount) {
        // Position 0 is left as the spinner has it. Callers pass 0 when an operator is already
        // chosen. On a fresh screen that leaves none chosen, which is how the validation test gets
        // the "Please select operator" refusal.
        if (operator > 0) ((Spinner) a.findViewById(R.id.spOperator)).setSelection(operator);
        ((EditText) a.findViewById(R.id.etMobile)).setText(number);
        // A null amount keeps whatever the field already holds, such as the 299 filled in from a
        // chosen plan.
        if (amount != null) ((EditText) a.findViewById(R.id.etAmount)).setText(amount);
        // The Recharge click either shows a validation message or opens the confirmation dialog
        // that confirm works on.
        a.findViewById(R.id.bttnRecharge).performClick();
    }

    /** Confirms the recharge dialog and gives the PIN when one is asked; answers the reply's message. */
    private String confirm(String pin) {
        // The newest dialog at this point is the confirmation dialog. After its submit click, a
        // different newest dialog that has the etRemarks2 field is taken as the PIN prompt. The
        // assertion ties the pin argument to that prompt, so passing a PIN where none is asked
        // fails, and passing null where one is asked also fails.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bttnSubmit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(pin != null, d != confirm && d.findViewById(R.id.etRemarks2) != null);
        if (pin != null) {
            ((EditText) d.findViewById(R.id.etRemarks2)).setText(pin);
            d.findViewById(R.id.bttnOK).performClick();
        }
        // dialogText stays null until a dialog showing the my_dialog message is the newest, so
        // this waits for the server's reply rather than for the confirmation or PIN dialog.
        waitUntil(() -> dialogText() != null);
        return dialogText();
    }

    private List<Map<String, String>> txns(String user) {
        return server.where("txn", "UserName", user);
    }

    /**
     * All five fields are joined into one string, so a single failure shows every value side by
     * side. Amounts are compared in the two-decimal form the server stores, for example "299.00".
     */
    private void assertRecorded(String user, String service, String operator, String number, String amount) {
        List<Map<String, String>> t = txns(user);
        // The last row of the user's txn list is taken as the newest one; a user with no txn rows
        // makes this throw.
        Map<String, String> last = t.get(t.size() - 1);
        assertEquals(service + operator + number + amount + "Success",
                last.get("Service") + last.get("Operator") + last.get("Number") + last.get("Amount") + last.get("Status"));
        // The row's ClosingBal must equal the user's balance now held by the server. The prefs
        // Balance must match it as well, which shows the screen saved the reply's new balance.
        assertEquals(user(user).get("Balance"), last.get("ClosingBal"));
        assertEquals(user(user).get("Balance"), prefs().getString("Balance", null));
    }

    @Test
    public void prepaidRechargesAPlanChosenFromTheOperatorsPlans() {
        signIn("ret1");
        Prepaid p = open(Prepaid.class, "Prepaid");
        ((Spinner) p.findViewById(R.id.spOperator)).setSelection(1);
        ((EditText) p.findViewById(R.id.etMobile)).setText("9811111111");
        p.findViewById(R.id.bttnPlan).performClick();
        // The Plan button starts ActivityOffer for a result, carrying the chosen operator name as
        // "operator1" and the typed number as "no1".
        Intent plans = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(ActivityOffer.class.getName(), plans.getComponent().getClassName());
        assertEquals("Airtel", plans.getStringExtra("operator1"));
        assertEquals("9811111111", plans.getStringExtra("no1"));

        // The recorded plans intent is used to build the plans screen itself, so it gets exactly
        // the extras Prepaid sent.
        ActivityOffer offer = Robolectric.buildActivity(ActivityOffer.class, plans).setup().get();
        Spinner circles = offer.findViewById(R.id.spState);
        waitUntil(() -> circles.getAdapter() != null);
        // Calling the circle spinner's listener directly with position 1 chooses a circle, which
        // is what loads that circle's plans.
        circles.getOnItemSelectedListener().onItemSelected(circles, null, 1, 1);
        TabLayout tabs = offer.findViewById(R.id.tabLayout);
        // The plans arrive asynchronously. The wait ends only when two tabs exist and the plan
        // grid has been created.
        waitUntil(() -> tabs.getTabCount() == 2 && offer.findViewById(R.id.lv) != null);
        assertEquals("Data", tabs.getTabAt(1).getText().toString());
        GridView lv = offer.findViewById(R.id.lv);
        // Clicking the first plan finishes ActivityOffer with RESULT_OK and a result intent
        // carrying the plan's amount.
        lv.performItemClick(null, 0, 0);
        assertTrue(offer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());

        // This hands the offer's result intent back to Prepaid as if the plans screen had
        // returned, and Prepaid then fills in the amount field.
        shadowOf(p).receiveResult(plans, Activity.RESULT_OK, shadowOf(offer).getResultIntent());
        assertEquals("299", ((EditText) p.findViewById(R.id.etAmount)).getText().toString());
        // Operator 0 and a null amount keep the operator chosen earlier and the 299 filled in from
        // the plan.
        fill(p, 0, "9811111111", null);
        assertTrue(confirm("3456").contains("successful"));
        assertRecorded("ret1", "Prepaid", "Airtel", "9811111111", "299.00");
        // Worked example: 5000 - 299 + 299 × 0.025 = 4708.475. The 0.011 tolerance accepts the
        // server's two-decimal result whether it rounds to 4708.47 or to 4708.48.
        assertEquals(5000 - 299 + 299 * 0.025, server.num(user("ret1").get("Balance")), 0.011);
        // The balance label is the rupee sign, a space, then the same two-decimal balance the
        // server holds.
        assertEquals("\u20B9 " + user("ret1").get("Balance"), ((TextView) p.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void postpaidPaysWithoutPlansOrPin() {
        signIn("ret2");
        Postpaid p = open(Postpaid.class, "Postpaid");
        // Postpaid hides the Plan button, so the amount must be typed.
        assertEquals(View.GONE, p.findViewById(R.id.bttnPlan).getVisibility());
        fill(p, 2, "9822222222", "120");
        // Passing null to confirm asserts that no PIN prompt follows the confirmation.
        assertTrue(confirm(null).contains("successful"));
        assertRecorded("ret2", "Postpaid", "Jio Postpaid", "9822222222", "120.00");
        // ret2 starts at 300.00, so 300 - 120 = 180.00, with no commission added back.
        assertEquals("180.00", user("ret2").get("Balance"));
    }

    @Test
    public void dthRechargesAPlanChosenFromTheDthPlans() {
        signIn("dist1");
        SelectOperator s = open(SelectOperator.class, "DTH");
        ((Spinner) s.findViewById(R.id.spOperator)).setSelection(1);
        s.findViewById(R.id.bttnPlan).performClick();
        // The plans screen for DTH starts only after a server reply, unlike Prepaid, so the test
        // waits for the started intent before reading it.
        waitUntil(() -> shadowOf(s).peekNextStartedActivityForResult() != null);
        Intent plans = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("Tata Play", plans.getStringExtra("dthplans"));
        // Before starting the plans screen, the DTH plan reply is kept in prefs as XML under
        // "opData". The 869 checked here is the price picked later.
        assertTrue(prefs().getString("opData", "").contains("<Amount2>869</Amount2>"));

        // The plans intent targets SelectOperator again, so a second instance acts as the plans
        // host with tabs.
        SelectOperator host = Robolectric.buildActivity(SelectOperator.class, plans).setup().get();
        TabLayout tabs = host.findViewById(R.id.tabLayout);
        assertEquals("Add-ons", tabs.getTabAt(1).getText().toString());
        // The wait needs two pages in the outer grid. Each page holds its own inner price grid.
        waitUntil(() -> host.findViewById(R.id.lv) != null && ((GridView) host.findViewById(R.id.lv)).getChildCount() == 2);
        // The inner grid of the first page lists that tab's prices.
        GridView prices = ((GridView) host.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.gridviewPlan);
        // The second price of the first tab finishes the host with an "Amount" extra of 869.
        prices.performItemClick(null, 1, 1);
        assertTrue(host.isFinishing());
        assertEquals("869", shadowOf(host).getResultIntent().getStringExtra("Amount"));

        // Returning the host's result to the first SelectOperator fills its amount, so fill passes
        // a null amount.
        shadowOf(s).receiveResult(plans, Activity.RESULT_OK, shadowOf(host).getResultIntent());
        fill(s, 0, "1234567890", null);
        assertTrue(confirm(null).contains("successful"));
        assertRecorded("dist1", "DTH", "Tata Play", "1234567890", "869.00");
    }

    @Test
    public void creditCardBillIsPaidWithThePin() {
        signIn("ret1");
        ActivityCreditCard c = Robolectric.buildActivity(ActivityCreditCard.class).setup().get();
        ((EditText) c.findViewById(R.id.etMobile)).setText("4111111111111111");
        ((EditText) c.findViewById(R.id.etAmount)).setText("1500");
        c.findViewById(R.id.bttnRecharge).performClick();
        // For this user the credit card payment asks for the PIN, so confirm is given one.
        assertTrue(confirm("3456").contains("successful"));
        assertRecorded("ret1", "Credit Card", "Credit Card", "4111111111111111", "1500.00");
        // 5000 - 1500 = 3500.00, with no commission credited.
        assertEquals("3500.00", user("ret1").get("Balance"));
    }

    @Test
    public void googlePlayRechargesTheOnlyOperator() {
        signIn("ret2");
        // A null type adds no "rechargetype" extra; the screen still sets its own title.
        ActivityGooglePlay g = open(ActivityGooglePlay.class, null);
        assertEquals("Google Play", ((TextView) g.findViewById(R.id.title_text)).getText().toString());
        // Operator 0 keeps the preselected single operator.
        fill(g, 0, "9833333333", "100");
        assertTrue(confirm(null).contains("successful"));
        assertRecorded("ret2", "Google Play", "Google Play", "9833333333", "100.00");
    }

    @Test
    public void emptyOrZeroLeadingEntriesAreRefusedBeforeAnyRequest() {
        signIn("ret2");
        // Counting txn rows beforehand lets the last assertion show that none of the four refusals
        // reached the server.
        int before = txns("ret2").size();
        Prepaid s = open(Prepaid.class, "Prepaid");
        fill(s, 0, "9844444444", "100");
        assertEquals("Please select operator", dialogText());
        fill(s, 1, "", "100");
        assertEquals("Please enter number", dialogText());
        fill(s, 1, "9844444444", "");
        assertEquals("Please enter amount", dialogText());
        // "050" has a leading zero and is refused as an invalid amount, even though its value is
        // 50.
        fill(s, 1, "9844444444", "050");
        assertEquals("Please enter valid amount", dialogText());
        assertEquals(before, txns("ret2").size());
    }

    @Test
    public void wrongPinAndAmountsAboveTheBalanceChangeNothing() {
        // Rows in both tables are counted across every user, so a partial debit or ledger entry by
        // either refused attempt would show.
        int before = server.rows("txn").size() + server.rows("ledger").size();
        signIn("ret1");
        Prepaid p = open(Prepaid.class, "Prepaid");
        fill(p, 2, "9855555555", "100");
        // "0000" is not ret1's PIN (3456 succeeds in the other tests). The server's refusal leaves
        // the 5000.00 balance unchanged.
        assertEquals("Invalid PIN", confirm("0000"));
        assertEquals("5000.00", user("ret1").get("Balance"));

        signIn("ret2");
        Prepaid q = open(Prepaid.class, "Prepaid");
        // 301 is one rupee above ret2's 300.00 balance. No PIN prompt comes before the server's
        // refusal.
        fill(q, 2, "9855555555", "301");
        assertEquals("Insufficient balance", confirm(null));
        assertEquals("300.00", user("ret2").get("Balance"));
        // The prefs balance is unchanged too, so the screen did not store a balance from the
        // refused reply.
        assertEquals("300.00", prefs().getString("Balance", null));
        assertEquals(before, server.rows("txn").size() + server.rows("ledger").size());
    }
}

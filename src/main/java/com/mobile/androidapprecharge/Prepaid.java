/*
 * Loads the operators for the service from getoperator.aspx into a spinner and checks the chosen
 * operator, number and amount. It then shows a confirmation with the operator's logo and, when the
 * stored pinsecurity is on, asks for a PIN before calling MobRecharge.aspx. Subclasses reshape the
 * screen through hooks: hasPlans hides the plan button, showPlans lets onCreate stop before this
 * layout is built, and browsePlans decides where plan selection goes. A chosen plan's price
 * returns through onActivityResult into the amount field. After a successful recharge, the balance
 * from the reply is stored in MyPrefs and shown.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A recharge of the service named by the extra "rechargetype": operator, number and amount, with
 * the plans of the chosen operator where the service has them. Postpaid, SelectOperator and
 * ActivityGooglePlay are this screen for their services.
 */
public class Prepaid extends AppCompatActivity {
    EditText etMobile, etAmount;
    Spinner spOperator;
    TextView tvBalance;
    Button bttnPlan, bttnRecharge;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Holds the PIN dialog so a successful recharge can close it; it stays null until a PIN is
     * first asked for.
     */
    AlertDialog dialog1;
    String rechargetype;
    /**
     * Operators in spinner order, without the placeholder at spinner position 0.
     */
    ArrayList<GridItem> operators = new ArrayList<>();
    XMLParser parser = new XMLParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A subclass that returns true from showPlans gets only SharedPrefs set here; none of the
        // views or listeners below are created for it.
        if (showPlans()) return;
        setContentView(R.layout.activity_prepaid);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        customProgress = CustomProgress.getInstance();
        // The action bar is hidden because the layout carries its own title text and back image.
        getSupportActionBar().hide();
        rechargetype = getIntent().getStringExtra("rechargetype");

        ((TextView) findViewById(R.id.title_text)).setText(rechargetype);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        tvBalance = findViewById(R.id.tvBalance);
        // Balance is read with no default before trim, so this screen relies on the login having
        // stored it, as OtpClass does.
        tvBalance.setText("\u20B9 " + SharedPrefs.getString("Balance", null).trim());
        spOperator = findViewById(R.id.spOperator);
        etMobile = findViewById(R.id.etMobile);
        etAmount = findViewById(R.id.etAmount);
        bttnPlan = findViewById(R.id.bttnPlan);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        bttnPlan.setVisibility(hasPlans() ? View.VISIBLE : View.GONE);

        bttnPlan.setOnClickListener(v -> {
            // Position 0 is the placeholder entry, so anything below 1 means no operator has been
            // chosen.
            if (spOperator.getSelectedItemPosition() < 1) {
                showCustomDialog("Please select operator");
            } else {
                browsePlans(operator());
            }
        });
        bttnRecharge.setOnClickListener(v -> {
            if (spOperator.getSelectedItemPosition() < 1) {
                showCustomDialog("Please select operator");
            } else if (etMobile.getText().toString().equals("")) {
                showCustomDialog("Please enter number");
                etMobile.requestFocus();
            } else if (etAmount.getText().toString().equals("")) {
                showCustomDialog("Please enter amount");
                etAmount.requestFocus();
            } else if (etAmount.getText().toString().startsWith("0")) {
                showCustomDialog("Please enter valid amount");
                etAmount.requestFocus();
            } else {
                confirm();
            }
        });
        // Operators are requested after the listeners are set. Until the reply arrives the spinner
        // is empty, its position is below 1, and both buttons report that no operator is selected.
        getOperators();
    }

    /** True where the service has plans to browse. */
    boolean hasPlans() {
        return true;
    }

    /** Opens the plans of the operator; the chosen plan's price comes back as "Amount". */
    void browsePlans(GridItem operator) {
        // The operator name and the number typed so far go to ActivityOffer; request code 1 ties
        // its result to onActivityResult.
        Intent intent = new Intent(this, ActivityOffer.class);
        intent.putExtra("operator1", operator.getTitle());
        intent.putExtra("no1", etMobile.getText().toString());
        startActivityForResult(intent, 1);
    }

    /** True when this instance was started to show plans instead of the recharge form. */
    boolean showPlans() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The amount is filled only for a RESULT_OK reply to request 1 that carries data, so
        // backing out of the plans leaves the typed amount as it was.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            etAmount.setText(data.getStringExtra("Amount"));
        }
    }

    GridItem operator() {
        // Subtracting one skips the placeholder: spinner position 3 picks operators.get(2).
        return operators.get(spOperator.getSelectedItemPosition() - 1);
    }

    String url(String page) throws Exception {
        // Each request starts with the page name and the stored credentials, and callers append
        // their own parameters with &. A missing credential makes encode throw, which each
        // caller's catch handles.
        return clsVariables.DomailUrl(getApplicationContext()) + page + "?UserName="
                + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
    }

    private void getOperators() {
        try {
            new WebService(this, url("getoperator.aspx") + "&rechargetype=" + URLEncoder.encode(rechargetype, "UTF-8"),
                    new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The placeholder goes in first so that each spinner position is one more than
                    // its index in operators.
                    ArrayList<String> names = new ArrayList<>();
                    names.add(" - Select Operator - ");
                    NodeList rows = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                    for (int i = 0; i < rows.getLength(); i++) {
                        Element e = (Element) rows.item(i);
                        GridItem item = new GridItem();
                        item.setTitle(parser.getValue(e, "Name"));
                        item.setOpcode(parser.getValue(e, "Code"));
                        item.setImage(parser.getValue(e, "Image"));
                        // Rows are appended to operators, which the single request from onCreate
                        // fills once per instance.
                        operators.add(item);
                        names.add(item.getTitle());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(Prepaid.this, R.layout.simple_spinner_item, names);
                    adapter.setDropDownViewResource(R.layout.simple_dialog2);
                    spOperator.setAdapter(adapter);
                    // With a single operator, the spinner preselects it at position 1, skipping
                    // the placeholder.
                    if (operators.size() == 1) spOperator.setSelection(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(Prepaid.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void confirm() {
        GridItem op = operator();
        // The summary dialog shows the selected operator, the number and the amount exactly as
        // typed.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_recharge, findViewById(android.R.id.content), false);
        ((TextView) dialogView.findViewById(R.id.tvOperator)).setText(op.getTitle());
        ((TextView) dialogView.findViewById(R.id.tvMobile)).setText(etMobile.getText().toString());
        ((TextView) dialogView.findViewById(R.id.tvAmount)).setText("\u20B9 " + etAmount.getText().toString());
        Picasso.get().load(op.getImage()).into((ImageView) dialogView.findViewById(R.id.imgLogo));
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.NewDialog).setCancelable(true).setView(dialogView).create();
        dialogView.findViewById(R.id.bttnCancel).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.bttnSubmit).setOnClickListener(v -> {
            dialog.dismiss();
            // A missing pinsecurity entry counts as on, so the PIN dialog appears unless the
            // stored value is something other than on.
            if (SharedPrefs.getString("pinsecurity", "on").equals("on")) {
                View pinView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                EditText etRemarks2 = pinView.findViewById(R.id.etRemarks2);
                // The PIN dialog cannot be cancelled by touch or back. OK sends the recharge
                // without closing it, and Cancel clears the PIN and closes it.
                dialog1 = new AlertDialog.Builder(this).setCancelable(false).setView(pinView).create();
                pinView.findViewById(R.id.bttnOK).setOnClickListener(b -> recharge(etRemarks2.getText().toString()));
                pinView.findViewById(R.id.bttnCan).setOnClickListener(b -> {
                    etRemarks2.getText().clear();
                    dialog1.dismiss();
                });
                dialog1.show();
            } else {
                // With PIN security off, the recharge is sent with an empty PIN.
                recharge("");
            }
        });
        dialog.show();
    }

    private void recharge(String pin) {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            // The operator code comes from the chosen operator; the number, amount and PIN are
            // URL-encoded, and pinsecurity is sent as stored.
            new WebService(this, url("MobRecharge.aspx") + "&circlecode=12&operatorcode=" + operator().getOpcode()
                    + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8")
                    + "&amount=" + URLEncoder.encode(etAmount.getText().toString(), "UTF-8")
                    + "&PIN=" + URLEncoder.encode(pin, "UTF-8")
                    + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null)
                    + "&rechargeType=" + URLEncoder.encode(rechargetype, "UTF-8") + "&dob=na", new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    // Only the first data element of the reply is read.
                    Element data = (Element) parser.getDomElement(responseData).getElementsByTagName("data").item(0);
                    // On Success, the reply's balance replaces the stored Balance and the header,
                    // both inputs clear and the PIN dialog closes. On any other status all of
                    // these stay, so the user can correct the PIN or amount and retry.
                    if (parser.getValue(data, "status").equals("Success")) {
                        SharedPrefs.edit().putString("Balance", parser.getValue(data, "balance")).commit();
                        tvBalance.setText("\u20B9 " + SharedPrefs.getString("Balance", null).trim());
                        etMobile.getText().clear();
                        etAmount.getText().clear();
                        if (dialog1 != null) dialog1.cancel();
                    }
                    // The server's message is shown for success and failure alike.
                    showCustomDialog(parser.getValue(data, "message"));
                }

                @Override
                public void onError() {
                    Toast.makeText(Prepaid.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            customProgress.hideProgress();
            showCustomDialog(ex.getMessage());
        }
    }

    void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        // Unlike the confirmation dialog, this one uses the default dialog style.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        alertDialog.show();
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(v -> alertDialog.dismiss());
    }
}

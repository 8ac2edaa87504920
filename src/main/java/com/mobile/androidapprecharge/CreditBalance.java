/*
 * Lets the user pick a user, an amount, remarks, credit or debit and a wallet, and posts the
 * transfer to balancetransfer.aspx. On create, getUsers loads the user list from getusers.aspx
 * into the spinner and the parallel userNames list. The submit handler validates the form, asks
 * for a PIN when the pinsecurity pref is "on", and calls transfer. On success the returned
 * balances are written to the Balance and Balance2 prefs. Both requests authenticate with the
 * Username and Password saved in MyPrefs, through url.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Credits or debits the wallet of a user below the current one; the current user's wallet moves the other way. */
public class CreditBalance extends AppCompatActivity {

    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    Spinner spUser;
    EditText etAmount, etRemarks;
    RadioButton rbCredit, rbMain;
    /**
     * Holds the user names in spinner order, with an empty entry at index 0 matching the " -
     * Select User - " placeholder, so a spinner position indexes straight into it.
     */
    ArrayList<String> userNames = new ArrayList<>();
    /**
     * Kept as a field so the PIN dialog's own button listeners can dismiss it.
     */
    AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_balance);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Credit & Debit");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        spUser = findViewById(R.id.spUser);
        etAmount = findViewById(R.id.etAmount);
        etRemarks = findViewById(R.id.etRemarks);
        rbCredit = findViewById(R.id.rbCredit);
        rbMain = findViewById(R.id.rbMain);
        // With a single wallet the wallet choice is hidden; the wallet parameter still follows
        // rbMain's checked state.
        findViewById(R.id.rgBalance).setVisibility(clsVariables.SingleWallet(this) ? View.GONE : View.VISIBLE);

        findViewById(R.id.bttnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder and -1 means nothing is selected, as before the
                // user list arrives; both are rejected.
                if (spUser.getSelectedItemPosition() <= 0) {
                    showCustomDialog("Please select user");
                } else if (etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    showCustomDialog("Please enter amount");
                } else if ("on".equalsIgnoreCase(SharedPrefs.getString("pinsecurity", null))) {
                    View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                    final EditText etRemarks2 = dialogView.findViewById(R.id.etRemarks2);
                    // Not cancelable, so the prompt can only be left through its OK or Cancel
                    // button.
                    dialog1 = new AlertDialog.Builder(CreditBalance.this).setCancelable(false).setView(dialogView).create();
                    dialogView.findViewById(R.id.bttnOK).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            // OK sends the entered text as the PIN, even if it is empty; Cancel
                            // only closes the dialog.
                            transfer(etRemarks2.getText().toString());
                        }
                    });
                    dialogView.findViewById(R.id.bttnCan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();
                } else {
                    transfer("");
                }
            }
        });
        // The user list is requested once per creation. Until it arrives the spinner has no
        // entries and submit is refused.
        getUsers();
    }

    /**
     * Builds the base request URL: endpoint "getusers.aspx" gives the domain URL followed by
     * getusers.aspx?UserName=...&Password=..., with both values URL-encoded. Callers append
     * further parameters with &.
     */
    private String url(String endpoint) throws Exception {
        return clsVariables.DomailUrl(getApplicationContext()) + endpoint + "?UserName="
                + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
    }

    private void getUsers() {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            new WebService(this, url("getusers.aspx"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    // The display list and userNames are rebuilt in step, each starting with its
                    // placeholder, so a spinner position names the same user in both.
                    ArrayList<String> worldlist = new ArrayList<>();
                    worldlist.add(" - Select User - ");
                    userNames.clear();
                    userNames.add("");
                    try {
                        // Each Recharge element is one user. A failure before the loop leaves only
                        // the placeholders, so the spinner still gets an adapter but offers no
                        // user.
                        NodeList list = parse(responseData).getElementsByTagName("Recharge");
                        for (int i = 0; i < list.getLength(); i++) {
                            Element e = (Element) list.item(i);
                            userNames.add(getValue("UserName", e));
                            // Entries read like "Name (UserName) Usertype"; for example, Name A,
                            // UserName u1 and Usertype Retailer give "A (u1) Retailer".
                            worldlist.add(getValue("Name", e) + " (" + getValue("UserName", e) + ") " + getValue("Usertype", e));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(CreditBalance.this, android.R.layout.simple_spinner_item, worldlist);
                    adapter.setDropDownViewResource(R.layout.simple_dialog);
                    spUser.setAdapter(adapter);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(CreditBalance.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void transfer(String pin) {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            // The selected spinner position picks the user name from userNames. Type and wallet
            // come from the radio buttons: an unchecked credit button sends Debit, and an
            // unchecked main button sends DMR. Amount, remarks and PIN are URL-encoded.
            String FEED_URL = url("balancetransfer.aspx")
                    + "&user=" + URLEncoder.encode(userNames.get(spUser.getSelectedItemPosition()), "UTF-8")
                    + "&type=" + (rbCredit.isChecked() ? "Credit" : "Debit")
                    + "&wallet=" + (rbMain.isChecked() ? "Main" : "DMR")
                    + "&amount=" + URLEncoder.encode(etAmount.getText().toString(), "UTF-8")
                    + "&remarks=" + URLEncoder.encode(etRemarks.getText().toString(), "UTF-8")
                    + "&Pin=" + URLEncoder.encode(pin, "UTF-8");
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        Element e = (Element) parse(responseData).getElementsByTagName("data").item(0);
                        // Only a "Success" status updates the stored balances and clears amount
                        // and remarks; the server's message is shown either way.
                        if (getValue("status", e).equals("Success")) {
                            // balance and balance2 from the reply replace the Balance and Balance2
                            // prefs, so screens that read them show the new figures.
                            SharedPrefs.edit().putString("Balance", getValue("balance", e))
                                    .putString("Balance2", getValue("balance2", e)).commit();
                            etAmount.setText("");
                            etRemarks.setText("");
                        }
                        showCustomDialog(getValue("message", e));
                    } catch (Exception ex) {
                        // A reply without a data element, or without one of the read tags, throws
                        // a null-pointer exception in getValue and lands here.
                        showCustomDialog(ex.getMessage());
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(CreditBalance.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the reply text into a DOM; getBytes uses the platform default charset.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
    }

    /**
     * Returns the text of the first element named tag inside element, or "" when that element has
     * no child. A missing tag makes item(0) null and throws, which the callers' catch blocks
     * handle.
     */
    private static String getValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0).getFirstChild();
        return node == null ? "" : node.getNodeValue();
    }

    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        alertDialog.show();
        ((Button) dialogView.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Sends a money transfer to one beneficiary whose name, bank, IFSC, account number and id come as
 * intent extras. onCreate shows those details and the saved "Balance2". The Transfer button then
 * builds a dmr.aspx request from the saved credentials, sender mobile, amount and IMPS/NEFT
 * choice, and sends it through WebService. A reply whose data element has status Success stores
 * the new balance2 and closes the screen; any other reply shows its message in a dialog.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Transfer to one beneficiary (GridViewAdapter8's Transfer): the transfer GridViewAdapterNewDMR's dialog makes. */
public class TransferMoney extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    EditText etAmount;
    RadioButton rbIMPS;
    TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final Intent intent = getIntent();
        setTitle("Transfer Money");
        ((TextView) findViewById(R.id.tv_title)).setText("Transfer Money");
        tvBalance = findViewById(R.id.tvBalance);
        tvBalance.setText("₹ " + SharedPrefs.getString("Balance2", null));
        ((TextView) findViewById(R.id.tvAccountName)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.tvBank)).setText(intent.getStringExtra("bank"));
        ((TextView) findViewById(R.id.tvIFSC)).setText(intent.getStringExtra("ifsc"));
        ((TextView) findViewById(R.id.tvAccountNo)).setText(intent.getStringExtra("account"));
        etAmount = findViewById(R.id.etAmount);
        rbIMPS = findViewById(R.id.rbIMPS);
        findViewById(R.id.contact_bs_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bttnTransfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is stopped here; any other text, including zero, goes to
                // the server as typed.
                if (etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    SendMoney.showCustomDialog(TransferMoney.this, "Please enter amount");
                    return;
                }
                try {
                    // This query string travels as the POST body, because WebService.open moves it
                    // there when no body is given. Each URLEncoder.encode call throws on a null
                    // extra or saved value; the catch below then logs it and no request is sent.
                    String url = clsVariables.DomailUrl(getApplicationContext()) + "dmr.aspx?UserName="
                            + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                            + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                            + "&mode=" + (rbIMPS.isChecked() ? "IMPS" : "NEFT")
                            + "&mobile=" + SharedPrefs.getString("sendermobile", null)
                            + "&Amount=" + etAmount.getText().toString()
                            + "&bank=" + URLEncoder.encode(intent.getStringExtra("bank"), "UTF-8")
                            + "&name=" + URLEncoder.encode(intent.getStringExtra("name"), "UTF-8")
                            + "&accountno=" + URLEncoder.encode(intent.getStringExtra("account"), "UTF-8")
                            + "&beneid=" + URLEncoder.encode(intent.getStringExtra("id"), "UTF-8")
                            + "&ifsc=" + URLEncoder.encode(intent.getStringExtra("ifsc"), "UTF-8");
                    // The progress dialog is shown only after the URL is built, so a failure while
                    // building it leaves no dialog to hide.
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(TransferMoney.this, getString(R.string.title_pleasewait), false);
                    new WebService(TransferMoney.this, url, new OnTaskDoneListener() {
                        @Override
                        public void onTaskDone(String responseData) {
                            // Hidden first so the dialog closes on every reply, good or bad.
                            customProgress.hideProgress();
                            XMLParser parser = new XMLParser();
                            Document doc = parser.getDomElement(responseData);
                            // A reply that is not well-formed XML, or that has no data element,
                            // leaves e null. It then falls to the else branch, which shows the raw
                            // reply text.
                            Element e = doc == null ? null : (Element) doc.getElementsByTagName("data").item(0);
                            if (e != null && parser.getValue(e, "status").equals("Success")) {
                                // commit writes synchronously, so the new balance is stored before
                                // finish closes the screen.
                                SharedPrefs.edit().putString("Balance2", parser.getValue(e, "balance2")).commit();
                                Toast.makeText(TransferMoney.this, parser.getValue(e, "message"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                SendMoney.showCustomDialog(TransferMoney.this, e == null ? responseData : parser.getValue(e, "message"));
                            }
                        }

                        @Override
                        public void onError() {
                            // Reached when the call throws or the HTTP status is outside 200–299;
                            // the screen stays open, so the user can press Transfer again.
                            Toast.makeText(TransferMoney.this, "Error!", Toast.LENGTH_SHORT).show();
                            customProgress.hideProgress();
                        }
                    }).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}

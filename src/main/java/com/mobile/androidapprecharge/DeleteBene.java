/*
 * Shows the beneficiary passed in the Intent extras and, once the user types the OTP, calls
 * deletebeneotp.aspx with the saved credentials, the sender, the beneficiary id and the OTP. A
 * progress dialog covers the request. A Success reply is saved as the new "data" sender reply,
 * which Dmr2 reparses in onResume, and then the screen closes. Any other reply is shown in a
 * dialog.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The OTP step of deleting a beneficiary (GridViewAdapter8's Delete, after deletebene.aspx sent the OTP). */
public class DeleteBene extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    EditText etOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_bene);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Final so the click listener below can read the "id" extra when it sends the request.
        final Intent intent = getIntent();
        setTitle("Delete Beneficiary");
        ((TextView) findViewById(R.id.tv_title)).setText("Delete Beneficiary");
        ((TextView) findViewById(R.id.tvAccountName)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.tvBank)).setText(intent.getStringExtra("bank"));
        ((TextView) findViewById(R.id.tvIFSC)).setText(intent.getStringExtra("ifsc"));
        ((TextView) findViewById(R.id.tvAccountNo)).setText(intent.getStringExtra("account"));
        etOTP = findViewById(R.id.etOTP);
        findViewById(R.id.contact_bs_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bttnTransfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; an OTP of spaces passes and is sent as typed.
                if (etOTP.getText().toString().equals("")) {
                    etOTP.requestFocus();
                    SendMoney.showCustomDialog(DeleteBene.this, "Please enter OTP");
                    return;
                }
                try {
                    // A missing Username, Password or sendermobile pref, or a missing id extra,
                    // makes URLEncoder.encode throw, so the catch below prints it and nothing is
                    // sent.
                    String url = clsVariables.DomailUrl(getApplicationContext()) + "deletebeneotp.aspx?UserName="
                            + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                            + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                            + "&senderid=" + SharedPrefs.getString("senderid", null)
                            + "&mobile=" + URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8")
                            + "&beneid=" + URLEncoder.encode(intent.getStringExtra("id"), "UTF-8")
                            + "&otp=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8");
                    // The progress dialog opens only after the URL is built, so a failure while
                    // building leaves no dialog open.
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(DeleteBene.this, getString(R.string.title_pleasewait), false);
                    new WebService(DeleteBene.this, url, new OnTaskDoneListener() {
                        @Override
                        public void onTaskDone(String responseData) {
                            customProgress.hideProgress();
                            XMLParser parser = new XMLParser();
                            Document doc = parser.getDomElement(responseData);
                            // A reply that does not parse, or has no <data> element, leaves e null
                            // and goes to the error branch.
                            Element e = doc == null ? null : (Element) doc.getElementsByTagName("data").item(0);
                            if (e != null && parser.getValue(e, "status").equals("Success")) {
                                // The whole reply, not just the status, replaces "data", so Dmr2
                                // reparses this reply when it resumes.
                                SharedPrefs.edit().putString("data", responseData).commit();
                                Toast.makeText(DeleteBene.this, parser.getValue(e, "message"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // With no <data> element the raw reply text is shown, so the user
                                // still sees what the server returned.
                                SendMoney.showCustomDialog(DeleteBene.this, e == null ? responseData : parser.getValue(e, "message"));
                            }
                        }

                        @Override
                        public void onError() {
                            // A network error only gives a generic toast; the OTP field keeps its
                            // text so the user can try again.
                            Toast.makeText(DeleteBene.this, "Error!", Toast.LENGTH_SHORT).show();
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

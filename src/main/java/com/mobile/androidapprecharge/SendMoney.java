/*
 * Looks up a money-transfer sender by a 10-character mobile number and routes the user by the
 * reply. Submit checks the length, then getsender calls getsender.aspx with the stored credentials
 * and the number. parseResult reads the status of the first data element. Success saves the
 * sender's id, name, limits and the whole reply in "MyPrefs" and opens Dmr2. Register opens
 * Activityaddremitter with the number, Mode and stateresp. Any other status shows the message.
 * showCustomDialog is static, so other screens can show the same one-button box.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SendMoney extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    EditText etMobile;
    CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Send Money");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        etMobile = findViewById(R.id.etMobile);
        findViewById(R.id.bttnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here: exactly 10 characters, whatever they are.
                if (etMobile.getText().toString().length() != 10) {
                    showCustomDialog(SendMoney.this, "Please enter valid mobile number");
                    // Focus goes back to the field so the user can correct the number after
                    // closing the dialog.
                    etMobile.requestFocus();
                    return;
                }
                getsender(etMobile.getText().toString());
            }
        });
    }

    private void getsender(final String mobile) {
        try {
            String url = clsVariables.DomailUrl(getApplicationContext()) + "getsender.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&mobile=" + URLEncoder.encode(mobile, "UTF-8");
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(SendMoney.this, getString(R.string.title_pleasewait), false);
            new WebService(SendMoney.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The spinner is hidden before parseResult, which opens a dialog or another
                    // screen.
                    customProgress.hideProgress();
                    parseResult(mobile, responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(SendMoney.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Success: the sender and its beneficiaries, kept for Dmr2; Register: not registered yet (an OTP was sent).
    private void parseResult(String mobile, String result) {
        XMLParser parser = new XMLParser();
        // A reply that yields no Document or has no data element is shown in the dialog unchanged,
        // so the server's own error text reaches the user.
        Document doc = parser.getDomElement(result);
        if (doc == null || doc.getElementsByTagName("data").getLength() == 0) {
            showCustomDialog(this, result);
            return;
        }
        Element e = (Element) doc.getElementsByTagName("data").item(0);
        String status = parser.getValue(e, "status");
        // The status comparisons are exact and case-sensitive.
        if (status.equals("Success")) {
            // commit() writes synchronously, so every key is saved before Dmr2 starts.
            SharedPrefs.edit().putString("senderid", parser.getValue(e, "id")).putString("data", result)
                    .putString("sendermobile", mobile).putString("sendername", parser.getValue(e, "name"))
                    .putString("consumedlimit", parser.getValue(e, "consumedlimit"))
                    .putString("remaininglimit", parser.getValue(e, "remaininglimit"))
                    .putString("totallimit", parser.getValue(e, "totallimit")).commit();
            startActivity(new Intent(this, Dmr2.class));
        } else if (status.equals("Register")) {
            Toast.makeText(this, parser.getValue(e, "message"), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Activityaddremitter.class);
            intent.putExtra("mobile", mobile);
            // Mode and stateresp are passed on unchanged to the registration screen.
            intent.putExtra("Mode", parser.getValue(e, "Mode"));
            intent.putExtra("stateresp", parser.getValue(e, "stateresp"));
            startActivity(intent);
        } else {
            showCustomDialog(this, parser.getValue(e, "message"));
        }
    }

    /** The my_dialog message box; TransferMoney and DeleteBene show theirs with it too. */
    static void showCustomDialog(Activity activity, String messagetxt) {
        // Inflating against the content view with attachToRoot false applies my_dialog's layout
        // params without adding the view to the activity.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // OK only dismisses. The builder keeps AlertDialog's default cancelable setting, so Back
        // or a tap outside also closes the box.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

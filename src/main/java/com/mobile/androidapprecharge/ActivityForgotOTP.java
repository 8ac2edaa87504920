/*
 * Runs the forgotten-PIN OTP exchange with apppinotp.aspx. onCreate calls call with an empty code
 * right away, which asks for an OTP and toasts the reply message. The Verify button then calls it
 * again with the typed code. A Success reply to a non-empty code opens ActivitySecurityPin, passes
 * on this screen's Type extra and finishes this screen. Any other status, or an exception, shows
 * the message in the custom dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.w3c.dom.Element;

import java.net.URLEncoder;

/**
 * Forgotten app PIN: the server sends an OTP to the signed-in user (apppinotp.aspx); once it is
 * verified, ActivitySecurityPin opens with the "Type" extra to set the PIN anew.
 */
public class ActivityForgotOTP extends AppCompatActivity {

    SharedPreferences SharedPrefs;
    /**
     * Shown at the start of each call and hidden again on the reply path, the error path and the
     * exception path.
     */
    CustomProgress customProgress;
    EditText etOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_otp);
        setTitle("Forgot PIN");
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        etOtp = findViewById(R.id.etOtp);
        findViewById(R.id.bttnVerify).setOnClickListener(v -> {
            // Checks the trimmed input so that a blank or spaces-only code gets a field error,
            // since call treats an empty code as a request for a new OTP.
            if (etOtp.getText().toString().trim().equals("")) {
                etOtp.setError("Please enter OTP");
            } else {
                call(etOtp.getText().toString().trim());
            }
        });
        // Sending an empty code on open triggers the first OTP without any user action.
        call("");
    }

    /** Asks the server for an OTP (empty code) or checks the code typed. */
    private void call(String otp) {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            String url = clsVariables.DomailUrl(getApplicationContext()) + "apppinotp.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&OTP=" + URLEncoder.encode(otp, "UTF-8");
            new WebService(this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        XMLParser parser = new XMLParser();
                        // Only the first data element is read, and its status and message decide
                        // the branch below.
                        Element data = (Element) parser.getDomElement(responseData).getElementsByTagName("data").item(0);
                        String message = parser.getValue(data, "message");
                        if (!parser.getValue(data, "status").equals("Success")) {
                            showCustomDialog(message);
                        } else if (otp.equals("")) {
                            Toast.makeText(ActivityForgotOTP.this, message, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(ActivityForgotOTP.this, ActivitySecurityPin.class);
                            // Type is forwarded unchanged, so ActivitySecurityPin opens in the
                            // mode this screen was given. Finishing keeps this screen out of the
                            // back stack.
                            intent.putExtra("Type", getIntent().getStringExtra("Type"));
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        // Failures while reading the reply are shown in the dialog as the
                        // exception's message.
                        showCustomDialog(e.getMessage());
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(ActivityForgotOTP.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            customProgress.hideProgress();
            showCustomDialog(e.getMessage());
        }
    }

    /**
     * Inflates my_dialog against the content view only for layout parameters (attach is false),
     * and wires OK to dismiss the dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(v -> alertDialog.dismiss());
    }
}

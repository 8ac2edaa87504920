/*
 * Completes a sign-in that needs a one-time code. verify either checks the typed code against an
 * expected code passed in by the caller, or sends it to the server. complete turns a successful
 * login reply into MyPrefs entries, subscribes to a Firebase Messaging topic and hands over to
 * ActivityMain. The username, password and remember flag come from the launching intent and are
 * saved with the reply; other screens, such as Prepaid and Notification, read the credentials back
 * to sign their requests.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;

/**
 * Login OTP. With an "otp" extra (askotp) the typed code must equal it and the login completes
 * from "responseMobile"; without it the code goes back to login.aspx and the login completes
 * from that reply. Either way the prefs SignIn stores are stored and ActivityMain opens.
 */
public class OtpClass extends AppCompatActivity {

    // login.aspx reply tags and the MyPrefs names SignIn stores them under
    private static final String[] PREFS = ("f fail s success p pending r refund color color news news"
            + " MinRet MinRet MaxRet MaxRet MinDist MinDist MaxDist MaxDist MinSd MinSd MaxSd MaxSd"
            + " MinAPIUser MinAPIUser MaxAPIUser MaxAPIUser MinUser MinUser MaxUser MaxUser"
            + " EnableGateway EnableGateway PINStatus pinsecurity KycStatus KycStatus whatsapp whatsapp"
            + " balance Balance balance2 Balance2 name Name mobile Mobile email Email usertype Usertype"
            + " EnableGateway2 EnableGateway2 EnableGateway3 EnableGateway3").split(" ");
    // optional tags: tag, pref, value when missing
    private static final String[] OPTIONAL = {"balance3", "Balance3", "0", "AePSOnboarding", "AePSOnboarding", "no", "fType", "fType", "2"};

    EditText etOtp;
    CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_class);
        setTitle("OTP Verification");
        customProgress = CustomProgress.getInstance();
        etOtp = findViewById(R.id.etOtp);
        findViewById(R.id.bttnVerify).setOnClickListener(v -> verify());
    }

    private void verify() {
        // Trimming means a code typed with surrounding spaces, such as " 4821 ", is compared as
        // "4821".
        String code = etOtp.getText().toString().trim();
        if (code.equals("")) {
            etOtp.setError("Please enter OTP");
            return;
        }
        Intent in = getIntent();
        // When the caller already has the expected code, no request is made. A match completes the
        // login from the reply passed as responseMobile; a mismatch only shows a dialog, so the
        // user can retry.
        if (in.getStringExtra("otp") != null) {
            if (code.equals(in.getStringExtra("otp"))) {
                complete(in.getStringExtra("responseMobile"));
            } else {
                showCustomDialog("Invalid OTP");
            }
            return;
        }
        customProgress.showProgress(this, getString(R.string.app_name), false);
        try {
            // The request repeats the login with the typed OTP and SignIn's token. If the intent
            // lacks Username or Password, encode throws and the catch shows the exception message.
            String url = clsVariables.DomailUrl(getApplicationContext()) + "login.aspx?UserName="
                    + URLEncoder.encode(in.getStringExtra("Username"), "UTF-8") + "&Password="
                    + URLEncoder.encode(in.getStringExtra("Password"), "UTF-8") + "&update=true&token=" + SignIn.token
                    + "&SerialNoUpdate=false&OTP=" + URLEncoder.encode(code, "UTF-8");
            new WebServiceLogin(this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    complete(responseData);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(OtpClass.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            customProgress.hideProgress();
            showCustomDialog(e.getMessage());
        }
    }

    /** Stores the signed-in user from a login.aspx reply as SignIn does, then opens ActivityMain. */
    private void complete(String reply) {
        try {
            // Only the first data element is read. A reply without one leaves data null, the next
            // lookup throws, and the catch shows the error dialog.
            Element data = (Element) new XMLParser().getDomElement(reply).getElementsByTagName("data").item(0);
            // The status must equal Success exactly, letter case included; anything else shows the
            // server's message and stores nothing.
            if (!getValue("status", data).equals("Success")) {
                showCustomDialog(getValue("message", data));
                return;
            }
            SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
            // PREFS holds tag and pref name in pairs, so i steps by 2; the pair PINStatus and
            // pinsecurity stores the PINStatus value under pinsecurity, which Prepaid reads. A
            // missing required tag throws before commit, so such a reply saves nothing.
            for (int i = 0; i < PREFS.length; i += 2) {
                editor.putString(PREFS[i + 1], getValue(PREFS[i], data));
            }
            // OPTIONAL holds triples of tag, pref name and default. getValue throws when a tag is
            // absent and the empty catch keeps the default, so a reply without balance3 stores
            // Balance3 as "0".
            for (int i = 0; i < OPTIONAL.length; i += 3) {
                String value = OPTIONAL[i + 2];
                try {
                    value = getValue(OPTIONAL[i], data);
                } catch (Exception ex) {
                }
                editor.putString(OPTIONAL[i + 1], value);
            }
            // wallettype becomes true only for the text 1, and shopping only for yes in any letter
            // case; every other value stores false.
            editor.putBoolean("wallettype", getValue("wallettype", data).equalsIgnoreCase("1"));
            editor.putBoolean("shopping", getValue("shopping", data).equalsIgnoreCase("yes"));
            // The whole reply text is kept under images.
            editor.putString("images", reply);
            // The credentials come from the intent and are stored so that later screens can build
            // their requests from MyPrefs.
            editor.putString("Username", getIntent().getStringExtra("Username"));
            editor.putString("Password", getIntent().getStringExtra("Password"));
            editor.putString("Remember", getIntent().getStringExtra("Remember"));
            // commit writes synchronously, so the values are saved before the next screen opens.
            editor.commit();
            // Subscribes to the Firebase Messaging topic named by the application's package name.
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
            Toast.makeText(this, getValue("message", data), Toast.LENGTH_LONG).show();
            finish();
            startActivity(new Intent(this, ActivityMain.class));
        } catch (Exception e) {
            showCustomDialog(e.getMessage());
        }
    }

    /**
     * Returns the text of the first child of the first element named tag. An element with no child
     * gives "". A missing element makes item(0) null and the call throws, which complete relies on
     * to fall back to the OPTIONAL defaults.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflating with the content view as parent, without attaching to it, gives the dialog
        // view proper layout parameters.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // OK only dismisses the dialog; the screen stays open for another try.
        buttonOk.setOnClickListener(v -> alertDialog.dismiss());
    }
}

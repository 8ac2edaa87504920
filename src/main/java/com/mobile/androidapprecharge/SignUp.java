/*
 * Collects six account fields, checks that none is blank and sends them to signup.aspx. The first
 * data element of the reply gives a message and a status, and showCustomDialog shows the message.
 * When the status is Success, the dialog cannot be cancelled and its OK button closes the screen.
 * Any other status, or a failure to read the reply, leaves the form open for another attempt.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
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

import org.w3c.dom.Element;

/** Registers a new account; on success the user goes back to SignIn to log in with it. */
public class SignUp extends AppCompatActivity {
    CustomProgress customProgress;
    EditText etUsername, etPassword, etName, etNumber, etEmail, etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Sign Up");
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        customProgress = CustomProgress.getInstance();
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        etName = findViewById(R.id.etName);
        etNumber = findViewById(R.id.etNumber);
        etEmail = findViewById(R.id.etEmail);
        etAddress = findViewById(R.id.etAddress);
        findViewById(R.id.bttnSignUp).setOnClickListener(v -> {
            // Fields are checked in screen order. The first blank one gets focus and its hint
            // names it, so a field hinted "Email" gives "Please enter Email". Text that is only
            // spaces counts as blank.
            for (EditText e : new EditText[]{etUsername, etPassword, etName, etNumber, etEmail, etAddress}) {
                if (e.getText().toString().trim().equals("")) {
                    e.requestFocus();
                    showCustomDialog("Please enter " + e.getHint(), false);
                    return;
                }
            }
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            try {
                // Username, mobile and email are trimmed; password, name and address are sent as
                // typed.
                new WebService(this, clsVariables.DomailUrl(getApplicationContext()) + "signup.aspx?UserName="
                        + URLEncoder.encode(etUsername.getText().toString().trim(), "UTF-8")
                        + "&Password=" + URLEncoder.encode(etPassword.getText().toString(), "UTF-8")
                        + "&Name=" + URLEncoder.encode(etName.getText().toString(), "UTF-8")
                        + "&Mobile=" + URLEncoder.encode(etNumber.getText().toString().trim(), "UTF-8")
                        + "&Email=" + URLEncoder.encode(etEmail.getText().toString().trim(), "UTF-8")
                        + "&Address=" + URLEncoder.encode(etAddress.getText().toString(), "UTF-8"), new OnTaskDoneListener() {
                    @Override
                    public void onTaskDone(String responseData) {
                        customProgress.hideProgress();
                        XMLParser parser = new XMLParser();
                        try {
                            // A reply that does not parse, or lacks a data element or its status,
                            // throws and lands in the catch below.
                            Element e = (Element) parser.getDomElement(responseData).getElementsByTagName("data").item(0);
                            showCustomDialog(parser.getValue(e, "message"), parser.getValue(e, "status").equals("Success"));
                        } catch (Exception ex) {
                            // "" + turns a null exception message into the text "null" rather than
                            // failing.
                            showCustomDialog("" + ex.getMessage(), false);
                        }
                    }

                    @Override
                    public void onError() {
                        customProgress.hideProgress();
                        Toast.makeText(SignUp.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            } catch (Exception ex) {
                // If building or starting the request throws, the spinner is hidden and no message
                // is shown.
                customProgress.hideProgress();
            }
        });
    }

    private void showCustomDialog(String messagetxt, final boolean done) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        // setCancelable(!done): after a success, Back or a tap outside cannot dismiss the dialog,
        // so the user must press OK, which closes the screen. After a failure the dialog closes
        // normally and the form stays.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(!done).create();
        alertDialog.show();
        buttonOk.setOnClickListener(v -> {
            alertDialog.dismiss();
            // Only a successful signup closes the screen and returns to the previous one.
            if (done) finish();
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

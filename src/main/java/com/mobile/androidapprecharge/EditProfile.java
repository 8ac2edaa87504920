/*
 * Loads the profile from editprofile.aspx on opening and sends the edited name, email and address
 * back to the same page when Update is tapped. Both calls go through profile, which adds the saved
 * username and password and any extra fields to the URL. A Success reply refreshes the three
 * fields, the mobile line and the saved Name and Email, and only a save shows the server's
 * message.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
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

import org.w3c.dom.Element;

/** Shows the signed-in user's name, email and address from the server and saves changes to them. */
public class EditProfile extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    EditText etName, etEmail, etAddress;
    TextView tvMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("My Profile");
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etAddress = findViewById(R.id.etAddress);
        tvMobile = findViewById(R.id.tvMobile);
        // The saved name and email show at once, before the server reply replaces them.
        etName.setText(SharedPrefs.getString("Name", ""));
        etEmail.setText(SharedPrefs.getString("Email", ""));
        // No extra fields and save set to false make this a plain read, so success opens no
        // dialog.
        profile("", false);
        findViewById(R.id.bttnUpdate).setOnClickListener(v -> {
            // Only the name is required; email and address may be blank and are then sent empty.
            if (etName.getText().toString().trim().equals("")) {
                etName.requestFocus();
                etName.setError("Enter Name");
                return;
            }
            try {
                // Each value is trimmed and URL-encoded; for example the name "New Shop" is sent
                // as Name=New+Shop.
                profile("&Name=" + URLEncoder.encode(etName.getText().toString().trim(), "UTF-8")
                        + "&Email=" + URLEncoder.encode(etEmail.getText().toString().trim(), "UTF-8")
                        + "&Address=" + URLEncoder.encode(etAddress.getText().toString().trim(), "UTF-8"), true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /** Reads the profile (no fields) or saves the given fields; either way the reply fills the screen and the prefs. */
    private void profile(String fields, final boolean save) {
        // The dialog opens before the URL is built, so the catch at the end must hide it if
        // building throws.
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            new WebService(this, clsVariables.DomailUrl(getApplicationContext()) + "editprofile.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + fields, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    XMLParser parser = new XMLParser();
                    try {
                        // A reply that does not parse or has no <data> element throws here and
                        // lands in the catch below, which shows the exception message.
                        Element e = (Element) parser.getDomElement(responseData).getElementsByTagName("data").item(0);
                        if (parser.getValue(e, "status").equals("Success")) {
                            etName.setText(parser.getValue(e, "name"));
                            etEmail.setText(parser.getValue(e, "email"));
                            etAddress.setText(parser.getValue(e, "address"));
                            // For example username "u7" and mobile "900" show as "u7  |  900".
                            tvMobile.setText(SharedPrefs.getString("Username", "") + "  |  " + parser.getValue(e, "mobile"));
                            // Only Name and Email are saved; the address and mobile are shown but
                            // not kept in prefs.
                            SharedPrefs.edit().putString("Name", parser.getValue(e, "name"))
                                    .putString("Email", parser.getValue(e, "email")).commit();
                            if (save) showCustomDialog(parser.getValue(e, "message"));
                        } else {
                            showCustomDialog(parser.getValue(e, "message"));
                        }
                    } catch (Exception ex) {
                        // String concatenation turns a null message into the text "null" rather
                        // than passing null to setText.
                        showCustomDialog("" + ex.getMessage());
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(EditProfile.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            customProgress.hideProgress();
        }
    }

    private void showCustomDialog(String messagetxt) {
        // The content view is used only as the inflation parent for layout parameters.
        // attachToRoot is false, so the dialog view is not added to the screen.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        alertDialog.show();
        buttonOk.setOnClickListener(v -> alertDialog.dismiss());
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

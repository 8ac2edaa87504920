/*
 * Validates three password fields, sends the saved credentials together with the old and new
 * values to the server page in one request, and shows the server's message in a dialog. The click
 * handler on the change button does the local checks and builds the request. The WebService
 * callback parses the XML reply and, only on a "Success" status, stores the new password in the
 * MyPrefs Password entry and clears the fields. SharedPrefs is read for the credentials when the
 * button is pressed and written in the callback.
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

/**
 * Changes the password: the server checks the old one (OldPassword, NewPassword). On success the
 * saved Password pref follows, so later calls still sign in.
 */
public class ChangePwd extends AppCompatActivity {
    /**
     * col supplies the suffix of the two query names, giving OldPassword and NewPassword here. The
     * success handler only rewrites the saved password when col is exactly "Password". page is
     * appended to the domain URL.
     */
    String page = "changepassword.aspx", col = "Password", title = "Change Password";
    int layout = R.layout.activity_change_pwd;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    EditText etOld, etNew, etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        etOld = findViewById(R.id.etOld);
        etNew = findViewById(R.id.etNew);
        etConfirm = findViewById(R.id.etConfirm);
        findViewById(R.id.bttnChange).setOnClickListener(v -> {
            // Fields are checked in the order old, new, confirm, and only the first empty one gets
            // focus and an error built from its hint. For example, a hint of "New Password" gives
            // "Enter New Password". The return stops the handler, so nothing is sent.
            for (EditText e : new EditText[]{etOld, etNew, etConfirm}) {
                if (e.getText().toString().equals("")) {
                    e.requestFocus();
                    e.setError("Enter " + e.getHint());
                    return;
                }
            }
            // Reached only once all three are filled. The new and confirm texts must match
            // exactly, case and spaces included, or the error lands on the confirm field.
            if (!etNew.getText().toString().equals(etConfirm.getText().toString())) {
                etConfirm.requestFocus();
                etConfirm.setError("Does not match");
                return;
            }
            // The new value is captured before the request, so the callback saves exactly what was
            // sent even if the field changes while the request is pending.
            final String newValue = etNew.getText().toString();
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            try {
                // The saved Username and Password authenticate the call, and the old and new
                // values go as extra parameters. Each is URL-encoded as UTF-8 so characters such
                // as & or spaces do not break the query.
                new WebService(this, clsVariables.DomailUrl(getApplicationContext()) + page + "?UserName="
                        + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                        + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                        + "&Old" + col + "=" + URLEncoder.encode(etOld.getText().toString(), "UTF-8")
                        + "&New" + col + "=" + URLEncoder.encode(newValue, "UTF-8"), new OnTaskDoneListener() {
                    @Override
                    public void onTaskDone(String responseData) {
                        // Hidden first so the progress indicator goes away whether parsing then
                        // succeeds or throws.
                        customProgress.hideProgress();
                        XMLParser parser = new XMLParser();
                        try {
                            Element e = (Element) parser.getDomElement(responseData).getElementsByTagName("data").item(0);
                            if (parser.getValue(e, "status").equals("Success")) {
                                // Updating the stored password on success keeps later requests,
                                // which read Password from MyPrefs, authenticating with the new
                                // value. commit writes synchronously.
                                if (col.equals("Password")) SharedPrefs.edit().putString("Password", newValue).commit();
                                etOld.setText("");
                                etNew.setText("");
                                etConfirm.setText("");
                            }
                            // The server's message is shown for success and failure alike; only
                            // the success branch clears the inputs.
                            showCustomDialog(parser.getValue(e, "message"));
                        } catch (Exception ex) {
                            // Any failure while parsing or reading the reply lands here and its
                            // message is shown. Prefixing "" turns a null message into the text
                            // "null".
                            showCustomDialog("" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError() {
                        customProgress.hideProgress();
                        Toast.makeText(ChangePwd.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            } catch (Exception ex) {
                // If building the URL or starting the request throws, the progress indicator is
                // dismissed so it does not stay up. No message is shown.
                customProgress.hideProgress();
            }
        });
    }

    private void showCustomDialog(String messagetxt) {
        // The dialog layout is inflated against the content root with attachToRoot false, so its
        // layout parameters resolve while the AlertDialog, not the activity, owns the view.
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
        // The action bar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Sends the entered username to a server page and shows the message from the reply's <data>
 * element, whatever its status. The page and title live in fields, so ForgotPin reuses the whole
 * screen for the PIN page by changing them in its constructor.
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

/** Forgotten password: the server sets a new one and sends it to the registered mobile. */
public class Forgot extends AppCompatActivity {
    /**
     * Read in onCreate and in the click handler. A subclass constructor runs before onCreate, so
     * values set there take effect.
     */
    String page = "forgotpassword.aspx", title = "Forgot Password";
    CustomProgress customProgress;
    EditText etUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        customProgress = CustomProgress.getInstance();
        etUsername = findViewById(R.id.etUsername);
        findViewById(R.id.bttnSubmit).setOnClickListener(v -> {
            // The username is trimmed both for this check and when it is sent, so surrounding
            // spaces are ignored.
            if (etUsername.getText().toString().trim().equals("")) {
                etUsername.requestFocus();
                etUsername.setError("Enter UserName");
                return;
            }
            // The progress dialog opens before the URL is built, so the catch below hides it if
            // building throws.
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            try {
                new WebService(this, clsVariables.DomailUrl(getApplicationContext()) + page + "?UserName="
                        + URLEncoder.encode(etUsername.getText().toString().trim(), "UTF-8"), new OnTaskDoneListener() {
                    @Override
                    public void onTaskDone(String responseData) {
                        customProgress.hideProgress();
                        XMLParser parser = new XMLParser();
                        try {
                            // A reply that does not parse or lacks <data> throws, and the catch
                            // shows the exception message instead; the "" + turns a null message
                            // into "null".
                            Element e = (Element) parser.getDomElement(responseData).getElementsByTagName("data").item(0);
                            // There is no status check, so a failure reply's message is shown the
                            // same way as a success.
                            showCustomDialog(parser.getValue(e, "message"));
                        } catch (Exception ex) {
                            showCustomDialog("" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError() {
                        customProgress.hideProgress();
                        // The entered username stays in the field so the user can submit again.
                        Toast.makeText(Forgot.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            } catch (Exception ex) {
                customProgress.hideProgress();
            }
        });
    }

    void showCustomDialog(String messagetxt) {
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

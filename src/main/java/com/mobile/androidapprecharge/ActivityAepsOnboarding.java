/*
 * Runs a two-step AePS KYC onboarding form. The first submit sends PAN, Aadhaar, mobile and email
 * with an empty OTP. On success, the handler stores the returned otpreference and hash, shows the
 * OTP field and sets otp to 1. The second submit sends the same fields plus the OTP, otpreference
 * and hash; on success, the handler saves the AePSOnboarding value to the shared "MyPrefs"
 * preferences and shows a dialog that closes the screen. mobile_recharge2 passes each reply to the
 * Handler through the responseMobile field, and the Handler parses it on the thread that created
 * it.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The otp field is the step flag that controls both what the submit button sends and how the
 * Handler reads the reply.
 */
public class ActivityAepsOnboarding extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    EditText etPancardNo, etAadhaarNo, etNumber, etEmail, etOTP;
    Button bttnSubmit;
    CustomProgress customProgress;
    AlertDialog alertDialog;
    AlertDialog alertDialog2;
    LinearLayout ll_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_onboarding);

        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        setTitle("KYC");

        SharedPrefs = getSharedPreferences(
                "MyPrefs", MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        customProgress = CustomProgress.getInstance();
        etPancardNo = findViewById(R.id.etPancardNo);
        etNumber = findViewById(R.id.etNumber);
        etEmail = findViewById(R.id.etEmail);
        etAadhaarNo = findViewById(R.id.etAadhaarNo);
        ll_otp=findViewById(R.id.ll_otp);
        etOTP=findViewById(R.id.etOTP);
        bttnSubmit = findViewById(R.id.bttnSubmit);
        // Checks are length-only and run in order: PAN must be 10 characters, Aadhaar 12 and
        // mobile 10, and email must be non-empty. The first failing check shows a dialog and stops
        // the submit.
        bttnSubmit.setOnClickListener((view) -> {
            if (etPancardNo.getText().length() == 0) {
                showCustomDialog("Enter Pancard number");
                return;
            }
            if (etPancardNo.getText().length() != 10) {
                showCustomDialog("Pancard number not valid");
                return;
            }

            if (etAadhaarNo.getText().length() == 0) {
                showCustomDialog("Enter Aadhaar number");
                return;
            }
            if (etAadhaarNo.getText().length() != 12) {
                showCustomDialog("Aadhaar number not valid");
                return;
            }

            if (etNumber.getText().length() == 0) {
                showCustomDialog("Enter Mobile number");
                return;
            }
            if (etNumber.getText().length() != 10) {
                showCustomDialog("Mobile number not valid");
                return;
            }

            if (etEmail.getText().length() == 0) {
                showCustomDialog("Enter Email");
                return;
            }

            // An OTP is required only in step 1, and only while its field is visible.
            if(otp==1){
               if(ll_otp.getVisibility()==View.VISIBLE)
               {
                   if (etOTP.getText().length() == 0) {
                       showCustomDialog("Enter OTP");
                       return;
                   }
               }
            }



            customProgress.showProgress(this, getString(R.string.app_name), false);
            try {

                // In step 0 the OTP field is cleared, so the first request always carries an empty
                // OTP even if the user typed one.
                if(otp==0) {
                    etOTP.setText("");
                }

                // otpreference and hash are appended without URL encoding. On the first request
                // both are empty; on the second they hold what the step-0 reply returned.
                mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) + "aepsonboarding.aspx?UserName=" +
                        URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" +
                        URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                        "&PancardNo=" + URLEncoder.encode(etPancardNo.getText().toString(), "UTF-8") +
                        "&AadhaarNo=" + URLEncoder.encode(etAadhaarNo.getText().toString(), "UTF-8") +
                        "&Mobile=" + URLEncoder.encode(etNumber.getText().toString(), "UTF-8") +
                        "&Email=" + URLEncoder.encode(etEmail.getText().toString(), "UTF-8")+
                        "&OTP=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8")+
                        "&otpreference=" + otpreference+
                        "&hash=" + hash
                );

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        });

    }

    // 0 = first request (sends OTP), 1 = OTP step (completes onboarding)
    int otp=0;
    /**
     * otpreference and hash are set by a successful step-0 reply and echoed back unchanged in the
     * step-1 request.
     */
    String otpreference = "";
    String hash = "";
    /**
     * Hands the raw reply from the WebService callback to the Handler, so it must be written
     * before message 0 is sent.
     */
    String responseMobile = "";

    private void mobile_recharge2(String url) {
        System.out.println(url.split("\\?")[0]); // the query carries the password
        try {

            OnTaskDoneListener onTaskDoneListener = new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    // The reply is parsed in handleMessage, not in this callback.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    // On error the otp step is left unchanged, so the user can resubmit the same
                    // step.
                    Toast.makeText(ActivityAepsOnboarding.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            };
            WebService ws = new WebService(ActivityAepsOnboarding.this, url, onTaskDoneListener);
            ws.execute();
        } catch (Exception ex) {
            // The exception message is put through the normal reply path. Unless it is valid XML,
            // parsing fails in the Handler, and the parser's own message is shown in the dialog.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. As a field
     * initializer it runs when the activity is constructed, so messages are handled on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The progress dialog is hidden before parsing, so it closes even when the reply
                // cannot be read.
                customProgress.hideProgress();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    org.w3c.dom.Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    String strstatus, strmessage, AePSOnboarding;
                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    // Only the first data element is read. If there is none, the user sees nothing
                    // beyond the progress dialog closing.
                    if (listOfPersons.getLength() > 0) {

                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        strstatus = getValue("status", firstPersonElement);
                        strmessage = getValue("message", firstPersonElement);
                        // The status is compared case-sensitively against "Success"; any other
                        // value counts as failure.
                        if (strstatus.equals("Success")) {

                            // A successful step 0 moves the form to step 1 by saving the reference
                            // and hash, showing an empty OTP field and setting otp to 1.
                            if(otp==0) {
                                otpreference = getValue("otpreference", firstPersonElement);
                                hash = getValue("hash", firstPersonElement);
                                ll_otp.setVisibility(View.VISIBLE);
                                etOTP.setText("");
                                otp = 1;
                            }
                            else if(otp==1){
                                // A successful step 1 saves the server's AePSOnboarding value,
                                // which other screens can read from the same preferences.
                                AePSOnboarding = getValue("AePSOnboarding", firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("AePSOnboarding", AePSOnboarding);
                                editor.apply();
                                showCustomDialog2(strmessage);
                            }
                        } else {
                            // A failure in step 0 hides the OTP field again. A failure in step 1
                            // keeps it, so only the OTP has to be re-entered.
                            if(otp==0) {
                                ll_otp.setVisibility(View.GONE);
                                etOTP.setText("");
                            }
                            showCustomDialog(strmessage);
                        }
                    }

                } catch (Exception ex) {
                    // This also catches missing status or message tags, because getValue throws
                    // when a tag is absent.
                    showCustomDialog(ex.getMessage());
                }
            }
        }

    };

    /**
     * Same lookup as in the slab screen: it returns the first child's text, "" for an empty
     * element, and throws when the tag is missing.
     */
    private static String getValue(String tag, Element element) {
        String OperatorRef = "";
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodeList.item(0) != null)
            OperatorRef = nodeList.item(0).getNodeValue();
        return OperatorRef;
    }

    /**
     * The dialog layout is inflated with the content view as parent only for layout parameters
     * (attach is false). The alertDialog field is overwritten on each call, so OK dismisses the
     * most recent dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflate and set the layout for the dialog
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // Display the custom alert dialog on interface
        alertDialog.show();
        buttonOk.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
    }


    /**
     * Used only after a successful final step. It cannot be cancelled, so the OK button is the
     * only way out, and pressing it also closes the activity.
     */
    private void showCustomDialog2(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflate and set the layout for the dialog
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog2 = builder.create();
        // Display the custom alert dialog on interface
        alertDialog2.show();
        buttonOk.setOnClickListener(view -> {
            alertDialog2.dismiss();
            // Closing the activity here returns the user to the previous screen once onboarding is
            // done.
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; only the Up button from the action bar is handled.
        return true;
    }
}

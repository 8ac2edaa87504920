/*
 * Runs the credit card bill payment screen. It checks the number and amount, shows a confirmation
 * dialog, and asks for a PIN when the stored "pinsecurity" value is "on". It then builds a request
 * URL on a background thread and hands it to WebService. The reply is stored in responseMobile,
 * and handler message 1 parses its XML "data" element. On "Success" the handler saves the new
 * balance and clears the form; in every parsed case it shows the server message. responseMobile is
 * written by the callback before the message is sent, and dialog1 is kept so the handler can close
 * the PIN dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityCreditCard extends AppCompatActivity {
    EditText etAmount, etMobile;
    ImageButton imgContact;
    TextView tvBalance;
    CustomProgress customProgress;
    Button bttnPlan, bttnRecharge,bttnOffer;
    AlertDialog dialog1;
    SharedPreferences SharedPrefs;
    TextView tvOperator;
    /**
     * responseMobile holds the latest raw server reply (or an exception message), and the handler
     * reads it when message 1 arrives.
     */
    String responseMobile = "", GPR = "", Mobile = "";
    public static final int RequestPermissionCode = 1;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        getSupportActionBar().hide();
        TextView mTitleTextView = findViewById(R.id.title_text);
        ImageView imagBack = findViewById(R.id.imgBack);
        tvBalance = findViewById(R.id.tvBalance);
        // The balance shown is the one cached under "Balance" in MyPrefs; the handler rewrites the
        // same key after a successful payment, so the header follows the stored value.
        tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());

        mTitleTextView.setText("Credit Card");
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etAmount = findViewById(R.id.etAmount);
        etMobile = findViewById(R.id.etMobile);

        bttnRecharge = findViewById(R.id.bttnRecharge);
        tvOperator= findViewById(R.id.tvOperator);

        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, number first and then amount. Only the first
                // empty one is reported and focused, and its hint text names it in the message.
                if (etMobile.getText().toString().equals("")){
                    showCustomDialog("Please enter "+etMobile.getHint().toString());
                    etMobile.requestFocus();
                }
                else if (etAmount.getText().toString().equals("")){
                    showCustomDialog("Please enter "+etAmount.getHint().toString());
                    etAmount.requestFocus();
                }
                else {
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    Rect displayRectangle = new Rect();
                    Window window = ActivityCreditCard.this.getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                    // The confirmation dialog repeats the amount and number exactly as typed, so
                    // nothing is sent until the user presses submit.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ActivityCreditCard.this, R.style.NewDialog);
                    View dialogView = LayoutInflater.from(ActivityCreditCard.this).inflate(R.layout.confirm_recharge4, viewGroup, false);

                    TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                    TextView tvNumber = dialogView.findViewById(R.id.tvNumber);

                    tvAmount.setText("₹ " + etAmount.getText().toString());
                    tvNumber.setText(etMobile.getText().toString() + "");

                    builder.setCancelable(true);
                    builder.setView(dialogView);

                    Button bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    Button bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);

                    final android.app.AlertDialog dialog = builder.create();

                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the key is missing it defaults to "on", so the PIN prompt
                            // appears unless a value other than "on" has been stored.
                            String value = SharedPrefs.getString("pinsecurity", "on");
                            if (value.equals("on")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCreditCard.this);
                                View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);

                                EditText etRemarks2 = dialogView.findViewById(R.id.etRemarks2);

                                builder.setCancelable(false);
                                builder.setView(dialogView);
                                Button bttnCan = dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = dialogView.findViewById(R.id.bttnOK);

                                // dialog1 is a field rather than a local, so the handler can
                                // cancel the PIN dialog after a successful payment. On a failed
                                // status it stays open for another try.
                                dialog1 = builder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK does not close the PIN dialog itself, so each tap
                                        // starts a separate request with the PIN currently typed.
                                        creditbalance(etRemarks2.getText().toString());
                                    }
                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                                // The confirmation dialog is closed only after the PIN dialog is
                                // shown, so one of the two is always visible.
                                dialog.cancel();
                            }  else{
                                // Without PIN security an empty PIN is sent and the request starts
                                // at once from the confirmation dialog.
                                creditbalance("");
                                dialog.cancel();
                            }
                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    private void creditbalance(final String pin){
        // The progress indicator is shown on the UI thread before the worker starts; it is hidden
        // by the handler or by onError.
        customProgress.showProgress(ActivityCreditCard.this, getString(R.string.title_pleasewait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the stored username and password are URL-encoded. Number, amount and
                    // PIN are appended as typed, and circlecode=12, operatorcode=CC and
                    // rechargeType "Credit Card" are fixed for this screen.
                    String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+"MobRecharge.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null),"UTF-8")+"&circlecode=12&operatorcode=CC&number="+etMobile.getText().toString()+"&amount="+etAmount.getText().toString()+"&PIN="+pin+"&pinsecurity="+SharedPrefs.getString("pinsecurity", null)+"&rechargeType=Credit Card&dob=na";
                    mobile_recharge2(FEED_URL);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called on the worker thread started by creditbalance. It starts the WebService task, whose
     * onTaskDone stores the reply and wakes the handler with message 1.
     */
    private void mobile_recharge2 ( final String Feed_URL) {
        try {
            WebService task = new WebService(ActivityCreditCard.this, Feed_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    // The empty message moves XML parsing and all view updates onto the handler's
                    // thread instead of the callback's.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityCreditCard.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception ex) {
            // If starting the task throws, its message takes the place of the reply, so the
            // handler tries to parse it as XML and shows the parse error in a dialog.
            responseMobile=ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The handler is created during field initialisation on the main thread, so handleMessage runs
     * there and may touch views. Message 1 is a payment result; message 0 is parsed the same way
     * but only displays the message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        // The reply is converted to bytes with the platform default charset before
                        // the DOM parser reads it.
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");

                        // If the reply has no "data" element, the progress indicator is hidden and
                        // nothing else is shown.
                        if (listOfPersons.getLength()> 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // The status must equal "Success" exactly, including case. commit
                            // writes the new balance synchronously, so the re-read on the next
                            // line already sees it.
                            if (strstatus.equals("Success")) {
                                String strbalance = getValue("balance", firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", strbalance);
                                editor.commit();
                                tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());
                                showCustomDialog(strmessage);
                                // After success the form is emptied and the PIN dialog, if one was
                                // created, is cancelled, leaving only the message dialog.
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                if (dialog1 != null)
                                    dialog1.cancel();
                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }

                    break;

                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");

                        if (listOfPersons.getLength()> 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // Both outcomes only display the server message; the balance, fields
                            // and dialogs are left as they are.
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }

                    break;

            }
        }
    };
    /**
     * Looks up the first element named tag anywhere under element and returns the text of its
     * first child node. For example, <status>Success</status> gives "Success", while an empty
     * <message/> gives "". If the tag is absent, item(0) is null and the call throws, which
     * callers catch.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef="";
        if (node!= null) {
            OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * Builds a fresh my_dialog view for each message, so several calls stack separate dialogs. OK
     * hides the dialog rather than dismissing it.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialogView);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
    }

}

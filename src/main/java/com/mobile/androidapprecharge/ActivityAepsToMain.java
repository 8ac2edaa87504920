/*
 * Moves money from the user's AePS balance to the main balance and shows both balances, which are
 * cached in shared preferences. A tap on Send checks the amount and PIN, then sends them with the
 * stored username and password as query parameters to a server page through WebService. The
 * WebService callback stores the raw reply in responseMobile and posts message 0 to the handler.
 * The handler reads the first <data> element of the XML reply; on success it saves and redisplays
 * the new balances, clears the inputs and shows the server message. Each write to responseMobile
 * must be followed by a message, because the handler reads only that shared field.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAepsToMain extends AppCompatActivity {

    /**
     * Holds the stored "Username", "Password", "Balance" and "Balance3" strings; the handler
     * writes the two balances back after a successful transfer.
     */
    SharedPreferences SharedPrefs;
    /**
     * Last raw server reply or exception message; it passes from the WebService callbacks to the
     * handler through this field rather than inside the Message, so the handler parses whatever
     * was assigned last.
     */
    String responseMobile="";
    EditText amount;CustomProgress customProgress;
    /**
     * Kept in a field so the OK listener in showCustomDialog can dismiss it; each call replaces
     * the previous reference.
     */
    AlertDialog alertDialog3;
    /**
     * etConfirmAmount is filled by handler message 1 and cleared after a successful transfer.
     */
    EditText etConfirmAmount;TextView tvAePS,tvMain;
    EditText etPIN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_to_main);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("AePS to Main");
        SharedPrefs= getSharedPreferences("MyPrefs", MODE_PRIVATE);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // enabled only when one exists.
        if(ab!=null) {
            ab.setDisplayHomeAsUpEnabled(true);

        }

        customProgress= CustomProgress.getInstance();
        Button bttnSend=findViewById(R.id.bttnSend);

        tvMain=findViewById(R.id.tvMain);
        tvAePS=findViewById(R.id.tvAePS);

        // With no stored value the null default is concatenated as text, giving "₹ null"; a stored
        // "150.00" shows as "₹ 150.00". Html.fromHtml treats the stored value as markup.
        tvMain.setText(Html.fromHtml("₹ "+SharedPrefs.getString("Balance",null)));
        tvAePS.setText(Html.fromHtml("₹ "+SharedPrefs.getString("Balance3",null)));
        etConfirmAmount=findViewById(R.id.etConfirmAmount);
        etPIN=findViewById(R.id.etPIN);
        amount=findViewById(R.id.Amount);


        amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        bttnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, so one tap flags at most one field: empty amount first,
                // then empty PIN. The amount's format is not checked here, so the server decides
                // whether it is valid.
                if(amount.getText().toString().equals("")) {
                    amount.requestFocus();
                    amount.setError("Enter Amount");
                }else if (etPIN.getText().toString().length() == 0)
                {
                    etPIN.requestFocus();
                    etPIN.setError("Enter PIN.");

                }else {
                    // The progress overlay is hidden again in handler case 0 or in onError.
                    customProgress.showProgress(ActivityAepsToMain.this, getString(R.string.title_pleasewait), false);

                    try {
                        // The page name is appended directly to this base, so the base must supply
                        // its own trailing separator.
                        String DomainURL=clsVariables.DomailUrl(getApplicationContext());
                        // Each value is URL-encoded as UTF-8 so characters such as '&', '=' or
                        // spaces cannot split the query; for example, an amount of "10 0" is sent
                        // as "10+0".
                        mobile_recharge2(DomainURL+"transaepstomain.aspx?UserName=" + URLEncoder.encode(SharedPrefs
                                .getString("Username",
                                        null), "UTF-8") + "&Password="
                                + URLEncoder.encode(SharedPrefs.getString( "Password", null), "UTF-8")
                                + "&Amount=" + URLEncoder.encode(amount.getText().toString(), "UTF-8")
                                + "&Pin=" + URLEncoder.encode(etPIN.getText().toString(), "UTF-8"));
                      

                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not expected to run.
                        e.printStackTrace();
                    }
                }
            }
        });
    }




    /**
     * Runs the request; a reply reaches the handler as message 0. onError shows a toast and hides
     * the progress without posting a message, so no dialog appears. If building or starting the
     * task throws, the exception message is posted instead, where parsing it as XML fails and the
     * failure text is shown in a dialog.
     */
    private void mobile_recharge2(String myurl) {
        try {
            WebService task = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsToMain.this, "error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    // what 0: transfer result, what 1: amount confirmation
    Handler handler= new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                    // The progress is hidden before parsing, so it goes away even when parsing
                    // fails and the catch shows a dialog.
                    customProgress.hideProgress();
                    try {

                        System.out.println(responseMobile);
                        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = fac.newDocumentBuilder();
                        // getBytes uses the platform default charset. Malformed XML throws, and
                        // the error text is shown by the outer catch. If the reply has no <data>
                        // element, nothing is shown.
                        Document document = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        document.getDocumentElement().normalize();
                        NodeList listOfPersons = document.getElementsByTagName("data");
                        if (listOfPersons != null && listOfPersons.getLength() > 0) {
                            Node elem = listOfPersons.item(0);
                            Element e = (Element) elem;

                            String strstatus = getValue("status", e);
                            String strmessage = getValue("message", e);
                            // Compared without regard to case, so "SUCCESS" also counts; case 1
                            // below requires exact "Success".
                            if (strstatus.equalsIgnoreCase("Success")) {
                                // Balance reading has its own try, so a reply without balance tags
                                // (getValue then throws) skips the balance update but still clears
                                // the inputs and shows the message.
                                try {
                                    String Balance = getValue("balance", e);
                                    String Balance3 = getValue("balance3", e);

                                            SharedPreferences.Editor editor = SharedPrefs
                                                    .edit();

                                            editor.putString("Balance", Balance);
                                            editor.putString("Balance3", Balance3);
                                            // commit writes synchronously, so the values read back
                                            // on the next lines are the new ones.
                                            editor.commit();
                                            tvMain.setText(Html.fromHtml("₹ "+SharedPrefs.getString("Balance",null)+""));
                                            tvAePS.setText(Html.fromHtml("₹ "+SharedPrefs.getString("Balance3",null)));


                                }catch (Exception ex){}

                                // Inputs are cleared only on success; after a failure they stay
                                // filled for a retry.
                                amount.setText("");
                                etConfirmAmount.setText("");
                                etPIN.setText("");
                                showCustomDialog1(strmessage);
                            }
                            else
                            {
                                showCustomDialog1(strmessage);
                            }

                        }
                    }catch (Exception ex) { showCustomDialog1(ex.getMessage()); }

                    break;

                case 1:
                    try {

                        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = fac.newDocumentBuilder();
                        Document document = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        document.getDocumentElement().normalize();
                        NodeList listOfPersons = document.getElementsByTagName("data");
                        if (listOfPersons != null && listOfPersons.getLength() > 0) {
                            Node elem = listOfPersons.item(0);
                            Element e = (Element) elem;
                            String strstatus = getValue("status", e);
                            // The tag here is "Amount" with a capital A; any status other than
                            // exact "Success" empties the confirmation field.
                            if (strstatus.equals("Success")) {
                                String strAmount = getValue("Amount", e);
                                etConfirmAmount.setText(""+strAmount);
                            } else {
                                etConfirmAmount.setText("");

                            }
                        }
                    }catch (Exception ex) { showCustomDialog(ex.getMessage()); }

                    break;

            }

        }
    };

    /**
     * Same flow as mobile_recharge2, but the reply is posted as message 1, which fills the
     * confirmation amount instead of completing a transfer.
     */
    private void mobile_recharge3(String myurl) {
        try {
            WebService task = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsToMain.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Returns the value of the first child node of the first descendant named tag:
     * <status>Success</status> gives "Success", and an empty <message/> gives "" because it has no
     * child. A missing tag makes item(0) null and throws NullPointerException, which every
     * caller's try catches. If the first child is an element rather than text, its node value is
     * null.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if(node!=null) {
            OperatorRef = node.getNodeValue();
        }
        return OperatorRef;
    }
    /**
     * Dialog that cannot be cancelled, showing messagetxt; it closes only through its OK button,
     * which dismisses the instance kept in alertDialog3.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
    }

    /**
     * Same layout, but the builder's default cancelable setting applies, so back or an outside tap
     * can also close it; OK hides the locally captured dialog.
     */
    private void showCustomDialog1(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow finishes this activity and returns to the previous screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

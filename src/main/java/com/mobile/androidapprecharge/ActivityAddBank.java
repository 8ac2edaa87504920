/*
 * Lets a signed-in user submit a bank name to the server. The Add button rejects an empty name,
 * shows a progress overlay, and then, on a new thread, builds an addbank.aspx request from the
 * stored Username and Password and hands it to mobile_recharge2. The reply text is stored in
 * responseMobile, and message 0 is posted to the handler. The handler parses that text as XML,
 * hides the progress and shows the first <data> element's message in a custom dialog, clearing the
 * field on "Success". customProgress and responseMobile are shared by the click, the callbacks and
 * the handler, so a click must set customProgress before any callback or message arrives.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAddBank extends AppCompatActivity {
    EditText etBankName;
    ImageView imgPassword;
    Button bttnAdd;
    ImageView imgPassword2, imgPassword3;
    /**
     * Holds the latest server reply, or an exception message, written by the callbacks and read by
     * handler case 0; it starts empty.
     */
    String responseMobile = "";
    ProgressDialog progressDialog;
    SharedPreferences SharedPrefs;
    /**
     * Taken from the CustomProgress singleton on each valid Add click; onError and handler case 0
     * call hideProgress on it, so they rely on a click having assigned it.
     */
    CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Add bank");
        etBankName = findViewById(R.id.etBankName);
        bttnAdd = findViewById(R.id.bttnAdd);
        // The "MyPrefs" store is expected to hold Username and Password, which every submit reads
        // and sends in the query string.
        SharedPrefs = getSharedPreferences("MyPrefs",
                MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; a name made only of spaces passes and
                // is sent.
                if (etBankName.getText().toString().equals("")) {
                    etBankName.setError("Please enter Bank name");
                } else {
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    customProgress = CustomProgress.getInstance();

                    customProgress.showProgress(ActivityAddBank.this, getString(R.string.app_name), false);
                    // The URL is built and the request started away from the UI thread; results
                    // reach the views only through the handler.
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                // Each value is URL-encoded as UTF-8, so spaces or '&' in the bank
                                // name cannot break the query; for example "State Bank" is sent as
                                // "State+Bank".
                                String myurl = clsVariables.DomailUrl(getApplicationContext()) + "addbank.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Bank=" + URLEncoder.encode(etBankName.getText().toString(), "UTF-8");
                                mobile_recharge2(myurl);

                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        });

    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage can touch views. Only message 0 is sent anywhere in this
     * class.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                                .newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // If the reply is not XML, for example exception text stored by
                        // mobile_recharge2, parse throws and the catch shows that parse error in
                        // the dialog.
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // When the reply has no <data> element, only the progress is hidden and no
                        // dialog appears.
                        if (listOfPersons.getLength()>0) {
                            // only the first <data> element is read
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // The comparison is exact and case-sensitive; any other status,
                            // including "", shows the message but leaves the typed name in place.
                            if (strstatus.equals("Success")) {
                                etBankName.setText("");
                                showCustomDialog(strmessage);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }

                    }catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());

                    }
                break;
                case 1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    // Renders responseMobile as HTML inside a WebView that becomes the body of the
                    // alert.
                    WebView webView = new WebView(ActivityAddBank.this);
                    webView.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alertDialog2 = new AlertDialog.Builder(
                            ActivityAddBank.this).create();
                    alertDialog2.setTitle(R.string.app_name);
                    alertDialog2.setView(webView);
                    alertDialog2.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog2.setButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog2.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Sends myurl through WebService. On success it stores the reply and posts message 0, so
     * parsing runs on the handler's thread. If creating or starting the task throws, the exception
     * message takes the same path as the reply.
     */
    private void mobile_recharge2(String myurl) {
        try {
            WebService task = new WebService(ActivityAddBank.this,
                    myurl, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    // On failure it shows a short toast and hides the progress; the handler is not
                    // reached and no dialog is shown.
                    Toast.makeText(ActivityAddBank.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    // The reply is stored before the message is sent, so the handler reads this
                    // reply and not the previous one.
                    responseMobile = responseData;

                    handler.sendEmptyMessage(0);

                }

            });
            task.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Decodes the stream as UTF-8 in chunks of up to 4096 chars until read returns -1, writing
     * only the n chars read each time. Closing the stream is left to the caller.
     */
    public static String getStringFromInputStream(InputStream is) throws IOException {
        int n = 0;
        char[] buffer = new char[4096];
        InputStreamReader reader = new InputStreamReader(is, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty; only the Up arrow
        // is handled, in onOptionsItemSelected.
        return true;
    }
    /**
     * Inflates my_dialog against the content view only for layout params (attach false) and shows
     * messagetxt in a new dialog on each call.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
// Create the custom dialog view
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById((R.id.buttonOk));

// Create an instance of the AlertDialog.Builder class
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddBank.this);

// Set the custom dialog view as the view of the dialog
        builder.setView(dialogView);

// Create an instance of the AlertDialog
        AlertDialog alertDialog = builder.create();

// Show the dialog
        alertDialog.show();

        // hide() makes the dialog invisible without dismissing it; a later call builds a fresh
        // dialog and does not reuse this one.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the dialog
                alertDialog.hide();
            }
        });
    }
    /**
     * Returns the value of the first child of the first <tag> under element; for example
     * <status>Success</status> gives "Success", and an empty <status/> gives "". The tag must
     * exist, otherwise item(0) is null and the call throws, which the handler's catch turns into a
     * dialog.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }

        return OperatorRef;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this activity, returning to the screen beneath it in the back
        // stack.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

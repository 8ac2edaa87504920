/*
 * Shows an account statement report for a chosen date range. Two date fields start at today, and
 * date pickers change them. Each search sends the stored credentials and the range to the
 * acstmt.aspx endpoint through WebService. parseResult reads the XML reply into string fields, and
 * onTaskDone formats those fields into sixteen HTML labels split into two groups. fromstring and
 * tostring carry the dd-MM-yyyy range between the date listeners and getsearch, so a new date only
 * takes effect on the next search. A failure status or a parse error is shown in a custom dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAcstmt extends AppCompatActivity {
    private static final String TAG = Rechargehistory.class.getSimpleName();
    /**
     * Opened as "MyPrefs" in onCreate; getsearch reads the Username and Password entries from it,
     * so it must be assigned before any search runs.
     */
    SharedPreferences SharedPrefs;
    LinearLayout ll_dmr;
    EditText etFrom, etTo;
    /**
     * Range bounds in dd-MM-yyyy form. onCreate sets them first and the picker listeners overwrite
     * them; getsearch appends them to the query unencoded, which works because they hold only
     * digits and hyphens.
     */
    String fromstring = "", tostring = "";
    TextView tvUsername;
    TextView bttnOpBal;
    TextView bttnCloBal;
    TextView bttnAddBal;
    TextView bttnBalTransfer;
    TextView bttnTotalRecharge;
    TextView bttnOldRecharge;
    TextView bttnCommission;
    TextView bttnSurcharge;
    TextView bttnOpBal2;
    TextView bttnCloBal2;
    TextView bttnAddBal2;
    TextView bttnBalTransfer2;
    TextView bttnTotalRecharge2;
    TextView bttnOldRecharge2;
    TextView bttnCommission2;
    TextView bttnSurcharge2;
    /**
     * Filled only by parseResult on a "Success" status. They start empty and otherwise keep their
     * previous values, so a failed first search renders labels with nothing after the rupee sign.
     */
    String username = "", mobile = "", addbal = "", baltransfer = "", success = "", surcharge = "", comm = "", opBal = "", cloBal = "";
    String addbal2 = "", baltransfer2 = "", success2 = "", surcharge2 = "", comm2 = "", opBal2 = "", cloBal2 = "";
    /**
     * Assigned in getsearch rather than onCreate; onTaskDone depends on that assignment having
     * happened first.
     */
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acstmt);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Reports");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);

        ll_dmr = findViewById(R.id.ll_dmr);
        // The ll_dmr container is hidden whenever clsVariables.SingleWallet reports true for this
        // context.
        if (clsVariables.SingleWallet(getApplicationContext())) {
            ll_dmr.setVisibility(View.GONE);
        } else {
            ll_dmr.setVisibility(View.VISIBLE);
        }

        tvUsername = findViewById(R.id.tvUsername);
        bttnOpBal = findViewById(R.id.bttnOpBal);
        bttnCloBal = findViewById(R.id.bttnCloBal);
        bttnAddBal = findViewById(R.id.bttnAddBal);
        bttnBalTransfer = findViewById(R.id.bttnBalTransfer);
        bttnTotalRecharge = findViewById(R.id.bttnTotalRecharge);
        bttnOldRecharge = findViewById(R.id.bttnOldRecharge);
        bttnCommission = findViewById(R.id.bttnCommission);
        bttnSurcharge = findViewById(R.id.bttnSurcharge);
        bttnOpBal2 = findViewById(R.id.bttnOpBal2);
        bttnCloBal2 = findViewById(R.id.bttnCloBal2);
        bttnAddBal2 = findViewById(R.id.bttnAddBal2);
        bttnBalTransfer2 = findViewById(R.id.bttnBalTransfer2);
        bttnTotalRecharge2 = findViewById(R.id.bttnTotalRecharge2);
        bttnOldRecharge2 = findViewById(R.id.bttnOldRecharge2);
        bttnCommission2 = findViewById(R.id.bttnCommission2);
        bttnSurcharge2 = findViewById(R.id.bttnSurcharge2);

        // One calendar per field. Each keeps the last picked date so its picker reopens there;
        // both start at the current moment, so the default range runs from today to today.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is zero-based, so one is added before padding. For example, picking
                // March gives monthOfYear 2, and m becomes "3" and then "03"; a day of 7 becomes
                // "07", so the field reads "07-03-" followed by the year.
                String m = "" + (monthOfYear + 1);
                if (m.length() == 1) {
                    m = "0" + (monthOfYear + 1);
                }
                String d = "" + dayOfMonth;
                if (d.length() == 1) {
                    d = "0" + dayOfMonth;
                }
                etFrom.setText(d + "-" + m + "-" + year);
                // Only the stored bound changes here; no search is started until the menu action
                // runs getsearch.
                fromstring = d + "-" + m + "-" + year;
            }
        };

        // These unpadded strings are used only to measure digit counts for the ternaries below.
        String m = "" + (myCalendar.get(myCalendar.MONTH) + 1);
        String d = "" + myCalendar.get(myCalendar.DAY_OF_MONTH);
        String m2 = "" + (myCalendar2.get(myCalendar2.MONTH) + 1);
        String d2 = "" + myCalendar2.get(myCalendar2.DAY_OF_MONTH);
        // Builds the same zero-padded dd-MM-yyyy string as the listeners, but inline, from the
        // calendar's current day, zero-based month plus one, and year.
        fromstring = ((d.length() == 1) ? "0" + myCalendar.get(myCalendar.DAY_OF_MONTH) : "" + myCalendar.get(myCalendar.DAY_OF_MONTH)) + "-" + ((m.length() == 1) ? "0" + (myCalendar.get(myCalendar.MONTH) + 1) : "" + (myCalendar.get(myCalendar.MONTH) + 1)) + "-" + myCalendar.get(Calendar.YEAR);
        tostring = ((d2.length() == 1) ? "0" + myCalendar2.get(myCalendar2.DAY_OF_MONTH) : "" + myCalendar2.get(myCalendar2.DAY_OF_MONTH)) + "-" + ((m2.length() == 1) ? "0" + (myCalendar2.get(myCalendar2.MONTH) + 1) : "" + (myCalendar2.get(myCalendar2.MONTH) + 1)) + "-" + myCalendar2.get(Calendar.YEAR);
        etFrom.setText(fromstring);
        etTo.setText(tostring);

        // Mirrors the from-date listener, but writes to myCalendar2, etTo and tostring.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String m = "" + (monthOfYear + 1);
                if (m.length() == 1) {
                    m = "0" + (monthOfYear + 1);
                }
                String d = "" + dayOfMonth;
                if (d.length() == 1) {
                    d = "0" + dayOfMonth;
                }
                etTo.setText(d + "-" + m + "-" + year);
                tostring = d + "-" + m + "-" + year;
            }
        };
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at myCalendar's stored value, so it shows the last chosen
                // from-date.
                new DatePickerDialog(ActivityAcstmt.this, R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens at myCalendar2's stored value, so the picker shows the last chosen
                // to-date.
                new DatePickerDialog(ActivityAcstmt.this, R.style.DialogTheme, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Runs the first search at once, using today's range built above.
        getsearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The mybutton item reruns the search with whatever range is now stored; the home (up)
        // action closes this screen.
        switch (item.getItemId()) {
            case R.id.mybutton:
                getsearch();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the menu that holds the mybutton item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.acreportmenu, menu);
        return true;
    }

    /**
     * Builds the request URL and starts WebService. Username and Password are URL-encoded; a
     * missing entry makes URLEncoder.encode throw on null. Any such exception is only printed, so
     * no request is sent and the progress bar is left as it was.
     */
    private void getsearch() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "acstmt.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&from=" + fromstring + "&to=" + tostring;

            // Must be assigned before the listener below can run, because onTaskDone hides this
            // bar.
            mProgressBar = findViewById(R.id.progressBar);
            WebService webService = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    Integer result = 0;
                    // parseResult runs first so that the label text below reads the freshly parsed
                    // fields.
                    parseResult(responseData);
                    result = 1;

                    if (result == 1) {
                        // On a failed status the fields still hold the values from the previous
                        // successful search, or empty strings if none has succeeded.
                        tvUsername.setText(username + " (" + mobile + ")");
                        // Html.fromHtml turns the markup into styled text: a bold caption, a blank
                        // line, then the amount enlarged. The first group is coloured purple and
                        // the second group #0F2B70.
                        bttnOpBal.setText(Html.fromHtml("<b>Opening Balance</b><br/><br/><font color='purple'><big>₹ " + opBal + "</big></font>"));
                        bttnCloBal.setText(Html.fromHtml("<b>Closing Balance</b><br/><br/><font color='purple'><big>₹ " + cloBal + "</big></font>"));
                        bttnAddBal.setText(Html.fromHtml("<b>Add Balance</b><br/><br/><font color='purple'><big>₹ " + addbal + "</big></font>"));
                        bttnBalTransfer.setText(Html.fromHtml("<b>Balance Transfer</b><br/><br/><font color='purple'><big>₹ " + baltransfer + "</big></font>"));
                        bttnTotalRecharge.setText(Html.fromHtml("<b>Total Recharge</b><br/><br/><font color='purple'><big>₹ " + success + "</big></font>"));
                        bttnOldRecharge.setText(Html.fromHtml("<b>Add Old Refund</b><br/><br/><font color='purple'><big>₹ " + 0.0 + "</big></font>"));
                        bttnCommission.setText(Html.fromHtml("<b>Commission</b><br/><br/><font color='purple'><big>₹ " + comm + "</big></font>"));
                        bttnSurcharge.setText(Html.fromHtml("<b>Surcharge</b><br/><br/><font color='purple'><big>₹ " + surcharge + "</big></font>"));
                        bttnOpBal2.setText(Html.fromHtml("<b>Opening Balance</b><br/><br/><font color='#0F2B70'><big>₹ " + opBal2 + "</big></font>"));
                        bttnCloBal2.setText(Html.fromHtml("<b>Closing Balance</b><br/><br/><font color='#0F2B70'><big>₹ " + cloBal2 + "</big></font>"));
                        bttnAddBal2.setText(Html.fromHtml("<b>Add Balance</b><br/><br/><font color='#0F2B70'><big>₹ " + addbal2 + "</big></font>"));
                        bttnBalTransfer2.setText(Html.fromHtml("<b>Balance Transfer</b><br/><br/><font color='#0F2B70'><big>₹ " + baltransfer2 + "</big></font>"));
                        bttnTotalRecharge2.setText(Html.fromHtml("<b>Total Recharge</b><br/><br/><font color='#0F2B70'><big>₹ " + success2 + "</big></font>"));
                        bttnOldRecharge2.setText(Html.fromHtml("<b>Add Old Refund</b><br/><br/><font color='#0F2B70'><big>₹ " + 0.0 + "</big></font>"));
                        bttnCommission2.setText(Html.fromHtml("<b>Commission</b><br/><br/><font color='#0F2B70'><big>₹ " + comm2 + "</big></font>"));
                        bttnSurcharge2.setText(Html.fromHtml("<b>Surcharge</b><br/><br/><font color='#0F2B70'><big>₹ " + surcharge2 + "</big></font>"));
                    } else {
                        Toast.makeText(ActivityAcstmt.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                    // Hidden only after every label is set.
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });

            // The progress bar is made visible right after the request starts.
            webService.execute();
            mProgressBar.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    String streamToString(InputStream stream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = br.readLine()) != null) {
            result += line;
        }

        if (stream != null) {
            stream.close();
        }
        return result;
    }

    /**
     * Parses the reply as XML, using the platform default charset for getBytes, and reads only the
     * first <data> element. If there is no <data> element, nothing changes and no dialog appears.
     * Only the exact, case-sensitive status "Success" copies all sixteen values; any other status
     * shows the server's message. Malformed XML or a missing tag raises an exception, whose
     * message is shown instead.
     */
    private void parseResult(String result) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            // Merges adjacent text nodes, so that getValue's first child holds an element's whole
            // text.
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;

                // status and message are read before the branch, so a reply that lacks either tag
                // fails here, even on success.
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);
                if (strstatus.equals("Success")) {
                    username = getValue("username", firstPersonElement);
                    mobile = getValue("mobile", firstPersonElement);
                    addbal = getValue("addbal", firstPersonElement);
                    baltransfer = getValue("baltransfer", firstPersonElement);
                    success = getValue("success", firstPersonElement);
                    surcharge = getValue("surcharge", firstPersonElement);
                    comm = getValue("comm", firstPersonElement);
                    opBal = getValue("opBal", firstPersonElement);
                    cloBal = getValue("cloBal", firstPersonElement);
                    addbal2 = getValue("addbal2", firstPersonElement);
                    baltransfer2 = getValue("baltransfer2", firstPersonElement);
                    success2 = getValue("success2", firstPersonElement);
                    surcharge2 = getValue("surcharge2", firstPersonElement);
                    comm2 = getValue("comm2", firstPersonElement);
                    opBal2 = getValue("opBal2", firstPersonElement);
                    cloBal2 = getValue("cloBal2", firstPersonElement);

                } else {
                    showCustomDialog(strmessage);
                }
            }

        } catch (Exception ex) {
            showCustomDialog(ex.getMessage());
        }
    }

    /**
     * Inflates my_dialog against the activity's content view for its layout params, without
     * attaching it, fills in the message, and wraps it in an AlertDialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Create a LayoutInflater instance
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate the layout for the dialog
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        // Find the OK button in the dialog layout
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Create the AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        // Create and show the dialog
        final AlertDialog alertDialog = builder.create();
        // The OK listener is attached after show(); this has no effect on behaviour, since it is
        // needed only when the button is tapped.
        alertDialog.show();

        // Set a click listener for the OK button
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() dismisses the dialog from view. Each call to showCustomDialog builds a
                // new dialog.
                alertDialog.hide();
            }
        });
    }

    /**
     * Returns the text of the first descendant element named tag. For example,
     * <opBal>150.00</opBal> gives "150.00", and an empty <opBal/> gives "" because it has no child
     * node. If the tag is absent, item(0) is null and the call throws, which parseResult's catch
     * reports in a dialog.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = null;
        node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
}

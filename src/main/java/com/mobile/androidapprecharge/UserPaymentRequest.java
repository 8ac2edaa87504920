/*
 * Lists payment requests fetched from userpaymentreq.aspx and lets the signed-in user approve or
 * reject each pending one. getsearch fills the shared mGridData with the reply's Recharge elements
 * and tells the list adapter to redraw; each row reads its fields straight from its element.
 * Approve or Reject calls settle, which sends the request id and new status to the same page. On a
 * Success reply, settle runs getsearch again so the row's status and button refresh. Both calls
 * carry the saved user name and password through url.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The payment requests of the users below the current one; a pending one is approved or rejected. */
public class UserPaymentRequest extends AppCompatActivity {

    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    ListView listView;
    ProgressBar mProgressBar;
    /**
     * This list backs the list adapter directly, so changes must be made on the main thread and
     * followed by notifyDataSetChanged, as getsearch does.
     */
    ArrayList<Element> mGridData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_payment_request);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("User Payment Request");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        listView = findViewById(R.id.listView);
        mProgressBar = findViewById(R.id.progressBar);
        listView.setAdapter(new ArrayAdapter<Element>(this, R.layout.grid_item_layout6, mGridData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is rebound in full, including the button's visibility and
                // listener, so no value from an earlier element lingers.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.grid_item_layout6, parent, false);
                final Element e = mGridData.get(position);
                ((TextView) row.findViewById(R.id.tvAmount)).setText("₹ " + getValue("Amount", e));
                ((TextView) row.findViewById(R.id.tvStatus)).setText(getValue("Approved", e));
                ((TextView) row.findViewById(R.id.tvBalancetype)).setText(getValue("Name", e) + " (" + getValue("UserName", e)
                        + ") - " + getValue("Balancetype", e) + " Wallet");
                ((TextView) row.findViewById(R.id.tvMode)).setText(getValue("PaymentMode", e) + " Ref: " + getValue("Refno", e));
                ((TextView) row.findViewById(R.id.tvDate)).setText(getValue("Date", e));
                ((TextView) row.findViewById(R.id.tvRemarks)).setText(getValue("Bank", e) + " " + getValue("Remarks", e));
                Button bttnTransfer = row.findViewById(R.id.bttnTransfer);
                bttnTransfer.setText("Approve / Reject");
                // Only the exact text "Pending" shows the button; any other status, such as the
                // Approved or Rejected that settle sends, hides it.
                bttnTransfer.setVisibility(getValue("Approved", e).equals("Pending") ? View.VISIBLE : View.GONE);
                bttnTransfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String id = getValue("Id", e);
                        new AlertDialog.Builder(UserPaymentRequest.this)
                                .setMessage("Request of ₹ " + getValue("Amount", e) + " from " + getValue("Name", e))
                                .setPositiveButton("Approve", (d, w) -> settle(id, "Approved"))
                                .setNegativeButton("Reject", (d, w) -> settle(id, "Rejected"))
                                .setNeutralButton("Cancel", null)
                                .show();
                    }
                });
                return row;
            }
        });
        // Loads the list once on creation; later reloads come only from a successful settle.
        getsearch();
    }

    /**
     * Builds endpoint?UserName=...&Password=... on the saved server address, and callers append
     * further parameters with &. A user name "a b" goes as UserName=a+b. A null saved credential
     * makes encode throw.
     */
    private String url(String endpoint) throws Exception {
        return clsVariables.DomailUrl(getApplicationContext()) + endpoint + "?UserName="
                + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
    }

    private void getsearch() {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            new WebService(this, url("userpaymentreq.aspx"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    // Cleared before parsing, so a reply that fails to parse leaves an empty list
                    // rather than the old rows, and the toast below reports no records.
                    mGridData.clear();
                    try {
                        // Each Recharge element becomes one row, in document order, wherever it
                        // sits in the reply.
                        NodeList rows = parse(responseData).getElementsByTagName("Recharge");
                        for (int i = 0; i < rows.getLength(); i++) {
                            mGridData.add((Element) rows.item(i));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mGridData.isEmpty()) {
                        Toast.makeText(UserPaymentRequest.this, "No record(s) found", Toast.LENGTH_LONG).show();
                    }
                    ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
                }

                @Override
                public void onError() {
                    // On a network error the list keeps its previous rows; only the progress bar
                    // and a toast change.
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(UserPaymentRequest.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void settle(String id, String status) {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            new WebService(this, url("userpaymentreq.aspx") + "&Id=" + id + "&status=" + status, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        // If the reply has no data element, getValue fails on the null element;
                        // the catch then shows that exception's message in the dialog instead.
                        Element e = (Element) parse(responseData).getElementsByTagName("data").item(0);
                        // The server's message is shown whatever the status, and the list reloads
                        // only when the status is Success.
                        showCustomDialog(getValue("message", e));
                        if (getValue("status", e).equals("Success")) {
                            getsearch();
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(UserPaymentRequest.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * normalize joins adjacent text nodes, so the first child that getValue reads holds an
     * element's whole text. Malformed XML throws, and the callers catch it.
     */
    private static Document parse(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
        doc.getDocumentElement().normalize();
        return doc;
    }

    /**
     * Returns "" for an element with no child, such as an empty Remarks; otherwise it returns the
     * first child's value. The tag must exist inside element.
     */
    private static String getValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0).getFirstChild();
        return node == null ? "" : node.getNodeValue();
    }

    /**
     * Shows messagetxt in the my_dialog layout, and its OK button dismisses the dialog. Inflating
     * with attachToRoot false uses the content view only for layout parameters.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

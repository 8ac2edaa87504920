/*
 * Fetches the payout surcharge slabs for the stored user from the server and lists them, with a
 * GST label. onCreate sets up a one-column RecyclerView and calls getsearch. getsearch builds a
 * request URL from the saved credentials and runs a WebService task. When the task completes,
 * parseResult turns the XML reply into GridItem rows in mGridData and sets the GST text, and the
 * callback then attaches an adapter only if parseResult returned "found". mGridData is shared
 * between parseResult and the callback, so the parse must finish before the adapter is built from
 * it.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityPayoutSurchargeDetails extends AppCompatActivity {

    RecyclerView rvstatement2;
    private ArrayList<GridItem> mGridData;
    SharedPreferences SharedPrefs;
    private ProgressBar mProgressBar;

    TextView tv_GST;
    /**
     * Holds the GST text from the last Recharge element that had a readable GST child. It stays ""
     * until one is read.
     */
    String GST = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_surcharge);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Payout Surcharge");

        tv_GST = findViewById(R.id.tv_GST);

        rvstatement2 = findViewById(R.id.rvstatement2);
        // A span count of 1 makes the grid lay out as a single vertical list.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1);
        rvstatement2.setLayoutManager(layoutManager2);
        rvstatement2.setHasFixedSize(true);

        getsearch();
    }

    private void getsearch() {
        try {
            // The credentials are URL-encoded so that characters such as & or = in them cannot
            // split the query string. Any exception while building the URL goes to the catch
            // below, so the request is not started and the progress bar is never shown.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getpayoutsurcharge.aspx?" +
                    "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&" +
                    "Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            // The progress bar is looked up here rather than in onCreate. Both onTaskDone and
            // onError hide it again.
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);

            WebService task = new WebService(ActivityPayoutSurchargeDetails.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // errorindex becomes 0 only when parseResult found at least one Recharge
                    // element without throwing, and 1 in every other case.
                    Integer errorindex = 0;
                    String Result = parseResult(responseData);

                    mProgressBar.setVisibility(View.GONE);

                    if (Result.equals("found")) {
                        errorindex = 0;
                    } else {
                        errorindex = 1;
                    }

                    if (errorindex == 0) {
                        // The adapter is given the mGridData list that parseResult has just
                        // rebuilt.
                        GridViewAdapterPayoutSurcharge mGridAdapter = new GridViewAdapterPayoutSurcharge(ActivityPayoutSurchargeDetails.this, mGridData);

                        rvstatement2.setAdapter(mGridAdapter);
                    } else if (errorindex == 1) {
                        // "notfound" covers two cases: a reply with no Recharge elements, and any
                        // XML or field-read failure.
                        Toast.makeText(ActivityPayoutSurchargeDetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityPayoutSurchargeDetails.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityPayoutSurchargeDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });

            task.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "found" when the reply has at least one Recharge element and every element parses;
     * otherwise it returns "notfound". For example, a reply with two complete Recharge elements
     * yields two rows. If the second element lacks Amount, getValue throws, control jumps to the
     * outer catch, and the result is "notfound" even though mGridData already holds the first row.
     */
    private String parseResult(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // getBytes() encodes the reply with the platform default charset before the XML parser
            // decodes it.
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // A new list is created on every parse, so rows from an earlier reply never
            // accumulate.
            mGridData = new ArrayList<>();

            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;

                        String FromAmt = getValue("FromAmt", firstPersonElement);
                        String ToAmt = getValue("ToAmt", firstPersonElement);
                        String ChargeType = getValue("ChargeType", firstPersonElement);
                        String Amount = getValue("Amount", firstPersonElement);

                        // TranType is optional. When the child is absent, getValue throws and the
                        // catch keeps the "-" default.
                        String TranType = "-";
                        try {
                            TranType = getValue("TranType", firstPersonElement);
                        } catch (Exception e) {
                            // Do Nothing
                        }
                        // When GST is absent, the assignment is skipped and GST keeps the value
                        // from an earlier element or an earlier parse.
                        try {
                            GST = getValue("GST", firstPersonElement);
                        } catch (Exception e) {
                            // Do Nothing
                        }

                        GridItem item = new GridItem();
                        item.setAPI1(FromAmt);
                        item.setAPI2(ToAmt);
                        item.setCharge(ChargeType);
                        item.setTranType(TranType);
                        item.setAmount(Amount);

                        mGridData.add(item);
                    }
                    // This runs once per element, so the label ends up showing the GST from the
                    // last element that supplied one.
                    tv_GST.setText("" + GST);
                }
                return "found";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "notfound";
    }

    /**
     * Returns the value of the first child node of the first descendant element named tag, or ""
     * when that element has no children. If no such element exists, item(0) returns null and the
     * chained call throws NullPointerException. Callers rely on that exception to detect optional
     * fields.
     */
    private static String getValue(String tag, Element element) {
        NodeList get_child = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = get_child.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = get_child.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in onCreate; finishing returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

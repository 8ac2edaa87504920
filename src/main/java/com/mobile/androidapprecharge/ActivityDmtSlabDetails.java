/*
 * Loads the DMT slab table for the stored user from getdmtslabdetails.aspx and keeps a progress
 * bar visible until the reply arrives. parseResult turns each "Recharge" element into a GridItem
 * holding amount, second amount, charge and charge type, and stores them in mGridData. It also
 * keeps the charge1 value in charge. The callback then shows that charge and binds
 * GridViewAdapterDmtSlab to a one-column grid, or toasts "No data found" when parsing yields
 * nothing.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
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

public class ActivityDmtSlabDetails extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    TextView tv_verification_charge;
    private ProgressBar mProgressBar;
    RecyclerView rvstatement2;
    /**
     * These one-entry arrays are replaced in parseResult by arrays with one slot per "Recharge"
     * element.
     */
    String[] Amount = {"1"};
    String[] Amount2 = {"1"};
    String[] CustomerFee = {"1"};
    String[] GST = {"1"};
    String[] Charge = {"1"};
    String[] Chargetype = {"1"};
    String[] Commission = {"1"};
    /**
     * Each parsed element overwrites charge, so it ends up holding charge1 from the last one. With
     * three slabs, the third slab's value is displayed.
     */
    String charge="";

    private ArrayList<GridItem> mGridData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_slab);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle(Html.fromHtml("DMT Slab Details"));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        tv_verification_charge=findViewById(R.id.tv_verification_charge);
        rvstatement2 = findViewById(R.id.rvstatement2);
        // A span count of 1 makes the grid lay its items out as a single vertical list.
        GridLayoutManager layoutManager2 =  new GridLayoutManager(this, 1);
        rvstatement2.setLayoutManager(layoutManager2);
        rvstatement2.setHasFixedSize(true);

        getsearch();
    }

    private void getsearch(){
        try {
            // The stored username and password are URL-encoded as UTF-8 before being placed in the
            // query string.
            String FEED_URL=  clsVariables.DomailUrl(getApplicationContext())+"getdmtslabdetails.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);

            WebService task = new WebService(ActivityDmtSlabDetails.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    Integer success = 0;
                    // Parsing runs inside the callback, and mGridData is rebuilt before the
                    // adapter is created from it.
                    String Result = parseResult(responseData);
                    mProgressBar.setVisibility(View.GONE);
                    if (Result.equals("found")) {
                        success = 0;
                    } else {
                        success = 1;
                    }
                    // Only a "found" result binds the adapter and fills the charge text;
                    // "notfound" shows a toast and leaves the list empty.
                    if (success == 0) {
                        tv_verification_charge.setText(""+charge);
                        GridViewAdapterDmtSlab mGridAdapter = new GridViewAdapterDmtSlab(ActivityDmtSlabDetails.this, mGridData);
                        rvstatement2.setAdapter(mGridAdapter);
                    } else if (success == 1) {
                        Toast.makeText(ActivityDmtSlabDetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityDmtSlabDetails.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityDmtSlabDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "found" when the reply has at least one "Recharge" element. It returns "notfound"
     * when there are none or when anything throws, including a missing child tag. For example, a
     * reply with two slabs leaves mGridData with two items and each array with length 2.
     */
    private String parseResult(String result) {
        System.out.println(result);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // A new list is created on every parse, so a repeated load replaces the items instead
            // of appending to them.
            mGridData = new ArrayList<>();

            if (listOfPersons.getLength()> 0) {
                Amount = new String[listOfPersons.getLength()];
                Amount2 = new String[listOfPersons.getLength()];
                CustomerFee = new String[listOfPersons.getLength()];
                GST = new String[listOfPersons.getLength()];
                Charge = new String[listOfPersons.getLength()];
                Chargetype = new String[listOfPersons.getLength()];
                Commission = new String[listOfPersons.getLength()];

                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        // All seven tags must exist in each element, or getValue throws and the
                        // whole result becomes "notfound". CustomerFee and GST are read here but
                        // are not put on the GridItem.
                        String charge1=getValue("charge1", firstPersonElement);
                        String Amount1=getValue("Amount", firstPersonElement);
                        String Amount2=getValue("Amount2", firstPersonElement);
                        String CustomerFee=getValue("CustomerFee", firstPersonElement);
                        String GST=getValue("GST", firstPersonElement);
                        String Charge1=getValue("Charge", firstPersonElement);
                        String Charge2=getValue("Chargetype", firstPersonElement);

                        charge=charge1;

                        GridItem item = new GridItem();
                        item.setCharge(Charge1);
                        item.setCharge2(Charge2);
                        item.setAmount(Amount1);
                        item.setAmount2(Amount2);
                        mGridData.add(item);

                    }
                }
                return "found";

            } else {
                return "notfound";
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return "notfound";
    }

    /**
     * Returns the text of the first descendant named tag, or "" when that element has no child
     * node; it throws if the tag is absent.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow closes the screen, matching the back button.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no inflated items enables the options menu but leaves it empty.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

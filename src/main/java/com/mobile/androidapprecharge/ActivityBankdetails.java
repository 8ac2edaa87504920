/*
 * Fetches the bank accounts from getbankdetails.aspx with the stored credentials and shows them in
 * a grid. onCreate binds the views and calls getsearch once. getsearch builds the URL, shows the
 * spinner and starts the request. Its listener turns each Recharge element into a GridItem3 and
 * sets a new GridViewAdapterPayoutBank. A parse failure or an empty reply still installs an
 * adapter, with whatever rows were read, after a "No data found" toast.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;
import java.util.ArrayList;

/** The company's bank accounts (added in ActivityAddBankDetails) that users deposit to. */
public class ActivityBankdetails extends AppCompatActivity {
    private GridView mGridView;
    private ProgressBar mProgressBar;
    /**
     * Opened in onCreate before getsearch runs, because the request reads Username and Password
     * from it.
     */
    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankdetails);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Bank Details");
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        getsearch();
    }

    /**
     * Each reply replaces the grid's adapter rather than appending to it, so only the latest reply
     * is shown.
     */
    private void getsearch() {
        try {
            // Both credentials are URL-encoded so that characters such as & or spaces cannot break
            // the query string.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getbankdetails.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            mProgressBar.setVisibility(View.VISIBLE);
            new WebService(ActivityBankdetails.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    ArrayList<GridItem3> mGridData = new ArrayList<>();
                    XMLParser parser = new XMLParser();
                    // Any exception here stops the loop, but the rows already added stay in
                    // mGridData and are still shown.
                    try {
                        NodeList nl = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            GridItem3 item = new GridItem3();
                            item.setBank(parser.getValue(e, "Bank"));
                            item.setAccountName(parser.getValue(e, "AccountName"));
                            item.setAccountNo(parser.getValue(e, "AccountNo"));
                            item.setIFSCode(parser.getValue(e, "IFSCode"));
                            item.setBranch(parser.getValue(e, "Branch"));
                            item.setAccountType(parser.getValue(e, "AccountType"));
                            item.setMobileNumber(parser.getValue(e, "MobileNo"));
                            mGridData.add(item);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs after the catch as well, so a malformed reply ends in the toast and an
                    // empty grid.
                    if (mGridData.isEmpty()) {
                        Toast.makeText(ActivityBankdetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    }
                    mGridView.setAdapter(new GridViewAdapterPayoutBank(ActivityBankdetails.this, R.layout.grid_item_payout_bank, mGridData));
                }

                @Override
                public void onError() {
                    // A failed request leaves whatever adapter the grid already had; only the
                    // spinner is hidden.
                    Toast.makeText(ActivityBankdetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar gets no items besides the up
        // arrow.
        return true;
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

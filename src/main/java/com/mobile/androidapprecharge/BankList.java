/*
 * Fetches every bank from banklist.aspx with the stored credentials and lists each bank's name and
 * id in a grid. getsearch is the only loader, and each call builds a new list and a new adapter.
 * The adapter is given this activity both as its context and as a BankList it can call back into.
 * A failed parse still installs an adapter after a "No data found" toast, while a failed request
 * only toasts and hides the spinner.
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

/** The bank master: every bank with edit and delete (GridViewAdapterBankList). */
public class BankList extends AppCompatActivity {
    private GridView mGridView;
    private ProgressBar mProgressBar;
    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Bank list");
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        getsearch("null");
    }

    /** Loads the banks again; the adapter calls it after an edit or a delete. */
    public void getsearch(String search) {
        try {
            // Only the credentials go into the query, so every call fetches the full list.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "banklist.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            mProgressBar.setVisibility(View.VISIBLE);
            new WebService(BankList.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    // A new list for each reply means that a reload after a delete no longer shows
                    // the removed bank.
                    ArrayList<GridItem5> mGridData = new ArrayList<>();
                    XMLParser parser = new XMLParser();
                    try {
                        // Each Recharge element gives one bank: its Bank text as the name, plus
                        // its Id.
                        NodeList nl = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            GridItem5 item = new GridItem5();
                            item.setName(parser.getValue(e, "Bank"));
                            item.setId(parser.getValue(e, "Id"));
                            mGridData.add(item);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mGridData.isEmpty()) {
                        Toast.makeText(BankList.this, "No data found", Toast.LENGTH_SHORT).show();
                    }
                    // The activity is passed twice, once as the context and once as the BankList
                    // whose getsearch reloads the grid.
                    mGridView.setAdapter(new GridViewAdapterBankList(BankList.this, R.layout.grid_item_banklist, mGridData, BankList.this));
                }

                @Override
                public void onError() {
                    // A failed request keeps the current adapter; only the spinner is hidden.
                    Toast.makeText(BankList.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows only the up arrow.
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

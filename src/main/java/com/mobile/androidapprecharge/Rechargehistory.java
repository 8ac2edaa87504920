/*
 * Shows the signed-in user's recharges between two dates in a grid. onCreate fills both date
 * fields with today's date and runs one search at once; the Search button runs it again. getsearch
 * clears the grid and passes the two dates to fetch. fetch builds the request from the stored
 * username and password, shows the progress bar, and hands the reply's Recharge elements to show.
 * show turns them into GridItem2 rows through items. fetch, Rows and items are static and use only
 * their arguments, so they do not depend on this screen's fields.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The user's recharges between two dates. DownlineReport and Dmrhistory list theirs the same way
 * from their own endpoint and rows.
 */
public class Rechargehistory extends AppCompatActivity {
    /**
     * The endpoint and the screen title; onCreate and getsearch read these fields rather than
     * literals.
     */
    String page = "rechargehistory.aspx", title = "Recharge History";
    EditText etFrom, etTo;
    GridView mGridView;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargehistory);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(title);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);
        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        datePicker(etFrom);
        datePicker(etTo);
        findViewById(R.id.bttnSearch).setOnClickListener(v -> getsearch());
        // The first search runs with both fields set to today, so the grid opens on today's
        // recharges.
        getsearch();
    }

    /** Today's date in the field; a tap picks another, written dd-MM-yyyy. */
    private void datePicker(EditText et) {
        // Each field gets its own Calendar. The click lambda reads it on every tap, so the dialog
        // reopens on the date last picked for that field.
        Calendar c = Calendar.getInstance();
        String f = "%02d-%02d-%d";
        // Calendar.MONTH counts from 0, hence the +1, and %02d pads to two digits: day 7 of month
        // index 8 is written "07-09-" followed by the four-digit year.
        et.setText(String.format(Locale.US, f, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)));
        et.setOnClickListener(v -> new DatePickerDialog(this, R.style.DialogTheme, (view, y, m, d) -> {
            c.set(y, m, d);
            et.setText(String.format(Locale.US, f, d, m + 1, y));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show());
    }

    void getsearch() {
        // Clearing the adapter first means a search that finds nothing leaves the grid empty
        // instead of showing the previous results.
        mGridView.setAdapter(null);
        // The dates go into the query as the fields' dd-MM-yyyy text.
        fetch(this, page, "&from=" + etFrom.getText() + "&to=" + etTo.getText(), mProgressBar, this::show);
    }

    /**
     * fetch hands the rows over through this callback; a method reference such as this::show fits
     * it.
     */
    interface Rows {
        void show(NodeList rows);
    }

    /**
     * Calls page for the signed-in user with further parameters and hands the reply's Recharge
     * rows to show; none: "No data found".
     */
    static void fetch(Activity a, String page, String params, ProgressBar bar, Rows show) {
        try {
            // The credentials are URL-encoded and placed ahead of params, so params must begin
            // with "&".
            SharedPreferences SharedPrefs = a.getSharedPreferences("MyPrefs", MODE_PRIVATE);
            String FEED_URL = clsVariables.DomailUrl(a.getApplicationContext()) + page
                    + "?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + params;
            // The bar stays visible until a reply or an error arrives; both callbacks hide it
            // again.
            bar.setVisibility(View.VISIBLE);
            new WebService(a, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    bar.setVisibility(View.GONE);
                    Document doc = new XMLParser().getDomElement(responseData);
                    // A reply that does not parse (doc is null) and a reply with no Recharge
                    // elements both end in the same "No data found" toast.
                    NodeList rows = doc == null ? null : doc.getElementsByTagName("Recharge");
                    if (rows == null || rows.getLength() == 0) {
                        Toast.makeText(a, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        show.show(rows);
                    }
                }

                @Override
                public void onError() {
                    bar.setVisibility(View.GONE);
                    Toast.makeText(a, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            // An exception while building or starting the request is only logged, and no message
            // reaches the user.
            ex.printStackTrace();
        }
    }

    void show(NodeList rows) {
        // items builds a fresh list on every call, so each search replaces the whole adapter.
        mGridView.setAdapter(new GridViewAdapter11(this, R.layout.grid_item_layout11, items(rows)));
    }

    /** Transaction rows of a reply. */
    static ArrayList<GridItem2> items(NodeList rows) {
        // One parser serves every row; getValue reads the named child's value from each Recharge
        // element.
        XMLParser p = new XMLParser();
        ArrayList<GridItem2> list = new ArrayList<>();
        for (int i = 0; i < rows.getLength(); i++) {
            // The cast holds because getElementsByTagName returns only elements.
            Element e = (Element) rows.item(i);
            GridItem2 item = new GridItem2();
            item.setImage(p.getValue(e, "Logo"));
            item.setServicetype(p.getValue(e, "Service"));
            item.setRechargeid(p.getValue(e, "Id"));
            item.setOpname(p.getValue(e, "Operator"));
            item.setNumber(p.getValue(e, "Number"));
            item.setCost(p.getValue(e, "Cost"));
            item.setAmount(p.getValue(e, "Amount"));
            item.setBalance(p.getValue(e, "ClosingBal"));
            item.setStatus(p.getValue(e, "Status"));
            item.setCommamt(p.getValue(e, "CommAmt"));
            item.setUser(p.getValue(e, "User"));
            item.setRechargedate(p.getValue(e, "Date"));
            item.setOperatorid(p.getValue(e, "OperatorRef"));
            item.setDispute(p.getValue(e, "Dispute"));
            item.setAPI(p.getValue(e, "API"));
            list.add(item);
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen, the same as Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

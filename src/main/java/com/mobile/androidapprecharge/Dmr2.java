/*
 * Shows the current money-transfer sender and their beneficiaries from the sender reply saved
 * under "data" in MyPrefs, without fetching anything itself. onCreate wires a
 * GridViewAdapterNewDMR to mGridData. Each onResume reparses the saved reply, refills that same
 * list in place and hands it back to the adapter.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Dmr2 extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    TextView tvName, tvLimit;
    private GridViewAdapterNewDMR mGridAdapter;
    /**
     * Created once and shared with the adapter; parseResult clears and refills it instead of
     * replacing it.
     */
    private ArrayList<GridItem8> mGridData = new ArrayList<GridItem8>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr2);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Money Transfer");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        tvName = findViewById(R.id.tvName);
        tvLimit = findViewById(R.id.tvLimit);
        mGridAdapter = new GridViewAdapterNewDMR(this, R.layout.grid_item_layout8, mGridData, this);
        ((GridView) findViewById(R.id.gridView)).setAdapter(mGridAdapter);
    }

    // The sender reply kept in "data" (DeleteBene may have changed it while this screen was away).
    @Override
    protected void onResume() {
        super.onResume();
        parseResult(SharedPrefs.getString("data", ""));
    }

    /** Shows the sender of a sender reply (<Recharges2>) and its beneficiaries (<Recharge> rows). */
    public void parseResult(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);
        // An unparsable reply changes nothing, so the screen keeps whatever it showed before.
        if (doc == null) {
            return;
        }
        NodeList sender = doc.getElementsByTagName("Recharges2");
        // Without a <Recharges2> element, the name and limit lines keep their previous text.
        if (sender.getLength() > 0) {
            Element e = (Element) sender.item(0);
            tvName.setText(parser.getValue(e, "name") + " (" + parser.getValue(e, "mobile") + ")");
            // For example totallimit 25000, consumedlimit 5000 and remaininglimit 20000 give
            // "Limit: ₹ 25000   Used: ₹ 5000   Remaining: ₹ 20000". The values are shown as sent,
            // with no arithmetic.
            tvLimit.setText("Limit: ₹ " + parser.getValue(e, "totallimit") + "   Used: ₹ " + parser.getValue(e, "consumedlimit")
                    + "   Remaining: ₹ " + parser.getValue(e, "remaininglimit"));
        }
        // Cleared before the rows are read, so a reply with no <Recharge> rows empties the grid.
        mGridData.clear();
        NodeList rows = doc.getElementsByTagName("Recharge");
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            GridItem8 item = new GridItem8();
            item.setName(parser.getValue(e, "Name"));
            item.setBank(parser.getValue(e, "Bank"));
            item.setIfsc(parser.getValue(e, "Ifsc"));
            item.setAccount(parser.getValue(e, "Account"));
            item.setId(parser.getValue(e, "Id"));
            mGridData.add(item);
        }
        // The refilled list is passed back to the adapter after every parse, including an empty
        // one.
        mGridAdapter.setGridData(mGridData);
        if (mGridData.isEmpty()) {
            Toast.makeText(this, "No beneficiary found", Toast.LENGTH_SHORT).show();
        }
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

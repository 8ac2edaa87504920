/*
 * Loads the user's commission rows from getcommission.aspx through Rechargehistory.fetch. Each row
 * is shown as a label and value pair in a vertical RecyclerView backed by
 * CustomAdapterFetchLabels.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The commission the user's package gives per operator. */
public class Comm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Commission");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView rvComm = findViewById(R.id.rvComm);
        rvComm.setLayoutManager(new LinearLayoutManager(this));
        Rechargehistory.fetch(this, "getcommission.aspx", "", findViewById(R.id.progressBar), rows -> {
            XMLParser p = new XMLParser();
            ArrayList<GridItem> list = new ArrayList<>();
            for (int i = 0; i < rows.getLength(); i++) {
                Element e = (Element) rows.item(i);
                GridItem item = new GridItem();
                // The label combines operator and service; for example, Operator "OpA" and Service
                // "Mobile" give "OpA (Mobile)".
                item.setName(p.getValue(e, "Operator") + " (" + p.getValue(e, "Service") + ")");
                String comm = p.getValue(e, "Commission");
                // A Chargetype of "Rs", in any case, marks a flat amount shown with a rupee sign,
                // e.g. "₹ 5". Every other charge type is shown as a percentage, so Commission 2.5
                // becomes "2.5 %".
                item.setValue("Rs".equalsIgnoreCase(p.getValue(e, "Chargetype")) ? "\u20B9 " + comm : comm + " %");
                list.add(item);
            }
            // The adapter is set once after all rows are built, so zero rows give an empty list.
            rvComm.setAdapter(new CustomAdapterFetchLabels(this, list));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

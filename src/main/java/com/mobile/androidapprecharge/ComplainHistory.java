/*
 * Fetches complainhistory.aspx through Rechargehistory.fetch and turns each returned row into a
 * map of display strings. A SimpleAdapter then binds those maps to the grid_item_complain row
 * layout of the list view.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user's complaints with their status and the replies given. */
public class ComplainHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_history);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Complain List");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ListView lvComplain = findViewById(R.id.lvComplain);
        Rechargehistory.fetch(this, "complainhistory.aspx", "", findViewById(R.id.progressBar), rows -> {
            XMLParser p = new XMLParser();
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < rows.getLength(); i++) {
                Element e = (Element) rows.item(i);
                Map<String, String> m = new HashMap<>();
                // The title line joins reference, operator, number and amount. For example, TxnId
                // 101, Operator OpA, Number N1 and Amount 50 give "Ref. Id 101  OpA N1  ₹ 50".
                m.put("title", "Ref. Id " + p.getValue(e, "TxnId") + "  " + p.getValue(e, "Operator") + " "
                        + p.getValue(e, "Number") + "  \u20B9 " + p.getValue(e, "Amount"));
                m.put("Message", "Complaint: " + p.getValue(e, "Message"));
                // An empty Reply is shown as "Reply: -", so an unanswered complaint still shows a
                // placeholder.
                m.put("Reply", "Reply: " + (p.getValue(e, "Reply").isEmpty() ? "-" : p.getValue(e, "Reply")));
                m.put("Status", p.getValue(e, "Status"));
                m.put("Date", p.getValue(e, "Date"));
                list.add(m);
            }
            // The key array and the view-id array pair up by position: title goes to tvTitle,
            // Message to tvComplain, and so on. Both must keep the same length and order.
            lvComplain.setAdapter(new SimpleAdapter(this, list, R.layout.grid_item_complain,
                    new String[]{"title", "Message", "Reply", "Status", "Date"},
                    new int[]{R.id.tvTitle, R.id.tvComplain, R.id.tvReply, R.id.tvStatus, R.id.tvDate}));
        });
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

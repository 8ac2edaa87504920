/*
 * Fetches the operators of one service from getoperator.aspx and lists each operator's name with
 * its toll-free number. Each Recharge element becomes a map with the keys Name and TollFree.
 * SimpleAdapter binds those two keys to the two text lines of the platform's simple_list_item_2.
 * Tapping a row opens the dialer with that number filled in through ACTION_DIAL, which does not
 * place the call itself.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The customer-care numbers of the operators of one service (extra rechargetype); tapping one dials it. */
public class SelectOperatorTollfree extends AppCompatActivity {
    CustomProgress customProgress;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator_tollfree);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        String rechargetype = getIntent().getStringExtra("rechargetype");
        // The service name is followed by " Toll Free", so "DTH" gives the title "DTH Toll Free".
        setTitle(rechargetype + " Toll Free");
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        listView = findViewById(R.id.listView);
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            new WebService(this, clsVariables.DomailUrl(getApplicationContext()) + "getoperator.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                    + "&rechargetype=" + URLEncoder.encode(rechargetype, "UTF-8"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    XMLParser parser = new XMLParser();
                    // The click lambda reads this same list that the adapter shows, so a row's
                    // position picks its own number.
                    final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                    try {
                        // If parsing fails partway, the rows read so far are kept and shown.
                        NodeList nl = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                        for (int i = 0; i < nl.getLength(); i++) {
                            HashMap<String, String> row = new HashMap<>();
                            row.put("Name", parser.getValue((Element) nl.item(i), "Name"));
                            row.put("TollFree", parser.getValue((Element) nl.item(i), "TollFree"));
                            rows.add(row);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (rows.isEmpty()) {
                        Toast.makeText(SelectOperatorTollfree.this, "No data found", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is set even when rows is empty, so the list is cleared after the
                    // toast. The from keys map in order onto text1 and text2.
                    listView.setAdapter(new SimpleAdapter(SelectOperatorTollfree.this, rows, android.R.layout.simple_list_item_2,
                            new String[]{"Name", "TollFree"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + rows.get(position).get("TollFree")))));
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(SelectOperatorTollfree.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            // If building or starting the request throws, the spinner is hidden and no message is
            // shown.
            customProgress.hideProgress();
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

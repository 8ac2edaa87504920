/*
 * Lists the billers of one bill-payment service from getoperator.aspx and filters them as the user
 * types. onCreate fetches the list once into operators, which is the full set. The adapter holds
 * only the rows currently shown, and show rebuilds it from operators and the search text. The
 * custom getView sets each row's name and loads its logo with Picasso. A tap passes the biller's
 * title, image and opcode as extras to the next screen.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The billers of one bill service (extra rechargetype) with their logos and a search box; a tap
 * opens FastagRecharge for FASTag and LoanRepayment for every other service.
 */
public class SelectOperatorFilter extends AppCompatActivity {
    CustomProgress customProgress;
    ListView listView;
    EditText etSearch;
    String rechargetype;
    /**
     * The full, unfiltered list: only the reply adds to it, and show copies the matching entries
     * into adapter.
     */
    ArrayList<GridItem> operators = new ArrayList<>();
    ArrayAdapter<GridItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator_filter);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        rechargetype = getIntent().getStringExtra("rechargetype");
        setTitle(rechargetype);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        listView = findViewById(R.id.listView);
        etSearch = findViewById(R.id.etSearch);
        // Starts with an empty backing list, which show fills.
        adapter = new ArrayAdapter<GridItem>(this, R.layout.row_upi, R.id.tvName, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates row_upi or reuses convertView; setting tvName again
                // replaces the toString text the ArrayAdapter writes there.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tvName)).setText(getItem(position).getTitle());
                // Picasso fetches the logo from the Image value and loads it into the row's icon.
                Picasso.get().load(getItem(position).getImage()).into((ImageView) row.findViewById(R.id.imgIcon));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            GridItem item = adapter.getItem(position);
            // The match is exact and case-sensitive: only "FASTag" goes to FastagRecharge, and
            // every other service goes to LoanRepayment.
            Intent intent = new Intent(this, "FASTag".equals(rechargetype) ? FastagRecharge.class : LoanRepayment.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("image", item.getImage());
            intent.putExtra("opcode", item.getOpcode());
            startActivity(intent);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again from the full list, so deleting characters brings back
                // billers that were hidden.
                show(s.toString());
            }
        });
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
                    try {
                        // If the reply fails to parse or a row cannot be read, the catch keeps the
                        // billers already added and execution goes on to the empty check.
                        NodeList nl = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                        for (int i = 0; i < nl.getLength(); i++) {
                            GridItem item = new GridItem();
                            item.setTitle(parser.getValue((Element) nl.item(i), "Name"));
                            item.setOpcode(parser.getValue((Element) nl.item(i), "Code"));
                            item.setImage(parser.getValue((Element) nl.item(i), "Image"));
                            operators.add(item);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (operators.isEmpty()) {
                        Toast.makeText(SelectOperatorFilter.this, "No data found", Toast.LENGTH_SHORT).show();
                    }
                    // Applies any text typed while the request was running, and with an empty box
                    // shows every biller.
                    show(etSearch.getText().toString());
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(SelectOperatorFilter.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            // If building or starting the request throws, the spinner is hidden and no message is
            // shown.
            customProgress.hideProgress();
        }
    }

    /** Lists the billers whose name contains the search text. */
    void show(String text) {
        adapter.clear();
        for (GridItem item : operators) {
            // Case-insensitive substring match: typing "GAS" keeps a biller titled "City gas".
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) adapter.add(item);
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

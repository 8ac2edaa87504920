/*
 * Walks a three-step selection to edit commission rows. It loads user types from getusertype.aspx,
 * then that type's packages from getpackage.aspx, then the package's rows from setcomm.aspx with
 * commandtype=get, listed through CustomAdapterSetComm. Each spinner choice hides the later steps
 * before loading the next one, so stale packages or rows do not stay visible. The static helpers
 * are shared with other screens. call builds the signed-in URL, runs the request behind a progress
 * dialog and hands a parsed Document to a Reply. message pulls the data/message text.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The commission a user who is not the Administrator gives the packages of the user types below:
 * per operator the user earns on, the commission and the user's profit, saved row by row.
 */
public class ActivitySetComm extends AppCompatActivity {
    /**
     * Callback for call; it is invoked only with a non-null parsed document, so handlers need not
     * check for null.
     */
    interface Reply {
        void done(Document doc);
    }

    Spinner spUsertype, spCommPackage;
    LinearLayout ll_comm_package;
    TextView tvEmptyList;
    RecyclerView recyclerview;
    /**
     * Kept aligned with spCommPackage positions, with "0" at index 0 for the placeholder;
     * getPackages replaces it on each load.
     */
    ArrayList<String> packageIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_comm);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Set Commission");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        spUsertype = findViewById(R.id.spUsertype);
        spCommPackage = findViewById(R.id.spCommPackage);
        ll_comm_package = findViewById(R.id.ll_comm_package);
        tvEmptyList = findViewById(R.id.tvEmptyList);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // User types arrive as JSON inside the reply's data/message text, not as XML rows. A parse
        // failure still shows the spinner with only the placeholder.
        call(this, "getusertype.aspx", "", doc -> {
            ArrayList<String> types = new ArrayList<>();
            types.add(" - Select User Type - ");
            try {
                JSONArray a = new JSONObject(message(doc)).getJSONArray("usertypes");
                for (int i = 0; i < a.length(); i++) types.add(a.getJSONObject(i).getString("Type"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            show(spUsertype, types);
        });
        spUsertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hiding the package section and the list first means a change of type never
                // leaves the previous type's packages or rows on screen, even when the placeholder
                // is chosen.
                ll_comm_package.setVisibility(View.GONE);
                recyclerview.setVisibility(View.GONE);
                if (position > 0) {
                    // The displayed type text itself goes to getpackage.aspx as Usertype; no
                    // separate id is kept for types.
                    getPackages(parent.getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spCommPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                recyclerview.setVisibility(View.GONE);
                if (position > 0) {
                    // packageIds is looked up by the same position, so it must belong to the
                    // adapter currently set on spCommPackage.
                    getRows(packageIds.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void getPackages(String usertype) {
        try {
            call(this, "getpackage.aspx", "&Usertype=" + URLEncoder.encode(usertype, "UTF-8"), doc -> {
                XMLParser p = new XMLParser();
                NodeList rows = doc.getElementsByTagName("Recharge");
                ArrayList<String> names = new ArrayList<>();
                names.add(" - Select Package - ");
                // Rebuilt from scratch on each load so that its positions match the new names
                // list, with index 0 as the placeholder.
                packageIds = new ArrayList<>(Arrays.asList("0"));
                for (int i = 0; i < rows.getLength(); i++) {
                    names.add(p.getValue((Element) rows.item(i), "Service"));
                    packageIds.add(p.getValue((Element) rows.item(i), "Id"));
                }
                // With no packages the section stays hidden, since the type change already hid it,
                // and only the toast explains why.
                if (rows.getLength() == 0) {
                    Toast.makeText(this, "No Package found", Toast.LENGTH_LONG).show();
                    return;
                }
                ll_comm_package.setVisibility(View.VISIBLE);
                show(spCommPackage, names);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getRows(String packageId) {
        // packageId comes from the server's own Id values and is appended to the query as it is.
        call(this, "setcomm.aspx", "&packageid=" + packageId + "&commandtype=get", doc -> {
            XMLParser p = new XMLParser();
            NodeList rows = doc.getElementsByTagName("Recharge");
            ArrayList<GridItem> items = new ArrayList<>();
            for (int i = 0; i < rows.getLength(); i++) {
                Element e = (Element) rows.item(i);
                GridItem item = new GridItem();
                item.setId(p.getValue(e, "Id"));
                // Each item carries the package id alongside its own row Id.
                item.setPackageId(packageId);
                item.setOperatorName(p.getValue(e, "Operator1"));
                item.setService(p.getValue(e, "ServiceName"));
                // The commission value arrives as setper and is kept in the item's amount field.
                item.setAmount(p.getValue(e, "setper"));
                item.setChargeType(p.getValue(e, "Chargetype"));
                item.setProfit(p.getValue(e, "Profit"));
                items.add(item);
            }
            // An empty reply swaps the list for the empty-state text instead of showing an empty
            // list.
            tvEmptyList.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerview.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            recyclerview.setAdapter(new CustomAdapterSetComm(this, this, items,
                    new ArrayList<>(Arrays.asList("Select", "Percentage", "Rs"))));
        });
    }

    /** Fills a spinner and picks its first real entry, as ActivitySetCommAdmin does. */
    private void show(Spinner sp, ArrayList<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(R.layout.simple_dialog);
        sp.setAdapter(adapter);
        // A list holding only the placeholder has nothing to preselect. Otherwise index 1 is
        // chosen; for example, a list of the placeholder plus two entries selects the first real
        // entry.
        if (names.size() >= 2) {
            sp.setSelection(1);
        }
    }

    /**
     * Returns the message text of the first data element, or an empty string when the reply has no
     * data element.
     */
    static String message(Document doc) {
        NodeList data = doc.getElementsByTagName("data");
        return data.getLength() == 0 ? "" : new XMLParser().getValue((Element) data.item(0), "message");
    }

    /** Calls page with the signed-in user and params behind the progress dialog; hands on the parsed reply. */
    static void call(Activity a, String page, String params, Reply reply) {
        // The dialog is shown only after the URL is built, so a failure while building it lands in
        // the catch with no dialog to hide.
        CustomProgress progress = CustomProgress.getInstance();
        try {
            SharedPreferences SharedPrefs = a.getSharedPreferences("MyPrefs", MODE_PRIVATE);
            String FEED_URL = clsVariables.DomailUrl(a.getApplicationContext()) + page
                    + "?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + params;
            progress.showProgress(a, a.getString(R.string.app_name), false);
            new WebService(a, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    progress.hideProgress();
                    // A reply that does not parse into a Document goes to onError, which gives the
                    // same toast as a failed request.
                    Document doc = new XMLParser().getDomElement(responseData);
                    if (doc == null) {
                        onError();
                    } else {
                        reply.done(doc);
                    }
                }

                @Override
                public void onError() {
                    progress.hideProgress();
                    Toast.makeText(a, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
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

/*
 * Lets the user reassign which API serves each operator. The API spinner is built at once from the
 * APIData preference, while the operator list comes from changeapi.aspx called with no extra
 * parameters. Parallel lists keep position-aligned ids: apiIds follows spApi, and opIds and opApis
 * follow spOperator, each with a placeholder at index 0. Picking an operator moves spApi to that
 * operator's current API. Update sends the chosen pair to changeapi.aspx and updates opApis
 * locally on Success.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/** The Administrator picks, per operator, the API that serves its recharges from the APIs home cached (APIData). */
public class ActivityChangeAPI extends AppCompatActivity {
    Spinner spOperator, spApi;
    /**
     * Index 0 of each list holds "0" to match the Select entry, so a spinner position indexes
     * straight into its list.
     */
    ArrayList<String> apiIds = new ArrayList<>(), opIds = new ArrayList<>(), opApis = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_api);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Change API");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        spOperator = findViewById(R.id.spOperator);
        spApi = findViewById(R.id.spApi);

        ArrayList<String> apis = new ArrayList<>();
        apis.add("Select");
        apiIds.add("0");
        try {
            String data = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("APIData", "");
            // APIData holds XML whose data/message text is itself JSON with a usertypes array of
            // API and Id fields. If it is missing or malformed, the catch leaves only the Select
            // entry.
            JSONArray a = new JSONObject(ActivitySetComm.message(new XMLParser().getDomElement(data))).getJSONArray("usertypes");
            for (int i = 0; i < a.length(); i++) {
                apis.add(a.getJSONObject(i).getString("API"));
                apiIds.add(a.getJSONObject(i).getString("Id"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        spApi.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, apis));

        // opIds and opApis are filled only inside this reply, so until it arrives the operator
        // spinner has no adapter.
        ActivitySetComm.call(this, "changeapi.aspx", "", doc -> {
            XMLParser p = new XMLParser();
            NodeList rows = doc.getElementsByTagName("Recharge");
            ArrayList<String> names = new ArrayList<>();
            names.add(" - Select Operator - ");
            opIds.add("0");
            opApis.add("0");
            for (int i = 0; i < rows.getLength(); i++) {
                Element e = (Element) rows.item(i);
                names.add(p.getValue(e, "Name") + " (" + p.getValue(e, "Type") + ")");
                opIds.add(p.getValue(e, "Id"));
                opApis.add(p.getValue(e, "API"));
            }
            spOperator.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        });
        spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // indexOf returns -1 when the operator's API is not among the cached ones, and
                // Math.max turns that into 0. For example, an opApis value of 7 that is absent
                // from apiIds selects the Select entry.
                spApi.setSelection(Math.max(0, apiIds.indexOf(opApis.get(position))));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.bttnUpdate).setOnClickListener(v -> {
            int op = spOperator.getSelectedItemPosition(), api = spApi.getSelectedItemPosition();
            // Position 0 is the placeholder in both spinners, so only positions 1 and up name a
            // real operator or API.
            if (op <= 0) {
                SendMoney.showCustomDialog(this, "Please select operator");
            } else if (api <= 0) {
                SendMoney.showCustomDialog(this, "Please select API");
            } else {
                ActivitySetComm.call(this, "changeapi.aspx", "&operatorid=" + opIds.get(op) + "&apiid=" + apiIds.get(api), doc -> {
                    NodeList data = doc.getElementsByTagName("data");
                    if (data.getLength() > 0 && new XMLParser().getValue((Element) data.item(0), "status").equals("Success")) {
                        // Keeps the local mapping in step, so selecting this operator again shows
                        // the new API without a reload; any other status leaves it unchanged.
                        opApis.set(op, apiIds.get(api));
                    }
                    // The server's message is shown whatever the status.
                    SendMoney.showCustomDialog(this, ActivitySetComm.message(doc));
                });
            }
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

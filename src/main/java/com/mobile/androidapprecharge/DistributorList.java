/*
 * Asks getusers.aspx for the users of the type in usertype, using the saved username and password,
 * and lists each returned <Recharge> element as one text line of name, username, mobile and
 * balance. The request runs through WebService with a progress bar shown until it answers.
 * parseResult then builds the rows with a standard DOM parser and puts them in a plain
 * ArrayAdapter.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The users of one type below the current one, with mobile and balance; RetailerList lists retailers. */
public class DistributorList extends AppCompatActivity {

    /**
     * Sent as the usertype parameter and used in the title, so changing it changes both the
     * request and the heading.
     */
    String usertype = "Distributor";
    SharedPreferences SharedPrefs;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_list);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(usertype + " List");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        mProgressBar = findViewById(R.id.progressBar);
        // The list is fetched once, when the screen is created.
        getsearch();
    }

    private void getsearch() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getusers.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                    + "&usertype=" + URLEncoder.encode(usertype, "UTF-8");
            // Shown only after the URL is built, so a failing encode, such as a missing Username
            // or Password pref, leaves the bar hidden.
            mProgressBar.setVisibility(View.VISIBLE);
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(DistributorList.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseResult(String result) {
        ArrayList<String> rows = new ArrayList<>();
        try {
            // result.getBytes() uses the platform default charset, which is UTF-8 on Android. A
            // reply that is not well-formed XML throws, and rows stays empty.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            NodeList list = doc.getElementsByTagName("Recharge");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                // For example Name "Shop", UserName "u7", Mobile "900" and Balance "50.00" give
                // "Shop (u7)\nMobile: 900\nBalance: ₹ 50.00". A missing tag throws inside
                // getValue, which ends the loop and keeps the rows built so far.
                rows.add(getValue("Name", e) + " (" + getValue("UserName", e) + ")\nMobile: " + getValue("Mobile", e)
                        + "\nBalance: ₹ " + getValue("Balance", e));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (rows.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Reads the text of the first child of the first element with that tag; an element with no
     * content gives "" instead of null.
     */
    private static String getValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0).getFirstChild();
        return node == null ? "" : node.getNodeValue();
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

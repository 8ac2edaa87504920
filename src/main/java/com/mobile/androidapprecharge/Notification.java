/*
 * Fetches the signed-in user's notifications from getnotification.aspx using the stored username
 * and password. Each Recharge element of the XML reply is parsed into a GridItem5, and the list is
 * shown through NotificationAdapter. A progress dialog covers the request and is hidden on
 * success, on error, and when building the request throws. The list loads once, in onCreate, and
 * the up arrow finishes the screen.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The signed-in user's notifications from the server, in NotificationAdapter rows. */
public class Notification extends AppCompatActivity {
    CustomProgress customProgress;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Notifications");
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        listView = findViewById(R.id.listView);
        // The progress dialog is not cancelable, so every path below must hide it.
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            // If either credential is missing from MyPrefs, URLEncoder.encode receives null and
            // throws; the outer catch then only hides the progress dialog, with no message.
            new WebService(this, clsVariables.DomailUrl(getApplicationContext()) + "getnotification.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    XMLParser parser = new XMLParser();
                    ArrayList<GridItem5> mGridData = new ArrayList<>();
                    try {
                        NodeList nl = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            GridItem5 item = new GridItem5();
                            // Title, Message and Date are stored in the Name, Username and Balance
                            // fields of GridItem5, so whatever reads these rows must use the same
                            // fields.
                            item.setName(parser.getValue(e, "Title"));
                            item.setUsername(parser.getValue(e, "Message"));
                            item.setBalance(parser.getValue(e, "Date"));
                            mGridData.add(item);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mGridData.isEmpty()) {
                        Toast.makeText(Notification.this, "No data found", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is set even when the list is empty, leaving an empty list view
                    // after the toast.
                    listView.setAdapter(new NotificationAdapter(Notification.this, R.layout.row_notification, mGridData, Notification.this));
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(Notification.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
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

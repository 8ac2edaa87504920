/*
 * Shows the app name from resources and the installed package's version name, on a screen whose up
 * arrow closes it.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The app's name and version. */
public class ActivityAboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Replaces the default enter animation with the app's slide pair.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("About Us");
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvAppName)).setText(getString(R.string.app_name));
        // getPackageInfo can throw when the package is not found; the catch leaves the version
        // view with its layout text and keeps the screen open.
        try {
            ((TextView) findViewById(R.id.tvVersion)).setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on above arrives as android.R.id.home, and finishing returns to the
        // previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

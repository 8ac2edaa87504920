/*
 * Renders an AePS transaction receipt from intent extras, with the company address and mobile
 * number from preferences at the top. The status text is green for Success, compared without
 * regard to case, and red for any other status.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds no state; onCreate fills every view once from the launching intent and preferences.
 */
public class AePSDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_details);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("AePS Receipt");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // aaddress and amobile are read with empty defaults, so missing values leave blank text
        // around the "Mobile No :" label.
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Intent intent = getIntent();
        String status = intent.getStringExtra("status");
        ((TextView) findViewById(R.id.tv_company)).setText(SharedPrefs.getString("aaddress", "") + "\nMobile No : " + SharedPrefs.getString("amobile", ""));
        ((TextView) findViewById(R.id.tv_service)).setText("" + intent.getStringExtra("service"));
        ((TextView) findViewById(R.id.tv_amount)).setText("₹ " + intent.getStringExtra("amount"));
        TextView tvStatus = findViewById(R.id.tv_status);
        // Concatenating with an empty string makes a missing extra appear as the text "null"
        // rather than an empty view.
        tvStatus.setText("" + status);
        // Compared with equalsIgnoreCase, so a status of "SUCCESS" also turns green.
        tvStatus.setTextColor(getResources().getColor(status.equalsIgnoreCase("Success") ? R.color.greendark : R.color.red));
        ((TextView) findViewById(R.id.tv_date)).setText("" + intent.getStringExtra("date"));
        ((TextView) findViewById(R.id.tv_aadhaar)).setText("" + intent.getStringExtra("AadhaarNo"));
        ((TextView) findViewById(R.id.tv_mobile)).setText("" + intent.getStringExtra("number"));
        ((TextView) findViewById(R.id.tv_txnid)).setText("" + intent.getStringExtra("txnid"));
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

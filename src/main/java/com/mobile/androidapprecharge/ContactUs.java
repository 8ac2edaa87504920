/*
 * Reads the admin contact details saved in MyPrefs and shows them. Tapping the mobile line opens
 * the dialer and tapping the email line opens a mail app, each with that value filled in.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The admin's mobile, email and address that home's refresh stores; tapping them dials or mails. */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Contact Us");
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Missing entries default to empty strings, which leaves the views blank. The values are
        // final so the click lambdas use the ones read here.
        final String mobile = SharedPrefs.getString("amobile", ""), email = SharedPrefs.getString("aemail", "");
        TextView tvMobile = findViewById(R.id.tvMobile), tvEmail = findViewById(R.id.tvEmail);
        tvMobile.setText(mobile);
        tvEmail.setText(email);
        ((TextView) findViewById(R.id.tvAddress)).setText(SharedPrefs.getString("aaddress", ""));
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        tvMobile.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile))));
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail.
        tvEmail.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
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

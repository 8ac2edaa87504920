/*
 * Shows a receipt for one transaction using six string extras from the launching Intent. The close
 * button and the Done button both simply finish the screen.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ReceiptScreen extends AppCompatActivity {
    TextView tvCWAmount,tvBalance,tvMobileNo,tvDate,tvID;
    TextView tvName;
    Button bttnDone;
    SharedPreferences SharedPrefs;
    ImageButton close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_dialog);

        SharedPrefs = getSharedPreferences("MyPrefs",
                MODE_PRIVATE);

        // Extras are read by key, and a missing key gives null. The concatenations below then
        // display that as the text "null"; for example, with no "Name" extra, tvName shows "null".
        String Amount = getIntent().getStringExtra("Amount");
        String BankBalance = getIntent().getStringExtra("BankBalance");
        String TId = getIntent().getStringExtra("TId");
        String MobileNo = getIntent().getStringExtra("MobileNo");
        String Name = getIntent().getStringExtra("Name");
        String Date1 = getIntent().getStringExtra("Date1");

        tvCWAmount=findViewById(R.id.tvCWAmount);
        tvName=findViewById(R.id.tvName);
        tvBalance=findViewById(R.id.tvBalance);
        tvMobileNo=findViewById(R.id.tvMobileNo);
        tvDate=findViewById(R.id.tvDate);
        tvID=findViewById(R.id.tvID);
        bttnDone=findViewById(R.id.bttnDone);

        close = findViewById(R.id.bt_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bttnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Removing title bar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The check covers themes that have no action bar; in that case nothing needs hiding.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.hide();
        }

        // set text
        tvCWAmount.setText("₹ "+Amount);
        tvName.setText(""+Name);
        tvBalance.setText("₹ "+BankBalance);
        tvMobileNo.setText(""+MobileNo);
        tvDate.setText(""+Date1);
        tvID.setText(""+TId);
    }
}

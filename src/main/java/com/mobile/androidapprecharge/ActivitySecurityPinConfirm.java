/*
 * Reuses ActivitySecurityPin's keypad to confirm a new PIN. keyPress compares each four-digit
 * entry with the Data extra, saves it as HomePin on a match and clears the field on a mismatch.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Second entry of a new app PIN on ActivitySecurityPin's keypad: when it matches the first entry
 * (extra "Data") it is stored as HomePin and the main screen opens.
 */
public class ActivitySecurityPinConfirm extends ActivitySecurityPin {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("Confirm Security PIN");
        findViewById(R.id.tv_forgot_pin).setVisibility(View.GONE);
    }

    @Override
    public void keyPress() {
        EditText field = findViewById(R.id.password_field);
        String pin = field.getText().toString();
        if (pin.length() == 4) {
            if (pin.equals(getIntent().getStringExtra("Data"))) {
                // commit writes synchronously, so HomePin is stored before the main screen starts.
                SharedPrefs.edit().putString("HomePin", pin).commit();
                Toast.makeText(this, "Security PIN set successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, ActivityMain.class);
                // NEW_TASK with CLEAR_TASK drops the PIN screens from the back stack, so Back from
                // the main screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
            Toast.makeText(this, "PIN does not match", Toast.LENGTH_SHORT).show();
            field.setText(null);
        }
        // Reached for any length other than four, and after a mismatch clears the field, so the
        // parent's keypad handling still runs.
        super.keyPress();
    }
}

package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BankList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
    }

    public void getsearch(String search) {
    }
}

package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeleteBene extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_bene);
    }
}

package com.mobile.androidapprecharge;

import android.os.Bundle;

/** A Google Play recharge: the recharge screen for the Google Play operator, without plans. */
public class ActivityGooglePlay extends Postpaid {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("rechargetype", "Google Play");
        super.onCreate(savedInstanceState);
    }
}

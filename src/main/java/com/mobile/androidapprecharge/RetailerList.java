package com.mobile.androidapprecharge;

/** The retailers below the current user (DistributorList's screen for another user type). */
public class RetailerList extends DistributorList {
    {
        usertype = "Retailer";
    }
}

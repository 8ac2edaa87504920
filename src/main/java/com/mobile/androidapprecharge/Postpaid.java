package com.mobile.androidapprecharge;

/** A postpaid bill payment: the recharge screen without plans (extra rechargetype Postpaid). */
public class Postpaid extends Prepaid {

    @Override
    boolean hasPlans() {
        return false;
    }
}

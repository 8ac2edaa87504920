package com.mobile.androidapprecharge;

/** Forgotten transaction PIN: as Forgot, the server sets a new PIN and sends it to the registered mobile. */
public class ForgotPin extends Forgot {
    public ForgotPin() {
        page = "forgotpin.aspx";
        title = "Forgot PIN";
    }
}

package com.mobile.androidapprecharge;

/** Changes the transaction PIN the recharges send: as ChangePwd, with OldPin and NewPin. */
public class ChangePin extends ChangePwd {
    public ChangePin() {
        page = "changepin.aspx";
        col = "Pin";
        title = "Change PIN";
        layout = R.layout.activity_change_pin;
    }
}

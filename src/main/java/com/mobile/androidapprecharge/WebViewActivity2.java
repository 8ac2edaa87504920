package com.mobile.androidapprecharge;

/** The payment page of ActivityAddmoney's second gateway (extra "url"), shown as WebViewActivity shows it. */
public class WebViewActivity2 extends WebViewActivity {
}

/*
 * Reads saved server addresses and the wallet type from shared preferences. Each address getter
 * returns null, and SingleWallet returns false, when nothing has been saved.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

/**
 * Server addresses that ActivityStarting stores in "MyPrefsUrl", and the wallet type that SignIn
 * stores in "MyPrefs".
 */
public class clsVariables {

    public static String DomailUrl(Context context) {
        // Callers append a page name such as dmr.aspx directly after this value, so it must
        // already end where a page name can follow.
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).getString("Url", null);
    }

    public static String Billpayurl(Context context) {
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).getString("Url3", null);
    }

    public static String WpUrl(Context context) {
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).getString("Url4", null);
    }

    public static boolean SingleWallet(Context context) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("wallettype", false);
    }
}

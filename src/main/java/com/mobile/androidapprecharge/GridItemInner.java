package com.mobile.androidapprecharge;

/** One DTH plan price: its title and amount. */
public class GridItemInner {
    private String Title;
    private String Amount;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}

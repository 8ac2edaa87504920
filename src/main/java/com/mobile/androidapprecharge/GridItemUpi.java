/*
 * Holds one UPI app entry as five strings set from outside, each stored as given with no checks.
 */
package com.mobile.androidapprecharge;

/** UPI app offered for adding money. */
public class GridItemUpi {
    private String Name;
    private String Image;
    private String Id;
    private String App;
    /**
     * Upiid is kept separately from App, so one entry carries both the app value and the UPI id as
     * text.
     */
    private String Upiid;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getApp() {
        return App;
    }

    public void setApp(String app) {
        App = app;
    }

    public String getUpiid() {
        return Upiid;
    }

    public void setUpiid(String upiid) {
        Upiid = upiid;
    }
}

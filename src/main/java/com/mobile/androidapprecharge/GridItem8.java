/*
 * Holds one beneficiary's five values as plain strings, each read and written only through its
 * getter and setter. Nothing is checked, parsed or converted, so any value, null included, is kept
 * and returned exactly as given.
 */
package com.mobile.androidapprecharge;

/** Beneficiary row: name, bank, IFSC, account number and id. */
public class GridItem8 {
    private String Name;
    private String Bank;
    private String Ifsc;
    private String Account;
    private String Id;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getIfsc() {
        return Ifsc;
    }

    public void setIfsc(String ifsc) {
        Ifsc = ifsc;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}

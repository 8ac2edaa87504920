/*
 * Holds eight String values, with setters for all of them and getters for all but Id. Each value
 * stays null until it is set, and nothing here parses or checks it.
 */
package com.mobile.androidapprecharge;

/** Payment request row. */
public class GridItem6 {
    private String Balancetype;
    private String Id;
    /**
     * The amount is kept as text; parse it before any sum or comparison.
     */
    private String Amount;
    private String Remarks;
    private String Status;
    private String Bank;
    private String Mode;
    /**
     * The date is plain text too, so sorting requests by it needs parsing first.
     */
    private String Date;

    public String getBalancetype() {
        return Balancetype;
    }

    public void setBalancetype(String balancetype) {
        Balancetype = balancetype;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}

/*
 * Holds one row as seventeen String fields, each with a getter and a setter. Nothing here parses,
 * checks or formats the values, and each getter returns null until its setter has been called.
 */
package com.mobile.androidapprecharge;

/** AePS history row. */
public class GridItem10 {
    /**
     * Fields start with capital letters, and the setters write them directly with no trimming or
     * checks.
     */
    private String Bank;
    private String Transtype;
    private String Rechargeid;
    private String Accountname;
    private String Accountno;
    /**
     * Amounts are kept as text, so any sum, comparison or formatting must parse them first, and a
     * malformed value only shows up then.
     */
    private String Totalamt;
    private String Commamt;
    private String Amount;
    private String Balance;
    private String Status;
    /**
     * The date is plain text too; ordering rows by it needs parsing into a date first.
     */
    private String Rechargedate;
    private String Operatorid;
    private String TransMode;
    private String SurchargeAmt;
    private String TDS;
    private String GST;
    /**
     * The mobile number is text, so leading zeros or a plus sign are kept unchanged.
     */
    private String MobileNo;

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getTranstype() {
        return Transtype;
    }

    public void setTranstype(String transtype) {
        Transtype = transtype;
    }

    public String getRechargeid() {
        return Rechargeid;
    }

    public void setRechargeid(String rechargeid) {
        Rechargeid = rechargeid;
    }

    public String getAccountname() {
        return Accountname;
    }

    public void setAccountname(String accountname) {
        Accountname = accountname;
    }

    public String getAccountno() {
        return Accountno;
    }

    public void setAccountno(String accountno) {
        Accountno = accountno;
    }

    public String getTotalamt() {
        return Totalamt;
    }

    public void setTotalamt(String totalamt) {
        Totalamt = totalamt;
    }

    public String getCommamt() {
        return Commamt;
    }

    public void setCommamt(String commamt) {
        Commamt = commamt;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getRechargedate() {
        return Rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        Rechargedate = rechargedate;
    }

    public String getOperatorid() {
        return Operatorid;
    }

    public void setOperatorid(String operatorid) {
        Operatorid = operatorid;
    }

    public String getTransMode() {
        return TransMode;
    }

    public void setTransMode(String transMode) {
        TransMode = transMode;
    }

    public String getSurchargeAmt() {
        return SurchargeAmt;
    }

    public void setSurchargeAmt(String surchargeAmt) {
        SurchargeAmt = surchargeAmt;
    }

    public String getTDS() {
        return TDS;
    }

    public void setTDS(String TDS) {
        // The parameter has the same name as the field, so this. is needed; without it the
        // parameter would be assigned to itself.
        this.TDS = TDS;
    }

    public String getGST() {
        return GST;
    }

    public void setGST(String GST) {
        this.GST = GST;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }
}

/*
 * Mutable holder for one bank account's details, each a String property stored and returned
 * unchanged by its setter and getter, with no validation, so an unset field reads null.
 */
package com.mobile.androidapprecharge;

public class GridItem3 {


    public String getAccountType() {
        return AccountType;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getIFSCode() {
        return IFSCode;
    }

    /**
     * this. is needed because the parameter shares the field's name IFSCode; without it the field
     * would never be written.
     */
    public void setIFSCode(String IFSCode) {
        this.IFSCode = IFSCode;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    /**
     * Fields are declared after their accessors, which Java allows; the order here has no effect.
     */
    private String Bank;
    private String AccountNo;
    private String IFSCode;
    private String Branch;
    private String  AccountName;
    private String MobileNumber;
    private String AccountType;

}

/*
 * Carries one money-transfer history entry as nine strings: the beneficiary's name, bank, IFSC and
 * account, plus the transfer's status, date, transaction id, amount and balance. Every value is
 * stored and returned as given, with no parsing, so the date and the sums stay text and must be
 * converted by whoever reads them.
 */
package com.mobile.androidapprecharge;

/** Money-transfer history row. */
public class GridItem9 {
    private String Name;
    private String Bank;
    private String Ifsc;
    private String Account;
    private String Status;
    private String Date;
    private String TransId;
    private String Amount;
    /**
     * Balance is kept apart from Amount; neither is computed from the other here.
     */
    private String Balance;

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

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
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
}

/*
 * Holds four String values, each with a getter and a setter. Every getter returns null until its
 * setter is called, and nothing is parsed or checked.
 */
package com.mobile.androidapprecharge;

/** Row of the bank list and the notification list. */
public class GridItem5 {
    private String Name;
    private String Id;
    private String Username;
    /**
     * The balance stays as text, so arithmetic on it needs parsing first.
     */
    private String Balance;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }
}

/* Server replacement (see Server.java): payout to bank by the surcharge slabs, the bank master and the company's accounts. */
package server;

import java.util.Map;

class Payout {
    static void register(Server s) {
        s.on("getpayoutbanks.aspx", r -> Server.list(s.where("payoutaccount", "UserName", r.user.get("UserName")),
                "Bank", "AccountNo", "IFSCode", "Branch", "AccountName", "MobileNo", "AccountType"));
        s.on("getmode.aspx", r -> Server.list(s.rows("payoutmode"), "User", "Id"));
        s.on("getaccountType.aspx", r -> Server.list(s.rows("accounttype"), "User", "Id"));
        s.on("getpayoutsurcharge.aspx", r -> Server.list(s.rows("payoutslab"), "FromAmt", "ToAmt", "ChargeType", "Amount", "TranType", "GST"));
        s.on("getpayoutcharges.aspx", r -> {
            double a = Server.num(r.p("Amount"));
            Double c = charge(s, a, r.p("Mode"));
            return c == null ? Server.data("Failure", "No charge slab for this amount") : Server.data("Success", "", "Amount", Server.money(a + c));
        });
        // Debits the payout wallet with the slab's charge, records the payout and keeps a new account for next time.
        s.on("payoutbank.aspx", r -> {
            Map<String, String> u = r.user;
            if (!r.p("Pin").equals(u.get("Pin"))) return Server.data("Failure", "Invalid PIN");
            double a = Server.num(r.p("Amount"));
            Double c = charge(s, a, r.p("Mode"));
            if (c == null) return Server.data("Failure", "No charge slab for this amount");
            if (a + c > Server.num(u.get("Balance3"))) return Server.data("Failure", "Insufficient balance");
            double b = s.move(u, "Balance3", -(a + c), "Payout", r.p("AccountNo"));
            s.txn(u, "Service", "Payout", "Operator", r.p("Bank"), "Number", r.p("AccountNo"), "Amount", Server.money(a),
                    "Cost", Server.money(a + c), "CommAmt", "0.00", "ClosingBal", Server.money(b), "Status", "Success",
                    "Mode", r.p("Mode"), "Charge", Server.money(c));
            boolean saved = false;
            for (Map<String, String> p : s.where("payoutaccount", "UserName", u.get("UserName"))) {
                saved |= p.get("AccountNo").equals(r.p("AccountNo"));
            }
            if (!saved) {
                s.add("payoutaccount", "UserName", u.get("UserName"), "Bank", r.p("Bank"), "AccountNo", r.p("AccountNo"),
                        "IFSCode", r.p("IFSC"), "Branch", r.p("Branch"), "AccountName", r.p("AccountName"),
                        "MobileNo", r.p("Mobile"), "AccountType", r.p("AccountType"));
            }
            return Server.data("Success", "Rs " + Server.money(a) + " sent to " + r.p("AccountName") + " by " + r.p("Mode"),
                    "balance", u.get("Balance"), "balance3", u.get("Balance3"));
        });

        s.on("banklist.aspx", r -> Server.list(s.rows("bank"), "Bank", "Id"));
        s.on("addbank.aspx", admin(r -> {
            if (s.row("bank", "Bank", r.p("Bank")) != null) return Server.data("Failure", "Bank already exists");
            s.add("bank", "Bank", r.p("Bank"));
            return Server.data("Success", "Bank added successfully");
        }));
        s.on("updatebank.aspx", admin(r -> {
            Map<String, String> b = s.row("bank", "Id", r.p("Id"));
            if (b == null) return Server.data("Failure", "Bank not found");
            b.put("Bank", r.p("BankName"));
            return Server.data("Success", "Bank updated successfully");
        }));
        s.on("deletebank.aspx", admin(r -> s.rows("bank").remove(s.row("bank", "Id", r.p("Id")))
                ? Server.data("Success", "Bank deleted successfully") : Server.data("Failure", "Bank not found")));

        // The company's accounts that users deposit to before a payment request.
        s.on("bankdetails.aspx", admin(r -> {
            Map<String, String> b = s.row("bank", "Id", r.p("bankid"));
            if (b == null) return Server.data("Failure", "Select a bank");
            s.add("companybank", "Bank", b.get("Bank"), "AccountType", r.p("AccountType"), "AccountNo", r.p("AccountNo"),
                    "Branch", r.p("Branch"), "IFSCode", r.p("IFSCode"), "AccountName", r.p("AccountName"));
            return Server.data("Success", "Bank details added successfully");
        }));
        s.on("getbankdetails.aspx", r -> Server.list(s.rows("companybank"), "Bank", "AccountName", "AccountNo", "IFSCode", "Branch", "AccountType"));
    }

    /** The charge of the slab of this mode that holds the amount, or null when none does. */
    static Double charge(Server s, double amount, String mode) {
        for (Map<String, String> t : s.where("payoutslab", "TranType", mode)) {
            if (amount >= Server.num(t.get("FromAmt")) && amount <= Server.num(t.get("ToAmt"))) {
                double v = Server.num(t.get("Amount"));
                return "Percentage".equalsIgnoreCase(t.get("ChargeType")) ? amount * v / 100 : v;
            }
        }
        return null;
    }

    /** Only the administrators keep the bank master and the company's accounts. */
    static Server.Endpoint admin(Server.Endpoint e) {
        return r -> r.user.get("Usertype").contains("Admin") ? e.handle(r) : Server.data("Failure", "Only the administrator may do this");
    }
}

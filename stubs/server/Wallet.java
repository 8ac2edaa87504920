/* Server replacement (see Server.java): payment requests and their approval by the upline, credit
 * and debit of downline wallets, downline user lists. */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Wallet {
    static void register(Server s) {
        s.on("getpaymentmode.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            out.add(Map.of("User", "- Select Payment Mode -")); // the app takes index 0 as none chosen
            out.addAll(s.rows("paymentmode"));
            return Server.list(out, "User");
        });
        s.on("getbanks.aspx", r -> Server.list(s.rows("companybank"), "Bank", "AccountNo", "Id"));

        // A request to the user's upline to add money to one of the user's wallets.
        s.on("updatepayment.aspx", r -> {
            Map<String, String> bank = s.row("companybank", "Id", r.p("bankid"));
            double amount = Server.num(r.p("amount"));
            if (s.row("paymentmode", "User", r.p("mode")) == null) return Server.data("Failure", "Please select payment mode");
            if (bank == null) return Server.data("Failure", "Please select bank");
            if (amount <= 0) return Server.data("Failure", "Please enter a valid amount");
            s.add("paymentreq", "UserName", r.user.get("UserName"), "Amount", Server.money(amount),
                    "Balancetype", r.p("balancetype"), "PaymentMode", r.p("mode"),
                    "Bank", bank.get("Bank") + " " + bank.get("AccountNo"), "Refno", r.p("refno"),
                    "Remarks", r.p("message"), "Approved", "Pending", "Date", Server.now());
            return Server.data("Success", "Payment request sent");
        });
        s.on("paymentreqlist.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> q : s.where("paymentreq", "UserName", r.user.get("UserName"))) {
                if (q.get("Refno").contains(r.p("searchtext"))) out.add(0, q);
            }
            return Server.list(out, "Balancetype", "Id", "Amount", "Remarks", "Approved", "Bank", "PaymentMode", "Date");
        });

        // The requests of the users whose upline is the caller; with Id and status (Approved or
        // Rejected) settles one pending request.
        s.on("userpaymentreq.aspx", r -> {
            String me = r.user.get("UserName");
            if (r.p("Id").isEmpty()) {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> q : s.rows("paymentreq")) {
                    Map<String, String> u = s.row("user", "UserName", q.get("UserName"));
                    if (!me.equalsIgnoreCase(u.get("Parent"))) continue;
                    Map<String, String> c = new LinkedHashMap<>(q);
                    c.put("Name", u.get("Name"));
                    out.add(0, c);
                }
                return Server.list(out, "Id", "UserName", "Name", "Amount", "Balancetype", "PaymentMode", "Bank",
                        "Refno", "Remarks", "Approved", "Date");
            }
            Map<String, String> q = s.row("paymentreq", "Id", r.p("Id"));
            Map<String, String> u = q == null ? null : s.row("user", "UserName", q.get("UserName"));
            if (u == null || !me.equalsIgnoreCase(u.get("Parent"))) return Server.data("Failure", "Request not found");
            if (!q.get("Approved").equals("Pending")) return Server.data("Failure", "Request already " + q.get("Approved").toLowerCase());
            if (r.p("status").equals("Rejected")) {
                q.put("Approved", "Rejected");
                return Server.data("Success", "Request rejected");
            }
            if (!r.p("status").equals("Approved")) return Server.data("Failure", "Invalid status");
            double amount = Server.num(q.get("Amount"));
            String wallet = q.get("Balancetype").equals("DMR") ? "Balance2" : "Balance";
            if (Server.num(r.user.get(wallet)) < amount) return Server.data("Failure", "Insufficient balance");
            s.move(r.user, wallet, -amount, "Balance Transfer", u.get("UserName"));
            s.move(u, wallet, amount, "Add Balance", me);
            q.put("Approved", "Approved");
            return Server.data("Success", "Request approved, Rs " + q.get("Amount") + " credited to " + u.get("Name"));
        });

        s.on("getusers.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> u : downline(s, r.user)) {
                if (r.p("usertype").isEmpty() || r.p("usertype").equalsIgnoreCase(u.get("Usertype"))) out.add(u);
            }
            return Server.list(out, "UserName", "Name", "Mobile", "Usertype", "Balance", "Balance2");
        });

        // Credit moves money from the caller's wallet to a downline user's, Debit the other way.
        s.on("balancetransfer.aspx", r -> {
            Map<String, String> u = null;
            for (Map<String, String> d : downline(s, r.user)) if (d.get("UserName").equalsIgnoreCase(r.p("user"))) u = d;
            double amount = Server.num(r.p("amount"));
            boolean credit = r.p("type").equals("Credit");
            if (u == null) return Server.data("Failure", "Please select user");
            if (!credit && !r.p("type").equals("Debit")) return Server.data("Failure", "Invalid type");
            if (amount <= 0) return Server.data("Failure", "Please enter a valid amount");
            if ("on".equalsIgnoreCase(r.user.get("PINStatus")) && !r.p("Pin").equals(r.user.get("Pin"))) {
                return Server.data("Failure", "Invalid PIN");
            }
            String wallet = r.p("wallet").equals("DMR") ? "Balance2" : "Balance";
            Map<String, String> from = credit ? r.user : u, to = credit ? u : r.user;
            if (Server.num(from.get(wallet)) < amount) {
                return Server.data("Failure", credit ? "Insufficient balance" : "Insufficient balance in " + u.get("Name") + "'s wallet");
            }
            // The caller's side counts as a balance transfer and the downline's as added balance.
            s.move(from, wallet, -amount, credit ? "Balance Transfer" : "Add Balance", to.get("UserName"));
            s.rows("ledger").get(s.rows("ledger").size() - 1).put("Remarks", r.p("remarks"));
            s.move(to, wallet, amount, credit ? "Add Balance" : "Balance Transfer", from.get("UserName"));
            s.rows("ledger").get(s.rows("ledger").size() - 1).put("Remarks", r.p("remarks"));
            return Server.data("Success", "Rs " + Server.money(amount) + (credit ? " credited to " : " debited from ") + u.get("Name"),
                    "balance", r.user.get("Balance"), "balance2", r.user.get("Balance2"));
        });
    }

    /** Every user below u: its direct downline and theirs. */
    static List<Map<String, String>> downline(Server s, Map<String, String> u) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : s.where("user", "Parent", u.get("UserName"))) {
            out.add(c);
            out.addAll(downline(s, c));
        }
        return out;
    }
}

/*
 * Server replacement (see Server.java): transaction lists, status check, complaints, the account
 * ledger and day summary, and the commission a user's package gives.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Reports {
    /**
     * Ledger TransactionType names (Server.move) the day summary adds up, the acstmt field each
     * lands in, and the sign that turns Credit - Debit into the amount shown. Any other type only
     * moves the opening and closing balances.
     */
    static final String[] TYPES = {"Add Balance", "Balance Transfer", "Recharge", "Refund", "Surcharge", "Commission"};
    static final String[] FIELDS = {"addbal", "baltransfer", "success", "success", "surcharge", "comm"};
    static final int[] SIGN = {1, -1, -1, -1, -1, 1};

    interface Pick {
        boolean ok(Map<String, String> t) throws Exception;
    }

    static void register(Server s) {
        s.on("rechargehistory.aspx", r -> txns(s, r, t -> mine(r, t) && !dmt(t) && dated(r, t)));
        s.on("getsearchno.aspx", r -> txns(s, r, t -> mine(r, t)
                && (r.p("searchno").equals(t.get("Number")) || r.p("searchno").equals(t.get("Id")))));
        s.on("downlinereport.aspx", r -> txns(s, r, t -> below(s, t.get("UserName"), r.user.get("UserName")) && dated(r, t)));
        s.on("dmrhistory.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> t : s.rows("txn")) if (mine(r, t) && dmt(t) && dated(r, t)) out.add(t);
            return Server.list(out, "Name", "Bank", "Ifsc", "Account", "Status", "Date", "TransId", "Amount", "ClosingBal");
        });
        s.on("checkstatus.aspx", r -> {
            Map<String, String> t = s.row("txn", "Id", r.p("id"));
            if (t == null || !mine(r, t)) return Server.data("Failure", "Transaction not found");
            return Server.data(t.get("Status"), "Transaction " + t.get("Id") + " is " + t.get("Status")
                    + ", operator ref " + t.get("OperatorRef"));
        });
        s.on("getcomplaintypes.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>(s.rows("complainttype"));
            out.add(0, Map.of("Name", "Select"));
            return Server.list(out, "Name");
        });
        s.on("Dispute.aspx", r -> {
            Map<String, String> t = s.row("txn", "Id", r.p("rechargeId"));
            if (t == null || !t.get("UserName").equalsIgnoreCase(r.user.get("UserName"))) {
                return Server.data("Failure", "Transaction not found");
            }
            if (!t.getOrDefault("Dispute", "").isEmpty()) return Server.data("Failure", "Complaint already filed for this transaction");
            t.put("Dispute", "Pending");
            s.add("complaint", "UserName", t.get("UserName"), "TxnId", t.get("Id"), "Message", r.p("message"),
                    "Reply", "", "Status", "Pending", "Date", Server.now());
            return Server.data("Success", "Complaint registered for Ref. Id " + t.get("Id"));
        });
        s.on("complainhistory.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> c : s.rows("complaint")) {
                if (!mine(r, c)) continue;
                Map<String, String> row = new LinkedHashMap<>(c);
                Map<String, String> t = s.row("txn", "Id", c.get("TxnId"));
                if (t != null) for (String k : new String[]{"Operator", "Number", "Amount"}) row.put(k, t.get(k));
                out.add(row);
            }
            return Server.list(out, "Id", "TxnId", "Operator", "Number", "Amount", "Message", "Reply", "Status", "Date");
        });
        s.on("getypes.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            out.add(Map.of("User", "All", "Id", "null"));
            for (int i = 0; i < TYPES.length; i++) out.add(Map.of("User", TYPES[i], "Id", TYPES[i]));
            return Server.list(out, "User", "Id");
        });
        // The passbook of the main wallet; rtype "null" stands for every type.
        s.on("acreport.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> l : ledger(s, r, "Balance")) {
                if (dated(r, l) && (r.p("rtype").equals("null") || r.p("rtype").equalsIgnoreCase(l.get("TransactionType")))) out.add(l);
            }
            return Server.list(out, "Id", "Debit", "Credit", "Balance", "Date", "TransactionType", "User");
        });
        s.on("acstmt.aspx", r -> {
            List<String> kv = new ArrayList<>(Arrays.asList("username", r.user.get("Name"), "mobile", r.user.get("Mobile")));
            for (String w : new String[]{"", "2"}) kv.addAll(summary(s, r, w));
            return Server.data("Success", "", kv.toArray(new String[0]));
        });
        // Every operator with the commission the user's package sets on it (0 where none is set).
        s.on("getcommission.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> o : s.rows("operator")) {
                String v = "0", type = "Percentage";
                for (Map<String, String> c : s.where("comm", "PackageId", r.user.getOrDefault("PackageId", ""))) {
                    if (c.get("OperatorId").equals(o.get("Id"))) {
                        v = c.get("setper");
                        type = c.get("Chargetype");
                    }
                }
                out.add(Map.of("Operator", o.get("Name"), "Service", o.get("Type"), "Commission", v, "Chargetype", type));
            }
            return Server.list(out, "Operator", "Service", "Commission", "Chargetype");
        });
    }

    /** The Administrator sees every transaction, the others their own. */
    static boolean mine(Server.Req r, Map<String, String> t) {
        return "Administrator".equals(r.user.get("Usertype")) || t.get("UserName").equalsIgnoreCase(r.user.get("UserName"));
    }

    static boolean dmt(Map<String, String> t) {
        return "Money Transfer".equals(t.get("Service"));
    }

    static boolean dated(Server.Req r, Map<String, String> row) throws Exception {
        return Server.inRange(row.get("Date"), r.p("from"), r.p("to"));
    }

    /** True when the user's Parent chain leads to top. */
    static boolean below(Server s, String user, String top) {
        Map<String, String> u = s.row("user", "UserName", user);
        while (u != null && !u.getOrDefault("Parent", "").isEmpty()) {
            if (u.get("Parent").equalsIgnoreCase(top)) return true;
            u = s.row("user", "UserName", u.get("Parent"));
        }
        return false;
    }

    /** Transaction rows as the history lists read them, newest first, logos as absolute URLs. */
    static String txns(Server s, Server.Req r, Pick pick) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> t : s.rows("txn")) {
            if (!pick.ok(t)) continue;
            Map<String, String> c = new LinkedHashMap<>(t);
            String logo = t.getOrDefault("Logo", "");
            c.put("Logo", logo.startsWith("http") ? logo : r.base + (logo.isEmpty() ? "img/logo.png" : logo));
            c.put("User", t.get("UserName"));
            out.add(0, c);
        }
        return Server.list(out, "Logo", "Service", "Id", "Operator", "Number", "Cost", "Amount", "ClosingBal", "Status",
                "CommAmt", "User", "Date", "OperatorRef", "Dispute", "API");
    }

    static List<Map<String, String>> ledger(Server s, Server.Req r, String wallet) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> l : s.where("ledger", "UserName", r.user.get("UserName"))) {
            if (wallet.equals(l.get("Wallet"))) out.add(l);
        }
        return out;
    }

    /** The day summary of one wallet ("" = Balance, "2" = Balance2) over from..to as acstmt's tag/value pairs. */
    static List<String> summary(Server s, Server.Req r, String w) throws Exception {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (String f : FIELDS) sums.put(f, 0.0);
        double open = Double.NaN, close = Double.NaN;
        for (Map<String, String> l : ledger(s, r, "Balance" + w)) {
            double bal = Server.num(l.get("Balance")), net = Server.num(l.get("Credit")) - Server.num(l.get("Debit"));
            if (dated(r, l)) {
                if (Double.isNaN(open)) open = bal - net;
                close = bal;
                int i = Arrays.asList(TYPES).indexOf(l.get("TransactionType"));
                if (i >= 0) sums.merge(FIELDS[i], SIGN[i] * net, Double::sum);
            } else if (Server.inRange(l.get("Date"), "", r.p("to"))) {
                open = bal; // before the range
            } else if (Double.isNaN(open)) {
                open = bal - net; // after it, with nothing earlier
            }
        }
        if (Double.isNaN(open)) open = Server.num(r.user.get("Balance" + w));
        List<String> kv = new ArrayList<>(Arrays.asList("opBal" + w, Server.money(open),
                "cloBal" + w, Server.money(Double.isNaN(close) ? open : close)));
        for (Map.Entry<String, Double> e : sums.entrySet()) kv.addAll(Arrays.asList(e.getKey() + w, Server.money(e.getValue())));
        return kv;
    }
}

/* Server replacement (see Server.java): operators, circles, plans and recharges. */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Recharge {
    /** Done after a payment succeeds, per operator Type (bills mark their fetched bill paid here). */
    interface Paid {
        void paid(Server s, Server.Req r, Map<String, String> operator);
    }

    static final Map<String, Paid> PAID = new HashMap<>();

    static void register(Server s) {
        // The operators of one service (rechargetype) with their logos and customer-care numbers.
        s.on("getoperator.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> o : s.where("operator", "Type", r.p("rechargetype"))) {
                Map<String, String> c = new LinkedHashMap<>(o);
                c.put("Image", r.base + o.get("Image"));
                out.add(c);
            }
            return Server.list(out);
        });

        s.open("getstatelist.aspx", r -> Server.list(s.rows("state"), "State", "Id"));

        // Prepaid plans of an operator (by name) in a circle, grouped into tabs, as JSON.
        s.on("getplan.aspx", r -> {
            Map<String, String> o = s.row("operator", "Name", r.p("operator"));
            Map<String, List<String>> groups = new LinkedHashMap<>();
            for (Map<String, String> p : s.where("plan", "Circle", r.p("Circle"))) {
                if (o == null || !p.get("Operator").equals(o.get("Code"))) continue;
                List<String> f = new ArrayList<>();
                for (String k : new String[] {"price", "plantype", "data", "validity", "description"}) {
                    f.add(json(k) + ":" + json(p.get(k)));
                }
                groups.computeIfAbsent(p.get("name"), k -> new ArrayList<>()).add("{" + String.join(",", f) + "}");
            }
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> g : groups.entrySet()) {
                out.add("{\"name\":" + json(g.getKey()) + ",\"subplan\":[" + String.join(",", g.getValue()) + "]}");
            }
            return "{\"Status\":\"" + (out.isEmpty() ? "Failure" : "Success") + "\",\"Message\":\""
                    + (out.isEmpty() ? "No plans found" : "") + "\",\"plans\":[" + String.join(",", out) + "]}";
        });

        // DTH plans of an operator (by code) as the XML OfferDTHFragment reads: <Plan> per pack
        // with its <PlanName>, <Plans> (Name, Desc) with <Rs1> (Name2, Amount2) per duration.
        s.on("getdthplan.aspx", r -> {
            Map<String, StringBuilder> packs = new LinkedHashMap<>();
            for (Map<String, String> p : s.where("dthplan", "Operator", r.p("operator"))) {
                StringBuilder b = packs.computeIfAbsent(p.get("Pack"), k -> new StringBuilder());
                b.append("<Plans>");
                Server.tag(b, "Name", p.get("Name"));
                Server.tag(b, "Desc", p.get("Desc"));
                for (String price : p.get("Prices").split(",")) {
                    String[] d = price.split(":");
                    b.append("<Rs1>");
                    Server.tag(b, "Name2", d[0]);
                    Server.tag(b, "Amount2", d[1]);
                    b.append("</Rs1>");
                }
                b.append("</Plans>");
            }
            StringBuilder b = new StringBuilder("<NewDataSet>");
            for (Map.Entry<String, StringBuilder> p : packs.entrySet()) {
                b.append("<Plan>");
                Server.tag(b, "PlanName", p.getKey());
                b.append(p.getValue()).append("</Plan>");
            }
            return b.append("</NewDataSet>").toString();
        });

        // Every recharge and bill payment: operatorcode, number, amount, PIN, rechargeType.
        s.on("MobRecharge.aspx", r -> {
            Map<String, String> u = r.user;
            Map<String, String> o = s.row("operator", "Code", r.p("operatorcode"));
            double amount = Server.num(r.p("amount"));
            if (o == null) return fail("Invalid operator");
            if ("on".equalsIgnoreCase(u.get("PINStatus")) && !u.get("Pin").equals(r.p("PIN"))) return fail("Invalid PIN");
            if (amount <= 0) return fail("Invalid amount");
            if (amount > Server.num(u.get("Balance"))) return fail("Insufficient balance");
            double comm = s.commission(u, o, amount);
            String api = Admin.api(s, o.get("API")); // the operator's own API unless the package names one
            for (Map<String, String> c : s.where("comm", "PackageId", u.getOrDefault("PackageId", ""))) {
                Map<String, String> a = c.get("OperatorId").equals(o.get("Id")) ? s.row("api", "Id", c.get("api1")) : null;
                if (a != null) api = a.get("API");
            }
            String other = o.get("Name") + " " + r.p("number");
            double bal = s.move(u, "Balance", -amount, "Recharge", other);
            if (comm > 0) bal = s.move(u, "Balance", comm, "Commission", other);
            Map<String, String> t = s.txn(u, "Service", o.get("Type"), "Operator", o.get("Name"), "Number", r.p("number"),
                    "Amount", Server.money(amount), "Cost", Server.money(amount - comm), "CommAmt", Server.money(comm),
                    "ClosingBal", Server.money(bal), "Status", "Success", "Logo", r.base + o.get("Image"), "API", api);
            Paid p = PAID.get(o.get("Type"));
            if (p != null) p.paid(s, r, o);
            return Server.data("Success", o.get("Type") + " of Rs " + Server.money(amount) + " to " + r.p("number")
                    + " successful. Txn Id " + t.get("Id"), "balance", Server.money(bal), "rechargestatus", "Success");
        });
    }

    static String fail(String message) {
        return Server.data("Failure", message, "rechargestatus", "Failure");
    }

    static String json(String v) {
        return "\"" + (v == null ? "" : v.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }
}

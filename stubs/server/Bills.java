/* Server replacement (see Server.java): bill fetch per biller and consumer number, and the pickers of electricity billers. */
package server;

import java.util.Map;

class Bills {
    /** The services whose payments settle a fetched bill (operator Type). */
    static final String[] TYPES = {"Electricity", "FASTag", "Landline", "Broadband", "Piped Gas", "Book A Cylinder",
            "Water", "Cable TV", "Municipal Tax", "Insurance", "Loan"};

    static void register(Server s) {
        // The bill of a consumer number at a biller (operatorcode, number, field1/field2 for loans),
        // as label/value rows; autoamount says whether the amount is fixed by the biller.
        s.on("billinfo.aspx", r -> {
            Map<String, String> o = s.row("operator", "Code", r.p("operatorcode"));
            String auto = o == null ? "no" : o.getOrDefault("autoamount", "no");
            Map<String, String> b = bill(s, r);
            if (o == null || b == null || "Paid".equals(b.get("Status"))) {
                String m = o == null ? "Invalid operator" : b == null ? "No bill found for " + r.p("number") : "No bill due for " + r.p("number");
                return Server.data("Failure", m, "autoamount", auto, "amount", "0.00");
            }
            String amount = Server.money(Server.num(b.get("Amount")) * ("Advance EMI".equals(r.p("field1")) ? Server.num(r.p("field2")) : 1));
            String json = "{\"data\":[" + label("Customer Name", b.get("Name")) + "," + label("Bill Amount", amount) + ","
                    + label("Due Date", b.get("DueDate")) + "]}";
            return Server.data("Success", json, "autoamount", auto, "amount", amount);
        });
        // After MobRecharge pays a bill service, the bill it paid is settled.
        for (String t : TYPES) {
            Recharge.PAID.put(t, (srv, r, o) -> {
                Map<String, String> b = bill(srv, r);
                if (b != null) {
                    b.put("Status", "Paid");
                    b.put("PaidOn", Server.now());
                }
            });
        }
        s.open("subdivision.aspx", r -> Server.list(s.rows("subdivision"), "Name", "Id"));
        s.open("billingunit.aspx", r -> Server.list(s.rows("billingunit"), "Name", "Value", "Id"));
        s.on("getcity.aspx", r -> Server.list(s.rows("city"), "Subdivision", "Code", "Id"));
    }

    /** The bill of the request's biller and number whose loan fields (Field1, Field2 where set) match. */
    static Map<String, String> bill(Server s, Server.Req r) {
        for (Map<String, String> b : s.where("bill", "Operator", r.p("operatorcode"))) {
            if (b.get("Number").equalsIgnoreCase(r.p("number")) && match(b, "Field1", r.p("field1")) && match(b, "Field2", r.p("field2"))) {
                return b;
            }
        }
        return null;
    }

    static boolean match(Map<String, String> b, String col, String value) {
        return b.getOrDefault(col, "").isEmpty() || b.get(col).equalsIgnoreCase(value);
    }

    static String label(String label, String value) {
        return "{\"label\":" + Recharge.json(label) + ",\"value\":" + Recharge.json(value) + "}";
    }
}

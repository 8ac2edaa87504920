/* Server replacement (see Server.java): adding users, commission packages and their commission per
 * operator, the API that serves each operator's recharges. A package belongs to the user who made
 * it (Owner); the Administrator's have none, and the Administrator sees every package. */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Admin {
    static void register(Server s) {
        // A user below the caller, of a type the caller may create, on a package of that type (the
        // caller's own when there is one); the server makes the password and sends it.
        s.on("register2.aspx", r -> {
            String type = r.p("Usertype"), name = r.p("Username1");
            if (!Account.below(r.user.get("Usertype")).contains(type)) return Server.data("Failure", "You cannot add a " + type);
            if (s.row("user", "UserName", name) != null) return Server.data("Failure", "User name already exists");
            if (s.row("user", "Mobile", r.p("Mobile")) != null) return Server.data("Failure", "Mobile number already registered");
            Map<String, String> pk = null;
            for (Map<String, String> p : s.where("package", "Usertype", type)) {
                if (pk == null || mine(r, p) && !mine(r, pk)) pk = p;
            }
            s.add("user", "UserName", name, "Password", String.valueOf(100000 + s.random.nextInt(900000)), "Pin", "",
                    "Usertype", type, "Name", r.p("Name"), "Mobile", r.p("Mobile"), "Email", r.p("Email"),
                    "Address", r.p("Address"), "Parent", r.user.get("UserName"), "KycStatus", "None", "PINStatus", "off",
                    "Balance", "0.00", "Balance2", "0.00", "Balance3", "0.00", "AePSOnboarding", "false",
                    "PackageId", pk == null ? "" : pk.get("Id"));
            return Server.data("Success", type + " " + name + " added. The password is sent by SMS to " + r.p("Mobile"));
        });

        s.on("getpackage.aspx", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> p : s.where("package", "Usertype", r.p("Usertype"))) {
                if (mine(r, p)) out.add(Map.of("Service", p.get("Name"), "Id", p.get("Id")));
            }
            return Server.list(out, "Service", "Id");
        });

        // The caller's packages for the user types below: get, add, edit, delete (with its commission).
        s.on("createpackage.aspx", r -> {
            String cmd = r.p("commandtype");
            List<String> types = Account.below(r.user.get("Usertype"));
            if (cmd.equals("get")) {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> p : s.rows("package")) {
                    if (mine(r, p) && types.contains(p.get("Usertype"))) out.add(p);
                }
                return Server.list(out, "Id", "Name", "Usertype");
            }
            Map<String, String> p = s.row("package", "Id", r.p("packageid"));
            if (!cmd.equals("add") && (p == null || !mine(r, p))) return Server.data("Failure", "Package not found");
            if (cmd.equals("delete")) {
                s.rows("package").remove(p);
                s.rows("comm").removeIf(c -> c.get("PackageId").equals(p.get("Id")));
                return Server.data("Success", "Package deleted");
            }
            if (!types.contains(r.p("usertype"))) return Server.data("Failure", "Invalid user type");
            if (cmd.equals("add")) {
                s.add("package", "Name", r.p("packagename"), "Usertype", r.p("usertype"), "Owner", r.user.get("UserName"));
                return Server.data("Success", "Package added");
            }
            p.put("Name", r.p("packagename"));
            p.put("Usertype", r.p("usertype"));
            return Server.data("Success", "Package updated");
        });

        // A package's commission per operator. getadmin: every operator; get (the others): the
        // operators the caller earns on, with the caller's profit (own commission less the one given).
        // edit creates or updates one operator's row; the others give at most their own commission.
        s.on("setcomm.aspx", r -> {
            Map<String, String> p = s.row("package", "Id", r.p("packageid"));
            if (p == null || !mine(r, p)) return Server.data("Failure", "Package not found");
            String own = r.user.getOrDefault("PackageId", "");
            if (r.p("commandtype").equals("edit")) {
                Map<String, String> o = s.row("operator", "Id", r.p("operatorid"));
                if (o == null) return Server.data("Failure", "Invalid operator");
                Map<String, String> c = comm(s, p.get("Id"), o), mineC = comm(s, own, o);
                String type = !r.p("chargetype").isEmpty() ? r.p("chargetype") : c != null ? c.get("Chargetype")
                        : mineC != null ? mineC.get("Chargetype") : "";
                if (!type.equals("Percentage") && !type.equals("Rs")) return Server.data("Failure", "Select Charge Type");
                String max = mineC == null ? "0" : mineC.get("setper");
                if (!admin(r) && Server.num(r.p("percentage")) > Server.num(max)) {
                    return Server.data("Failure", "Commission cannot exceed your own (" + max + ")");
                }
                if (c == null) c = s.add("comm", "PackageId", p.get("Id"), "OperatorId", o.get("Id"), "api1", "");
                c.put("setper", r.p("percentage"));
                c.put("Chargetype", type);
                if (r.p.containsKey("apiid")) c.put("api1", r.p("apiid"));
                return Server.data("Success", "Commission updated");
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> o : s.rows("operator")) {
                Map<String, String> c = comm(s, p.get("Id"), o), mineC = comm(s, own, o);
                if (mineC == null && !r.p("commandtype").equals("getadmin")) continue;
                Map<String, String> row = new LinkedHashMap<>();
                row.put("Id", o.get("Id"));
                row.put("Operator1", o.get("Name"));
                row.put("ServiceName", o.get("Type"));
                row.put("setper", c == null ? "" : c.get("setper"));
                row.put("Chargetype", c != null ? c.get("Chargetype") : mineC != null ? mineC.get("Chargetype") : "");
                for (int i = 1; i <= 5; i++) row.put("api" + i, c == null ? "" : c.getOrDefault("api" + i, ""));
                row.put("Profit", mineC == null ? "" : Server.money(Server.num(mineC.get("setper")) - Server.num(row.get("setper"))));
                out.add(row);
            }
            return Server.list(out);
        });

        // The Administrator's API per operator: the list, or with operatorid and apiid a change.
        // Recharges go through it when the user's package names no API for the operator.
        s.on("changeapi.aspx", r -> {
            if (!admin(r)) return Server.data("Failure", "Only the Administrator can change APIs");
            if (r.p("operatorid").isEmpty()) return Server.list(s.rows("operator"), "Id", "Name", "Type", "API");
            Map<String, String> o = s.row("operator", "Id", r.p("operatorid")), a = s.row("api", "Id", r.p("apiid"));
            if (o == null || a == null) return Server.data("Failure", "Select operator and API");
            o.put("API", a.get("Id"));
            return Server.data("Success", a.get("API") + " now serves " + o.get("Name"));
        });
    }

    /** The name of the API with this Id, "" when none. */
    static String api(Server s, String id) {
        Map<String, String> a = s.row("api", "Id", id == null ? "" : id);
        return a == null ? "" : a.get("API");
    }

    static boolean admin(Server.Req r) {
        return "Administrator".equals(r.user.get("Usertype"));
    }

    static boolean mine(Server.Req r, Map<String, String> pkg) {
        return admin(r) || r.user.get("UserName").equalsIgnoreCase(pkg.get("Owner"));
    }

    static Map<String, String> comm(Server s, String pkg, Map<String, String> operator) {
        for (Map<String, String> c : s.where("comm", "PackageId", pkg)) {
            if (c.get("OperatorId").equals(operator.get("Id"))) return c;
        }
        return null;
    }
}

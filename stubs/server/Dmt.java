/* Server replacement (see Server.java): money transfer senders, their OTPs, beneficiaries, transfers and slabs. */
package server;

import java.util.List;
import java.util.Map;

class Dmt {
    static void register(Server s) {
        // A verified sender comes back with its beneficiaries; an unknown or unverified one gets an OTP
        // and a reference (stateresp) for registration.
        s.on("getsender.aspx", r -> {
            Map<String, String> snd = s.row("sender", "Mobile", r.p("mobile"));
            if (snd != null && "yes".equals(snd.get("Verified"))) return sender(s, snd, "Sender found");
            s.rows("dmtotp").removeAll(s.where("dmtotp", "Mobile", r.p("mobile")));
            Map<String, String> o = s.add("dmtotp", "Mobile", r.p("mobile"), "Otp", s.otp(), "Ref", "R" + s.otp());
            return Server.data("Register", "OTP sent to " + r.p("mobile"), "Mode", "1", "stateresp", o.get("Ref"));
        });
        s.on("addsender.aspx", r -> {
            Map<String, String> o = s.row("dmtotp", "Mobile", r.p("mobile"));
            if (o == null || !o.get("Otp").equals(r.p("OTP")) || !o.get("Ref").equals(r.p("stateresp"))) {
                return Server.data("Failure", "Invalid OTP");
            }
            s.rows("dmtotp").remove(o);
            Map<String, String> snd = s.row("sender", "Mobile", r.p("mobile"));
            if (snd == null) snd = s.add("sender", "Mobile", r.p("mobile"), "TotalLimit", "25000.00", "ConsumedLimit", "0.00");
            snd.put("Name", r.p("name") + " " + r.p("surname"));
            snd.put("Address", String.join(", ", r.p("Address"), r.p("City"), r.p("State"), r.p("Country"), r.p("pincode")));
            snd.put("Verified", "yes");
            return sender(s, snd, "Sender registered");
        });
        s.on("getsender2.aspx", r -> {
            Map<String, String> snd = s.row("sender", "Mobile", r.p("mobile"));
            Map<String, String> o = s.row("dmtotp", "Mobile", r.p("mobile"));
            if (snd == null) return Server.data("Failure", "Sender not registered, please fill in the form");
            if (o == null || !o.get("Otp").equals(r.p("OTP"))) return Server.data("Failure", "Invalid OTP");
            s.rows("dmtotp").remove(o);
            snd.put("Verified", "yes");
            return sender(s, snd, "Sender verified");
        });
        // Deleting a verified beneficiary needs the sender's OTP; others go at once.
        s.on("deletebene.aspx", r -> {
            Map<String, String> b = bene(s, r.p("senderid"), r.p("beneid"));
            if (b == null) return Server.data("Failure", "Beneficiary not found");
            if ("yes".equals(b.get("Verified"))) {
                b.put("Otp", s.otp());
                return Server.data("Success", "OTP sent to the sender's mobile");
            }
            s.rows("bene").remove(b);
            return sender(s, s.row("sender", "Id", r.p("senderid")), "Beneficiary deleted");
        });
        s.on("deletebeneotp.aspx", r -> {
            Map<String, String> b = bene(s, r.p("senderid"), r.p("beneid"));
            if (b == null || !r.p("otp").equals(b.get("Otp"))) return Server.data("Failure", "Invalid OTP");
            s.rows("bene").remove(b);
            return sender(s, s.row("sender", "Id", r.p("senderid")), "Beneficiary deleted");
        });
        // Verification costs the last slab's charge1 from the money-transfer wallet.
        s.on("beneverify.aspx", r -> {
            Map<String, String> snd = s.row("sender", "Mobile", r.p("mobile"));
            Map<String, String> b = null;
            for (Map<String, String> x : s.where("bene", "Account", r.p("accountno"))) {
                if (snd != null && x.get("SenderId").equals(snd.get("Id"))) b = x;
            }
            List<Map<String, String>> slabs = s.rows("dmtslab");
            double charge = Server.num(slabs.get(slabs.size() - 1).get("charge1"));
            if (b == null) return Server.data("Failure", "Beneficiary not found");
            if (charge > Server.num(r.user.get("Balance2"))) return Server.data("Failure", "Insufficient balance");
            s.move(r.user, "Balance2", -charge, "Surcharge", b.get("Account"));
            b.put("Verified", "yes");
            return Server.data("Success", "Beneficiary verified: " + b.get("Name") + ", A/c " + b.get("Account"));
        });
        s.on("dmr.aspx", r -> {
            Map<String, String> snd = s.row("sender", "Mobile", r.p("mobile"));
            Map<String, String> b = snd == null ? null : bene(s, snd.get("Id"), r.p("beneid"));
            double amt = Server.num(r.p("Amount"));
            if (b == null) return Server.data("Failure", "Beneficiary not found");
            if (amt <= 0) return Server.data("Failure", "Invalid amount");
            double used = Server.num(snd.get("ConsumedLimit")), left = Server.num(snd.get("TotalLimit")) - used;
            if (amt > left) return Server.data("Failure", "Amount is above the sender's remaining limit of " + Server.money(left));
            double cost = amt + charge(s, amt);
            if (cost > Server.num(r.user.get("Balance2"))) return Server.data("Failure", "Insufficient balance");
            double bal = s.move(r.user, "Balance2", -amt, "Recharge", b.get("Account"));
            if (cost > amt) bal = s.move(r.user, "Balance2", amt - cost, "Surcharge", b.get("Account"));
            snd.put("ConsumedLimit", Server.money(used + amt));
            Map<String, String> t = s.txn(r.user, "Service", "Money Transfer", "Operator", r.p("mode"), "Number", b.get("Account"),
                    "Amount", Server.money(amt), "Cost", Server.money(cost), "CommAmt", "0.00", "ClosingBal", Server.money(bal),
                    "Status", "Success", "Name", b.get("Name"), "Bank", b.get("Bank"), "Ifsc", b.get("Ifsc"),
                    "Account", b.get("Account"), "Mobile", snd.get("Mobile"));
            t.put("TransId", t.get("Id"));
            return Server.data("Success", "Rs " + Server.money(amt) + " sent to " + b.get("Name") + " by " + r.p("mode")
                    + ", Id " + t.get("Id"), "balance2", Server.money(bal));
        });
        s.on("getdmtslabdetails.aspx", r -> Server.list(s.rows("dmtslab"), "charge1", "Amount", "Amount2", "CustomerFee", "GST", "Charge", "Chargetype"));
    }

    static Map<String, String> bene(Server s, String senderId, String id) {
        for (Map<String, String> b : s.where("bene", "SenderId", senderId)) {
            if (b.get("Id").equals(id)) return b;
        }
        return null;
    }

    /** The charge the slab holding the amount gives (Rs, or a percentage of the amount); none outside the slabs. */
    static double charge(Server s, double amt) {
        for (Map<String, String> sl : s.rows("dmtslab")) {
            if (amt >= Server.num(sl.get("Amount")) && amt <= Server.num(sl.get("Amount2"))) {
                double c = Server.num(sl.get("Charge"));
                return "Rs".equals(sl.get("Chargetype")) ? c : amt * c / 100;
            }
        }
        return 0;
    }

    /**
     * A sender reply: <data> with status, message and the sender in <Recharges2> (name, mobile, id and
     * limits), then one <Recharge> a beneficiary (Name, Bank, Ifsc, Account, Id).
     */
    static String sender(Server s, Map<String, String> snd, String message) {
        double total = Server.num(snd.get("TotalLimit")), used = Server.num(snd.get("ConsumedLimit"));
        String d = Server.data("Success", message);
        StringBuilder b = new StringBuilder("<NewDataSet>").append(d, 0, d.length() - "</data>".length()).append("<Recharges2>");
        Server.tag(b, "name", snd.get("Name"));
        Server.tag(b, "mobile", snd.get("Mobile"));
        Server.tag(b, "id", snd.get("Id"));
        Server.tag(b, "consumedlimit", Server.money(used));
        Server.tag(b, "remaininglimit", Server.money(total - used));
        Server.tag(b, "totallimit", Server.money(total));
        String l = Server.list(s.where("bene", "SenderId", snd.get("Id")), "Name", "Bank", "Ifsc", "Account", "Id");
        return b.append("</Recharges2></data>").append(l.substring("<NewDataSet>".length())).toString();
    }
}

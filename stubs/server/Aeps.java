/* Server replacement (see Server.java): AePS (Aadhaar-linked bank accounts, the AePS wallet Balance3) and KYC. */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Aeps {
    static void register(Server s) {
        s.on("getifscaeps2.aspx", r -> Server.list(s.rows("aepsbank"), "Bank", "IFSCode", "Id"));
        s.on("aepsinstantpay.aspx", r -> pay(s, r));
        s.on("getaepstypes.aspx", r -> Server.list(s.rows("aepstype"), "User", "Id"));
        s.on("getaepsstatustype.aspx", r -> Server.list(s.rows("aepsstatus"), "Name"));
        s.on("getaeps.aspx", r -> {
            Map<String, String> type = s.row("aepstype", "Id", r.p("typeId"));
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> t : s.where("txn", "UserName", r.user.get("UserName"))) {
                if (!"AePS".equals(t.get("Service")) || !Server.inRange(t.get("Date"), r.p("from"), r.p("to"))) continue;
                if (type != null && !type.get("Id").equals("All") && !type.get("User").equals(t.get("TransType"))) continue;
                if (!r.p("statusId").equals("All") && !r.p("statusId").equals(t.get("Status"))) continue;
                Map<String, String> c = new LinkedHashMap<>(t);
                c.put("Bank", t.get("Operator"));
                c.put("AadhaarNo", t.get("Number"));
                c.put("TotalAmount", t.get("Cost"));
                out.add(0, c);
            }
            return Server.list(out, "ClosingBal", "TotalAmount", "Id", "Bank", "TransType", "Amount", "CommAmt", "Status", "Date",
                    "OperatorRef", "CustName", "AadhaarNo", "TDS", "GST", "TransMode", "SurchargeAmt", "MobileNo");
        });
        s.on("getaepscomm.aspx", r -> Server.list(s.where("aepsslab", "PackageId", r.user.getOrDefault("PackageId", "")),
                "FromAmt", "ToAmt", "ChargeType", "Amount"));
        s.on("aepsonboarding.aspx", r -> onboard(s, r));
        s.on("transaepstomain.aspx", r -> {
            Map<String, String> u = r.user;
            double amt = Server.num(r.p("Amount"));
            if (!r.p("Pin").equals(u.get("Pin"))) return Server.data("Failure", "Invalid PIN");
            if (amt <= 0) return Server.data("Failure", "Enter a valid amount");
            if (amt > Server.num(u.get("Balance3"))) return Server.data("Failure", "Insufficient AePS balance");
            s.move(u, "Balance3", -amt, "AePS to Main", u.get("UserName"));
            s.move(u, "Balance", amt, "AePS to Main", u.get("UserName"));
            return Server.data("Success", "Rs " + Server.money(amt) + " moved to the main wallet",
                    "balance", u.get("Balance"), "balance3", u.get("Balance3"));
        });
        s.on("getkyc.aspx", r -> {
            Map<String, String> k = s.row("kyc", "UserName", r.user.get("UserName"));
            if (k == null) return Server.data("Failure", "No KYC submitted");
            String img = r.base + "img/kyc-" + k.get("UserName") + "-";
            return Server.data("Success", "", "Reason", k.get("Reason"), "KycStatus", k.get("KycStatus"),
                    "AadhaarNo", k.get("AadhaarNo"), "PanNo", k.get("PanNo"), "PancardImage", img + "pan.png",
                    "AadhaarImage1", img + "aadhaar1.png", "AadhaarImage2", img + "aadhaar2.png", "ProfilePhoto", img + "photo.png");
        });
        s.on("addkyc.aspx", r -> {
            if (!r.p("AadhaarNo").matches("\\d{12}") || r.p("PanNo").length() != 10) {
                return Server.data("Failure", "Enter valid Aadhaar and PAN numbers");
            }
            for (String i : new String[] {"PanImage", "AadhaarFImage", "AadhaarBImage", "ProfileImage"}) {
                if (r.p(i).isEmpty()) return Server.data("Failure", "Upload all four images");
            }
            Map<String, String> k = s.row("kyc", "UserName", r.user.get("UserName"));
            if (k == null) k = s.add("kyc", "UserName", r.user.get("UserName"));
            k.put("AadhaarNo", r.p("AadhaarNo"));
            k.put("PanNo", r.p("PanNo"));
            k.put("KycStatus", "Pending");
            k.put("Reason", "");
            r.user.put("KycStatus", "Pending");
            return Server.data("Success", "KYC submitted. It will be verified shortly.");
        });
    }

    /** Cash withdrawal (WAP), balance enquiry (BAP) or mini statement (SAP) on a customer's Aadhaar-linked account. */
    static String pay(Server s, Server.Req r) {
        Map<String, String> u = r.user;
        if (!"true".equals(u.get("AePSOnboarding"))) return Server.data("Failure", "Complete AePS onboarding first");
        if (!r.p("aadhaarno").matches("\\d{12}")) return Server.data("Failure", "Invalid Aadhaar number");
        if (!r.p("piddata").matches("[A-Za-z0-9+/=]+") || r.p("SKey").isEmpty() || r.p("hmac").isEmpty()) {
            return Server.data("Failure", "Invalid biometric data");
        }
        Map<String, String> bank = s.row("aepsbank", "IFSCode", r.p("bankid"));
        Map<String, String> c = null;
        for (Map<String, String> a : s.where("aadhaar", "AadhaarNo", r.p("aadhaarno"))) {
            if (a.get("IFSCode").equals(r.p("bankid"))) c = a;
        }
        if (bank == null || c == null) return Server.data("Failure", "No account with this Aadhaar number at the selected bank");
        String type = r.p("type");
        if (type.equals("BAP")) {
            record(s, r, bank, "Balance Enquiry", 0, 0, "Success");
            return Server.data("Success", "Account balance: Rs " + c.get("Balance"));
        }
        if (type.equals("SAP")) {
            record(s, r, bank, "Mini Statement", 0, 0, "Success");
            List<Map<String, String>> st = s.where("aadhaarstmt", "AadhaarNo", c.get("AadhaarNo"));
            return Server.data("Success", "Mini statement").replace("</data>",
                    Server.list(st.subList(Math.max(0, st.size() - 10), st.size()), "Date", "Type", "Amount") + "</data>");
        }
        double amt = Server.num(r.p("amount"));
        if (!type.equals("WAP") || amt < 10 || amt > 10000) return Server.data("Failure", "Amount should be Rs 10 to Rs 10000");
        if (amt > Server.num(c.get("Balance"))) {
            record(s, r, bank, "Cash Withdrawal", amt, 0, "Failure");
            return Server.data("Failure", "Insufficient balance in the customer's account");
        }
        double comm = 0;
        for (Map<String, String> sl : s.where("aepsslab", "PackageId", u.getOrDefault("PackageId", ""))) {
            if (amt >= Server.num(sl.get("FromAmt")) && amt <= Server.num(sl.get("ToAmt"))) {
                comm = "Rs".equalsIgnoreCase(sl.get("ChargeType")) ? Server.num(sl.get("Amount")) : amt * Server.num(sl.get("Amount")) / 100;
            }
        }
        c.put("Balance", Server.money(Server.num(c.get("Balance")) - amt));
        s.add("aadhaarstmt", "AadhaarNo", c.get("AadhaarNo"), "Date", Server.now().substring(0, 10), "Type", "Dr", "Amount", Server.money(amt));
        s.move(u, "Balance3", amt + comm, "AePS Cash Withdrawal", c.get("AadhaarNo"));
        Map<String, String> t = record(s, r, bank, "Cash Withdrawal", amt, comm, "Success");
        return Server.data("Success", "Cash withdrawal successful", "balance", u.get("Balance"), "aepsbalance", u.get("Balance3"),
                "Amount", Server.money(amt), "BankBalance", c.get("Balance"), "TId", t.get("OperatorRef"));
    }

    static Map<String, String> record(Server s, Server.Req r, Map<String, String> bank, String type, double amt, double comm, String status) {
        return s.txn(r.user, "Service", "AePS", "Operator", bank.get("Bank"), "Number", r.p("aadhaarno"), "Amount", Server.money(amt),
                "Cost", Server.money(status.equals("Success") ? amt + comm : 0), "CommAmt", Server.money(comm),
                "ClosingBal", r.user.get("Balance3"), "Status", status, "TransType", type, "CustName", r.p("name"),
                "MobileNo", r.p("mobile"), "TDS", "0.00", "GST", "0.00");
    }

    /** Two steps: the details send an OTP (answering otpreference and hash); the OTP with those completes onboarding. */
    static String onboard(Server s, Server.Req r) {
        Map<String, String> u = r.user;
        if (r.p("PancardNo").length() != 10 || !r.p("AadhaarNo").matches("\\d{12}") || !r.p("Mobile").matches("\\d{10}")) {
            return Server.data("Failure", "Enter valid PAN, Aadhaar and mobile numbers");
        }
        if (r.p("OTP").isEmpty()) {
            Map<String, String> o = s.add("aepsonboarding", "UserName", u.get("UserName"), "PancardNo", r.p("PancardNo"),
                    "AadhaarNo", r.p("AadhaarNo"), "Mobile", r.p("Mobile"), "Email", r.p("Email"), "Otp", s.otp(),
                    "hash", Integer.toHexString(s.random.nextInt()));
            o.put("otpreference", "REF" + o.get("Id"));
            return Server.data("Success", "OTP sent to " + r.p("Mobile"), "otpreference", o.get("otpreference"), "hash", o.get("hash"));
        }
        Map<String, String> o = s.row("aepsonboarding", "otpreference", r.p("otpreference"));
        if (o == null || !o.get("UserName").equals(u.get("UserName")) || !o.get("hash").equals(r.p("hash"))) {
            return Server.data("Failure", "Onboarding request not found");
        }
        if (!o.get("Otp").equals(r.p("OTP"))) return Server.data("Failure", "Invalid OTP");
        u.put("AePSOnboarding", "true");
        return Server.data("Success", "AePS onboarding completed", "AePSOnboarding", "true");
    }
}

/* Server replacement (see Server.java): sign-in and the values home shows. */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Account {
    static void register(Server s) {
        s.open("login.aspx", r -> login(s, r));
        s.on("getusertype.aspx", r -> {
            StringBuilder json = new StringBuilder("{\"usertypes\":[");
            if (r.p("gettype").equals("api")) {
                for (Map<String, String> a : s.rows("api")) {
                    json.append("{\"API\":\"").append(a.get("API")).append("\",\"Id\":\"").append(a.get("Id")).append("\"},");
                }
            } else {
                for (String t : below(r.user.get("Usertype"))) json.append("{\"Type\":\"").append(t).append("\"},");
            }
            if (json.charAt(json.length() - 1) == ',') json.setLength(json.length() - 1);
            return Server.data("Success", json.append("]}").toString());
        });
        // Forgotten app PIN: without OTP a code is made for the user; with it the code is checked.
        s.on("apppinotp.aspx", r -> {
            if (r.p("OTP").isEmpty()) {
                r.user.put("Otp", s.otp());
                return Server.data("Success", "OTP sent to your registered mobile number");
            }
            if (!r.p("OTP").equals(r.user.get("Otp"))) return Server.data("Failure", "Invalid OTP");
            r.user.remove("Otp");
            return Server.data("Success", "OTP verified");
        });
    }

    /** The user types an account of this type may create and price, from the top down. */
    static List<String> below(String type) {
        String[] order = {"Super Admin", "Administrator", "Super Distributor", "Distributor", "Retailer", "User", "API User", "Member", "User2"};
        List<String> out = new ArrayList<>();
        boolean seen = false;
        for (String t : order) {
            if (seen && !(type.contains("Distributor") && t.equals("API User"))) out.add(t);
            if (t.equals(type)) seen = true;
        }
        if (type.equals("Distributor")) out.retainAll(java.util.Collections.singletonList("Retailer"));
        return out;
    }

    static String login(Server s, Server.Req r) {
        Map<String, String> u = s.row("user", "UserName", r.p("UserName"));
        if (u == null || !u.get("Password").equals(r.p("Password"))) {
            return Server.data("Failure", "Invalid UserName or Password");
        }
        if ("yes".equals(u.get("OtpLogin")) && !"yes".equals(u.get("Verified"))) {
            if (r.p("OTP").isEmpty()) {
                u.put("Otp", s.otp());
                return Server.data("Failure", "OTP verification required");
            }
            if (!r.p("OTP").equals(u.get("Otp"))) return Server.data("Failure", "Invalid OTP");
            u.put("Verified", "yes");
        }
        // A fresh sign-in (update=true) of an AskOtp user carries a code for the app to check.
        boolean ask = "yes".equals(u.get("AskOtp")) && r.p("update").equals("true");
        Map<String, String> set = s.settings();
        int f = 0, ok = 0, p = 0, rf = 0;
        for (Map<String, String> t : s.where("txn", "UserName", u.get("UserName"))) {
            String st = t.get("Status");
            if (st.equals("Success")) ok++;
            else if (st.equals("Failure")) f++;
            else if (st.equals("Refund")) rf++;
            else p++;
        }
        StringBuilder b = new StringBuilder(Server.data("Success", "Login successful",
                "askotp", ask ? "yes" : "no", "otp", ask ? s.otp() : "",
                "balance", u.get("Balance"), "balance2", u.get("Balance2"), "balance3", u.get("Balance3"),
                "usertype", u.get("Usertype"), "email", u.get("Email"), "name", u.get("Name"), "mobile", u.get("Mobile"),
                "f", "" + f, "s", "" + ok, "p", "" + p, "r", "" + rf, "color", set.get("color"), "news", set.get("news"),
                "MinRet", set.get("MinRet"), "MaxRet", set.get("MaxRet"), "MinDist", set.get("MinDist"), "MaxDist", set.get("MaxDist"),
                "MinSd", set.get("MinSd"), "MaxSd", set.get("MaxSd"), "MinAPIUser", set.get("MinAPIUser"), "MaxAPIUser", set.get("MaxAPIUser"),
                "MinUser", set.get("MinUser"), "MaxUser", set.get("MaxUser"),
                "EnableGateway", "no", "EnableGateway2", "no", "EnableGateway3", "no", "PINStatus", u.get("PINStatus"),
                "KycStatus", "Accepted".equals(u.get("KycStatus")) ? "yes" : "no", "whatsapp", set.get("whatsapp"),
                "wallettype", set.get("wallettype"), "shopping", "no", "AePSOnboarding", u.get("AePSOnboarding"), "fType", "2",
                "amobile", set.get("amobile"), "aaddress", set.get("aaddress"), "aemail", set.get("aemail")));
        b.setLength(b.length() - "</data>".length());
        for (String img : set.get("slider").split(" ")) {
            b.append("<slider><sliderimage>").append(r.base).append(img).append("</sliderimage></slider>");
        }
        return b.append("</data>").toString();
    }
}

/* Server replacement (see Server.java): forgotten password and PIN, sign-up, profile, password and PIN changes, notifications. */
package server;

import java.util.Map;

class Profile {
    static void register(Server s) {
        s.open("forgotpassword.aspx", r -> reset(s, r, "Password", String.valueOf(100000 + s.random.nextInt(900000))));
        s.open("forgotpin.aspx", r -> reset(s, r, "Pin", s.otp()));
        s.open("signup.aspx", r -> {
            if (s.row("user", "UserName", r.p("UserName")) != null) return Server.data("Failure", "UserName already exists");
            if (s.row("user", "Mobile", r.p("Mobile")) != null) return Server.data("Failure", "Mobile number already registered");
            s.add("user", "UserName", r.p("UserName"), "Password", r.p("Password"), "Pin", s.otp(), "Usertype", "Retailer",
                    "Name", r.p("Name"), "Mobile", r.p("Mobile"), "Email", r.p("Email"), "Address", r.p("Address"),
                    "Parent", "admin", "KycStatus", "None", "PINStatus", "no", "Balance", "0.00", "Balance2", "0.00",
                    "Balance3", "0.00", "AePSOnboarding", "false", "PackageId", s.row("package", "Usertype", "Retailer").get("Id"));
            return Server.data("Success", "Registration successful. You can login now; your transaction PIN has been sent to your mobile number.");
        });
        // Without Name it only reads the profile; with Name it saves name, email and address.
        s.on("editprofile.aspx", r -> {
            Map<String, String> u = r.user;
            if (r.p.containsKey("Name")) {
                u.put("Name", r.p("Name"));
                u.put("Email", r.p("Email"));
                u.put("Address", r.p("Address"));
            }
            return Server.data("Success", "Profile updated successfully", "name", u.get("Name"),
                    "email", u.get("Email"), "address", u.get("Address"), "mobile", u.get("Mobile"));
        });
        s.on("changepassword.aspx", r -> change(r, "Password"));
        s.on("changepin.aspx", r -> change(r, "Pin"));
        s.on("getnotification.aspx", r -> Server.list(s.where("notification", "UserName", r.user.get("UserName")), "Title", "Message", "Date"));
    }

    /** Gives the user a new password or PIN; the value goes to the registered mobile (kept in the user row here). */
    static String reset(Server s, Server.Req r, String col, String value) {
        Map<String, String> u = s.row("user", "UserName", r.p("UserName"));
        if (u == null) return Server.data("Failure", "Invalid UserName");
        u.put(col, value);
        String m = u.get("Mobile");
        return Server.data("Success", "Your new " + (col.equals("Pin") ? "PIN" : "password")
                + " has been sent to your registered mobile number XXXXXX" + m.substring(Math.max(0, m.length() - 4)));
    }

    static String change(Server.Req r, String col) {
        String what = col.equals("Pin") ? "PIN" : "password";
        if (!r.p("Old" + col).equals(r.user.get(col))) return Server.data("Failure", "Old " + what + " is incorrect");
        r.user.put(col, r.p("New" + col));
        return Server.data("Success", (col.equals("Pin") ? "PIN" : "Password") + " changed successfully");
    }
}

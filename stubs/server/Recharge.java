/* Server replacement (see Server.java): operators and recharges. */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Recharge {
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
    }
}

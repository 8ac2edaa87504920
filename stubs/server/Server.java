/*
 * Replacement for the app's own server, which is not available here: a small JDK HTTP server that
 * answers the app's XML endpoints under /mobile4/ and /billpay/, the terms page and images, doing
 * the work on state seeded from data.xml. Run alone: java -cp target/classes server.Server [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class Server {
    /** One endpoint: answers a request, already checked for UserName and Password unless open. */
    public interface Endpoint {
        String handle(Req r) throws Exception;
    }

    /** A request's decoded parameters and, for checked endpoints, the signed-in user's row. */
    public static class Req {
        public final Map<String, String> p = new HashMap<>();
        public Map<String, String> user;
        /** The server's root as the app reached it, e.g. http://127.0.0.1:8088/ */
        public String base = "";

        public String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    public static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    public static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy");
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    public final Random random = new Random();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private HttpServer http;

    public Server() throws Exception {
        try (InputStream in = Server.class.getResourceAsStream("data.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) continue;
                Map<String, String> row = new LinkedHashMap<>();
                NamedNodeMap a = n.getAttributes();
                for (int i = 0; i < a.getLength(); i++) row.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
                rows(n.getNodeName()).add(row);
            }
        }
        Account.register(this);
        Profile.register(this);
        Recharge.register(this);
        Bills.register(this);
        Reports.register(this);
        Dmt.register(this);
        Payout.register(this);
        Wallet.register(this);
        Aeps.register(this);
        Admin.register(this);
    }

    /** Registers an endpoint that checks UserName and Password first. */
    public void on(String name, Endpoint e) {
        endpoints.put(name.toLowerCase(), e);
    }

    /** Registers an endpoint that anyone may call. */
    public void open(String name, Endpoint e) {
        on(name, e);
        open.put(name.toLowerCase(), true);
    }

    public Server start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Server s = new Server().start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Server replacement listening on http://127.0.0.1:" + s.port() + "/mobile4/");
    }

    private void serve(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body;
            String type = "text/xml; charset=utf-8";
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                body = image(name);
                type = "image/png";
            } else if (name.endsWith(".html")) {
                body = page(name).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Req r = new Req();
                r.base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
                parse(x.getRequestURI().getRawQuery(), r, false);
                r.p.remove("Password"); // a password counts only from the form body, never from the URL
                if ("POST".equals(x.getRequestMethod())) {
                    parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r, FORMS.contains(name.toLowerCase()));
                }
                body = call(name, r).getBytes(StandardCharsets.UTF_8);
                if (body.length > 0 && body[0] == '{') type = "application/json; charset=utf-8";
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, body.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                x.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            x.close();
        }
    }

    /** Answers one endpoint call; tests and the HTTP side both come through here. */
    public synchronized String call(String name, Req r) throws Exception {
        Endpoint e = endpoints.get(name.toLowerCase());
        if (e == null) return data("Failure", "Unknown request " + name);
        if (!open.containsKey(name.toLowerCase())) {
            r.user = row("user", "UserName", r.p("UserName"));
            if (r.user == null || !r.user.get("Password").equals(r.p("Password"))) {
                return data("Failure", "Invalid UserName or Password");
            }
        }
        return e.handle(r);
    }

    // The app URL-encodes UserName, Password and piddata itself before WebServicePost encodes the
    // form again, so the forms it posts carry those three encoded twice. Other calls post their
    // query string as it stood, encoded once.
    private static final java.util.Set<String> FORMS = java.util.Set.of("aepsinstantpay.aspx", "addkyc.aspx");
    private static void parse(String s, Req r, boolean form) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (form && (k.equals("UserName") || k.equals("Password") || k.equals("piddata"))) {
                v = URLDecoder.decode(v, "UTF-8");
            }
            r.p.put(k, v);
        }
    }

    private String page(String name) {
        Map<String, String> s = settings();
        return "<html><body><h3>Terms and Conditions</h3><p>" + esc(s.get("terms"))
                + "</p><h3>Privacy Policy</h3><p>" + esc(s.get("privacy")) + "</p></body></html>";
    }

    /** A plain image in a colour of its own for each name: slider pictures, logos and KYC scans. */
    private byte[] image(String name) throws Exception {
        BufferedImage img = new BufferedImage(320, 140, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
        g.fillRect(0, 0, 320, 140);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- state helpers shared by the endpoint classes ----

    public List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    public Map<String, String> row(String table, String col, String value) {
        for (Map<String, String> r : rows(table)) {
            if (value.equalsIgnoreCase(r.getOrDefault(col, ""))) return r;
        }
        return null;
    }

    public List<Map<String, String>> where(String table, String col, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(table)) {
            if (value.equalsIgnoreCase(r.getOrDefault(col, ""))) out.add(r);
        }
        return out;
    }

    /** Adds a row made of key/value pairs, numbering its Id when none is given. */
    public Map<String, String> add(String table, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        int id = 1;
        for (Map<String, String> o : rows(table)) id = Math.max(id, (int) num(o.get("Id")) + 1);
        r.put("Id", String.valueOf(id));
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        rows(table).add(r);
        return r;
    }

    /**
     * Moves an amount (positive credits, negative debits) in one wallet of a user ("Balance",
     * "Balance2" or "Balance3") and writes the ledger row the account reports read.
     */
    public double move(Map<String, String> u, String wallet, double amount, String type, String other) {
        double b = num(u.get(wallet)) + amount;
        u.put(wallet, money(b));
        add("ledger", "UserName", u.get("UserName"), "Wallet", wallet, "TransactionType", type,
                "Debit", money(Math.max(-amount, 0)), "Credit", money(Math.max(amount, 0)),
                "Balance", money(b), "Date", now(), "User", other);
        return b;
    }

    /**
     * Records a transaction of a user for the reports: pass Service, Operator, Number, Amount,
     * Cost, CommAmt, ClosingBal, Status and whatever else the service keeps, as pairs.
     */
    public Map<String, String> txn(Map<String, String> u, String... kv) {
        Map<String, String> t = add("txn", "UserName", u.get("UserName"), "Date", now(), "Dispute", "",
                "OperatorRef", "OP" + (100000 + random.nextInt(900000)));
        for (int i = 0; i + 1 < kv.length; i += 2) t.put(kv[i], kv[i + 1]);
        return t;
    }

    /** The commission a user's package gives on an amount for an operator row (0 when none is set). */
    public double commission(Map<String, String> u, Map<String, String> operator, double amount) {
        for (Map<String, String> c : where("comm", "PackageId", u.getOrDefault("PackageId", ""))) {
            if (c.get("OperatorId").equals(operator.get("Id"))) {
                double v = num(c.get("setper"));
                return "Rs".equalsIgnoreCase(c.get("Chargetype")) ? v : amount * v / 100;
            }
        }
        return 0;
    }

    public Map<String, String> settings() {
        return rows("settings").get(0);
    }

    public String otp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    public static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String money(double d) {
        return String.format(java.util.Locale.US, "%.2f", d);
    }

    public static String now() {
        synchronized (DATE) {
            return DATE.format(new Date());
        }
    }

    /** True when a row's "dd-MM-yyyy HH:mm:ss" date lies within the days from and to (dd-MM-yyyy, either may be empty). */
    public static boolean inRange(String date, String from, String to) throws Exception {
        synchronized (DATE) {
            Date d = DAY.parse(date.substring(0, 10));
            return (from.isEmpty() || !d.before(DAY.parse(from))) && (to.isEmpty() || !d.after(DAY.parse(to)));
        }
    }

    // ---- replies ----

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A result reply: <data><status/><message/> and further tag/value pairs. */
    public static String data(String status, String message, String... kv) {
        StringBuilder b = new StringBuilder("<data><status>").append(esc(status)).append("</status><message>")
                .append(esc(message)).append("</message>");
        for (int i = 0; i + 1 < kv.length; i += 2) tag(b, kv[i], kv[i + 1]);
        return b.append("</data>").toString();
    }

    /** A list reply: one <Recharge> element a row with the given columns (all of them when none). */
    public static String list(List<Map<String, String>> rows, String... cols) {
        StringBuilder b = new StringBuilder("<NewDataSet>");
        for (Map<String, String> r : rows) {
            b.append("<Recharge>");
            if (cols.length == 0) {
                for (Map.Entry<String, String> e : r.entrySet()) tag(b, e.getKey(), e.getValue());
            } else {
                for (String c : cols) tag(b, c, r.getOrDefault(c, ""));
            }
            b.append("</Recharge>");
        }
        return b.append("</NewDataSet>").toString();
    }

    public static void tag(StringBuilder b, String name, String value) {
        b.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }
}

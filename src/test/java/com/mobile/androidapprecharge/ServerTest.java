/*
 * Before each test, starts a server on a free port and writes the URLs for that port to a
 * temporary properties file. The app finds that file through the "firestore.settings" system
 * property. It also saves the same URLs in the app's MyPrefsUrl prefs with consent already given,
 * so screens can start without the splash's fetch or consent step. After each test the server is
 * stopped. Subclasses use signIn to fake a logged-in user, user to read or change the server's
 * user rows directly, and waitUntil to let background replies reach the main thread.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import server.Server;

/** Starts the server replacement in-process on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected Server server;
    protected Context app;
    protected String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the operating system pick a free port, and the base URL is built from the
        // port actually bound.
        server = new Server().start(0);
        base = "http://127.0.0.1:" + server.port() + "/";
        File f = File.createTempFile("firestore", ".properties");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            // The file holds four keys. Three point at paths on this server, and the WhatsApp key
            // points at wa.me.
            w.write("Users/Url.ttsmainrcnUrl=" + base + "mobile4/\nUsers/Url.pgrechargeUrl=" + base
                    + "\nUsers/Url.BillpaymentsUrl=" + base + "billpay/\nUsers/Url.WpUrl=https://wa.me/\n");
        }
        System.setProperty("firestore.settings", f.getPath());
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates no content providers; Picasso gets its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // commit writes synchronously, so the URLs and the "Agree" flag are in place before any
        // activity is built.
        app.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).edit()
                .putString("Url", base + "mobile4/").putString("Url3", base + "billpay/")
                .putString("Url4", "https://wa.me/").putString("Agree", "yes").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Leaves a seeded user signed in with the prefs SignIn stores. */
    protected SharedPreferences signIn(String userName) {
        // The row comes from the server's user table, so the prefs hold exactly the seeded values.
        // KycStatus is stored as "yes" only when the row says "Accepted"; any other value becomes
        // "no".
        Map<String, String> u = server.row("user", "UserName", userName);
        prefs().edit().putString("Username", userName).putString("Password", u.get("Password"))
                .putString("Usertype", u.get("Usertype")).putString("Name", u.get("Name"))
                .putString("Email", u.get("Email")).putString("Mobile", u.get("Mobile"))
                .putString("Balance", u.get("Balance")).putString("Balance2", u.get("Balance2"))
                .putString("Balance3", u.get("Balance3")).putString("pinsecurity", u.get("PINStatus"))
                .putString("KycStatus", "Accepted".equals(u.get("KycStatus")) ? "yes" : "no")
                .putString("AePSOnboarding", u.get("AePSOnboarding")).putString("Remember", "On")
                .putString("color", "").putString("news", "").putBoolean("wallettype", false).commit();
        return prefs();
    }

    protected Map<String, String> user(String userName) {
        // The map returned is the server's own row, so a test can put values into it to change
        // what the server answers. StartTest does this to change a balance and a password.
        return server.row("user", "UserName", userName);
    }

    /** Runs the main looper until the condition holds; replies arrive from background threads. */
    protected void waitUntil(BooleanSupplier condition) {
        // The 15 s deadline is real time. Each pass first runs every task queued on the paused
        // main looper, then checks the condition, then sleeps 5 ms so background threads can post
        // their replies.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper half a second more, so replies to requests a screen repeats land too. */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition depends only on the clock, so this just keeps running the looper for half
        // a second.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The text of the my_dialog message the newest dialog shows, or null. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog yet or the newest dialog has no tvDialogText, such
        // as the PIN prompt.
        TextView t = d == null ? null : d.findViewById(R.id.tvDialogText);
        return t == null ? null : t.getText().toString();
    }
}

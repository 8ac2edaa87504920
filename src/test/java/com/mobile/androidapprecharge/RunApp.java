/*
 * Starts ActivityStarting and keeps advancing the main looper. Whenever the current screen starts
 * another activity, it builds that activity and makes it the current screen. Once 30 rounds pass
 * with no new screen, it prints the final screen's class and the text of every shown TextView. It
 * also draws the window's decor view into a bitmap and saves it as a PNG. Native graphics mode
 * gives the drawing real pixels.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app from its launcher against the server replacement that stubs/firestore.properties
 * names (start it first), follows the screens it opens, then prints the screen it lands on with
 * its visible texts and writes a PNG of it under target/. Not part of the test run: -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // RunApp is not a ServerTest, so it sets up the Picasso provider itself. It starts no
        // server and relies on one already running.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(ActivityStarting.class).setup().get();
        // quiet counts rounds in which no new screen was started and goes back to 0 each time one
        // is. Each round advances the looper by one second and also sleeps 100 ms of real time for
        // replies from background threads.
        for (int quiet = 0; quiet < 30; quiet++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The started intent's component names the next activity, which is built with that
                // same intent so its extras arrive.
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(c, next).setup().get();
                quiet = 0;
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File png = new File("target", screen.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void print(View v) {
        // A hidden view is skipped together with all of its children. Non-empty texts are printed
        // depth-first, indented by two spaces.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}

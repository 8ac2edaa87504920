package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


public class StartTest extends ServerTest {

    @Test
    public void splashReadsTheUrlsAndOpensSignIn() {
        app.getSharedPreferences("MyPrefsUrl", 0).edit().clear().putString("Agree", "yes").commit();
        ActivityController<ActivityStarting> c = Robolectric.buildActivity(ActivityStarting.class).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "mobile4/", clsVariables.DomailUrl(app));
    }
}

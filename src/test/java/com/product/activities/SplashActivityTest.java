/*
 * Robolectric tests for the splash screen's routing: each launch builds the splash activity, lets
 * the main looper run past its delay, and reads which activity it started next. The same test
 * launches twice, first with no stored user and then after the test server's seeded user is logged
 * in, so the second launch sees the stored login.
 */
package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norrorex.spear.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Builds and starts a new splash each call, so state stored between calls (such as a login) is
     * visible to the next launch.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by 1.8 seconds; the isFinishing assertion that
        // follows requires the splash to have finished and started its next screen within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A logged-out start goes to the intro in login mode; with a stored user it goes Home. */
    @Test
    public void launchOpensIntroWhenLoggedOutAndHomeWithAUser() throws Exception {
        Intent intro = launch();
        assertEquals(DemoViewsActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("isGotLogin", false));

        // Stores the seeded user through the test server, which changes where the second launch
        // goes.
        TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}

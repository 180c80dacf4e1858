/*
 * Taps HomeActivity navigation-drawer items by their visible titles and checks the intent each one
 * starts. Before every test, setUp starts the test server, logs in the seeded user and builds a
 * fresh HomeActivity.
 */
package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the drawer item with this title and returns what it started. */
    private Intent tap(String title) {
        // Only the menu's top-level items are scanned, and each one whose title matches is run
        // through MenuBuilder, the type the cast requires. If no title matches, nothing starts and
        // the helper returns null.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(title))
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** "Spear" opens the about screen, which shows the app's name and version. */
    @Test
    public void spearShowsNameAndVersion() {
        Intent about = tap("Spear");
        assertEquals(AboutSpearUcActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the very intent the drawer item started.
        AboutSpearUcActivity screen = Robolectric.buildActivity(AboutSpearUcActivity.class, about).setup().get();
        assertEquals("Spear", ((TextView) screen.findViewById(R.id.txt_app_name)).getText().toString());
        // The version text must match the whole string exactly.
        assertEquals("Version 1.1.7", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());
    }

    /** "Bug Report" opens the e-mail chooser addressed to the bug-report mailbox. */
    @Test
    public void bugReportOpensEmailChooser() {
        Intent chooser = tap("Bug Report");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only checks that at least one recipient address is present, not which one.
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length > 0);
    }
}

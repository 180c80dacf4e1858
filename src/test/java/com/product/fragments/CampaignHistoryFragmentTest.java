/*
 * Robolectric tests for the campaign history list on Home. homeWith logs in the seeded user,
 * stores campaigns directly in the database and starts Home; titles() lays out the RecyclerView
 * and reads the title of each row. The tests cover ordering, search filtering, the first sync from
 * the test server, rotation while that sync runs, and loading a second page.
 */
package com.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.activities.CampaignScreensTest;
import com.product.activities.HomeActivity;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CampaignHistoryFragmentTest {

    /**
     * A RecyclerView creates child views only after measure and layout, so the helper lays the
     * list out in a fixed 480 by 800 box before reading rows; only rows that fit are read.
     */
    private static String titles(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.cam_title);
            if (title != null) // else the load-more row
                s.append(title.getText()).append(';');
        }
        return s.toString();
    }

    /**
     * Stores each campaign as [id, title, message] with sType "N" before Home starts, so the first
     * screen reads them from the database.
     */
    private static HomeActivity homeWith(String[][] campaigns) throws Exception {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        TestServer.loginSeededUser(app);
        for (String[] c : campaigns) {
            CampaignT t = new CampaignT();
            t.setCampaignId(c[0]);
            t.setpName(c[1]);
            t.setPostMssg(c[2]);
            t.setsType("N");
            DBUtil.getDBUtil(app).insertOrUpdateTable("all_campaigns", t, true, null);
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Home lists the stored campaigns newest first; a search filters them, closing it shows all again. */
    @Test
    public void homeListsCampaignsNewestFirstAndSearchFilters() throws Exception {
        HomeActivity home = homeWith(new String[][]{{"1", "SMS", "Quarterly review"}, {"2", "Voice Broadcast", "Greetings"}});
        RecyclerView list = home.findViewById(R.id.history_listview);
        // Campaign 2 was stored last and is listed first.
        assertEquals("Voice Broadcast;SMS;", titles(list));

        MenuItem search = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("quarterly", true);
        assertEquals("SMS;", titles(list));
        // Collapsing the search view restores the full list.
        search.collapseActionView();
        assertEquals("Voice Broadcast;SMS;", titles(list));
    }

    /** On the first start Home syncs the user's campaigns and lists the newest on top. */
    @Test
    public void firstSyncListsNewestFirst() throws Exception {
        // No stored campaigns, so every title must come from the server's sync.
        RecyclerView list = homeWith(new String[0][]).findViewById(R.id.history_listview);
        TestServer.await(() -> titles(list).equals("Conference;SMS;"));
    }

    /** Rotated while the first sync runs, Home closes that sync's dialog and the new screen lists the campaigns. */
    @Test
    public void rotationDuringTheFirstSyncClosesItsDialog() throws Exception {
        TestServer.start();
        TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
        // The latch returned by holdTasks is released in the finally block, so held work resumes
        // even if an assertion fails before the rotation finishes.
        CountDownLatch hold = CampaignScreensTest.holdTasks();
        ActivityController<HomeActivity> home;
        try {
            home = Robolectric.buildActivity(HomeActivity.class).setup();
            // Taken right after setup, so it is the dialog shown by the first sync.
            Dialog syncing = ShadowDialog.getLatestDialog();
            home.recreate();
            assertFalse(syncing.isShowing());
        } finally {
            hold.countDown();
        }
        // After recreate, the controller hands out the new activity, whose list is read here.
        RecyclerView list = home.get().findViewById(R.id.history_listview);
        TestServer.await(() -> titles(list).equals("Conference;SMS;"));
    }

    /** Ten campaigns a page: near the end of the list the load-more row shows, then the next page. */
    @Test
    public void loadMoreAddsTheNextPage() throws Exception {
        String[][] twelve = new String[12][];
        for (int i = 0; i < 12; i++)
            twelve[i] = new String[]{"" + i, "C" + i, ""};
        RecyclerView list = homeWith(twelve).findViewById(R.id.history_listview);
        titles(list);
        // The first page shows 10 campaigns plus the load-more row, giving 11 items.
        assertEquals(11, list.getAdapter().getItemCount()); // 10 + the load-more row
        // Advancing the looper's clock three seconds lets the delayed load-more run; the count
        // becomes 12 because the load-more row is replaced by the last 2 campaigns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(12, list.getAdapter().getItemCount()); // the 2 older ones, no repeats
    }
}

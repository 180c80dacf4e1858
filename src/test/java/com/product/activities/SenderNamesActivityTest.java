/*
 * Checks adding sender names. A name of the wrong length gets a refusal toast, while a
 * six-character name is posted to the test server. After the refresh menu item, the list shows
 * three names in the server's order.
 */
package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SenderNamesActivityTest {

    /**
     * Opens the add dialog with the fab, types the name into its edt_amount field and presses OK.
     * It does not idle the looper, so the caller waits for the outcome.
     */
    private static void add(SenderNamesActivity screen, String name) {
        screen.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_amount)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A name of other than 6 characters is refused; a 6-character one is posted and listed after refresh. */
    @Test
    public void addedNameIsListedAfterRefresh() throws Exception {
        TestServer.start();
        TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
        final SenderNamesActivity screen = Robolectric.buildActivity(SenderNamesActivity.class).setup().get();
        add(screen, "ABC");
        assertEquals("Enter sender names 6 digits", VerificationFlowTest.toast());

        // Toasts are cleared so the wait below can only see the toast from the second add, not the
        // earlier refusal.
        ShadowToast.reset();
        add(screen, "NEWSND");
        // Waits for any toast, which marks the end of the post, before refreshing the list.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(screen).clickMenuItem(R.id.menu_refreshItem);
        final ListView list = screen.findViewById(R.id.sender_names_listview);
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        String names = "";
        // Builds each row afresh with getView and joins the names with ";" to compare them in
        // order.
        for (int i = 0; i < 3; i++)
            names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.poll_txt_question)).getText() + ";";
        assertEquals("SPEARU;ASHARO;NEWSND;", names);
    }
}

/*
 * Tests the account screen. It covers the balance and transaction history from the test server,
 * the add-funds dialog's validation and the payment page it opens, and a user the server does not
 * know. The latest-toast and dialog-count helpers come from VerificationFlowTest and
 * CampaignScreensTest.
 */
package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBUtil;
import com.product.db.tables.UserT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginUserProfileActivityTest {

    /**
     * Opens the add-funds dialog, types the amount and presses OK. It then idles the main looper
     * so that any toast or activity start the click posted has run before the caller asserts.
     */
    private static void addFunds(LoginUserProfileActivity screen, String amount) {
        screen.findViewById(R.id.btn_add_funds).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_amount)).setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Balance and transactions from the server; no amount: toast; an amount opens the payment page. */
    @Test
    public void balanceThenAddFundsOpensPaymentPage() throws Exception {
        TestServer.start();
        TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
        final LoginUserProfileActivity screen = Robolectric.buildActivity(LoginUserProfileActivity.class).setup().get();
        final TextView balance = screen.findViewById(R.id.h_available_price);
        TestServer.await(() -> balance.getText().length() > 0);
        // The expected text must match the screen's label exactly, spelling included.
        assertEquals("Balence : Rs. 496.25", balance.getText().toString());
        // the two seeded campaigns, and maybe the load-more row
        assertTrue(((RecyclerView) screen.findViewById(R.id.history_listview)).getAdapter().getItemCount() >= 2);

        // An empty amount is refused with a toast, and no activity is started.
        addFunds(screen, "");
        assertEquals("Enter valid amount", VerificationFlowTest.toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        addFunds(screen, "100");
        // The payment screen gets its address from the "url" extra. PaymentActivity must load
        // exactly that address into its WebView.
        Intent payment = shadowOf(screen).getNextStartedActivity();
        String url = "https://payments.example/index.php/payment_gateway_api/add_funds/1/101/100";
        assertEquals(url, payment.getStringExtra("url"));
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A balance the server does not give (an account it does not know) is asked for once, not again and again. */
    @Test
    public void missingBalanceIsAskedOnce() throws Exception {
        TestServer.start();
        // Stores a user with id "999" directly in the local user table, without logging in, so the
        // server has no balance for it.
        UserT stranger = new UserT();
        stranger.setUserId("999");
        stranger.setMobileNumber("9000000999");
        DBUtil.getDBUtil(RuntimeEnvironment.getApplication()).insertOrUpdateTable("user", stranger, true, null);
        Robolectric.buildActivity(LoginUserProfileActivity.class).setup();
        // Exactly one dialog may appear over the whole startup, even though the balance never
        // arrives.
        assertEquals(1, CampaignScreensTest.dialogsShown());
    }
}

/*
 * Checks the intro slides screen in the two modes selected by the "isGotLogin" extra. With true,
 * the next button on a later slide starts Verification1Activity and finishes the screen. With
 * false, the button only finishes it.
 */
package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norrorex.spear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DemoViewsActivityTest {

    /**
     * Builds the screen with the extra and runs it through setup, which takes it to the resumed
     * state.
     */
    private DemoViewsActivity open(boolean isGotLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoViewsActivity.class)
                .putExtra("isGotLogin", isGotLogin);
        return Robolectric.buildActivity(DemoViewsActivity.class, intent).setup().get();
    }

    /** The slides page; in login mode the button starts the login, from Help it only closes. */
    @Test
    public void buttonStartsLoginOrOnlyCloses() {
        DemoViewsActivity intro = open(true);
        ViewPager pager = intro.findViewById(R.id.viewpager);
        // There must be at least two pages for moving to page 1 to be valid.
        assertTrue(pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        intro.findViewById(R.id.btn_next).performClick();
        assertEquals(Verification1Activity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        DemoViewsActivity help = open(false);
        help.findViewById(R.id.btn_next).performClick();
        // Null here means the help-mode button started nothing.
        assertNull(shadowOf(help).getNextStartedActivity());
        assertTrue(help.isFinishing());
    }
}

/*
 * Tests getItemForTouch, which maps a touch position on the scroller to an item index in
 * proportion and clamps touches outside the scroller to the first or last item.
 */
package com.product.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewFastScrollerTest {

    @Test
    public void touchMapsToItemAndClampsAtBothEnds() {
        // 100 items on a 400 px scroller
        assertEquals(0, RecyclerViewFastScroller.getItemForTouch(0f, 400, 100));
        // 200 px of 400 px is half the height, so the touch maps to item 50 of 100.
        assertEquals(50, RecyclerViewFastScroller.getItemForTouch(200f, 400, 100));
        // The bottom edge gives the last index, 99, not 100.
        assertEquals(99, RecyclerViewFastScroller.getItemForTouch(400f, 400, 100));
        assertEquals(0, RecyclerViewFastScroller.getItemForTouch(-30f, 400, 100));
        assertEquals(99, RecyclerViewFastScroller.getItemForTouch(900f, 400, 100));
    }
}

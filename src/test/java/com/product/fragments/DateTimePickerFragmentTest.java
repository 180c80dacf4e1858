/*
 * Checks that DateTimePickerFragment.formatDateTime turns picked values into "yyyy-MM-dd HH:mm:ss"
 * text with zero-padded fields and seconds fixed at 00.
 */
package com.product.fragments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerFragmentTest {

    @Test
    public void formatsPickedDateTimeAsScheduleText() {
        // the date picker's month is 0-based: 0 is January
        assertEquals("2024-01-05 07:03:00", DateTimePickerFragment.formatDateTime(2024, 0, 5, 7, 3));
        // Month 11 maps to 12, and the last minute of the year formats without rolling over.
        assertEquals("2024-12-31 23:59:00", DateTimePickerFragment.formatDateTime(2024, 11, 31, 23, 59));
    }
}

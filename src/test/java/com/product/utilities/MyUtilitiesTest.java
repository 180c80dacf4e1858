/*
 * Pins the MyUtilities text helpers that callers rely on. hasText is false for both null and
 * empty. replaceSqureBrace removes the outer brackets of a list's text. replaceBackSlash removes
 * the backslashes in front of quotes.
 */
package com.product.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyUtilitiesTest {

    @Test
    public void textRulesCallersDependOn() {
        assertTrue(MyUtilities.hasText("x"));
        assertFalse(MyUtilities.hasText(""));
        assertFalse(MyUtilities.hasText(null));
        // selection lists become comma texts, an empty list becomes ""
        assertEquals("a, b", MyUtilities.replaceSqureBrace("[a, b]"));
        assertEquals("", MyUtilities.replaceSqureBrace("[]"));
        // The Java literal holds a backslash before each quote, and the result keeps only the
        // plain quotes.
        assertEquals("[{\"a\":\"b\"}]", MyUtilities.replaceBackSlash("[{\\\"a\\\":\\\"b\\\"}]"));
    }
}

/*
 * Checks how CountFormatter shortens counts. Values of up to three digits print unchanged; larger
 * ones get K, M or B by digit count, with one decimal that is cut off rather than rounded, so 1999
 * prints 1.9K and 12345678901 prints 12.3B.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J55: counts are shortened by digit count and truncated, never rounded up. */
@RunWith(RobolectricTestRunner.class)
public class CountFormatterTest {

    @Test
    public void j55_tiersTruncateByDigitCount() {
        assertEquals("999", CountFormatter.formatCount(999));
        assertEquals("1.9K", CountFormatter.formatCount(1999));
        assertEquals("999.9K", CountFormatter.formatCount(999999));
        assertEquals("2.5M", CountFormatter.formatCount(2500000));
        assertEquals("999.9M", CountFormatter.formatCount(999999999));
        // A whole value drops the decimal: 3000000000 prints 3B, not 3.0B.
        assertEquals("3B", CountFormatter.formatCount(3000000000L));
        assertEquals("12.3B", CountFormatter.formatCount(12345678901L));
    }
}

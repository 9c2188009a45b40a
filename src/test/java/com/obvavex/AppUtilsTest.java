/*
 * Pins down AppUtils' formatting. formatNumber truncates, never rounds, to at most one decimal and
 * adds a k, m or b suffix. formatDate reads a UTC timestamp and prints it in the default time
 * zone.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;

import com.obvavex.utils.AppUtils;

import org.junit.Test;

import java.util.TimeZone;

public class AppUtilsTest {
    @Test
    public void formatNumberTruncatesToOneDecimalWithSuffix() {
        assertEquals("999", AppUtils.formatNumber(999));
        assertEquals("-5", AppUtils.formatNumber(-5));
        assertEquals("1k", AppUtils.formatNumber(1000));
        assertEquals("1.9k", AppUtils.formatNumber(1999));
        assertEquals("150k", AppUtils.formatNumber(150000));
        assertEquals("1.2m", AppUtils.formatNumber(1234567));
        // Integer.MAX_VALUE is 2147483647, about 2.147 billion, so truncation gives 2.1b.
        assertEquals("2.1b", AppUtils.formatNumber(Integer.MAX_VALUE));
    }

    @Test
    public void formatDateReadsUtcAndShowsDeviceTime() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            // 18:30 UTC plus 5:30 is midnight, so the date moves on to the 16th. A date in another
            // format yields an empty string.
            assertEquals("16-12-2026 12:00 AM", AppUtils.formatDate("2026-12-15 18:30:00"));
            assertEquals("", AppUtils.formatDate("15/12/2026"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

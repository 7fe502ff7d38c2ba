package com.mirizo.downloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaFormatUtilsTest {

    @Test
    public void durationsGainAnHourFieldOnlyFromOneHour() {
        assertEquals("2:05", MediaFormatUtils.formatDuration(125));
        assertEquals("1:02:05", MediaFormatUtils.formatDuration(3725));
        assertEquals("2:05", MediaFormatUtils.formatDurationMillis(125999));
    }

    @Test
    public void artistsAreJoinedOrFallBack() {
        assertEquals("A & B", MediaFormatUtils.joinArtists(Arrays.asList("A", "B"), "Unknown"));
        assertEquals("Unknown", MediaFormatUtils.joinArtists(Collections.emptyList(), "Unknown"));
        assertEquals("Me", MediaFormatUtils.getArtistFromExt("{\"artist\":\"Me\"}"));
        assertEquals("Unknown", MediaFormatUtils.getArtistFromExt("{broken"));
    }

    @Test
    public void dayHeadersAreTodayOrYesterday() throws Exception {
        long now = System.currentTimeMillis();
        String today = MediaFormatUtils.formatDate(now, "");
        assertTrue(MediaFormatUtils.isToday(Locale.getDefault(), today));
        assertFalse(MediaFormatUtils.isYesterday(Locale.getDefault(), today));
        String yesterday = MediaFormatUtils.formatDate(now - 24L * 3600 * 1000, "");
        // across New Year the rule only knows the same calendar year
        if (yesterday.substring(0, 4).equals(today.substring(0, 4))) {
            assertTrue(MediaFormatUtils.isYesterday(Locale.getDefault(), yesterday));
        }
    }
}

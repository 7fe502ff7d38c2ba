package com.mirizo.downloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SiteUrlUtilsTest {

    @Test
    public void siteNameFollowsTheHostAndDefaultsToYoutube() {
        assertEquals("tver", SiteUrlUtils.getSiteName("https://tver.jp/episodes/abc"));
        assertEquals("pornhub", SiteUrlUtils.getSiteName("https://www.pornhubpremium.com/view"));
        assertEquals("m6 plus", SiteUrlUtils.getSiteName("https://www.6play.fr/show"));
        assertEquals("reelshort", SiteUrlUtils.getSiteName("https://www.reelshort.com/x"));
        assertEquals("youtube", SiteUrlUtils.getSiteName("https://vimeo.com/1"));
        assertEquals("youtube", SiteUrlUtils.getSiteName(null));
    }

    @Test
    public void appLinksAreRefusedOrTurnedIntoWebLinks() {
        assertEquals("error", SiteUrlUtils.convertAppLink("market://details?id=x"));
        assertEquals("http://m.acfun.cn/v/?ac=123", SiteUrlUtils.convertAppLink("acfun://detail/video/123"));
        assertEquals("error", SiteUrlUtils.convertAppLink("acfun://detail/123"));
        assertNull(SiteUrlUtils.convertAppLink("https://www.youtube.com/"));
    }

    @Test
    public void mobilePagesAreNormalizedToTheDesktopSite() {
        assertEquals("https://www.bilibili.com/video/BV1", SiteUrlUtils.normalizeUrl("https://m.bilibili.com/video/BV1?share=1"));
        assertEquals("https://www.acfun.cn/v/ac42", SiteUrlUtils.normalizeUrl("https://m.acfun.cn/v/?ac=42"));
        assertEquals("https://example.com/a?b=1", SiteUrlUtils.normalizeUrl("https://example.com/a?b=1"));
    }
}

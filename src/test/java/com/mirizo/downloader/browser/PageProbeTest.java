package com.mirizo.downloader.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.engine.MediaSite;
import com.yausername.youtubedl_android.mapper.VideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.download.SiteUtils;
import app.viewmodel.VideoInfoViewModel;

/**
 * The browser's page probe (yt-dlp --url-support) on a page of a local site; a page with
 * media shows the download button and leaves its info for the options screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PageProbeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (!done.getAsBoolean()) fail("timed out");
    }

    /** The probe the browser runs when a page has loaded. */
    static BrowserLikeResult probe(Application app, String url) throws InterruptedException {
        VideoInfoViewModel model = new VideoInfoViewModel(app);
        List<BrowserLikeResult> results = new ArrayList<>();
        model.getBrowserResults().observeForever(results::add);
        model.loadBrowserUrl(url);
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void pageWithMediaIsSupportedAndItsInfoIsKept() throws Exception {
        MediaSite site = new MediaSite(tmp.newFolder());
        try {
            Application app = RuntimeEnvironment.getApplication();
            BrowserLikeResult result = probe(app, site.url("one.mp4"));

            assertTrue(result.isShow);
            assertEquals(0, result.type);
            VideoInfo info = SiteUtils.loadVideoInfo(app, false);
            assertEquals(site.url("one.mp4"), info.webpageUrl);
        } finally {
            site.stop();
        }
    }

    @Test
    public void googlePlayBuildDoesNotProbeYoutubePages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "googleplay");
        VideoInfoViewModel model = new VideoInfoViewModel(app);
        List<BrowserLikeResult> results = new ArrayList<>();
        model.getBrowserResults().observeForever(results::add);

        model.loadBrowserUrl("https://www.youtube.com/watch?v=abc");
        // a probe that ran would answer (not supported, offline) well within this time
        for (int i = 0; i < 40 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertTrue(results.isEmpty());
    }
}

package com.mirizo.downloader.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.engine.MediaSite;
import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.activity.YoutubeInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A URL typed on the home screen opens in a browser tab; the loaded page is probed, the
 * download button appears, and it opens the options screen for that page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void probedPageShowsDownloadButtonThatOpensOptions() throws Exception {
        MediaSite site = new MediaSite(tmp.newFolder());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            String url = site.url("one.mp4");
            main.onFormatChosen(url, "input", "address_bar", "");
            shadowOf(Looper.getMainLooper()).idle();

            WebView web = main.findViewById(R.id.web_view);
            assertEquals(url, web.getUrl());
            // the page has loaded
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            View download = main.findViewById(R.id.download_button);
            PageProbeTest.waitFor(() -> download.getVisibility() == View.VISIBLE);

            download.performClick();
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null
                    && !YoutubeInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
                // other screens the main activity started
            }
            YoutubeInfo info = next.getBundleExtra("data").getParcelable("ext.media.info");
            assertEquals(url, info.url);
        } finally {
            site.stop();
        }
    }
}

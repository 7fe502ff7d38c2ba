package com.mirizo.downloader.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirizo.downloader.R;
import com.mirizo.downloader.engine.MediaSite;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.fragment.BrowserFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older browser screen, hosted by the screen host: an address typed in its bar
 * opens the page, and the page is probed and shows the download button.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderBrowserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void typedAddressOpensAndItsPageIsProbed() throws Exception {
        MediaSite site = new MediaSite(tmp.newFolder());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", BrowserFragment.class.getName());
            FragmentManagerActivity host = Robolectric.buildActivity(FragmentManagerActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            String url = site.url("one.mp4");
            ((EditText) host.findViewById(R.id.title_text_view)).setText(url);
            host.findViewById(R.id.go_button).performClick();
            WebView web = host.findViewById(R.id.web_view);
            assertEquals(url, web.getUrl());

            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            View download = host.findViewById(R.id.download_button);
            PageProbeTest.waitFor(() -> download.getVisibility() == View.VISIBLE);
        } finally {
            site.stop();
        }
    }
}

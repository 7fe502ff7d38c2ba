package com.mirizo.downloader.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.domain.YoutubeExt;
import com.mirizo.downloader.utils.BackgroundTask;
import com.ralnoTo.LifeCycleHelper;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.media.BrowserUrlProbeTask;
import app.media.YoutubeParseTask;

/** Analysis of a URL on the loopback site: the browser's probe (BrowserUrlProbeTask) and yt-dlp's JSON (YoutubeParseTask). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlAnalysisTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private MediaSite site;

    @Before
    public void setUp() throws Exception {
        // as MirizoDownloaderApp.onCreate does
        LifeCycleHelper.Companion.getInstance().init();
        site = new MediaSite(tmp.newFolder("site"));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** Runs the task the way VideoInfoViewModel does and returns what it posts. */
    @SuppressWarnings("unchecked")
    private static Object run(BackgroundTask task, AtomicReference<Object> posted, Object[] params) throws Exception {
        task.execute2(params);
        for (int i = 0; i < 300 && posted.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return posted.get();
    }

    /** The posted YoutubeExt, or "failed" when the task posts null. */
    private Object parse(String url, BrowserLikeResult result) throws Exception {
        AtomicReference<Object> posted = new AtomicReference<>();
        YoutubeParseTask task = new YoutubeParseTask() {
            @Override
            protected void onPostExecute(Object parameter) {
                posted.set(parameter == null ? "failed" : parameter);
            }
        };
        return run(task, posted, new YoutubeExt[]{new YoutubeExt(url, tmp.newFolder().getPath(), null, result)});
    }

    private BrowserLikeResult probe(String url) throws Exception {
        AtomicReference<Object> posted = new AtomicReference<>();
        BrowserUrlProbeTask task = new BrowserUrlProbeTask(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onPostExecute(Object parameter) {
                posted.set(parameter);
            }
        };
        return (BrowserLikeResult) run(task, posted, new String[]{url});
    }

    @Test
    public void probeShowsDownloadOnlyWherePageHasMedia() throws Exception {
        assertTrue(probe(site.url("one.mp4")).isShow);
        assertFalse(probe(site.url("missing.html")).isShow);
    }

    @Test
    public void mediaUrlIsParsedIntoVideoInfo() throws Exception {
        YoutubeExt ext = (YoutubeExt) parse(site.url("one.mp4"), new BrowserLikeResult());

        assertNotNull(ext);
        VideoInfo info = mapper.readValue(new File(ext.json_path), VideoInfo.class);
        assertEquals("one", info.id);
        assertEquals("mp4", info.ext);
        assertEquals(site.url("one.mp4"), info.webpageUrl);
    }

    @Test
    public void pageWithTwoClipsIsListedAsPlaylist() throws Exception {
        BrowserLikeResult result = new BrowserLikeResult();
        YoutubeExt ext = (YoutubeExt) parse(site.url("list.html"), result);

        assertNotNull(ext);
        VideoPlaylist list = mapper.readValue(new File(ext.json_path), VideoPlaylist.class);
        assertEquals("playlist", list.type);
        assertEquals("My list", list.title);
        assertEquals(2, list.entries.size());
        assertEquals(site.url("two.mp4"), list.entries.get(1).url);
        assertEquals(2, result.type);
    }

    @Test
    public void missingPageFailsTheAnalysis() throws Exception {
        assertEquals("failed", parse(site.url("missing.mp4"), new BrowserLikeResult()));
    }
}

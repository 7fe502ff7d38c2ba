package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirizo.downloader.utils.CacheDirUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SiteUtilsTest {

    @Test
    public void licensedSitesAreDetectedByHost() {
        assertEquals("amazon", SiteUtils.detectService("https://www.amazon.co.jp/gp/video/detail/x"));
        assertEquals("amazon", SiteUtils.detectService("https://www.primevideo.com/"));
        assertEquals("netflix", SiteUtils.detectService("https://www.netflix.com/watch/1"));
        assertEquals("unext", SiteUtils.detectService("https://video.hnext.jp/title/1"));
        assertEquals("fanza", SiteUtils.detectService("https://www.dmm.co.jp/digital/"));
        assertEquals("", SiteUtils.detectService("https://www.youtube.com/watch?v=1"));
        assertEquals("", SiteUtils.detectService("not a url"));
    }

    @Test
    public void originalTracksAreMarkedAndNormalized() {
        assertTrue(SiteUtils.isOriginalLanguage("en-orig"));
        assertFalse(SiteUtils.isOriginalLanguage("en"));
        assertEquals("en", SiteUtils.normalizeLanguage("en-orig"));
        assertEquals("pt-BR", SiteUtils.normalizeLanguage(" pt-BR "));
        assertEquals("", SiteUtils.normalizeLanguage(null));
        Map<String, String> names = SiteUtils.loadLanguages(RuntimeEnvironment.getApplication());
        assertEquals("English", names.get("en"));
    }

    @Test
    public void storefrontFollowsTheChosenRegion() {
        assertEquals("https://www.amazon.co.jp/gp/video/storefront", SiteUtils.getStorefrontUrl("jp"));
        assertEquals("https://www.primevideo.com", SiteUtils.getStorefrontUrl("prime"));
    }

    @Test
    public void theNewestSavedAnalysisIsReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(SiteUtils.loadVideoInfo(context, true));
        assertEquals("", SiteUtils.getPlaylistJsonPath(context, true));
        File dir = CacheDirUtils.getExternalCacheDir(context, "/jsonOther", true);
        File old = new File(dir, "youtube_info_1.json");
        Files.write(old.toPath(), "{\"id\":\"old\"}".getBytes(StandardCharsets.UTF_8));
        old.setLastModified(System.currentTimeMillis() - 60000);
        Files.write(new File(dir, "youtube_info_2.json").toPath(),
                "{\"id\":\"new\",\"title\":\"T\",\"subtitles\":{\"en\":[]},\"automatic_captions\":{}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "youtube_playlist_1.json").toPath(),
                ("{\"_type\":\"playlist\",\"entries\":[{\"id\":\"a\",\"title\":\"A\",\"webpage_url\":\"https://v.example/a\","
                        + "\"duration\":5,\"channel\":\"C\"}]}").getBytes(StandardCharsets.UTF_8));

        assertEquals("new", SiteUtils.loadVideoInfo(context, true).id);
        assertTrue(((Map) SiteUtils.loadYoutubeMeta(context, true).get("subtitles")).containsKey("en"));
        assertNull(SiteUtils.loadVideoInfo(context, false));
        List<PlayList> items = SiteUtils.getPlaylistItems(SiteUtils.getPlaylistJsonPath(context, true));
        assertEquals(1, items.size());
        assertEquals("https://v.example/a", items.get(0).webpage_url);
        assertEquals("C", items.get(0).artist);
        assertEquals("5", items.get(0).duration);
    }
}

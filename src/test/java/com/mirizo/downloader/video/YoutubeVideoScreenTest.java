package com.mirizo.downloader.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MediaVideo;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.activity.YoutubeVideoActivity;
import com.mirizo.downloader.ui.services.IMusicPlayAidlInterface;
import com.mirizo.downloader.ui.services.MusicService;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** "Watch the video" on the music player opens the in-app video screen on that video. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private String program;

    // A script plays yt-dlp on the site: the watch URL gives the video, the flat read of its mix lists it and two others.
    @Before
    public void fakeYtDlp() throws Exception {
        File script = temp.newFile("yt-dlp");
        Files.writeString(script.toPath(), """
                #!/bin/sh
                for a; do url=$a; done
                case "$url" in
                *list=RDabc123) echo '{"entries":[{"id":"abc123","title":"A clip"},{"id":"def456","title":"Next clip","channel":"Other","duration":61},{"id":"ghi789","title":"Third clip"}]}' ;;
                *watch?v=abc123) echo '{"id":"abc123","title":"A clip","uploader":"Uploader","duration":125}' ;;
                esac
                """);
        script.setExecutable(true);
        program = System.getProperty("yt-dlp.path");
        System.setProperty("yt-dlp.path", script.getPath());
    }

    @After
    public void restoreYtDlp() {
        if (program == null) System.clearProperty("yt-dlp.path");
        else System.setProperty("yt-dlp.path", program);
    }

    // The music player plays a downloaded song; its video button sends the intent for the video screen.
    private Intent watchIntentFromMusicPlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File file = new File(app.getFilesDir(), "abc123.m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ArrayList<MusicPlay> plays = new ArrayList<>();
        plays.add(new MusicPlay(0, "A clip.m4a", "Uploader", null, file.getPath(),
                "https://www.youtube.com/watch?v=abc123", false, 0, "abc123", "125"));
        MusicService service = Robolectric.buildService(MusicService.class, new Intent(app, MusicService.class)
                .setAction("action.start").putExtra("ext.music.playlist", plays).putExtra("ext.music.play.index", 0)
                .putExtra("ext.play.mode", 0)).create().startCommand(0, 1).get();
        IMusicPlayAidlInterface player = IMusicPlayAidlInterface.Stub.asInterface(service.onBind(null));
        for (int i = 0; i < 250 && !player.isPlaying(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        MusicPlayActivity music = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        music.findViewById(R.id.col_button_video).performClick();
        Intent next = shadowOf(music).getNextStartedActivity();
        assertEquals(YoutubeVideoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theVideoScreenShowsTheVideoItWasOpenedWith() throws Exception {
        YoutubeVideoActivity activity = Robolectric.buildActivity(YoutubeVideoActivity.class, watchIntentFromMusicPlayer()).setup().get();

        assertEquals("A clip", ((TextView) activity.findViewById(R.id.filename_label)).getText().toString());
        assertEquals("Uploader · 2:05", ((TextView) activity.findViewById(R.id.sub_size_label)).getText().toString());
        View loading = activity.findViewById(R.id.playlist_process_bar);
        // once the extractor answers, the list shows the mix's other videos
        for (int i = 0; i < 600 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.playlist_view);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        List<?> related = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
        assertEquals(2, related.size());
        MediaVideo next = (MediaVideo) related.get(0);
        assertEquals("def456 Next clip Other 61", next.videoid + " " + next.name + " " + next.actor + " " + next.duration);
    }

    // YMediaPlayerActivity: a video opened before the player is ready is loaded once it is
    @Test
    public void theReadyPlayerLoadsTheVideo() throws Exception {
        YoutubeVideoActivity activity = Robolectric.buildActivity(YoutubeVideoActivity.class, watchIntentFromMusicPlayer()).setup().get();
        // the player view starts its page once the network is up, then the page reports ready
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        WebView web = findWebView(activity.findViewById(R.id.youtube_player_view));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(getMainLooper()).idle();

        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:loadVideo('abc123'"));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }
}

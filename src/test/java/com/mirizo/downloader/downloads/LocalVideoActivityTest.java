package com.mirizo.downloader.downloads;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.UserDaoImpl;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.LocalVideoActivity;
import com.mirizo.downloader.ui.services.DownloadService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded video plays in the in-app player, with the other downloads as its list. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {
    private static MediaFileServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MediaFileServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aDownloadedVideoPlaysWithTheDownloadsAsItsList() {
        DownloadTestSupport service = new DownloadTestSupport();
        DownloadTestSupport.useNetwork(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        int free = DownloadTestSupport.freeUser(RuntimeEnvironment.getApplication());
        DownloadService.startYoutubeAnalysis(RuntimeEnvironment.getApplication(), false,
                DownloadTestSupport.clip(server.url("v.mp4"), "v1"));
        service.deliver(RuntimeEnvironment.getApplication());
        DownloadEntity done = await("the download", () -> DbEntity.findFirst(DownloadEntity.class,
                "videoId=? and isComplete=?", "v1", "true"));
        // the row is saved before the service hears of it; the quota falls once it has
        await("the quota to fall", () -> UserDaoImpl.getInstance(RuntimeEnvironment.getApplication())
                .getCurrentUser().freeSpeedDownloadItem == free - 1);
        service.destroy();

        LocalVideoActivity player = Robolectric.buildActivity(LocalVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                        .putExtra("ext.video.path", done.getVideoPath())
                        .putExtra("ext.video.name", "Clip v1")
                        .putExtra("ext.video.actor", done.getStr())
                        .putExtra("ext.video.duration", 3)).setup().get();

        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.videoContainer)).getChildAt(0);
        assertEquals(done.getVideoPath(), shadowOf(video).getVideoURIString());
        assertEquals("Clip v1", ((TextView) player.findViewById(R.id.filename_label)).getText().toString());
        RecyclerView list = player.findViewById(R.id.playlist_view);
        await("the playlist", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
    }
}

package com.mirizo.downloader.downloads;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.ConnectivityManager;

import app.db.UserDaoImpl;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.PreferenceUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Downloads run in DownloadService, with the Wi-Fi-only and free-quota gates. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static MediaFileServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final DownloadTestSupport service = new DownloadTestSupport();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MediaFileServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    @Test
    public void aVideoFromTheOptionsScreenIsSavedAndUsesOneFreeDownload() throws Exception {
        DownloadTestSupport.useNetwork(app, ConnectivityManager.TYPE_WIFI);
        int freeBefore = DownloadTestSupport.freeUser(app);

        DownloadService.startYoutubeAnalysis(app, false, DownloadTestSupport.clip(server.url("clip.mp4"), "clip1"));
        service.deliver(app);

        DownloadEntity done = await("the finished download", () -> DbEntity.findFirst(DownloadEntity.class,
                "videoId=? and isComplete=?", "clip1", "true"));
        assertArrayEquals(server.body, Files.readAllBytes(new File(done.getVideoPath()).toPath()));
        await("the quota to fall", () -> UserDaoImpl.getInstance(app).getCurrentUser().freeSpeedDownloadItem == freeBefore - 1);
    }

    @Test
    public void aFreeUserWithNoDownloadsLeftIsStopped() {
        DownloadTestSupport.useNetwork(app, ConnectivityManager.TYPE_WIFI);
        DownloadTestSupport.freeUser(app);
        UserDaoImpl.getInstance(app).setFreeSpeedDownloadItem(UserDaoImpl.getInstance(app).getCurrentUser().id, 0);
        DownloadAuthManager.getInstance().refreshUser(app);
        await("the user", () -> DownloadAuthManager.getInstance().getUser().freeSpeedDownloadItem == 0);

        DownloadService.startYoutubeAnalysis(app, false, DownloadTestSupport.clip(server.url("clip3.mp4"), "clip3"));
        service.deliver(app);

        await("the stopped download", () -> DbEntity.findFirst(DownloadEntity.class, "videoId=? and state=?", "clip3", "2"));
    }

    @Test
    public void onMobileDataAWifiOnlyDownloadOnlyWaits() throws Exception {
        DownloadTestSupport.useNetwork(app, ConnectivityManager.TYPE_MOBILE);
        int free = DownloadTestSupport.freeUser(app);

        DownloadService.startYoutubeAnalysis(app, false, DownloadTestSupport.clip(server.url("clip2.mp4"), "clip2"));
        service.deliver(app);

        await("the queued task", () -> DbEntity.findFirst(DownloadEntity.class, "videoId=?", "clip2"));
        Thread.sleep(3000);
        assertFalse(DbEntity.findFirst(DownloadEntity.class, "videoId=?", "clip2").isComplete());
        // nothing was fetched
        assertFalse(server.requests.contains("/clip2.mp4"));

        // Wi-Fi only turned off (the downloads tab's switch): the waiting download runs
        PreferenceUtils.putBoolean("only.download.on.wifi", false);
        DownloadService.requestWifiOnlyNotify(app);
        service.deliver(app);
        await("the download on mobile data", () -> DbEntity.findFirst(DownloadEntity.class,
                "videoId=? and isComplete=?", "clip2", "true"));
        // the row is saved before the service hears of it; the quota falls once it has
        await("the quota to fall", () -> UserDaoImpl.getInstance(app).getCurrentUser().freeSpeedDownloadItem == free - 1);
    }
}

package com.mirizo.downloader.settings;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.services.RefreshHomeDataService;
import com.mirizo.downloader.utils.DiskCacheUtils;
import com.mirizo.downloader.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {

    @Test
    public void theHomeSectionsAreFetchedFromTheServerAndKept() throws Exception {
        StandInServer.start();
        StandInServer.get().addMedia("v1", "Song one", "Artist", "200", "https://www.youtube.com/watch?v=v1",
                "https://www.youtube.com/playlist?list=PLFgquLnL59alW3xmYiWRaoz0oM3H17Lth");
        Application app = RuntimeEnvironment.getApplication();

        // the main screen starts the refresh
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent refresh = SettingsScreenTest.nextServiceOf(app, RefreshHomeDataService.class);
        Robolectric.buildService(RefreshHomeDataService.class, refresh).create().startCommand(0, 1);
        for (int i = 0; i < 200 && PreferenceUtils.getLong("refresh.home.data.time", 0L) == 0L; i++) {
            Thread.sleep(50);
        }

        assertTrue(PreferenceUtils.getLong("refresh.home.data.time", 0L) > 0L);
        assertTrue(StandInServer.get().requests().contains("GET /type/hot"));
        assertTrue(DiskCacheUtils.readTempCache(app, "https://sync.provider.example/type/hot").contains("\"type\":2"));
        assertTrue(DiskCacheUtils.readTempCache(app,
                "https://www.youtube.com/playlist?list=PLFgquLnL59alW3xmYiWRaoz0oM3H17Lth").contains("Song one"));
    }
}

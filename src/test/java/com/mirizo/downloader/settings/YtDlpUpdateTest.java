package com.mirizo.downloader.settings;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.services.CheckDlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import broadcast.LocalBroadcastHelper;
import stubs.server.StandInServer;

/** The main screen's yt-dlp check against the release feed, and the update it downloads. */
@RunWith(RobolectricTestRunner.class)
public class YtDlpUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final String program = System.getProperty("yt-dlp.path");
    private StandInServer server;
    private int seen;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        server = StandInServer.get();
        seen = server.requests().size();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", 0));
            }
        }, new IntentFilter("update.dl.state"));
    }

    @After
    public void tearDown() {
        // other tests run the system's program, and the feed publishes it again
        if (program == null) System.clearProperty("yt-dlp.path");
        else System.setProperty("yt-dlp.path", program);
        server.publishYtDlp(null, null);
    }

    /** The main screen starts the check; waits for its last state. */
    private void check() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent check = SettingsScreenTest.nextServiceOf(app, CheckDlService.class);
        assertNotNull(check);
        Robolectric.buildService(CheckDlService.class, check).create().startCommand(0, 1);
        await("the check to end", () -> states.contains(2) || states.contains(3));
    }

    @Test
    public void aNewerReleaseIsDownloadedIntoTheAppsFilesAndUsed() throws Exception {
        byte[] newer = "#!/bin/sh\necho 2099.12.31\n".getBytes(StandardCharsets.UTF_8);
        server.publishYtDlp("2099.12.31", newer);

        check();

        // 1 shows the main screen's loading dialog while the program downloads, 2 hides it
        assertEquals(Arrays.asList(1, 2), states);
        File updated = new File(System.getProperty("yt-dlp.path"));
        assertTrue(updated.getPath(), updated.toPath().startsWith(app.getFilesDir().toPath()) && updated.canExecute());
        assertArrayEquals(newer, Files.readAllBytes(updated.toPath()));
    }

    @Test
    public void byDefaultTheFeedPublishesTheInstalledVersionSoNothingIsDownloaded() {
        check();

        assertEquals(Arrays.asList(3), states);
        List<String> requests = server.requests();
        requests = requests.subList(seen, requests.size());
        assertTrue(requests.contains("GET /yt-dlp/releases/latest"));
        assertFalse(requests.contains("GET /yt-dlp/download/yt-dlp"));
        assertEquals(program, System.getProperty("yt-dlp.path"));
    }
}

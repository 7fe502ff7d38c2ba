package com.mirizo.downloader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.mirizo.downloader.ui.services.ApkUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import broadcast.LocalBroadcastHelper;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUpdateTest {

    @Test
    public void aNewerReleaseIsOfferedAndDownloadedButNotInstalledWithoutTheAppSignature() throws Exception {
        StandInServer.start();
        StandInServer server = StandInServer.get();
        server.publishRelease(2, "not a signed apk".getBytes());
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> states = new ArrayList<>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter("update.result.state"));

        // the about screen sends the check; the install dialog sends the download
        ServiceController<ApkUpdateService> service = Robolectric.buildService(ApkUpdateService.class,
                new Intent("action_check_apk")).create().startCommand(0, 1);
        for (int i = 0; i < 100 && states.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(102, states.get(0).getIntExtra("state", 0));
        assertEquals("2", states.get(0).getStringExtra("versionName"));

        service.withIntent(new Intent("action_download_apk")).startCommand(0, 2);
        for (int i = 0; i < 100 && server.requests().stream().filter(r -> r.startsWith("GET /download/app-2.apk")).count() < 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests().contains("GET /download/app-2.apk"));
        // the archive is not signed like the app, so no installer is opened
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

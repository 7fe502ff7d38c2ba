package com.mirizo.downloader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.dialog.InstallNowDialog;
import com.mirizo.downloader.ui.services.ApkUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void aNewerReleaseIsOfferedAndDownloadedButNotInstalledWithoutTheAppSignature() throws Exception {
        StandInServer.start();
        StandInServer server = StandInServer.get();
        server.publishRelease(2, "not a signed apk".getBytes());
        Application app = RuntimeEnvironment.getApplication();

        // the main screen sends the check and offers the newer release in the install dialog
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<ApkUpdateService> service = Robolectric.buildService(ApkUpdateService.class,
                SettingsScreenTest.nextServiceOf(app, ApkUpdateService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof InstallNowDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InstallNowDialog && offer.isShowing());
        assertTrue(((TextView) offer.findViewById(R.id.dialog_message)).getText().toString().endsWith("2"));

        // install now sends the download
        offer.findViewById(R.id.dialog_action).performClick();
        Intent download = SettingsScreenTest.nextServiceOf(app, ApkUpdateService.class);
        assertEquals("action_download_apk", download.getAction());
        service.withIntent(download).startCommand(0, 2);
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

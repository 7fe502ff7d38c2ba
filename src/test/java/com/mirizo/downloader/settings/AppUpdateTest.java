package com.mirizo.downloader.settings;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.mirizo.downloader.utils.CacheDirUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.Random;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void aNewerReleaseIsOfferedAndDownloadedButNotInstalledWithoutTheAppSignature() throws Exception {
        StandInServer.start();
        StandInServer server = StandInServer.get();
        byte[] release = new byte[64 * 1024];
        new Random(2).nextBytes(release); // not a signed apk
        server.publishRelease(2, release);
        Application app = RuntimeEnvironment.getApplication();
        // where the app keeps the download, watched for the name it gives the file
        File dir = CacheDirUtils.getExternalCacheDir(app, "/downloads", true);
        WatchService watch = FileSystems.getDefault().newWatchService();
        dir.toPath().register(watch, StandardWatchEventKinds.ENTRY_CREATE);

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

        // install now sends the download: the length, then three attempts, each refused for the signature
        offer.findViewById(R.id.dialog_action).performClick();
        Intent download = SettingsScreenTest.nextServiceOf(app, ApkUpdateService.class);
        assertEquals("action_download_apk", download.getAction());
        long before = fetches(server);
        service.withIntent(download).startCommand(0, 2);
        await("the download to end", () -> shadowOf(service.get()).isForegroundStopped() || fetches(server) > before + 4);
        assertEquals(before + 4, fetches(server));
        // the archive is not signed like the app, so no installer is opened
        assertNull(shadowOf(app).getNextStartedActivity());

        // a half left on disk is resumed to the release's length (and, refused again, removed), not appended to
        File partial = new File(dir, watch.poll().pollEvents().get(0).context().toString());
        Files.write(partial.toPath(), Arrays.copyOf(release, release.length / 2));
        service.withIntent(download).startCommand(0, 3);
        await("the second download to end", () -> fetches(server) >= before + 8 && shadowOf(service.get()).isForegroundStopped());
        assertEquals(before + 8, fetches(server));
        assertFalse("the resumed file has " + partial.length() + " bytes", partial.exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a leftover longer than the release (the server then sends the whole file) is replaced, not grown
        Files.write(partial.toPath(), Arrays.copyOf(release, release.length + 1024));
        service.withIntent(download).startCommand(0, 4);
        await("the third download to end", () -> fetches(server) >= before + 12 && shadowOf(service.get()).isForegroundStopped());
        assertEquals(before + 12, fetches(server));
        assertFalse("the replaced file has " + partial.length() + " bytes", partial.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static long fetches(StandInServer server) {
        return server.requests().stream().filter("GET /download/app-2.apk"::equals).count();
    }
}

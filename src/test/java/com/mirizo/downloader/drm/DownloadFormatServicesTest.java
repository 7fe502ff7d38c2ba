package com.mirizo.downloader.drm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mirizo.downloader.domain.AmazonFromList;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.ui.services.DownloadFormatServices;
import com.mirizo.downloader.utils.DownloadAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.db.UserDaoImpl;

/** A title screen's request: queued with DownloadService only while that site's licence runs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFormatServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLicensedTitleIsQueuedWithTheChosenQuality() throws Exception {
        Intent queued = request(System.currentTimeMillis() / 1000 + 86400);
        assertEquals("action.analyze.youtube.file", queued.getAction());
        FormatList format = queued.getParcelableExtra("ext.youtube.format.list");
        assertEquals("https://www.netflix.example/title/1", format.youtubedlUrl);
        assertEquals("1280x720", format.quality);
        assertEquals("p1", format.id);
    }

    @Test
    public void anExpiredLicenceQueuesNothing() throws Exception {
        assertNull(request(System.currentTimeMillis() / 1000 - 86400));
    }

    /** Signs in a user whose Netflix licence runs until the given time, sends one title, returns what DownloadService got. */
    private Intent request(long licenceEnd) throws Exception {
        UserDaoImpl users = UserDaoImpl.getInstance(app);
        users.clearUsers();
        users.insertUser("user@mail.example", "pw", "token-1", "0", String.valueOf(licenceEnd), "0", "0", 0, "0", "device-1", "Cid", "{}");
        DownloadAuthManager.getInstance().refreshUser(app);
        // the manager is shared by the tests in this JVM: wait until it holds the user inserted here
        for (int i = 0; i < 100 && (!DownloadAuthManager.getInstance().isLoggedIn()
                || DownloadAuthManager.getInstance().getUser().getD3322Time() != licenceEnd); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        AmazonFromList title = new AmazonFromList("netflix", "1280x720", 1500, null, "Pilot", "https://www.netflix.example/title/1",
                null, Arrays.asList("English"), null, "p1", "pb1", null, "uuid", "device-1", "netflix", null, null);
        Intent intent = new Intent(app, DownloadFormatServices.class).setAction("action.download.netflix.file").putExtra("ext.data", title);
        Robolectric.buildIntentService(DownloadFormatServices.class, intent).create().handleIntent();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                return started;
            }
        }
        return null;
    }
}

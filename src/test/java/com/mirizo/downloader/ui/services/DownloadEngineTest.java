package com.mirizo.downloader.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.orm.DbEntity;
import com.mirizo.downloader.domain.Down;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.engine.MediaSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.media.DownloadHelper;

/** A clip queued the way DownloadService queues it: DownloadTaskBuilder's task handed to Aria, paused and resumed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaSite site;

    @Before
    public void setUp() throws Exception {
        site = new MediaSite(tmp.newFolder("site"));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(100);
        }
        fail("timed out");
    }

    private static DownloadEntity entity(String url) {
        return DbEntity.findFirst(DownloadEntity.class, "url=?", url);
    }

    @Test
    public void pausedClipKeepsItsPartAndResumesToTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FormatList format = new FormatList(2, "", "Clip", site.url("one.mp4"), "mp4", "one", "Tester", site.url("one.mp4"));
        format.type = "movie";
        format.quality = "low";
        Down down = new DownloadTaskBuilder(context).createDownloads(format).get(0);

        // a slow line (4 KB/s), so the download can be paused half way
        Aria.get(context).getDownloadConfig().setMaxSpeed(4);
        Aria.download(context).load(down.url)
                .setYoutubeDlInfo(down.thumbnail, down.mediaType, down.mediaLength, down.formatId, down.id)
                .setFilePath(down.downloadPath)
                .setExtendField("{\"artist\":\"Tester\",\"sub\":\"\"}")
                .start();
        File part = new File(down.downloadPath + ".part");
        waitFor(() -> part.length() > 0);
        Aria.download(context).load(down.url).stop();
        waitFor(() -> entity(down.url).getState() == IEntity.STATE_STOP);
        assertTrue(part.length() > 0);
        assertFalse(new File(down.downloadPath).exists());

        Aria.get(context).getDownloadConfig().setMaxSpeed(0);
        Aria.download(context).load(down.url).resume();
        waitFor(() -> entity(down.url).isComplete());

        assertEquals(new File(site.dir, "one.mp4").length(), new File(down.downloadPath).length());
        assertEquals(down.downloadPath, entity(down.url).getVideoPath());
        assertFalse(site.ranges.isEmpty());
        assertTrue(new DownloadHelper(context).isDownloadedAndValid("one", "movie"));
        assertTrue(new DownloadTaskBuilder(context).createDownloads(format).isEmpty());
    }
}

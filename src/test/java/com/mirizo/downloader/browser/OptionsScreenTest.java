package com.mirizo.downloader.browser;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.downloads.DownloadTestSupport;
import com.mirizo.downloader.engine.MediaSite;
import com.mirizo.downloader.ui.activity.YoutubeInfoActivity;
import com.mirizo.downloader.ui.dialog.FreeExpiredPremiumDialog;
import com.mirizo.downloader.ui.dialog.FreePremiumDialog;
import com.mirizo.downloader.ui.services.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.db.UserDaoImpl;

/**
 * The options screen the browser's download button opens (MainActivity.onDownloadStarted
 * → YoutubeInfoActivity) for a page the probe found, with the free-quota gate, on to the download.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaSite site;
    private Application app;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        site = new MediaSite(tmp.newFolder());
        app = RuntimeEnvironment.getApplication();
        PageProbeTest.probe(app, site.url("sub.html"));
    }

    @After
    public void tearDown() {
        if (service != null) {
            shadowOf(Looper.getMainLooper()).idle();
            service.destroy();
        }
        site.stop();
    }

    /** A signed-in free account with this many free downloads left. */
    private void signIn(int freeDownloads) {
        UserDaoImpl users = UserDaoImpl.getInstance(app);
        users.clearUsers(); // the row the app makes at start
        User user = users.insertUser("free@example.com", "x", "token-1", "0", "0", "0", "0", 0, "0", "device-1", "Cid", "{}");
        users.setFreeSpeedDownloadItem(user.id, freeDownloads);
    }

    /** What MainActivity sends for a single-video page. */
    private YoutubeInfoActivity openOptions() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ext.media.info", new YoutubeInfo(site.url("sub.html"), "Subtitled", false));
        YoutubeInfoActivity activity = Robolectric.buildActivity(YoutubeInfoActivity.class,
                new Intent(app, YoutubeInfoActivity.class).putExtra("data", bundle)).setup().get();
        TextView resolution = activity.findViewById(R.id.resolution);
        PageProbeTest.waitFor(() -> activity.findViewById(R.id.download).isEnabled() && resolution.getText().length() > 0);
        return activity;
    }

    private Intent nextDownloadServiceStart() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    @Test
    public void freeUserWithQuotaLeftGetsTheChosenMusicWithItsSubtitlesAsLrc() throws Exception {
        signIn(2);
        YoutubeInfoActivity activity = openOptions();
        assertEquals(app.getString(R.string.download_type_video),
                ((TextView) activity.findViewById(R.id.description)).getText().toString());
        // the page's subtitle track, offered and taken
        assertEquals("en", ((TextView) activity.findViewById(R.id.subtitle)).getText().toString());
        // music instead of video; its subtitle format is LRC
        activity.findViewById(R.id.description).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.view_list_view);
        types.measure(0, 0);
        types.layout(0, 0, 480, 1000);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(app.getString(R.string.subtitle_format_lrc),
                ((TextView) activity.findViewById(R.id.subtitle_option)).getText().toString());

        activity.findViewById(R.id.download).performClick();
        // the free-downloads dialog: going on as a free user
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreePremiumDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_learn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent queued = nextDownloadServiceStart();
        assertEquals("action.analyze.youtube.file", queued.getAction());
        FormatList format = queued.getParcelableExtra("ext.youtube.format.list");
        assertEquals("music", format.type);
        assertEquals(site.url("sub.html"), format.youtubedlUrl);
        assertEquals("high", format.quality); // free downloads left are premium ones
        assertTrue(format.ext_sub.contains("\"subtitle\":\"en\""));

        // the service downloads it: the song, and its subtitles as an LRC file beside it
        DownloadTestSupport.useNetwork(app, ConnectivityManager.TYPE_WIFI);
        service = Robolectric.buildService(DownloadService.class, queued).create().startCommand(0, 1);
        DownloadEntity done = await("the finished download", () -> DbEntity.findFirst(DownloadEntity.class, "isComplete=?", "true"));
        File lrc = new File(done.getAudioPath().replaceFirst("\\.mp3$", ".en.lrc"));
        assertTrue(lrc.getName(), lrc.isFile() && Files.readString(lrc.toPath()).contains("Hello"));
    }

    @Test
    public void afterADownloadWithoutSubtitlesASubtitleAndItsFormatCanBeChosenForTheNext() throws Exception {
        signIn(2);
        YoutubeInfoActivity activity = openOptions();
        activity.findViewById(R.id.subtitle).performClick();
        pickInLatestDialog(0); // none
        activity.findViewById(R.id.download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_learn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextDownloadServiceStart().<FormatList>getParcelableExtra("ext.youtube.format.list").ext_sub.contains("\"subtitle\":\"\""));

        // the screen stays: the subtitle taken again, SRT picked as its format, downloaded
        activity.findViewById(R.id.subtitle).performClick();
        pickInLatestDialog(1); // en
        activity.findViewById(R.id.subtitle_option).performClick();
        pickInLatestDialog(1); // SRT
        assertEquals(app.getString(R.string.subtitle_format_srt),
                ((TextView) activity.findViewById(R.id.subtitle_option)).getText().toString());
        activity.findViewById(R.id.download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_learn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FormatList format = nextDownloadServiceStart().getParcelableExtra("ext.youtube.format.list");
        assertTrue(format.ext_sub, format.ext_sub.contains("\"option\":\"srt\"") && format.ext_sub.contains("\"subtitle\":\"en\""));
    }

    private void pickInLatestDialog(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.view_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void noFreeDownloadsLeftShowsTheExpiredDialogAndQueuesNothing() throws Exception {
        signIn(0);
        YoutubeInfoActivity activity = openOptions();

        activity.findViewById(R.id.download).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeExpiredPremiumDialog);
        // its one way on is the buy page; nothing is queued
        ShadowDialog.getLatestDialog().findViewById(R.id.view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, nextDownloadServiceStart());
        assertFalse(activity.isFinishing());
    }
}

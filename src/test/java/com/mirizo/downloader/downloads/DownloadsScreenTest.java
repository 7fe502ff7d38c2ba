package com.mirizo.downloader.downloads;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableDownloadAdapter;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.DownLoadActivity;
import com.mirizo.downloader.ui.dialog.OrderByDialog;
import com.mirizo.downloader.ui.dialog.PremiumDialog;
import com.mirizo.downloader.ui.fragment.DownLoadMovieFinishFragment;
import com.mirizo.downloader.ui.fragment.DownLoadMusicFinishFragment;
import com.mirizo.downloader.ui.services.DownloadService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The downloads screen, from a download in progress to the finished videos tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    private static MediaFileServer server;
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
    public void aDownloadShowsProgressPausesResumesAndEndsInTheVideoTab() throws Exception {
        DownloadTestSupport.useNetwork(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        DownloadTestSupport.freeUser(RuntimeEnvironment.getApplication());
        DownLoadActivity activity = DownloadTestSupport.openDownloads(2).get();
        download(activity, "Clip a", "a");

        DownloadService.startYoutubeAnalysis(activity, false, clip("Clip b", "b"));
        service.deliver(activity);
        RecyclerView inProgress = activity.findViewById(R.id.dtube_loading_recyclerview);
        await("progress in the row", () -> {
            ProgressBar bar = layout(inProgress).findViewById(R.id.download_progress);
            return bar != null && bar.getProgress() > 0;
        });
        row(inProgress).performClick();
        service.deliver(activity);
        await("the paused row", () -> activity.getString(R.string.paused).equals(
                ((TextView) layout(inProgress).findViewById(R.id.download_state)).getText().toString()));
        row(inProgress).performClick();
        service.deliver(activity);

        DownLoadMovieFinishFragment videos = fragment(activity, DownLoadMovieFinishFragment.class);
        RecyclerView list = videos.getView().findViewById(R.id.recyclerViewMovie);
        SelectableDownloadAdapter adapter = (SelectableDownloadAdapter) list.getAdapter();
        await("two finished videos", () -> adapter.getData().size() == 2);
        assertEquals("b", adapter.getData().get(0).getVideoId());
        // the resumed download is whole
        assertArrayEquals(server.body, Files.readAllBytes(new File(adapter.getData().get(0).getVideoPath()).toPath()));
        // sort by name
        layout(list).findViewById(R.id.id_play_mode_order_by).performClick();
        await("the order dialog", () -> ShadowDialog.getLatestDialog() instanceof OrderByDialog);
        ((OrderByDialog) ShadowDialog.getLatestDialog()).onSecondOptionSelected();
        await("the list by name", () -> "a".equals(adapter.getData().get(0).getVideoId()));

        // open: the FileProvider intent for an outside player
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("video/mp4", open.getType());

        // delete: file and row
        File file = new File(adapter.getData().get(0).getVideoPath());
        adapter.toggleSelection(adapter.getData().get(0).getUrl());
        videos.onClean();
        await("one video left", () -> adapter.getData().size() == 1);
        assertFalse(file.exists());
        assertEquals(null, DbEntity.findFirst(DownloadEntity.class, "videoId=?", "a"));
    }

    @Test
    public void aFinishedSongLandsInTheMusicTab() {
        DownloadTestSupport.useNetwork(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        DownloadTestSupport.freeUser(RuntimeEnvironment.getApplication());
        DownLoadActivity activity = DownloadTestSupport.openDownloads(0).get();
        com.mirizo.downloader.domain.FormatList song = clip("Song s", "s");
        song.type = "music";

        DownloadService.startYoutubeAnalysis(activity, false, song);
        service.deliver(activity);

        RecyclerView list = fragment(activity, DownLoadMusicFinishFragment.class).getView().findViewById(R.id.recyclerViewMusic);
        SelectableDownloadAdapter adapter = (SelectableDownloadAdapter) list.getAdapter();
        await("the song in the music tab", () -> adapter.getData().size() == 1);
        assertEquals("s", adapter.getData().get(0).getVideoId());
        assertTrue(new File(adapter.getData().get(0).getAudioPath()).length() > 0);
    }

    @Test
    public void aFreeUsersDownloadStopsInTheBackground() {
        DownloadTestSupport.useNetwork(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        DownloadTestSupport.freeUser(RuntimeEnvironment.getApplication());
        ActivityController<DownLoadActivity> screen = DownloadTestSupport.openDownloads(2);
        DownloadService.startYoutubeAnalysis(screen.get(), false, clip("Clip c", "c"));
        service.deliver(screen.get());
        await("the running download", () -> DbEntity.findFirst(DownloadEntity.class, "videoId=? and state=?", "c", "4"));

        // the app's last screen stops: the app is in the background
        screen.pause().stop();
        await("the stopped download", () -> DbEntity.findFirst(DownloadEntity.class, "videoId=? and state=?", "c", "2"));
        // back on the downloads tab, the premium offer tells why
        screen.start().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
    }

    private void download(DownLoadActivity activity, String title, String id) {
        DownloadService.startYoutubeAnalysis(activity, false, clip(title, id));
        service.deliver(activity);
        await(title, () -> DbEntity.findFirst(DownloadEntity.class, "videoId=? and isComplete=?", id, "true"));
    }

    private static com.mirizo.downloader.domain.FormatList clip(String title, String id) {
        com.mirizo.downloader.domain.FormatList format = DownloadTestSupport.clip(server.url(id + ".mp4"), id);
        format.title = title;
        return format;
    }

    private static <T extends Fragment> T fragment(DownLoadActivity activity, Class<T> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return tab.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The first task row, after the header. */
    private static View row(RecyclerView list) {
        SelectableDownloadAdapter adapter = (SelectableDownloadAdapter) list.getAdapter();
        return layout(list).findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView;
    }

    private static RecyclerView layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}

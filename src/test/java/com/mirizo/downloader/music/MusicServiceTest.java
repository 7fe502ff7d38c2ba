package com.mirizo.downloader.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.services.IMusicPlayAidlInterface;
import com.mirizo.downloader.ui.services.MusicService;

import app.dialog.SleepTimerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // every data source is a one-hour track that prepares at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // FileProvider caches its roots statically; each test has a new files dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private MusicPlay finishedSong(String videoId) throws Exception {
        File file = new File(context.getFilesDir(), videoId + ".m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return new MusicPlay(0, videoId + ".m4a", "Artist", null, file.getPath(),
                "https://v.example/" + videoId, false, 0, videoId, "60");
    }

    // Starts the service the way the downloads list does: the finished songs and the tapped index.
    private ServiceController<MusicService> playFinishedSongs() throws Exception {
        ArrayList<MusicPlay> plays = new ArrayList<>();
        plays.add(finishedSong("a"));
        plays.add(finishedSong("b"));
        Intent intent = new Intent(context, MusicService.class).setAction("action.start")
                .putExtra("ext.music.playlist", plays).putExtra("ext.music.play.index", 0)
                .putExtra("ext.play.mode", 0);
        return Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
    }

    private static IMusicPlayAidlInterface binder(MusicService service) {
        return IMusicPlayAidlInterface.Stub.asInterface(service.onBind(null));
    }

    // Songs resolve on a worker thread, then prepare and start on the main looper.
    private static void waitPlaying(IMusicPlayAidlInterface player, String videoId) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (player.isPlaying() && videoId.equals(player.getCurrentSong().videoId)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not playing " + videoId);
    }

    @Test
    public void finishedSongPlaysAndNextPreviousPauseWork() throws Exception {
        IMusicPlayAidlInterface player = binder(playFinishedSongs().get());
        waitPlaying(player, "a");
        assertEquals(2, player.getPlaylist().size());
        player.next();
        waitPlaying(player, "b");
        player.previous();
        waitPlaying(player, "a");
        player.pause();
        assertFalse(player.isPlaying());
    }

    // the player screen, bound to this service
    private MusicPlayActivity openPlayer(MusicService service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MusicService.class), service.onBind(null));
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void playerScreenShowsTheSongAndSkipsToTheNext() throws Exception {
        MusicService service = playFinishedSongs().get();
        IMusicPlayAidlInterface player = binder(service);
        waitPlaying(player, "a");
        MusicPlayActivity screen = openPlayer(service);
        TextView title = screen.findViewById(R.id.song_title);
        assertEquals("a", title.getText().toString());

        screen.findViewById(R.id.col_button_next).performClick();
        waitPlaying(player, "b");
        assertEquals("b", title.getText().toString());
    }

    @Test
    public void queueSurvivesServiceRestart() throws Exception {
        ServiceController<MusicService> first = playFinishedSongs();
        IMusicPlayAidlInterface player = binder(first.get());
        waitPlaying(player, "a");
        player.next();
        waitPlaying(player, "b");
        // the downloads list's "add to queue" appends a song behind the queue
        ArrayList<MusicPlay> more = new ArrayList<>();
        more.add(finishedSong("c"));
        first.withIntent(new Intent(context, MusicService.class).setAction("action.music.playlist.add.queue")
                .putExtra("ext.music.playlist", more)).startCommand(0, 2);
        for (int i = 0; i < 100 && player.getPlaylist().size() < 3; i++) {
            Thread.sleep(20);
        }
        first.destroy();

        // the main screen restores the queue, then play resumes the last song
        Intent restore = new Intent(context, MusicService.class).setAction("action.music.update.play.state");
        ServiceController<MusicService> second = Robolectric.buildService(MusicService.class, restore).create().startCommand(0, 2);
        IMusicPlayAidlInterface restored = binder(second.get());
        for (int i = 0; i < 100 && (restored.getPlaylist() == null || restored.getPlaylist().size() < 3); i++) {
            Thread.sleep(20);
        }
        StringBuilder order = new StringBuilder();
        for (Object play : restored.getPlaylist()) {
            order.append(((MusicPlay) play).videoId);
        }
        assertEquals("abc", order.toString());
        second.withIntent(new Intent(context, MusicService.class).setAction("action.play")).startCommand(0, 3);
        waitPlaying(restored, "b");
    }

    @Test
    public void deletingTheOnlyPlayingSongInTheQueueListClosesIt() throws Exception {
        MusicService service = playFinishedSongs().get();
        IMusicPlayAidlInterface player = binder(service);
        waitPlaying(player, "a");
        MusicPlayActivity screen = openPlayer(service);
        screen.findViewById(R.id.col_button_play_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.play_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // delete b, then a: the playing row, now the only one
        rows.getChildAt(1).findViewById(R.id.id_music_play_delete_button).performClick();
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.id_music_play_delete_button).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getPlaylist().isEmpty());
        assertFalse(player.isPlaying());
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        ServiceController<MusicService> controller = playFinishedSongs();
        IMusicPlayAidlInterface player = binder(controller.get());
        waitPlaying(player, "a");
        // the player's sleep timer dialog: its first row is 15 minutes
        SleepTimerDialog dialog = new SleepTimerDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        RecyclerView rows = dialog.findViewById(R.id.rv_sleep_timer);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(player.isPlaying());
    }
}

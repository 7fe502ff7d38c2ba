package com.mirizo.downloader.sync;

import static com.mirizo.downloader.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.google.gson.JsonParser;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.fragment.PlayListFragment;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.services.PlaylistChangeService;
import com.mirizo.downloader.ui.services.PlaylistItemChangeService;
import com.mirizo.downloader.ui.services.SyncBrowserService;
import com.mirizo.downloader.ui.services.UploadServices;
import com.mirizo.downloader.ui.services.UserService;
import com.sun.net.httpserver.HttpServer;
import com.yausername.youtubedl_android.mapper.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.db.DatabaseHelper;
import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LibrarySyncTest {

    // Runs the queued job's work the way JobIntentService does, on this thread.
    private static void runJob(Class<? extends JobIntentService> service, Intent intent) throws Exception {
        JobIntentService instance = Robolectric.setupService(service);
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(instance, intent);
    }

    // Signs the user in at the stand-in and stores them with a licence that runs for another day:
    // sync is a premium feature.
    private static void premiumUser(String email) throws Exception {
        int port = StandInServer.start();
        StandInServer.get().addUser(email, "pw", "Sync");
        String login;
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/auth/mobile_streaming.php?a=login&email=" + email + "&password=pw").openStream()) {
            login = new String(in.readAllBytes(), "UTF-8");
        }
        ContentValues user = new ContentValues();
        user.put("username", email);
        user.put("token", JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("result").get("token").getAsString());
        user.put("D308", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("user", null, user);
    }

    // Runs the next service of this class the app started, the way its worker thread does, on this
    // thread.
    private static void runStarted(Class<? extends IntentService> service) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!service.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        IntentService instance = Robolectric.setupService(service);
        Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        work.invoke(instance, intent);
    }

    /** Keeps the work the app enqueues for a JobIntentService, which Robolectric's scheduler drops. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent().setComponent(job.getService()));
            return super.enqueue(job, item);
        }

        // JobIntentService keeps its enqueuers, with an earlier test's scheduler, statically.
        static void reset() throws Exception {
            work.clear();
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        }
    }

    // What the stand-in received from this request on.
    private static String sentSince(int from) {
        List<String> requests = StandInServer.get().requests();
        return String.join("\n", requests.subList(from, requests.size()));
    }

    // Runs the queued upload work in order.
    private static void runQueuedUploads() throws Exception {
        while (!QueuedJobs.work.isEmpty()) {
            Intent intent = QueuedJobs.work.remove(0);
            if (UploadServices.class.getName().equals(intent.getComponent().getClassName())) {
                runJob(UploadServices.class, intent);
            }
        }
    }

    @Test
    public void likeFromTheBrowserLandsInLikedSongs() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            byte[] body = new byte[2048];
            ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/song.mp3";
            // the browser's like: the song goes into the liked list, then the service fills it in
            PlayListDaoImpl dao = PlayListDaoImpl.getInstance(context);
            dao.getOrCreatePlaylist(url, "song", "Page title", "", "", "", 1);
            runJob(SyncBrowserService.class, new Intent("action.sync.update.like")
                    .putExtra("ext.url", url).putExtra("ext.videoid", "song"));

            PlayList liked = dao.getYoutubePlaylist("song");
            assertEquals("song", liked.title);
            assertEquals(url, liked.webpage_url);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void addedSongsReachTheSyncServerForAPremiumUserWhoSyncs() throws Exception {
        premiumUser("sync@test.example");
        Context context = RuntimeEnvironment.getApplication();
        PlayListDaoImpl dao = PlayListDaoImpl.getInstance(context);
        int id = dao.insertPlaylist("PLsync", "Road trip", "https://www.youtube.com/playlist?list=PLsync", "", "auto", 0);
        dao.insertSong("https://www.youtube.com/watch?v=s1", "PLsync", "s1", "Song 1", "", "", "Artist", "61", "Road trip", id);
        Intent add = new Intent("action.sync.add.library").putExtra("ext.playlist.id", "PLsync")
                .putExtra("ext.playlist.name", "Road trip").putExtra("ext.playlist.db.id", id);
        // with "sync between devices" off nothing is sent
        int before = StandInServer.get().requests().size();
        runJob(UploadServices.class, add);
        assertEquals(before, StandInServer.get().requests().size());
        PreferenceUtils.putInt("sync.data.between.multiple.devices", 1);
        runJob(UploadServices.class, add);

        String sent = String.join("\n", StandInServer.get().requests());
        assertTrue(sent, sent.contains("/playlist/create"));
        assertTrue(sent, sent.contains("/playlist/addVideos"));
        // the server id is kept on the local playlist, and the server took the song
        assertTrue(dao.getPlaylistById(id).playlistDid > 0);
        try (Cursor c = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("select uploadState from playlistItem where playListId = ?", new String[]{"PLsync"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        // opening the playlists list syncs them back: the site playlist stays one
        Robolectric.buildActivity(FragmentManagerActivity.class, new Intent(context, FragmentManagerActivity.class)
                .putExtra("ext.fragment.name", PlayListFragment.class.getName())).setup();
        runStarted(PlaylistChangeService.class);
        assertEquals("auto", dao.getPlaylistById(id).type);
    }

    @Test
    public void songRemovalsAreSentPerPlaylistAndTheServersRemovalsLeaveThePhone() throws Exception {
        premiumUser("removals@test.example");
        PreferenceUtils.putInt("sync.data.between.multiple.devices", 1);
        Context context = RuntimeEnvironment.getApplication();
        PlayListDaoImpl dao = PlayListDaoImpl.getInstance(context);
        PlaylistDeleteDaoImpl removals = PlaylistDeleteDaoImpl.getInstance(context);
        // two synced playlists, each with a song that a song menu then removes
        int[] ids = new int[2];
        int[] serverIds = new int[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = dao.insertPlaylist("PLrm" + i, "List " + i, "https://www.youtube.com/playlist?list=PLrm" + i, "", "create", 0);
            dao.insertSong("https://www.youtube.com/watch?v=r" + i, "PLrm" + i, "r" + i, "Song " + i, "", "", "Artist", "61", "List " + i, ids[i]);
            runJob(UploadServices.class, new Intent("action.sync.add.library").putExtra("ext.playlist.id", "PLrm" + i)
                    .putExtra("ext.playlist.name", "List " + i).putExtra("ext.playlist.db.id", ids[i]));
            serverIds[i] = dao.getPlaylistById(ids[i]).playlistDid;
            removals.removeDeletedByOrigin("r" + i, serverIds[i]);
        }

        // sending the first list's removal leaves the second one's to send
        runJob(UploadServices.class, new Intent("action.sync.remove.song").putExtra("ext.playlist.playlistdId", serverIds[0]));
        assertEquals(0, removals.getDeletedItems(serverIds[0]).size());
        assertEquals(1, removals.getDeletedItems(serverIds[1]).size());

        // the first list's screen syncs it: the song the server no longer has leaves the phone
        context.startService(new Intent(context, PlaylistItemChangeService.class)
                .setAction("action.playlistitem.change").putExtra("ext.playlist.db.id", ids[0]));
        runStarted(PlaylistItemChangeService.class);
        assertEquals(0, dao.getPlaylistsByToken("PLrm0").size());
    }

    @Test
    @Config(shadows = QueuedJobs.class)
    public void openingThePlaylistsSyncsThemALikeFromThePlayerFollowsAndLogOutCleans() throws Exception {
        premiumUser("likes@test.example");
        PreferenceUtils.putInt("sync.data.between.multiple.devices", 1);
        Context context = RuntimeEnvironment.getApplication();
        PlayListDaoImpl dao = PlayListDaoImpl.getInstance(context);
        QueuedJobs.reset();
        int before = StandInServer.get().requests().size();

        // the playlists list opens: the changes are asked for and the liked list gets its server id
        Robolectric.buildActivity(FragmentManagerActivity.class, new Intent(context, FragmentManagerActivity.class)
                .putExtra("ext.fragment.name", PlayListFragment.class.getName())).setup();
        runStarted(PlaylistChangeService.class);
        runQueuedUploads();
        assertTrue(sentSince(before).contains("/playlist/changes"));
        assertTrue(dao.getCurrentPlaylist().playlistDid > 0);

        // a like from the player screen of a finished song reaches the server
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        File song = new File(context.getFilesDir(), "liked1.m4a");
        Files.write(song.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ArrayList<MusicPlay> plays = new ArrayList<>();
        plays.add(new MusicPlay(0, "liked1.m4a", "Artist", null, song.getPath(), "https://v.example/liked1", false, 0, "liked1", "60"));
        MusicService service = Robolectric.buildService(MusicService.class, new Intent(context, MusicService.class)
                .setAction("action.start").putExtra("ext.music.playlist", plays)).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MusicService.class), service.onBind(null));
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        await("the song", () -> "liked1".equals(((TextView) player.findViewById(R.id.song_title)).getText().toString()));
        player.findViewById(R.id.col_button_like).performClick();
        await("the queued like", () -> !QueuedJobs.work.isEmpty());
        runQueuedUploads();
        assertTrue(sentSince(before).contains("/playlist/like"));

        // log out, as the account page sends it: the sync fields are cleaned
        context.startService(new Intent(context, UserService.class).setAction("update.user.logout"));
        runStarted(UserService.class);
        runStarted(PlaylistChangeService.class);
        assertEquals(0, dao.getCurrentPlaylist().playlistDid);
    }
}

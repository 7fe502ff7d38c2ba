package com.mirizo.downloader.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.gson.JsonParser;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.ui.services.SyncBrowserService;
import com.mirizo.downloader.ui.services.UploadServices;
import com.sun.net.httpserver.HttpServer;
import com.yausername.youtubedl_android.mapper.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import app.db.DatabaseHelper;
import app.db.PlayListDaoImpl;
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
        int port = StandInServer.start();
        StandInServer.get().addUser("sync@test.example", "pw", "Sync");
        String login;
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/auth/mobile_streaming.php?a=login&email=sync@test.example&password=pw").openStream()) {
            login = new String(in.readAllBytes(), "UTF-8");
        }
        String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("result").get("token").getAsString();

        Context context = RuntimeEnvironment.getApplication();
        ContentValues user = new ContentValues();
        user.put("username", "sync@test.example");
        user.put("token", token);
        // a licence that runs for another day: sync is a premium feature
        user.put("D308", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        DatabaseHelper.getInstance(context).getWritableDatabase().insert("user", null, user);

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
    }
}

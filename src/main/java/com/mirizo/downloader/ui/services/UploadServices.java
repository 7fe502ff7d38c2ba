/*
 * Turns queued local playlist changes into blocking requests to the sync server, and marks local
 * rows as synced only when the server answers with code 0. onHandleWork gets the token first, then
 * dispatches on the action. Creating or adding a library goes through uploadLibrary, which may go
 * on to call uploadSongs. Rename, playlist removal and song removal are each a single call. Every
 * request passes through send, so a network error, a non-success status and a null body all count
 * as failure and leave the pending local state unchanged.
 */
package com.mirizo.downloader.ui.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

import com.google.gson.Gson;
import com.mirizo.downloader.domain.MusicDeletePlayList;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.UploadCode;
import com.mirizo.downloader.domain.UploadPlaylist;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.RetrofitClient;
import com.yausername.youtubedl_android.mapper.PlayList;

import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.db.UserDaoImpl;

import log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Receives the upload actions queued by SyncBrowserService under job id 10114 and sends each change
 * to the sync server. Each branch reads its extras. Missing ids default to 0, and a missing type
 * defaults to 2. Nothing is sent unless the user is signed in, premium, and syncs between devices.
 */
public class UploadServices extends SafeJobIntentService {


    public static void enqueueUpload(Context context, Intent intent) {
        // JobIntentService requires the same fixed id on every enqueue of this class.
        JobIntentService.enqueueWork(context, UploadServices.class, 10114, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The token is checked before anything else. Without one, the whole intent is dropped, and
        // this code never re-queues it.
        String token = getSyncToken();
        if (intent != null && token != null) {
            String action = intent.getAction();
            IPlayListDao playListDao = PlayListDaoImpl.getInstance(getApplicationContext());
            if ("action.sync.add.library".equals(action) || "action.sync.create.library".equals(action)) {
                // Create and add share one path. isCreate decides both the type that is sent and
                // whether songs follow in uploadLibrary.
                boolean isCreate = "action.sync.create.library".equals(action);
                String playlistId = intent.getStringExtra("ext.playlist.id");
                String url = intent.getStringExtra("ext.playlist.url");
                String name = intent.getStringExtra("ext.playlist.name");
                int id  = intent.getIntExtra("ext.playlist.db.id",0);
                int type = intent.getIntExtra("ext.playlist.type", 2);
                // An added (site) playlist is type 3 on the server, as PlaylistChangeService reads it back
                uploadLibrary(token, playListDao, isCreate, playlistId, name, id, isCreate ? type : 3);
            } else if ("action.sync.rename.library".equals(action)) {
                String name = intent.getStringExtra("ext.playlist.name");
                int id = intent.getIntExtra("ext.playlist.db.id", 0);
                int playlistDid = intent.getIntExtra("ext.playlist.playlistdId", 0);
                // The rename is sent by server id playlistDid. The local id is used only
                // afterwards, to clear the change flag.
                UploadCode result = send(getApi().renamePlaylist("https://sync.example/playlist/rename", token, "android",
                        getAppVersion(), name, playlistDid));
                if (result != null && result.code == 0) {
                    // changeDb back to 0: the rename has reached the server
                    playListDao.updateSongIndex(id, 0);
                }
            } else if ("action.sync.remove.library".equals(action)) {
                // Every pending playlist delete goes in one request. For example, server ids 12
                // and 40 are sent as "12,40".
                List<MusicDeletePlayList> deletes = PlaylistDeleteDaoImpl.getInstance(getApplicationContext()).getPendingDeletes();
                if (deletes.size() > 0) {
                    List<String> ids = new ArrayList<>();
                    for (MusicDeletePlayList delete : deletes) {
                        ids.add(String.valueOf(delete.playlistDid));
                    }
                    UploadCode result = send(getApi().removePlaylist("https://sync.example/playlist/delete", token, "android",
                            getAppVersion(), TextUtils.join(",", ids)));
                    if (result != null && result.code == 0) {
                        // The deletes are cleared only when the whole batch is accepted. On
                        // failure, every entry stays pending.
                        PlaylistDeleteDaoImpl.getInstance(getApplicationContext()).clearDeletedPlaylists();
                    }
                }
            } else if ("action.sync.add.song".equals(action)) {
                int playlistDid = intent.getIntExtra("ext.playlist.playlistdId", 0);
                String playlistId = intent.getStringExtra("ext.playlist.id");
                uploadSongs(token, playListDao, playlistId, playlistDid);
            } else if ("action.sync.remove.song".equals(action)) {
                int playlistDid = intent.getIntExtra("ext.playlist.playlistdId", 0);
                List<String> videoIds = PlaylistDeleteDaoImpl.getInstance(getApplicationContext()).getDeletedItems(playlistDid);
                // A server id and at least one pending item are required. The list is read before
                // this check, so an id of 0 still queries the table.
                if (playlistDid > 0 && videoIds.size() > 0) {
                    UploadCode result = send(getApi().removeSongs("https://sync.example/playlist/removeVideos", token, "android",
                            getAppVersion(), playlistDid, TextUtils.join(",", videoIds)));
                    if (result != null && result.code == 0) {
                        for (String videoId : videoIds) {
                            // Each accepted video id is passed to addDeletedPlaylist with the same
                            // server id, one call per id.
                            PlaylistDeleteDaoImpl.getInstance(getApplicationContext()).addDeletedPlaylist(playlistDid, videoId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the playlist on the server and stores the server id on the local row; an added
     * (site) playlist then uploads its songs.
     */
    private void uploadLibrary(String token, IPlayListDao playListDao, boolean isCreate, String playlistId, String name, int id, int type) {
        // This is a blocking create call. The type and the site playlistId are sent along with the
        // name.
        UploadPlaylist result = send(getApi().createPlaylist("https://sync.example/playlist/create", token, "android",
                getAppVersion(), name, type, playlistId));
        // On any failure, the local row is not updated and no songs are sent.
        if (result == null || result.code != 0 || result.data == null) {
            return;
        }
        // Stores the new server id result.data.id on local row id, together with the current time
        // in seconds. For example, 1700000000500 ms becomes 1700000000.
        playListDao.updatePlaylistSync(id, 0, System.currentTimeMillis() / 1000, result.data.id, 0);
        if (!isCreate) {
            uploadSongs(token, playListDao, playlistId, result.data.id);
        }
    }

    /**
     * Sends the songs of the playlist; the liked list goes song by song as likes.
     */
    private void uploadSongs(String token, IPlayListDao playListDao, String playlistId, int playlistDid) {
        // Songs are looked up by the site playlistId, not by the local row id.
        List<PlayList> songs = playListDao.getPlaylistsByToken(playlistId);
        if (playlistDid <= 0 || songs == null || songs.size() == 0) {
            return;
        }
        MusicPlayList liked = playListDao.getCurrentPlaylist();
        boolean ok = true;
        // The liked playlist is the one getCurrentPlaylist returns. It is recognised by a matching
        // playListId.
        if (liked != null && playlistId != null && playlistId.equals(liked.playListId)) {
            for (PlayList song : songs) {
                UploadPlaylist result = send(getApi().uploadLike("https://sync.example/playlist/like", token, "android",
                        getAppVersion(), song.title, song.id, song.webpage_url));
                // A failed like does not stop the loop, so the rest are still sent. However, ok
                // stays false, and no item is then marked as uploaded.
                ok = ok && result != null && result.code == 0;
            }
        } else {
            // Other playlists go in one addSongs call. Its payload is a JSON array with one object
            // of six string fields for each song.
            List<Map<String, String>> videos = new ArrayList<>();
            for (PlayList song : songs) {
                Map<String, String> video = new HashMap<>();
                video.put("origin_id", song.id);
                video.put("title", song.title);
                video.put("url", song.webpage_url);
                video.put("thumbnail", song.thumbnail);
                video.put("artist", song.artist);
                video.put("duration", song.duration);
                videos.add(video);
            }
            UploadCode result = send(getApi().addSongs("https://sync.example/playlist/addVideos", token, "android",
                    getAppVersion(), playlistDid, new Gson().toJson(videos)));
            ok = result != null && result.code == 0;
        }
        if (ok) {
            // uploadState 1, changeDb 0 for every item of the playlist
            playListDao.updateItemPosition(playlistId, 1, 0);
        }
    }

    /**
     * The token of a signed-in premium user who syncs between devices, else null.
     */
    private String getSyncToken() {
        User user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.token) || !user.getD3310Premium()) {
            Logger.e("upload user free or not signed in");
            return null;
        }
        // Unset (-1), or any value other than 1, means sync between devices is off.
        if (PreferenceUtils.getInt2("sync.data.between.multiple.devices", -1) != 1) {
            return null;
        }
        return user.token;
    }

    private IApi getApi() {
        // Creates a Retrofit service proxy on every call.
        return RetrofitClient.getInstance().createService(IApi.class);
    }

    // Blocking call, allowed on this worker thread; null on a failed request.
    private <T> T send(retrofit2.Call<T> call) {
        try {
            Response<T> response = call.execute();
            // A non-2xx status also yields null, so callers see it as the same failure as an
            // IOException.
            return response.isSuccessful() ? response.body() : null;
        } catch (IOException e) {
            Logger.e("upload fail " + e.getMessage());
            return null;
        }
    }

    private String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The version name is empty when the package lookup fails, and requests are still
            // sent.
            return "";
        }
    }
}

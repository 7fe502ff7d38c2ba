/*
 * Syncs the songs of one local playlist with the server. onHandleIntent reads a row id from
 * "ext.playlist.db.id" and calls syncSongs, which applies the same login, premium and multi-device
 * checks as the playlist-level sync. For a playlist that has a server id, fetchSongs pages through
 * the song changes since playlistOldTime, inserting created songs and recording deleted ones.
 * syncSongs then dispatches a message and queues add-song and remove-song uploads. The song sync
 * time is saved only after the last page succeeds.
 */
package com.mirizo.downloader.ui.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.UploadPlaylistItem;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.openhelper.IPlaylistDeleteDao;
import com.mirizo.downloader.openhelper.IUserDao;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.RetrofitClient;

import java.util.TimeZone;

import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.db.UserDaoImpl;

import log.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs each intent on the IntentService worker thread, one at a time, so the blocking network
 * calls in fetchSongs do not run on the main thread.
 */
public class PlaylistItemChangeService extends IntentService {

    public PlaylistItemChangeService() {
        super("PlaylistItemChangeService");
    }

    private String getAppVersion() {
        try {
            PackageInfo info = getApplicationContext().getPackageManager().
                    getPackageInfo(getApplicationContext().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads a UTC "yyyy-MM-dd HH:mm:ss" string as epoch seconds, for example "1970-01-01 00:00:30"
     * gives 30; text that does not parse gives 0.
     */
    private long parseDate(String str) {
        long time;
        try {
            SimpleDateFormat dateFormatExt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatExt.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dAreaUpdateDate = (Date) dateFormatExt.parse(str);

            time = dAreaUpdateDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

    /**
     * Identifies the playlist by both its origin id and its server id.
     */
    public void sendAddSong(String playlistId, int playlistDid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.add.song");
        intent.setPackage(getApplicationContext().getPackageName());

        intent.putExtra("ext.playlist.playlistdId", playlistDid);
        intent.putExtra("ext.playlist.id", playlistId);
        intent.setPackage(getPackageName());
        UploadServices.enqueueUpload(getApplicationContext(),intent);
    }



    /**
     * The argument is the value from the "ext.playlist.db.id" extra and is looked up with
     * getPlaylistById.
     */
    public void syncSongs(int playlistDid) {
        Logger.e("getSongs " + "pid " + playlistDid);
        IUserDao daoUser = UserDaoImpl.getInstance(getApplicationContext());
        User mUser = daoUser.getCurrentUser();
        if (mUser != null && !TextUtils.isEmpty(mUser.token)) {
            boolean isD3310Premium = mUser.getD3310Premium();
            // Free users return without clearing anything, unlike the playlist-level service.
            if (!isD3310Premium) {
                Logger.e("getSongs user free");
                return;
            }
            int isSyncMultiple = PreferenceUtils.getInt2("sync.data.between.multiple.devices", -1);
            Logger.e("getSongs isSyncMultiple " + isSyncMultiple);
            if (isSyncMultiple != 1) {
                return;
            }

            String token = mUser.token;

            IPlayListDao daoPlayList = PlayListDaoImpl.getInstance(getApplicationContext());
            MusicPlayList musicPlayList = daoPlayList.getPlaylistById(playlistDid);
            // A playlist without a server id (playlistDid <= 0) is skipped, because the change
            // request needs that id.
            if (musicPlayList != null && musicPlayList.playlistDid > 0) {
                int playlist_id = musicPlayList.playlistDid;
                // playlistOldTime is the point from which changes are requested; every page reuses
                // this same value.
                long syncTime = musicPlayList.playlistOldTime;
                long updateTime = musicPlayList.playlistUpdateTime;
                Logger.e("getSongs playlist_id" + playlist_id);
                Logger.e("getSongs syncTime " + syncTime + " updateTime " + updateTime);
                // Starts at offset 0 with pages of 60; fetchSongs recurses for the remaining pages
                // before this call returns.
                fetchSongs(token, syncTime, playlist_id, 0, 60, musicPlayList);
                MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist", musicPlayList.thumbnail));

                // Uploads are queued only after the server's changes have been applied locally,
                // add before remove, whether or not the fetch succeeded.
                sendAddSong(musicPlayList.playListId, playlist_id);
                sendRemoveSong(playlist_id);
                Logger.e("getSongs end");
            }else{
                Logger.e("getSongs playlist not exit");
            }
        }else{
            Logger.e("getSongs user no login");
        }
    }

    //从服务器分页获取歌单歌曲的变更：删除，添加
    private void fetchSongs(String token, long syncTime, int playlist_id, int start, int length, MusicPlayList playlist) {
        try {
            Call<UploadPlaylistItem> result = RetrofitClient.getInstance().createService(IApi.class).
                    getSongs("https://sync.example/playlist/videoChanges", token, "android",
                            getAppVersion(), syncTime, playlist_id, start, length);
            Response<UploadPlaylistItem> response = result.execute();
            if (response.isSuccessful()) {
                UploadPlaylistItem baseData = response.body();
                if (baseData != null) {
                    int code = baseData.code;
                    Logger.e("getSongDatas code " + code);
                    if (code == 0) {
                        IPlayListDao daoPlayList = PlayListDaoImpl.getInstance(getApplicationContext());
                        IPlaylistDeleteDao playlistDeleteDao = PlaylistDeleteDaoImpl.getInstance(getApplicationContext());
                        UploadPlaylistItem.DataBean dataBean = baseData.data;
                        if (dataBean != null) {
                            List<UploadPlaylistItem.DataBean.CreatedListBean> crList = dataBean.created_list;
                            if (crList != null && crList.size() > 0) {
                                for (UploadPlaylistItem.DataBean.CreatedListBean cb : crList) {
                                    // The first song that has a thumbnail fills an empty playlist
                                    // thumbnail; setting the in-memory field as well keeps later
                                    // songs on the same or later pages from passing theirs too.
                                    if (TextUtils.isEmpty(playlist.thumbnail) && !TextUtils.isEmpty(cb.thumbnail)) {
                                        playlist.thumbnail = cb.thumbnail;
                                        daoPlayList.updateSongTitle(playlist.id, cb.thumbnail);
                                    }
                                    daoPlayList.insertSong(cb.url, playlist.playListId,
                                            cb.origin_id, cb.title,
                                            cb.thumbnail, playlist.url,
                                            cb.artist, cb.duration,
                                            playlist.name, playlist.id);
                                }
                            }

                            List<UploadPlaylistItem.DataBean.DeletedListBean> delIds = dataBean.deleted_list;
                            if (delIds != null && delIds.size() > 0) {
                                for (UploadPlaylistItem.DataBean.DeletedListBean dl : delIds) {
                                    String vid = dl.origin_id;
                                    daoPlayList.isPlaylistNameTaken(playlist.playListId, vid);
                                    // The song leaves the local playlist, and its pending removal
                                    // (server playlist id and origin id) is dropped.
                                    playlistDeleteDao.addDeletedPlaylist(playlist_id, vid);
                                }
                            }

                            int total = dataBean.total;
                            String updateTime = dataBean.updated_at;
                            Logger.e("getSongDatas total " + total + " length " + length + " start " + start);
                            // More songs remain while total exceeds the end of this page; this
                            // page returns right after the recursive call, so only the last page
                            // records the sync time.
                            if (total > (length + start)) {
                                fetchSongs(token, syncTime, playlist_id, (length + start), length, playlist);
                                return;
                            }
                            //更新库歌单歌曲同步时间点
                            daoPlayList.updatePlaylistSync(playlist.id,
                                    parseDate(updateTime), playlist.playlistUpdateTime,
                                    playlist.playlistDid, playlist.updateState);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("getSongDatas fail");
        }
    }

    /**
     * Only the server id is sent; the songs to remove are not attached to the intent.
     */
    public void sendRemoveSong(int playlistDid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.remove.song");
        intent.setPackage(getApplicationContext().getPackageName());

        intent.putExtra("ext.playlist.playlistdId", playlistDid);
        intent.setPackage(getPackageName());
        UploadServices.enqueueUpload(getApplicationContext(),intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("action.playlistitem.change".equals(action)) {
                //同步单个歌单逻辑
                int playlistDbId = intent.getIntExtra("ext.playlist.db.id", 0);
                syncSongs(playlistDbId);
            }
        }
    }
}

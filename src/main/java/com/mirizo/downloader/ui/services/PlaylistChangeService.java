/*
 * Pulls the signed-in user's playlist changes from the sync server, merges them into the local
 * playlist database, then queues uploads of local changes through UploadServices. On
 * "action.playlist.change", onHandleIntent first queues a remove-library upload when deletes are
 * pending, then runs changePlaylists2. changePlaylists2 checks login, premium status and the
 * multi-device preference, then fetches changes since the user's sync time. It inserts or updates
 * a local playlist for each remote entry, deletes synced local playlists the server no longer
 * lists, and queues create, add or rename uploads for the rest. "action.playlist.clean" instead
 * zeroes the sync fields of the current, "auto" and "create" playlists.
 */
package com.mirizo.downloader.ui.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.PlaylistBean;
import com.mirizo.downloader.domain.PlaylistChanges;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * IntentService handles each intent on a worker thread, one at a time, so the blocking Retrofit
 * execute calls below run off the main thread.
 */
public class PlaylistChangeService extends IntentService {
    public PlaylistChangeService() {
        super("PlaylistChangeService");
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as UTC and returns epoch seconds, for example "1970-01-01
     * 00:01:40" gives 100; text that does not parse gives 0.
     */
    private long parseDate(String str) {
        long time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(str);

            // Integer division drops the milliseconds, so every sync time handed to the DAO is in
            // whole seconds.
            time = (date.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

    /**
     * The versionName is sent as the app-version parameter of the sync request; if the package
     * lookup fails, an empty string is sent instead.
     */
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
     * Queues a single remove-library upload only when the delete DAO reports pending entries; the
     * entries are not attached to the intent. A null or empty list only logs.
     */
    private void removeUploadedPlaylists(){
        Logger.e("uploadRemove ");
        IPlaylistDeleteDao playlistDeleteDao = PlaylistDeleteDaoImpl.getInstance(getApplicationContext());
        List<?> removeList = playlistDeleteDao.getPendingDeletes();
        if (removeList != null && removeList.size() != 0) {
            sendRemoveLibrary();
        }else{
            Logger.e("not uploadRemove playlist");
        }
    }

    /**
     * Runs synchronously on the service thread and returns early at each gate, so nothing is
     * fetched or queued for logged-out, free or non-syncing users.
     */
    public void changePlaylists2() {
        Logger.e("changePlayList ");
        IUserDao daoUser = UserDaoImpl.getInstance(getApplicationContext());
        User mUser = daoUser.getCurrentUser();
        IPlaylistDeleteDao playlistDeleteDao = PlaylistDeleteDaoImpl.getInstance(getApplicationContext());

        // A missing user or an empty token goes to the else branch at the end, which clears both
        // pending-delete tables.
        if (mUser != null && !TextUtils.isEmpty(mUser.token)) {
            boolean isD3310Premium = mUser.getD3310Premium();
            // Free users also have their pending deletes cleared before returning, so nothing
            // builds up for later upload.
            if (!isD3310Premium) {
                Logger.e("changePlayList user free");
                //付费用户才能用上传歌单功能
                playlistDeleteDao.clearDeletedPlaylists();
                playlistDeleteDao.clearDeletedItems();
                return;
            }
            //判断 多设备数据是否同步
            int isSyncMultiple = PreferenceUtils.getInt2("sync.data.between.multiple.devices", -1);
            Logger.e("changePlayList isSyncMultiple " + isSyncMultiple);
            if (isSyncMultiple != 1) {
                return;
            }

            String token = mUser.token;
            // The stored sync time is sent as the point from which the server reports changes; it
            // is replaced only after a successful code-0 response with data.
            long syncTime = mUser.synctime;

            IPlayListDao daoPlayList = PlayListDaoImpl.getInstance(getApplicationContext());

            // If the current playlist has no server id (playlistDid <= 0) and its updateState is
            // not 1, it is queued for creation with type 1 before the request, so this upload is
            // queued even if the fetch then fails.
            MusicPlayList likMusicPlayList = daoPlayList.getCurrentPlaylist();
            if (likMusicPlayList != null && likMusicPlayList.id > 0) {
                int playlistDid = likMusicPlayList.playlistDid;
                int uploadState = likMusicPlayList.updateState;
                Logger.e("updateInfo like playlistdid " + playlistDid + " uploadState " + uploadState);
                if (playlistDid <= 0 && uploadState != 1) {
                    sendCreateLibrary(likMusicPlayList.name, likMusicPlayList.playListId,
                            likMusicPlayList.url, likMusicPlayList.id, 1);
                }
            }

            try {
                Logger.e("changePlayList synctime " + syncTime);
                // execute() blocks until the response arrives; an IOException is caught below and
                // ends in the "fail" log without touching the sync time.
                Call<PlaylistChanges> result = RetrofitClient.getInstance().createService(IApi.class).
                        changePlaylists("https://sync.example/playlist/changes", token,
                                "android", getAppVersion(), syncTime);
                Response<PlaylistChanges> response = result.execute();
                if (response.isSuccessful()) {
                    PlaylistChanges baseData = response.body();
                    if (baseData != null) {
                        int code = baseData.code;
                        Logger.e("changePlayList code " + code);
                        if (code == 0) {
                            //原本歌单
                            List<MusicPlayList> originsList = daoPlayList.getPlaylistsByCaller("auto");
                            List<MusicPlayList> createList = daoPlayList.getPlaylistsByCaller("create");
                            PlaylistChanges.DataBean dataBean = baseData.data;
                            if (dataBean != null) {
                                long updatedTime = dataBean.sync_time;
                                List<PlaylistBean> playlists = dataBean.list;
                                if (playlists != null && playlists.size() > 0) {
                                    // A type 2 entry is matched against the "create" list and a
                                    // type 3 entry against the "auto" list, both by origin_id;
                                    // type 1 updates the current playlist; any other type is
                                    // ignored.
                                    for (PlaylistBean playlist : playlists) {
                                        int type = playlist.type;
                                        int playlist_id = playlist.id;
                                        String playlistId = playlist.origin_id;
                                        Logger.e("changePlayList type " + type
                                                + " playlist_id " + playlist_id + " playlistId " + playlistId);
                                        if (type == 2) {//自建歌单
                                            MusicPlayList exitPlaylist = this.findPlaylistById(createList, playlistId);
                                            Logger.e("changePlayList exit " + (exitPlaylist!=null));
                                            if (exitPlaylist == null) {//插入歌单
                                                // New created playlists get a URL built from the
                                                // remote origin id, because only the "auto" branch
                                                // reads a URL from the response.
                                                String url = "https://www.youtube.com/playlist?list=" + playlistId;
                                                Logger.e("changePlayList create playlist_id "+playlist_id+ " title "+playlist.title + " thumb "+playlist.thumb
                                                        +" playlistId "+ playlistId+" tracks "+playlist.tracks);
                                                daoPlayList.insertSongWithSync(playlistId, playlist.title, url, playlist.thumb,
                                                        "create", 0, 0,
                                                        parseDate(playlist.updated_at), playlist.id, playlist.tracks);
                                            } else {//更新本地已有歌单
                                                if(createList != null && createList.size() > 0) {
                                                    createList.remove(exitPlaylist);//把当前歌单从本地歌单删除，剩下的都是需要删除的歌单
                                                }
                                                Logger.e("changePlayList update id  " + exitPlaylist.id +  " playlist_id "+playlist_id
                                                        + " title " + playlist.title + " thumb " + playlist.thumb + " tracks "+playlist.tracks);
                                                // Keeps the local playlistOldTime and changeDb,
                                                // writes the remote updated_at in seconds and the
                                                // server id, then applies the remote title; the
                                                // remote thumb is passed on only when the local
                                                // thumbnail is empty.
                                                daoPlayList.updatePlaylistSyncFull(exitPlaylist.id, exitPlaylist.playlistOldTime,
                                                        parseDate(playlist.updated_at), playlist_id,
                                                        0, exitPlaylist.changeDb, playlist.tracks);
                                                daoPlayList.renamePlaylist(exitPlaylist.id, playlist.title);
                                                if (TextUtils.isEmpty(exitPlaylist.thumbnail)) {
                                                    daoPlayList.updateSongTitle(exitPlaylist.id, playlist.thumb);
                                                }
                                            }
                                        } else if (type == 1) {//喜欢列表 更新本地喜欢列表
                                            // The current playlist is read again instead of
                                            // reusing the one checked before the request, and its
                                            // changeDb argument is passed as 0 rather than kept.
                                            MusicPlayList like = daoPlayList.getCurrentPlaylist();
                                            if(like != null) {
                                                Logger.e("changePlayList update like id  " + like.id +  " playlist_id "+playlist_id
                                                        + " title " + playlist.title + " thumb " + playlist.thumb + " tracks "+playlist.tracks);
                                                daoPlayList.updatePlaylistSyncFull(like.id,like.playlistOldTime,
                                                        parseDate(playlist.updated_at), playlist_id,
                                                        0, 0, playlist.tracks);
                                                if (TextUtils.isEmpty(like.thumbnail)) {
                                                    daoPlayList.updateSongTitle(like.id, playlist.thumb);
                                                }
                                            }
                                        } else if (type == 3) {//自动歌单
                                            MusicPlayList exitPlaylist = this.findPlaylistById(originsList, playlistId);
                                            if (exitPlaylist == null) {//插入歌单
                                                // Prefers the URL sent by the server and falls back
                                                // to one built from origin_id when it is empty.
                                                String url = playlist.url;
                                                if(TextUtils.isEmpty(url)){
                                                    url = "https://www.youtube.com/playlist?list=" + playlistId;
                                                }
                                                Logger.e("changePlayList create playlist_id "+playlist_id+ " title "+playlist.title + " thumb "+playlist.thumb
                                                        +" playlistId "+ playlistId+" tracks "+playlist.tracks);
                                                Logger.e("changePlayList create url " + url);
                                                // The row is inserted with caller "auto" and 2 in
                                                // the argument position where "create" rows get 0; a
                                                // state of 2 is one that updatePlaylists skips, so
                                                // later runs do not queue an add-library upload for
                                                // it.
                                                int insertId = daoPlayList.insertSongWithSync(playlistId, playlist.title, url, playlist.thumb,
                                                        "auto", 2, 0,
                                                        parseDate(playlist.updated_at),playlist.id, playlist.tracks);

                                                // Hands the URL, origin id, title and the new row id
                                                // to SyncBrowserService under
                                                // "action.sync.add.librarys".
                                                Intent it = new Intent();
                                                it.setAction("action.sync.add.librarys");
                                                it.setPackage(getApplicationContext().getPackageName());
                                                it.putExtra("ext.playlist.url", url);
                                                it.putExtra("ext.playlist.id", playlistId);
                                                it.putExtra("ext.playlist.name", playlist.title);
                                                it.putExtra("ext.playlist.db.id", insertId);
                                                SyncBrowserService.enqueueSyncWork(getApplicationContext(),it);
                                            } else {//更新本地已有歌单
                                                if(originsList != null && originsList.size() > 0) {
                                                    originsList.remove(exitPlaylist);//把当前歌单从本地歌单删除，剩下的都是需要删除的歌单
                                                }
                                                Logger.e("changePlayList update id  " + exitPlaylist.id +  " playlist_id "+playlist_id
                                                        + " title " + playlist.title + " thumb " + playlist.thumb + " tracks "+playlist.tracks);
                                                daoPlayList.updatePlaylistSyncFull(exitPlaylist.id, exitPlaylist.playlistOldTime,
                                                        parseDate(playlist.updated_at), playlist_id,
                                                        0, exitPlaylist.changeDb, playlist.tracks);
                                                daoPlayList.renamePlaylist(exitPlaylist.id, playlist.title);
                                                if (TextUtils.isEmpty(exitPlaylist.thumbnail)) {
                                                    daoPlayList.updateSongTitle(exitPlaylist.id, playlist.thumb);
                                                }
                                            }
                                        }
                                    }
                                    //删除本地已有但是远端不存在的歌单
                                    deleteSyncedPlaylists(createList);
                                    deleteSyncedPlaylists(originsList);
                                    updatePlaylists(createList);
                                    updatePlaylists(originsList);
                                    // Sent only when the response listed playlists, after all
                                    // inserts, updates and deletes are done.
                                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", null));
                                }else{
                                    //发送上传自建和自动歌单请求
                                    updatePlaylists(createList);
                                    updatePlaylists(originsList);
                                }

                                //更新用户同步的时间戳
                                daoUser.updateSyncTime(mUser.id, updatedTime);
                                return;
                            }else{
                                // Code 0 without data still queues the local uploads but keeps the
                                // old sync time; a non-zero code, a failed HTTP status or an empty
                                // body falls through to the "fail" log with nothing queued.
                                updatePlaylists(createList);
                                updatePlaylists(originsList);
                                return;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.e("changePlayList fail");
        }else{
            Logger.e("changePlayList user no login");
            playlistDeleteDao.clearDeletedPlaylists();
            playlistDeleteDao.clearDeletedItems();
        }
    }

    //删除客户端已有的但是服务端已经删除的
    public void deleteSyncedPlaylists(List<MusicPlayList> removes){
        if (removes == null || removes.size() == 0) {
            return;
        }

        IPlayListDao playlistDao = PlayListDaoImpl.getInstance(getApplicationContext());
        List<MusicPlayList> deleteList = new ArrayList<>();
        for(int i=0;i<removes.size();i++){
            MusicPlayList playlist = removes.get(i);
            int playlistDid = playlist.playlistDid;
            int dbId = playlist.id;
            if(playlistDid > 0) {//代表是需要需要从本地删除的
                if(dbId > 0){
                    playlistDao.deleteSong(dbId);
                    playlistDao.deletePlaylistById(dbId);
                }
                deleteList.add(playlist);
            }
        }
        removes.removeAll(deleteList);
        deleteList.clear();
    }

    /**
     * Carries no extras, so UploadServices works out which deletes to send from the action alone.
     */
    public void sendRemoveLibrary() {
        Intent intent = new Intent();
        intent.setAction("action.sync.remove.library");
        intent.setPackage(getApplicationContext().getPackageName());
        intent.setPackage(getPackageName());
        UploadServices.enqueueUpload(getApplicationContext(),intent);
    }

    /**
     * Returns the first entry whose non-empty playListId equals playlistId; a null or empty list,
     * or no match, gives null.
     */
    public MusicPlayList findPlaylistById(List<MusicPlayList> playlists, String playlistId){
        if(playlists == null || playlists.size() == 0){
            return null;
        }

        for(int i=0;i<playlists.size();i++){
            MusicPlayList musicPlayList = playlists.get(i);
            String mPlaylistId = musicPlayList.playListId;
            if(!TextUtils.isEmpty(mPlaylistId) && mPlaylistId.equals(playlistId)){
                return musicPlayList;
            }
        }
        return null;
    }

    /**
     * Sent with the server id, the new title and the local row id.
     */
    public void sendRenameLibrary(String title, int dbId, int playlistDid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.rename.library");
        intent.setPackage(getApplicationContext().getPackageName());

        intent.putExtra("ext.playlist.playlistdId", playlistDid);
        intent.putExtra("ext.playlist.name", title);
        intent.putExtra("ext.playlist.db.id", dbId);
        intent.setPackage(getPackageName());
        UploadServices.enqueueUpload(getApplicationContext(),intent);
    }

    /**
     * Upload rules per playlist: playlistDid 0 and updateState 0 means never uploaded, so "auto"
     * gets an add-library upload unless its state is 2 or 3, and "create" gets a create-library
     * upload with type 2. playlistDid > 0 with updateState 0 and changeDb 1 gets a rename. For
     * example {playlistDid 0, updateState 0, type "create"} queues a create, and {playlistDid 15,
     * updateState 0, changeDb 1} queues a rename for server id 15. Any other combination queues
     * nothing.
     */
    public void updatePlaylists(List<MusicPlayList> playlists){
        if(playlists!=null && playlists.size()!=0){
            for(int i=0;i<playlists.size();i++){
                MusicPlayList musicPlayList = playlists.get(i);
                int playlistDid = musicPlayList.playlistDid;
                int updateState = musicPlayList.updateState;
                int changeDb = musicPlayList.changeDb;
                String caller = musicPlayList.type;
                int addState = musicPlayList.state;
                Logger.e("updatePlayList " + " playlistDid " + playlistDid + " updateState " + updateState
                            + " changeDb "+changeDb +" state "+addState);
                if(playlistDid == 0 && updateState == 0){
                    if("auto".equals(caller)) {
                        if(addState != 2 && addState != 3) {
                            sendAddLibrary(musicPlayList.name, musicPlayList.playListId,
                                    musicPlayList.url, musicPlayList.id);
                        }
                    }else if("create".equals(caller)){
                        sendCreateLibrary(musicPlayList.name, musicPlayList.playListId,
                                musicPlayList.url, musicPlayList.id,
                                2);
                    }
                }else if(playlistDid > 0 && updateState == 0){
                    if(changeDb == 1) {//changeDb为1时，说明歌单被更改了
                        sendRenameLibrary(musicPlayList.name, musicPlayList.id, playlistDid);
                    }
                }
            }
        }
    }

    /**
     * type is 1 for the current playlist queued in changePlaylists2 and 2 for user-created
     * playlists queued in updatePlaylists.
     */
    public void sendCreateLibrary(String name, String playlistId, String url, int dbId, int type) {
        Intent intent = new Intent();
        intent.setAction("action.sync.create.library");
        intent.setPackage(getApplicationContext().getPackageName());

        intent.putExtra("ext.playlist.url", url);
        intent.putExtra("ext.playlist.id", playlistId);
        intent.putExtra("ext.playlist.name", name);
        intent.putExtra("ext.playlist.db.id", dbId);
        intent.putExtra("ext.playlist.type", type);
        intent.setPackage(getPackageName());
        UploadServices.enqueueUpload(getApplicationContext(),intent);
    }

    /**
     * Used only for "auto" playlists that were never uploaded; unlike create, no type extra is
     * sent.
     */
    public void sendAddLibrary(String name, String playlistId, String url, int dbId) {
        Intent intent = new Intent();
        intent.setAction("action.sync.add.library");
        intent.setPackage(getApplicationContext().getPackageName());

        intent.putExtra("ext.playlist.url", url);
        intent.putExtra("ext.playlist.id", playlistId);
        intent.putExtra("ext.playlist.name", name);
        intent.putExtra("ext.playlist.db.id", dbId);
        intent.setPackage(getPackageName());
        UploadServices.enqueueUpload(getApplicationContext(),intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The two action checks are independent; for a change request the pending remove is queued
        // before the sync fetch runs.
        if (intent != null) {
            final String action = intent.getAction();
            if("action.playlist.change".equals(action)) {
                removeUploadedPlaylists();
                changePlaylists2();
            }
            // Passes 0 for every sync argument of updatePlaylistSyncFull and calls
            // updateItemPosition(playListId, 0, 1) on the current playlist and on each "auto" and
            // "create" playlist.
            if("action.playlist.clean".equals(action)){
                IPlayListDao daoPlayList = PlayListDaoImpl.getInstance(getApplicationContext());

                MusicPlayList likMusicPlayList = daoPlayList.getCurrentPlaylist();
                daoPlayList.updatePlaylistSyncFull(likMusicPlayList.id,
                        0,0,0,0,0,0);
                daoPlayList.updateItemPosition(likMusicPlayList.playListId, 0,1);

                List<MusicPlayList> originsList = daoPlayList.getPlaylistsByCaller("auto");
                if(originsList != null && originsList.size()>0){
                    for(MusicPlayList playList: originsList){
                        daoPlayList.updatePlaylistSyncFull(playList.id,
                                0,0,0,0,0,0);
                        daoPlayList.updateItemPosition(playList.playListId, 0,1);
                    }
                }

                List<MusicPlayList> createList = daoPlayList.getPlaylistsByCaller("create");
                if(createList != null && createList.size()>0){
                    for(MusicPlayList playList: createList){
                        daoPlayList.updatePlaylistSyncFull(playList.id,
                                0,0,0,0,0,0);
                        daoPlayList.updateItemPosition(playList.playListId, 0,1);
                    }
                }
            }
        }
    }
}

/*
 * Runs queued playlist sync work on a background job thread. Each action either pulls song or
 * playlist metadata with YoutubeDL and writes it to the local playlist tables, or pages through
 * the sync server's song changes for one playlist. After a local write it queues follow-up uploads
 * to UploadServices, using the server playlist id (playlistDid) when the row has one. It also
 * posts a "message.delete.playlist" app message carrying the thumbnail. Work arrives through
 * enqueueSyncWork under job id 10143, and all network calls block the worker thread.
 */
package com.mirizo.downloader.ui.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.UploadPlaylistItem;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.openhelper.IPlaylistDeleteDao;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;
import com.yausername.youtubedl_android.utils.YoutubeDLUtils;

import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.db.UserDaoImpl;

import log.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

public class SyncBrowserService extends SafeJobIntentService {


    /**
     * JobIntentService expects one fixed job id for each service class, so every enqueue of this
     * class must use 10143.
     */
    public static void enqueueSyncWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, SyncBrowserService.class, 10143, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("action.sync.update.like".equals(action)) {
                  // This is always true here, because the branch was entered on this same action.
                  boolean isUpdate = "action.sync.update.like".equals(action);
                  String url = intent.getStringExtra("ext.url");
                  String videoId = intent.getStringExtra("ext.videoid");
                  try {
                      Logger.e("addLikeSong " + url  + " videoId " + videoId + " update " + isUpdate );
                      IPlayListDao playListDao = PlayListDaoImpl.getInstance(getApplicationContext());
                      // The like goes to whatever getCurrentPlaylist returns. If there is no such
                      // row, or its id is 0 or less, the intent is dropped without any network
                      // call.
                      MusicPlayList playlist = playListDao.getCurrentPlaylist();
                      if (playlist != null && playlist.id > 0) {
                          // This is a blocking metadata fetch for a single video. A
                          // YoutubeDLException skips every write below and is only printed.
                          VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(url,null);
                          if (videoInfo != null) {
                              String thumbnail = YoutubeDLUtils.getThumbnail(videoInfo.thumbnail,videoInfo.thumbnails);
                              int length = videoInfo.getDuration();
                              String creator = videoInfo.uploader;
                              if (isUpdate) {
                                  // replaceSong reports whether the row was written. Only then are
                                  // the thumbnail, the upload and the app message handled, so a
                                  // failed replace has no effect beyond the log.
                                  if (playListDao.replaceSong(videoInfo.webpageUrl,playlist.playListId,videoInfo.id, videoInfo.title,thumbnail
                                          ,playlist.url, creator, String.valueOf(length), playlist.name,playlist.id)) {
                                      playListDao.updateSongTitle(playlist.id,thumbnail);
                                      // A positive playlistDid means the playlist already exists
                                      // on the sync server, so the song can be sent there. With 0,
                                      // the change stays local.
                                      if (playlist.playlistDid > 0) {
                                          enqueueAddSong(playlist.playListId, playlist.playlistDid);
                                      }
                                      MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist", thumbnail));
                                  }
                              }

                              Logger.e("addLikeSong success ");
                          } else {
                              Logger.e("parse result error connecting to the internet url" + url);
                          }
                      }
                  } catch (YoutubeDLException e) {
                      e.printStackTrace();

                  }

            } else if ("action.sync.add.librarys".equals(action)) {
                String playlistId = intent.getStringExtra("ext.playlist.id");
                String url = intent.getStringExtra("ext.playlist.url");
                // This is the local row id. It is 0 when the extra is missing, and
                // isPlaylistSynced and the writes below then act on id 0.
                int id = intent.getIntExtra("ext.playlist.db.id",0);
                String name = intent.getStringExtra("ext.playlist.name");
                String thumbnail = "";
                IPlayListDao playListDao = PlayListDaoImpl.getInstance(getApplicationContext());
                try {
                    Logger.e("addLibrary " + url  + " playlistId " + playlistId );
                    // This fetches the whole playlist listing. Its title and id replace the values
                    // from the extras, so the local rows follow the site's current name.
                    VideoPlaylist playlistInfo = YoutubeDL.getInstance().getPlayList(url, null);
                    if (playlistInfo != null) {
                        name = playlistInfo.title;
                        playlistId = playlistInfo.id;
                        Logger.e("addLibrary " + name  + " playlistId " + playlistId );
                        List<PlayListInfo> list = playlistInfo.entries;
                        thumbnail = YoutubeDLUtils.getPlayListThumbnail(playlistInfo.thumbnail, playlistInfo.thumbnails, list);
                        // This is a Boolean, not a boolean. Null is treated like false, and in
                        // either case nothing is stored or uploaded.
                        Boolean isExit = playListDao.isPlaylistSynced(id);
                        Logger.e("addLibrary isExit " + isExit);
                        if (isExit != null && isExit) {
                            // State 1 records a successful parse. The failure paths below store
                            // state 3 with an empty thumbnail and the name taken from the extras.
                            playListDao.insertPlaylistItem(id, playlistId, thumbnail, name, 1);
                            MusicPlayList musicPlayList = playListDao.getPlaylistById(id);
                            if (musicPlayList != null) {
                                // If the playlist is already on the server, only a name change
                                // needs uploading. If it is not, the whole library is queued for
                                // creation, with the local id passed in the last argument.
                                if (musicPlayList.playlistDid > 0) {
                                    if (!name.equals(musicPlayList.name)) {
                                        enqueueRenameLibrary(name, id, musicPlayList.playlistDid);
                                    }
                                } else {
                                    enqueueAddLibrary(name, playlistId, url, id);
                                }

                            }
                            if (list != null && list.size() > 0) {
                                for (PlayListInfo info : list) {
                                    String webPageUrl = "";
                                    // Prefer url, and fall back to webpage_url when url is null or
                                    // empty.
                                    if (!TextUtils.isEmpty(info.url)) {
                                        webPageUrl = info.url;
                                    } else {
                                        webPageUrl = info.webpage_url;
                                    }
                                    // Each entry is written with the refreshed playlistId and
                                    // name, but with the url taken from the intent. The artist
                                    // text comes from joinArtists over the artists and the
                                    // channel.
                                    playListDao.updateSong(webPageUrl, playlistId, info.id,
                                            info.title, YoutubeDLUtils.getThumbnail(info.thumbnail,info.thumbnails), url, MediaFormatUtils.joinArtists(info.artists, info.channel)
                                            , String.valueOf(info.duration), name, id);
                                }
                            }
                            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist", thumbnail));
                        }
                        Logger.e("addLibrary success ");
                    } else {
                        // A null listing is handled like the YoutubeDLException below: the row is
                        // marked with state 3 if it is synced.
                        Logger.e("addLibrary result error connecting to the internet url" + url);
                        Boolean isExit = playListDao.isPlaylistSynced(id);
                        Logger.e("addLibrary isExit " + isExit);
                        if (isExit != null && isExit) {
                            playListDao.insertPlaylistItem(id, playlistId, "", name, 3);
                        }
                    }

                } catch (YoutubeDLException e) {
                    e.printStackTrace();
                    Boolean isExit = playListDao.isPlaylistSynced(id);
                    Logger.e("addLibrary isExit " + isExit);
                    if (isExit != null && isExit) {
                        playListDao.insertPlaylistItem(id, playlistId, "", name, 3);
                    }
                }
            } else if ("action.sync.update.playlist".equals(action)) {
                String url = intent.getStringExtra("ext.url");
                String videoId = intent.getStringExtra("ext.videoid");
                String playlistId = intent.getStringExtra("ext.playlist.id");
                String name = intent.getStringExtra("ext.playlist.name");
                String playListUrl = intent.getStringExtra("ext.playlist.url");
                // This is the server playlist id from the caller. If it is 0, the stored row is
                // read again below before the upload is skipped.
                int playlistDid = intent.getIntExtra("ext.playlist.playlistdId", 0);
                boolean  isUpdate = "action.sync.update.playlist".equals(action);
                int id = intent.getIntExtra("ext.playlist.db.id",0);
                try {
                    Logger.e("addPlayList " + url  + " videoId " + videoId + " update " + isUpdate + " playlistDid " + playlistDid);
                    IPlayListDao playListDao = PlayListDaoImpl.getInstance(getApplicationContext());
                    VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(url,null);
                    if (videoInfo != null) {
                        String thumbnail = YoutubeDLUtils.getThumbnail(videoInfo.thumbnail,videoInfo.thumbnails);
                        int length = videoInfo.getDuration();
                        String creator = videoInfo.uploader;
                        Logger.e("addPlayList title " + videoInfo.title  + " creator " + creator + " length " + length + " thumbnail " + thumbnail);
                        if (isUpdate) {
                            if (playListDao.replaceSong(videoInfo.webpageUrl, playlistId, videoInfo.id,
                                    videoInfo.title, thumbnail, playListUrl, creator, String.valueOf(length), name, id)) {
                                // The playlist's origin is updated to the new video id before its
                                // thumbnail is updated.
                                playListDao.updatePlaylistOrigin(playlistId, videoInfo.id);
                                playListDao.updateSongTitle(id, thumbnail);
                                if (playlistDid > 0) {
                                    enqueueAddSong(playlistId, playlistDid);
                                } else {
                                    // The caller's playlistDid may be missing, so the stored row
                                    // is checked as well. If that row has a server id, the song is
                                    // still uploaded.
                                    MusicPlayList musicPlayList = playListDao.getPlaylistById(id);
                                    if (musicPlayList != null && musicPlayList.playlistDid > 0) {
                                        enqueueAddSong(playlistId, musicPlayList.playlistDid);
                                    }
                                }
                                MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist", thumbnail));
                            }
                        }

                        Logger.e("addPlayList success ");
                    } else {
                        Logger.e("parse result error connecting to the internet url" + url);
                    }
                } catch (YoutubeDLException e) {
                    e.printStackTrace();

                }


            } else if ("action.sync.get.songs".equals(action)) {
                // The value read here is the local row id from the db.id extra. fetchSongs looks
                // up the server id from that row itself.
                int playlistDid = intent.getIntExtra("ext.playlist.db.id",0);
                fetchSongs(playlistDid);

            }
        }
    }


    /**
     * Queues an "action.sync.add.song" upload. UploadServices reads these two extras and sends
     * every song stored under playlistId to the server playlist playlistDid.
     */
    public void enqueueAddSong(String playlistId, int playlistDid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.add.song");
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.playlistdId", playlistDid);
        intent.putExtra("ext.playlist.id", playlistId);
        intent.setPackage(getPackageName());
        UploadServices.enqueueUpload(getApplicationContext(), intent);
    }



    /**
     * Pulls one page of song changes for a server playlist since syncTime, applies it locally,
     * then calls itself for the next page. For example, with total 150 and length 60, pages start
     * at 0, 60 and 120. At start 120, the check 150 > 180 is false, so the sync time is stored.
     * Each page is a blocking request, and the recursion depth equals the page count. If any page
     * fails (non-success status, null body, non-zero code or IOException), the run ends without
     * storing the time.
     */
    private void syncSongsPage(String token, long syncTime, int playlistDid, int start, int length, MusicPlayList playlist) {
        try {
            Response<UploadPlaylistItem> response = RetrofitClient.getInstance().createService(IApi.class).getSongs("https://sync.example/playlist/videoChanges",
                    token, "android", getAppVersionName(), syncTime, playlistDid, start, length).execute();
            if (response.isSuccessful()) {
                UploadPlaylistItem result = response.body();
                if (result != null) {
                    int code = result.code;
                    Logger.e("getSongDatas code " + code);
                    if (code == 0) {
                        IPlayListDao playListDao = PlayListDaoImpl.getInstance(getApplicationContext());
                        IPlaylistDeleteDao playlistDeleteDao = PlaylistDeleteDaoImpl.getInstance(getApplicationContext());
                        UploadPlaylistItem.DataBean data = result.data;
                        if (data != null) {
                            List<UploadPlaylistItem.DataBean.CreatedListBean> createdList = data.created_list;
                            if (createdList != null && createdList.size() > 0) {
                                for (UploadPlaylistItem.DataBean.CreatedListBean playListBean : createdList) {
                                    // The first created song that has a thumbnail fills an empty
                                    // playlist thumbnail. The in-memory playlist is also updated,
                                    // so later songs on this page and on later pages skip the
                                    // write.
                                    if (TextUtils.isEmpty(playlist.thumbnail) && !TextUtils.isEmpty(playListBean.thumbnail)) {
                                        playlist.thumbnail = playListBean.thumbnail;
                                        playListDao.updateSongTitle(playlist.id,playlist.thumbnail);
                                    }
                                    // Songs are inserted under the local playlist's ids, url and
                                    // name. The server supplies only the song fields.
                                    playListDao.insertSong(playListBean.url, playlist.playListId, playListBean.origin_id,
                                            playListBean.title, playListBean.thumbnail, playlist.url, playListBean.artist, playListBean.duration,
                                            playlist.name, playlist.id);
                                }
                            }
                            List<UploadPlaylistItem.DataBean.DeletedListBean> deletedLists = data.deleted_list;
                            if (deletedLists != null && deletedLists.size() > 0) {
                                for (UploadPlaylistItem.DataBean.DeletedListBean deletedListBean : deletedLists) {
                                    playListDao.isPlaylistNameTaken(playlist.playListId, deletedListBean.origin_id);
                                    // The song leaves the local playlist, and its pending removal
                                    // (server playlist id and origin id) is dropped.
                                    playlistDeleteDao.addDeletedPlaylist(playlistDid, deletedListBean.origin_id);
                                }
                            }
                            int total = data.total;
                            // The updated_at value stored is the one from the last page.
                            // parseTimestamp converts it to seconds, or to 0 if it does not parse.
                            String updateTime = data.updated_at;
                            Logger.e("getSongDatas total " + total + " length " + length + " start " + start);
                            if (total > start + length) {
                                // Sync next page
                                syncSongsPage(token, syncTime, playlistDid, start + length, length, playlist);
                            } else {
                                // Apart from the parsed time, every value is written back
                                // unchanged from the row that fetchSongs read.
                                playListDao.updatePlaylistSync(playlist.id, parseTimestamp(updateTime), playlist.playlistUpdateTime, playlist.playlistDid, playlist.updateState);
                            }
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
     * Syncs one local playlist from the server, but only for a signed-in premium user whose
     * multi-device sync preference is 1, and only for a playlist that has a server id. It starts
     * at offset 0 with pages of 60, counting from playlistOldTime. It then posts the app message
     * whether or not the pages succeeded.
     */
    public void fetchSongs(int dbId) {
        Logger.e("getSongs pid " + dbId);
        UserDaoImpl userDao = UserDaoImpl.getInstance(getApplicationContext());
        User user = userDao.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.token)) {
            if (!user.getD3310Premium()) {
                Logger.e("getSongs user free");
                return;
            }
            // The value is -1 when the preference is unset, and that counts as off, like any value
            // other than 1.
            int isSyncMultiple = PreferenceUtils.getInt("sync.data.between.multiple.devices",-1);
            Logger.e("getSongs isSyncMultiple " + isSyncMultiple);
            if (isSyncMultiple != 1) {
                return;
            }
            String token = user.token;
            IPlayListDao playListDao = PlayListDaoImpl.getInstance(getApplicationContext());
            MusicPlayList playlist = playListDao.getPlaylistById(dbId);
            if (playlist == null || playlist.playlistDid <= 0) {
                Logger.e("getSongs playlist not exit");
                return;
            }
            long updateTime = playlist.playlistUpdateTime;
            long syncTime = playlist.playlistOldTime;
            int playlistDid = playlist.playlistDid;
            Logger.e("getSongs playlist_id" + playlistDid);
            Logger.e("getSongs syncTime " + updateTime + " updateTime " + updateTime);
            syncSongsPage(token, syncTime,playlistDid, 0, 60,playlist);
            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist", playlist.thumbnail));
            Logger.e("getSongs end");
        } else {
            Logger.e("getSongs user no login");
        }
    }


    /**
     * Reads a UTC "yyyy-MM-dd HH:mm:ss" string as Unix seconds. For example, "1970-01-02 00:00:00"
     * gives 86400000 ms, which becomes 86400. A ParseException yields 0.
     */
    private long parseTimestamp(String time){
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * This is the version name sent with each server request. It is empty if the package lookup
     * fails.
     */
    private String getAppVersionName() {
        try {
            return getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Queues a server rename for playlistDid. UploadServices resets the change flag on local row
     * pid once the server accepts the rename.
     */
    public void enqueueRenameLibrary(String name, int pid, int playlistDid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.rename.library");
        intent.putExtra("ext.playlist.playlistdId", playlistDid);
        intent.putExtra("ext.playlist.name", name);
        intent.putExtra("ext.playlist.db.id", pid);
        intent.setPackage(getApplicationContext().getPackageName());
        UploadServices.enqueueUpload(getApplicationContext().getApplicationContext(), intent);
    }

    /**
     * The last argument is stored in "ext.playlist.db.id", which UploadServices uses as the local
     * row that receives the new server id. SyncBrowserService passes the local id here.
     */
    public void enqueueAddLibrary(String name, String playlistId, String playListUrl, int playlistDid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.add.library");
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.url", playListUrl);
        intent.putExtra("ext.playlist.id", playlistId);
        intent.putExtra("ext.playlist.name", name);
        intent.putExtra("ext.playlist.db.id", playlistDid);
        UploadServices.enqueueUpload(getApplicationContext(), intent);
    }
}

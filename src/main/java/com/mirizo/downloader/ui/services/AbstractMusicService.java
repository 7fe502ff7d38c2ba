/*
 * Keeps an in-memory play queue of MusicPlay items for an Android service, mirrors it into a SQL
 * DAO and preferences, and announces changes through local broadcasts. Subclasses supply playback
 * through playMusic, onBeforeTrackChange and onPlayListReady. Database and preference work is
 * usually routed as integer message codes through ServiceHandler, which runs them on the looper it
 * was built with, while playback starts are posted to mainHandler. playIndex points into playList,
 * and computeNextIndex derives nextIndex from playMode. Queue order is also stored as an
 * increasing time value on each item.
 */
package com.mirizo.downloader.ui.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IMusicPlayDao;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import broadcast.LocalBroadcastHelper;
import app.db.MusicPlaySqlDao;
import app.db.PlayListDaoImpl;
import app.db.UserDaoImpl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AbstractMusicService extends Service {

    /**
     * Set up by subclasses; isPlayerActive checks for null and for a usable playState before it is
     * queried.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Used by the queue-building methods to start playMusic through a posted Runnable once a new
     * queue exists.
     */
    protected Handler mainHandler;

    /**
     * Receives the message codes decoded in ServiceHandler.handleMessage, for example 4 to delete
     * a row, 5 to save the mode and 16 to broadcast the current video id.
     */
    protected ServiceHandler serviceHandler;
    protected HandlerThread handlerThread;

    /**
     * Copied onto the current item before each state broadcast; isPlayerActive treats -1, 0, 1 and
     * 6 as states with no usable player.
     */
    public int playState = 0;

    protected int playIndex = 0;//当前播放的下标索引
    protected int nextIndex = 0;//下一个待播放的下标索引
    /**
     * computeNextIndex reads 0 as list loop, 1 as repeat one and 2 as random; other values leave
     * nextIndex unchanged.
     */
    protected int playMode = 0;//播放模式

    /**
     * Raw list holding MusicPlay objects. A null list is different from an empty one: the add
     * methods start playback only when the field is null.
     */
    protected ArrayList playList;

    private User user;
    /**
     * Record restored from the database by the last played id; getDuration and getCurrentPosition
     * fall back to it when no player is active.
     */
    protected MusicPlay currentPlay;
    protected int playPosition;
    private Random random = new Random();
    protected boolean pendingPlay = false;

    protected boolean isForeground = false;
    protected boolean playListLoaded = false;

    /**
     * When true, an emptied queue keeps the service in the foreground, and the flag is sent in the
     * clean-state broadcast.
     */
    protected boolean backstage = false;

    /**
     * With an empty or null queue, sends the clean broadcast; otherwise broadcasts the item at
     * playIndex with playState copied onto it. Nothing is sent if playIndex is past the end.
     */
    public void sendPlayState() {
        if (playList == null || playList.size() == 0) {
            //list clean
            log.Logger.e("sendPlayState clean");
            // Code 16 runs broadcastCurrentVideoId, which finds no current item and so stores and
            // dispatches an empty video id.
            serviceHandler.sendEmptyMessage(16);

            if (!backstage) {
                stopForeground(true);
                isForeground = false;
            }

            Intent intent = new Intent("action.music.play.clean.state");
            intent.putExtra("state", backstage);
            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
            return;
        }
        if (playIndex < playList.size()) {
            MusicPlay playObj = (MusicPlay) playList.get(playIndex);
            if (playObj != null) {
                Intent intent = new Intent("action.music.play.state");
                playObj.playState = playState;
                intent.putExtra("ext.play.data", playObj);
                LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Saves the mode through code 5, recomputes nextIndex, and asks SyncPlayUrlService to prepare
     * the item after the current one. In mode 1 nextIndex equals playIndex, so it looks one
     * further: with playIndex 2 it prefetches item 3, and if item 3 is past the end,
     * getMusicPlayAt returns null and nothing is queued.
     */
    public void updatePlayMode(int mode) {
        playMode = mode;
        serviceHandler.sendEmptyMessage(5);
        computeNextIndex();
        MusicPlay nextPlay = null;
        // A queue of one item has nothing else to prefetch.
        if (playList != null && playList.size() > 1) {
            nextPlay = getMusicPlayAt(mode == 1 ? nextIndex + 1 : nextIndex);
        }
        if (nextPlay != null) {
            //dispatch to sync  urlInfo
            Intent intent = new Intent();
            intent.setAction("action.sync.playurl");
            intent.setPackage(this.getApplicationContext().getPackageName());
            intent.putExtra("ext.musicplay", nextPlay);
            SyncPlayUrlService.enqueuePlayUrl(getApplicationContext(), intent);
        }
    }

    public abstract void playMusic(MusicPlay play);

    /**
     * Writes every field, including the existing id, through insertMusicPlay. It is reached by
     * code 10 after replaceMusicPlay swaps an entry.
     */
    public void updateMusicPlay(MusicPlay musicPlay) {
        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        dao.insertMusicPlay(musicPlay.id, musicPlay.name, musicPlay.actorName, musicPlay.playPath, musicPlay.url, musicPlay.thumbnail, musicPlay.isOnLine ? 1 : 0, musicPlay.videoId, musicPlay.duration,musicPlay.analyzeInfo, musicPlay.time);
    }

    /**
     * Compares each item's url field with the given videoId and replaces only the first match in
     * memory. It then persists that item on the service handler through code 10, and does nothing
     * if no item matches.
     */
    public void replaceMusicPlay(String videoId, MusicPlay musicPlay) {
        if (playList == null || playList.size() == 0) {
            return;
        }
        for (int index = 0; index < playList.size(); index++) {
            MusicPlay play = (MusicPlay) playList.get(index);
            if (play.url.equals(videoId)) {
                playList.set(index, musicPlay);
                if (serviceHandler != null) {
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = musicPlay;
                    serviceHandler.sendMessage(msg);
                }
                break;
            }
        }
    }

    /**
     * Saves playPosition for the current item and stores its id as the last played one, which
     * restoreLastPlay and loadPlayList later read. Items with an id of 0 or below have no row, so
     * they are skipped.
     */
    public void updateMusicPlayPosition() {
        if (playList != null && playList.size() != 0 && playIndex < playList.size()) {
            log.Logger.e(" updateMusicPlayPosition currentPlayIndex " + playIndex);
            MusicPlay playObj = (MusicPlay) playList.get(playIndex);
            IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
            if (playObj.id > 0) {
                log.Logger.e("updateMusicPlayPosition playPosition " + playPosition + " id " + playObj.id);
                PreferenceUtils.putInt("last.music.play", playObj.id);
                dao.updateStatus(playObj.id, playPosition);
            }
        }
    }

    /**
     * Reached by code 4 from removeMusicPlay. An id of 0 or below means the item was never stored.
     */
    public void deletePlayListDb(int id) {
        log.Logger.e("deletePlayListDb " + id);
        if (id > 0) {
            IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
            dao.deleteById(id);
        }
    }

    /**
     * Appends items whose videoId has no row yet. Each new item gets a time one above the last
     * queued item's time: if the last time is 7, two new items get 8 and 9, and skipped duplicates
     * use no time.
     */
    public void addQueueForMusicPlayList(List musicPlays) {
        long maxTime = 0;
        // This line and the next still refer to the field; the local list declared below shadows
        // it, so later code uses this.playList for the queue.
        if (playList != null && playList.size() > 0) {
            MusicPlay maxTimePlay = (MusicPlay) playList.get(playList.size() - 1);
            maxTime = maxTimePlay.time;
        }
        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        List<MusicPlay> playList = new ArrayList<>();
        for (int index = 0; index < musicPlays.size(); index++) {
            MusicPlay onePlay = (MusicPlay) musicPlays.get(index);
            log.Logger.e("addQueueForMusicPlayList exit videoId " + onePlay.videoId);
            // An existing row for this videoId means the item is already queued, so it is left out
            // of both the database and memory.
            Integer did = dao.getIdByUrl(onePlay.videoId);
            if (did != null && did > 0) {
                log.Logger.e("addQueueForMusicPlayList exit did " + did);
                continue;
            }
            maxTime = maxTime + 1;
            int id = dao.insertMusicPlayGetId(onePlay.name, onePlay.actorName, onePlay.playPath, onePlay.url, onePlay.thumbnail, onePlay.isOnLine ? 1 : 0, onePlay.videoId, onePlay.duration,onePlay.analyzeInfo, maxTime);
            onePlay.id = id;
            onePlay.time = maxTime;
            log.Logger.e("addQueueForMusicPlayList id " + id + " time " + maxTime);
            playList.add(onePlay);
        }
        // Only a queue that was never created starts playback. This runs from code 12 on the
        // service handler, so playMusic is posted to the main handler.
        if (this.playList == null) {
            playIndex = 0;
            this.playList = new ArrayList();
            this.playList.addAll(playList);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playMusic(getCurrentMusicPlay());
                }
            });
        } else {
            this.playList.addAll(playList);
        }
    }


    /**
     * Looks up playlist rows by token and appends those whose id has no stored row yet, with times
     * continuing from the last queued item as in addQueueForMusicPlayList. This is reached through
     * code 11.
     */
    public void addQueueForPlayList(String playlistToken) {

        List<PlayList> playLists = PlayListDaoImpl.getInstance(getApplicationContext()).getPlaylistsByToken(playlistToken);
        long maxTime = 0;
        if (this.playList != null && this.playList.size() > 0) {
            MusicPlay maxTimePlay = (MusicPlay) this.playList.get(this.playList.size() - 1);
            maxTime = maxTimePlay.time;
        }
        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        List<MusicPlay> playList = new ArrayList<>();
        for (int index = 0; index < playLists.size(); index++) {
            PlayList dplay = playLists.get(index);
            String url = dplay.webpage_url;
            String path = dplay.path;
            String streamUrl = dplay.url;
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            // An entry counts as local only if its path names an existing file. Then the file path
            // becomes playPath and isOnLine is 0; otherwise the stream url is used and the item is
            // online.
            boolean local = (file != null && file.exists());

            Integer did = dao.getIdByUrl(dplay.id);
            if (did != null && did > 0) {
                //already exit
                log.Logger.e("addQueueForPlayList exit did " + did);
                continue;
            }

            maxTime = maxTime + 1;
            int id = dao.insertMusicPlayGetId(dplay.title, dplay.artist, (local ? path : streamUrl), url, dplay.thumbnail, local ? 0 : 1, dplay.id, dplay.duration, false, maxTime);
            MusicPlay play = new MusicPlay(id, dplay.title, dplay.artist, dplay.thumbnail, (local ? path : streamUrl), url, !local, 0, dplay.id, dplay.duration, false, maxTime);
            playList.add(play);
            log.Logger.e("addQueueForPlayList id " + id + " time " + maxTime);
        }

        if (this.playList == null) {
            playIndex = 0;
            this.playList = new ArrayList();
            this.playList.addAll(playList);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playMusic(getCurrentMusicPlay());
                }
            });
        } else {
            this.playList.addAll(playList);
        }
    }

    /**
     * Wipes the stored queue and the last played id, saves the mode, and stores the playlist rows
     * again with times 1 to n taken from their order. Because the table was just emptied, there is
     * no duplicate check.
     */
    public void replacePlayList(String playlistToken) {

        List<PlayList> playLists = PlayListDaoImpl.getInstance(getApplicationContext()).getPlaylistsByToken(playlistToken);
        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        PreferenceUtils.putInt("play.mode", playMode);
        PreferenceUtils.putInt("last.music.play", 0);
        dao.deleteAll();
        List<MusicPlay> playList = new ArrayList<>();

        int maxTime = 0;
        for (int index = 0; index < playLists.size(); index++) {
            PlayList dplay = playLists.get(index);
            String url = dplay.webpage_url;
            String path = dplay.path;
            String streamUrl = dplay.url;
            log.Logger.e("playPlayList videoId " + dplay.id);
            maxTime = index + 1;
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            boolean local = (file != null && file.exists());

            int id = dao.insertMusicPlayGetId(dplay.title, dplay.artist, (local ? path : streamUrl), url, dplay.thumbnail, local ? 0 : 1, dplay.id, dplay.duration, false, maxTime);
            MusicPlay play = new MusicPlay(id, dplay.title, dplay.artist, dplay.thumbnail, (local ? path : streamUrl), url, !local, 0, dplay.id, dplay.duration, false, maxTime);
            playList.add(play);
            log.Logger.e("playPlayList id " + id + " time " + maxTime);
        }

        // After clearing, the check below always passes, so the new list replaces the queue,
        // playIndex resets to 0 and playback of the first item is posted.
        if (this.playList != null) {
            this.playList.clear();
        }

        if (this.playList == null || this.playList.size() == 0) {
            playIndex = 0;
            this.playList = new ArrayList();
            this.playList.addAll(playList);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playMusic(getCurrentMusicPlay());
                }
            });
        }
    }

    /**
     * Empties the database, the last played id and memory. sendPlayState then takes its empty
     * branch and sends the clean broadcast.
     */
    public void clearPlayList() {
        PreferenceUtils.putInt("play.mode", playMode);
        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        PreferenceUtils.putInt("last.music.play", 0);
        dao.deleteAll();
        if (playList != null) {
            playList.clear();
        }
        sendPlayState();
    }

    /**
     * onBeforeTrackChange runs before the empty-queue check. The index is found by url; if nothing
     * matches, playIndex stays unchanged, but the given item is still played.
     */
    public void playSelected(MusicPlay play) {
        onBeforeTrackChange();
        if (play != null) {
            if (playList == null || playList.size() == 0) {
                return;
            }
            for (int index = 0; index < playList.size(); index++) {
                MusicPlay item = (MusicPlay) playList.get(index);
                if (play.url.equals(item.url)) {
                    playIndex = index;
                    break;
                }
            }
            playMusic(play);
        }
    }

    public abstract void onBeforeTrackChange();

    /**
     * Removes the first item whose url matches and adjusts playIndex. The row is deleted later by
     * code 4, carrying the item's id as an Integer.
     */
    public void removeMusicPlay(MusicPlay play) {
        if (play != null) {
            if (playList == null || playList.size() == 0) {
                return;
            }
            int playId = 0;
            int removeIndex = -1;
            for (int index = 0; index < playList.size(); index++) {
                MusicPlay item = (MusicPlay) playList.get(index);
                if (play.url.equals(item.url)) {
                    playId = item.id;
                    removeIndex = index;
                    break;
                }
            }
            // After a removal playIndex shifts down if the removed entry was before it, and wraps
            // to 0 if it is past the end.
            if (removeIndex > -1) {
                playList.remove(removeIndex);
                if (removeIndex < playIndex) {
                    playIndex--;
                } else if (playIndex >= playList.size()) {
                    playIndex = 0;
                }
                //async removed playlist
                Message msg = new Message();
                msg.what = 4;
                msg.obj = playId;
                serviceHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns null for an empty or null queue and for an index at or past the end.
     */
    public MusicPlay getMusicPlayAt(int index) {
        if (playList != null && playList.size() != 0 && index < playList.size()) {
            return (MusicPlay) playList.get(index);
        }
        return null;
    }

    public MusicPlay getCurrentMusicPlay() {
        if (playList != null && playIndex < playList.size()) {
            return (MusicPlay) playList.get(playIndex);
        }
        return null;
    }

    /**
     * An active player reports milliseconds. Otherwise the stored duration string is read as whole
     * seconds, from currentPlay first and then from the current item: "215" gives 215000. An empty
     * or non-numeric string gives 0.
     */
    public int getDuration() {
        if (isPlayerActive()) {
            return mediaPlayer.getDuration();
        }
        MusicPlay playObj = getCurrentMusicPlay();
        String duration = null;
        if (currentPlay != null) {
            duration = currentPlay.duration;
        } else {
            if (playObj != null) {
                duration = playObj.duration;
            }
        }

        int durationInt = 0;
        if (!TextUtils.isEmpty(duration)) {
            try {
                durationInt = Integer.parseInt(duration);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        return durationInt * 1000;
    }

    /**
     * Falls back to the position saved on the restored currentPlay, then to 0.
     */
    public int getCurrentPosition() {
        if (isPlayerActive()) {
            return mediaPlayer.getCurrentPosition();
        }
        if (currentPlay != null) {
            return currentPlay.position;
        }
        return 0;
    }

    public abstract void onPlayListReady();

    /**
     * Runs through code 7; isD3310Premium returns false until a user has been loaded.
     */
    public void loadUser() {
        this.user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
    }

    public boolean isPlayerActive() {
        return mediaPlayer != null && playState != -1 && playState != 0 && playState != 1 && playState != 6;
    }

    public boolean isBackstage() {
        return backstage;
    }

    /**
     * isPlaying is only asked of mediaPlayer once isPlayerActive has accepted the state.
     */
    public boolean isPlaying() {
        return isPlayerActive() && this.mediaPlayer.isPlaying();
    }

    public boolean isD3310Premium() {
        if (user == null) {
            return false;
        }
        boolean d3310Premium = user.getD3310Premium();
        log.Logger.e("d3310Premium " + d3310Premium);
        return d3310Premium;
    }

    /**
     * An id of 0 means nothing was recorded, and currentPlay then keeps its old value. playIndex
     * is then moved to the item with the same url, if there is one.
     */
    public void restoreLastPlay() {
        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        int lastId = PreferenceUtils.getInt("last.music.play", 0);
        if (lastId != 0) {
            currentPlay = dao.getById(lastId);
        }
        setCurrentIndexByUrl(currentPlay);
    }

    /**
     * Reached through code 1. The database is read only while the in-memory queue is null or
     * empty, so a queue already built is not overwritten. onPlayListReady runs only for a
     * non-empty result, but sendPlayState always runs.
     */
    public void loadPlayList() {
        playMode = PreferenceUtils.getInt("play.mode", 0);

        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        //load in memory
        if (playList == null || playList.size() == 0) {
            int lastId = PreferenceUtils.getInt("last.music.play", 0);
            if (lastId != 0) {
                currentPlay = dao.getById(lastId);
            }
            List<MusicPlay> list = dao.getAll();
            this.playList = new ArrayList();
            this.playList.addAll(list);
            setCurrentIndexByUrl(currentPlay);
            if (this.playList.size() > 0) {
                onPlayListReady();
            }
        }
        sendPlayState();
    }

    /**
     * Leaves playIndex unchanged when currentPlay is null or no url matches, and returns the
     * resulting index either way.
     */
    public int setCurrentIndexByUrl(MusicPlay currentPlay) {
        if (currentPlay != null && playList != null && playList.size() != 0) {
            for (int index = 0; index < playList.size(); index++) {
                MusicPlay item = (MusicPlay) playList.get(index);
                if (currentPlay.url.equals(item.url)) {
                    playIndex = index;
                    break;
                }
            }
        }
        return playIndex;
    }

    //list循环时下一首播放下标
    public void computeNextIndex() {
        // Mode 0 example: with size 4 and playIndex 3, nextIndex becomes 4 and wraps to 0. In mode
        // 2 the pick may repeat the current index.
        if (playList == null || playList.size() == 0) {
            return;
        }
        if (playMode == 0) {
            if (playIndex < playList.size()) {
                nextIndex = playIndex + 1;
            }
            if (nextIndex >= playList.size()) {
                nextIndex = 0;
            }
        } else if (playMode == 1) {
            //单曲循环
            nextIndex = playIndex;
        } else if (playMode == 2) {
            //随机播放
            nextIndex = random.nextInt(playList.size());
        }
    }

    /**
     * Steps forward by one and wraps at the end whatever the playMode; nextIndex is not used here.
     */
    public void playNext() {
        if (playList == null || playList.size() == 0) {
            return;
        }
        onBeforeTrackChange();
        playIndex++;
        if (playIndex >= playList.size()) {
            playIndex = 0;
        }
        playMusic(getCurrentMusicPlay());
    }

    /**
     * Wraps from the first item to the last.
     */
    public void playPrevious() {
        if (playList == null || playList.size() == 0) {
            return;
        }
        onBeforeTrackChange();
        playIndex--;
        if (playIndex < 0) {
            playIndex = playList.size() - 1;
        }
        playMusic(getCurrentMusicPlay());
    }

    /**
     * Both branches store the id, so an absent item stores and dispatches an empty string. This is
     * reached through code 16.
     */
    public void broadcastCurrentVideoId() {
        MusicPlay currentVideoPlay = getCurrentMusicPlay();
        String videoId = "";
        if (currentVideoPlay != null) {
            videoId = currentVideoPlay.videoId;
            PreferenceUtils.putString("music.current.videoid", videoId);
        } else {
            PreferenceUtils.putString("music.current.videoid", videoId);
        }
        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.current.play.videoid", videoId));
    }

    /**
     * Rewrites the whole table from memory order, giving times 1 to n and new ids from the
     * inserts. The last played id is reset to 0 because it refers to rows that no longer exist.
     */
    public void savePlayList() {
        if (playList == null || playList.size() == 0) {
            return;
        }
        PreferenceUtils.putInt("play.mode", playMode);

        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());
        PreferenceUtils.putInt("last.music.play", 0);
        dao.deleteAll();
        for (int index = 0; index < playList.size(); index++) {
            MusicPlay play = (MusicPlay) playList.get(index);
            long time = index + 1;
            play.time = time;
            int id = dao.insertMusicPlayGetId(play.name, play.actorName, play.playPath, play.url, play.thumbnail, play.isOnLine ? 1 : 0, play.videoId, play.duration, play.analyzeInfo, time);

            log.Logger.e("saveMusicPlay id" + id + " videoId " + play.videoId);
            play.id = id;
        }
    }

    /**
     * Inserts the item just after the current one, with time set to the current time plus 1, and
     * renumbers the later items. Example: current at index 2 with time 5, queue size 6 → the new
     * item at index 3 gets 6, and the items at 4 and 5 get 7 and 8. A videoId that already has a
     * row returns with nothing added.
     */
    public void addNextPlay(MusicPlay nextPlay) {
        MusicPlay currentMusicPlay = getCurrentMusicPlay();
        int currentPlayIndex = playIndex;

        long maxTime = currentMusicPlay.time;
        long time = maxTime + 1;
        log.Logger.e("saveNextAdd currentMusicPlay time" + time);
        nextPlay.time = time;

        IMusicPlayDao dao = MusicPlaySqlDao.getInstance(getApplicationContext());

        Integer did = dao.getIdByUrl(nextPlay.videoId);
        if (did != null && did > 0) {
            //already exit
            log.Logger.e("saveNextAdd exit id " + did);
            return;
        }
        int id = dao.insertMusicPlayGetId(nextPlay.name, nextPlay.actorName, nextPlay.playPath, nextPlay.url, nextPlay.thumbnail, nextPlay.isOnLine ? 1 : 0, nextPlay.videoId, nextPlay.duration, nextPlay.analyzeInfo, nextPlay.time);

        nextPlay.id = id;
        log.Logger.e("saveNextAdd id " + id);
        playList.add(playIndex + 1, nextPlay);

        // Only items after the new one need renumbering; the new time is written through
        // updatePlayPosition.
        if (currentPlayIndex + 2 < playList.size()) {
            for (int index = currentPlayIndex + 2; index < playList.size(); index++) {
                MusicPlay play = (MusicPlay) playList.get(index);
                time++;
                play.time = time;
                log.Logger.e("saveNextAdd updateTime " + play.time);
                dao.updatePlayPosition(play.id, play.time);
            }
        }

        // The queue changed, so nextIndex is recomputed before the new item's url is prepared.
        computeNextIndex();

        Intent intent = new Intent();
        intent.setAction("action.sync.playurl");
        intent.setPackage(this.getApplicationContext().getPackageName());
        intent.putExtra("ext.musicplay", nextPlay);
        SyncPlayUrlService.enqueuePlayUrl(getApplicationContext(), intent);
    }

    /**
     * Reached through code 5, which updatePlayMode sends.
     */
    public void savePlayMode() {
        PreferenceUtils.putInt("play.mode", playMode);
    }

    /**
     * Turns message codes 0 to 16 into service calls, except 8 and 14, which write preferences
     * directly. It holds the service weakly, so once the service is collected, messages are
     * dropped without effect. Each code matches exactly one branch.
     */
    public static class ServiceHandler extends Handler {
        private final WeakReference serviceRef;

        /**
         * Constructor of <code>ServiceHandler</code>
         *
         * @param service The service to use.
         * @param looper  The looper to use.
         */
        public ServiceHandler(MusicService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The stored reference is cast to MusicService, the type the constructor accepts.
            MusicService service = (MusicService) this.serviceRef.get();

            if (service == null) {
                return;
            }
            if (msg.what == 0) {
                service.savePlayList();
            }

            if (msg.what == 1) {
                service.loadPlayList();
            }

            if (msg.what == 2) {
                service.updateMusicPlayPosition();
            }

            if (msg.what == 3) {
                service.shutdown();
            }

            if (msg.what == 4) {
                // msg.obj must be the boxed item id sent by removeMusicPlay.
                service.deletePlayListDb(((Integer) msg.obj).intValue());
            }

            if (msg.what == 5) {
                service.savePlayMode();
            }

            if (msg.what == 6) {
                service.restoreLastPlay();
            }

            if (msg.what == 7) {
                service.loadUser();
            }

            if (msg.what == 8) {
                // msg.obj must be a Boolean; this stores the backstage flag.
                PreferenceUtils.putBoolean("music.backstage", (Boolean) msg.obj);
            }

            if (msg.what == 9) {
                service.addNextPlay((MusicPlay) msg.obj);
            }

            if (msg.what == 10) {
                service.updateMusicPlay((MusicPlay) msg.obj);
            }

            if (msg.what == 11) {
                service.addQueueForPlayList((String) msg.obj);
            }

            if (msg.what == 13) {
                service.replacePlayList((String) msg.obj);
            }
            if (msg.what == 12) {
                service.addQueueForMusicPlayList((List) msg.obj);
            }
            if (msg.what == 14) {
                // msg.obj must be an Integer giving the sleep timer minutes.
                PreferenceUtils.putInt("sleep.timer.checked.minutes", (Integer) msg.obj);
            }

            if (msg.what == 15) {
                service.clearPlayList();
            }

            if (msg.what == 16) {
                service.broadcastCurrentVideoId();
            }
        }
    }

}

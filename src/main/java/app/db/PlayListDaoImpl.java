/*
 * Stores and reads playlists and their songs in two SQLite tables, playlist and playlistItem,
 * through a single shared DatabaseHelper. A playlist row has an integer id and a string
 * playListId, and songs are linked to a playlist by that string, not by the integer id. The
 * liked-songs helpers all start from getCurrentPlaylist, which finds the playlist of type "liked",
 * and then work on items keyed by that playlist's playListId. Queries run on the calling thread,
 * except the observe methods and findItemIdByPlaylistAndOriginId, which do their work on the
 * RxJava io scheduler once subscribed. Lookups return 0, null or an empty object when nothing
 * matches.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlayListDaoImpl implements IPlayListDao {
    /**
     * Lazily created process-wide instance, guarded by the synchronized getInstance.
     */
    private static PlayListDaoImpl instance;
    /**
     * Shared helper that every method asks for a writable database, reads included.
     */
    private DatabaseHelper dbHelper;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized PlayListDaoImpl getInstance(Context context) {
        if (instance == null) {
            // The application context is passed so the singleton holds the long-lived context
            // rather than whatever Activity or Service called first.
            instance = new PlayListDaoImpl(context.getApplicationContext());
        }
        return instance;
    }

    private PlayListDaoImpl(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    @Override
    public Integer insertPlaylist(String playListId, String name, String url, String thumbnail,
                                  String type, int state) {
        // The duplicate check uses playListId only, not type, so a second call with the same
        // string and another type returns the existing row. findPlayListId returns 0 rather than
        // null when nothing matches.
        Integer playlistId = findPlayListId(playListId);
        if (playlistId != null && playlistId > 0) {
            // Example: if a row with playListId "abc" already has id 7, this returns 7 and inserts
            // nothing.
            return playlistId;
        }
        long createTime = System.currentTimeMillis();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("url", url);
        contentValues.put("playListId", playListId);
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("createTime", createTime);
        contentValues.put("type", type);
        contentValues.put("state", state);
        db.insert("playlist", null, contentValues);
        // The id is read back by a second lookup instead of using insert's return value. If the
        // insert failed, this returns 0.
        return findPlayListId(playListId);
    }

    @Override
    public MusicPlayList getPlaylistByOrigin(String playListId, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM playlist WHERE playListId =?  AND type =? ",
                new String[]{playListId, type});
        MusicPlayList musicPlayList = null;
        if (cursor != null && cursor.moveToFirst()) {
            musicPlayList = cursorToPlayList(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return musicPlayList;
    }

    @Override
    public List getPlaylistsByToken(String playListId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM playlistItem WHERE playListId =?;",
                new String[]{playListId});
        List<PlayList> list = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop body
            // never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String youtubeId = cursor.getString(cursor.getColumnIndex("videoId"));
                String playlistId = cursor.getString(cursor.getColumnIndex("playListId"));
                String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                String playListUrl = cursor.getString(cursor.getColumnIndex("playListUrl"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String playListTitle = cursor.getString(cursor.getColumnIndex("playListTitle"));
                // The PlayList fields that have no column here are filled with null and 0.
                list.add(new PlayList(url, youtubeId, name, playListTitle, thumbnail, duration, playlistId, null, 0, artist, playListUrl));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean deletePlaylistById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("playlist", "id =?", new String[]{String.valueOf(id)});
        return true;
    }

    @Override
    public List getPlaylistsByCaller(String caller) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from playlist WHERE type =? order by createTime desc;",
                new String[]{caller});
        List<MusicPlayList> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MusicPlayList musicPlayList = cursorToPlayList(cursor);
                list.add(musicPlayList);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean updatePlaylistSync(int id, long oldTime, long updateTime, int did, int type) {
        // isPlaylistSynced is true only when a playlist row with this id exists, so this update
        // runs only for existing rows and returns false otherwise.
        Boolean playlist = isPlaylistSynced(id);
        if (playlist == null || !playlist) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("playlistOldTime", oldTime);
        contentValues.put("playlistUpdateTime", updateTime);
        contentValues.put("playlistDid", did);
        contentValues.put("uploadState", type);
        db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(id)});
        return true;
    }

    @Override
    public boolean updatePlaylistSyncFull(int id, long oldTime, long updateTime, int did, int type, int changeDb, int tracks) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("playlistOldTime", oldTime);
        contentValues.put("playlistUpdateTime", updateTime);
        contentValues.put("playlistDid", did);
        contentValues.put("uploadState", type);
        contentValues.put("changeDb", changeDb);
        contentValues.put("tracks", tracks);
        db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(id)});
        return true;
    }

    @Override
    public void updateSongStatus(int id, int tracks) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tracks", tracks);
        db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(id)});
    }

    @Override
    public Boolean isPlaylistSynced(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM playlist WHERE id =? ",
                new String[]{String.valueOf(id)});
        Integer i = 0;
        if (cursor != null && cursor.moveToFirst()) {
            i = cursor.getInt(cursor.getColumnIndex("id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return i > 0;
    }

    /**
     * Maps the cursor's current playlist row to a MusicPlayList without moving the cursor. The
     * caller must have positioned it on a valid row.
     */
    public MusicPlayList cursorToPlayList(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String playListId = cursor.getString(cursor.getColumnIndex("playListId"));
        String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int did = cursor.getInt(cursor.getColumnIndex("playlistDid"));
        int tracks = cursor.getInt(cursor.getColumnIndex("tracks"));
        long oldTime = cursor.getLong(cursor.getColumnIndex("playlistOldTime"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("playlistUpdateTime"));
        int uploadState = cursor.getInt(cursor.getColumnIndex("uploadState"));
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        int changeDb = cursor.getInt(cursor.getColumnIndex("changeDb"));
        // startTime comes from the column named updateTime, which is a different column from
        // playlistUpdateTime read above.
        long startTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        // Runs a separate count query for each row, so mapping N playlists issues N extra queries.
        int countPlayListItems = countPlayListItems(playListId);
        MusicPlayList musicPlayList = new MusicPlayList(id, name,
                url, thumbnail, playListId, type, state, did, oldTime, updateTime, uploadState, changeDb, startTime);
        // count and tracks are set after construction because the constructor takes neither. count
        // is the live number of item rows, while tracks is whatever was last stored in the column.
        musicPlayList.count = countPlayListItems;
        musicPlayList.tracks = tracks;
        return musicPlayList;
    }

    /**
     * Counts the playlistItem rows linked to the given playListId string. Returns 0 when there are
     * none or the cursor is null.
     */
    public int countPlayListItems(String playlistId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM playlistItem WHERE playListId =?;",
                new String[]{playlistId});
        int i = 0;
        if (cursor != null && cursor.moveToFirst()) {
            // SQLite names the result column after the expression text, so it is looked up as
            // "count(*)".
            i = cursor.getInt(cursor.getColumnIndex("count(*)"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return i;
    }

    /**
     * Returns the integer id of the first playlist row with this playListId, or 0 (never null)
     * when none exists.
     */
    public Integer findPlayListId(String playListId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM playlist WHERE playListId =? ", new String[]{playListId});
        Integer id = 0;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * True only when a non-empty video id is stored as an item of the liked playlist. An empty or
     * null id returns false without touching the database.
     */
    public boolean isVideoInLikedList(String youtubeId) {
        if (TextUtils.isEmpty(youtubeId)) {
            return false;
        }
        MusicPlayList currentPlaylist = getCurrentPlaylist();
        // getCurrentPlaylist returns an empty MusicPlayList rather than null when there is no
        // liked playlist, so the id > 0 check is what tells the two cases apart.
        if (currentPlaylist != null && currentPlaylist.id > 0) {
            Integer playlistIdByOrigin = getPlaylistIdByOrigin(currentPlaylist.playListId, youtubeId);
            if (playlistIdByOrigin != null && playlistIdByOrigin > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates every item matching both keys and returns true even when none matched.
     */
    public boolean updatePlayListItemState(String playListId, String youtubeId, int uploadState, int changeDb) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("uploadState", uploadState);
        contentValues.put("changeDb", changeDb);
        db.update("playlistItem", contentValues, "playListId = ?  AND videoId =? ",
                new String[]{playListId, youtubeId});
        return true;
    }

    @Override
    public boolean insertSong(String url, String playListId, String videoId, String name, String thumbnail, String playListUrl, String artist, String duration, String playlistTitle, int pId) {
        // getPlaylistIdByOrigin returns the playlistItem row id, not a playlist id, and 0 when the
        // song is absent.
        Integer playlistIdByOrigin = getPlaylistIdByOrigin(playListId, videoId);
        boolean ret = true;
        if (playlistIdByOrigin != null && playlistIdByOrigin > 0) {
            // When the song is already in the playlist, its uploadState and changeDb are both
            // reset to 0 instead of adding a second row.
            updatePlayListItemState(playListId, videoId, 0, 0);
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("url", url);
            contentValues.put("playListId", playListId);
            contentValues.put("videoId", videoId);
            contentValues.put("thumbnail", thumbnail);
            contentValues.put("playListUrl", playListUrl);
            contentValues.put("artist", artist);
            contentValues.put("duration", duration);
            contentValues.put("playListTitle", playlistTitle);
            contentValues.put("pId", pId);
            // A new row is inserted without a changeDb value, so that column takes whatever
            // default the table gives it.
            db.insert("playlistItem", null, contentValues);
        }
        return ret;
    }

    @Override
    public boolean updateSong(String url, String playListId, String videoId, String name, String thumbnail, String playListUrl, String artist, String duration, String playlistTitle, int pId) {
        Integer playlistIdByOrigin = getPlaylistIdByOrigin(playListId, videoId);
        boolean ret = true;
        if (playlistIdByOrigin == null || playlistIdByOrigin <= 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("url", url);
            contentValues.put("playListId", playListId);
            contentValues.put("videoId", videoId);
            contentValues.put("thumbnail", thumbnail);
            contentValues.put("playListUrl", playListUrl);
            contentValues.put("artist", artist);
            contentValues.put("duration", duration);
            contentValues.put("playListTitle", playlistTitle);
            contentValues.put("pId", pId);
            db.insert("playlistItem", null, contentValues);
        }
        return ret;
    }

    @Override
    public boolean isPlaylistNameTaken(String playListId, String videoId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("playlistItem", "playListId=? AND videoId=?",
                new String[]{String.valueOf(playListId), String.valueOf(videoId)});
        return true;
    }

    @Override
    public boolean deleteSong(int pId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("playlistItem", "pId=?",
                new String[]{String.valueOf(pId)});
        return true;
    }

    @Override
    public Observable findItemIdByPlaylistAndOriginId(int playlistId, String newName) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", newName);
                db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(playlistId)});
                // getPlaylistById emits an empty MusicPlayList, not null, if the id matched no
                // row.
                emitter.onNext(getPlaylistById(playlistId));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Integer getPlaylistIdByOrigin(String playListId, String videoId) {
        if (TextUtils.isEmpty(playListId) || TextUtils.isEmpty(videoId)) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM playlistItem WHERE playListId =?  AND videoId =?;",
                new String[]{playListId, videoId});
        Integer i = 0;
        if (cursor != null && cursor.moveToFirst()) {
            i = cursor.getInt(cursor.getColumnIndex("id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return i;
    }

    @Override
    public Observable observePlaylistsByCaller(String caller) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                emitter.onNext(isVideoInLikedList(caller));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void renamePlaylist(int playlistId, String fileName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", fileName);
        db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(playlistId)});
    }

    @Override
    public Observable observePlaylistByName(String name) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                Integer findPlayListIdByName = findPlayListId(name);
                emitter.onNext(findPlayListIdByName != null && findPlayListIdByName > 0);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable observeSongsByOriginId(String originId) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                emitter.onNext(getPlaylistsByCaller(originId));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public boolean updateItemPosition(String playListId, int uploadState, int changeDb) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("uploadState", uploadState);
        contentValues.put("changeDb", changeDb);
        db.update("playlistItem", contentValues, "playListId = ? ", new String[]{playListId});
        return true;
    }

    @Override
    public MusicPlayList getPlaylistByName(String name) {
        MusicPlayList currentPlaylist = getCurrentPlaylist();
        if (currentPlaylist != null && currentPlaylist.id > 0) {
            isPlaylistNameTaken(currentPlaylist.playListId, name);
            return currentPlaylist;
        }
        return null;
    }

    @Override
    public boolean updateSongDetail(String url, String playListId, String videoId, String name, String thumbnail, String playListUrl, String artist, String duration, String playListTitle, int pId, int changeDb) {
        Integer playlistIdByOrigin = getPlaylistIdByOrigin(playListId, videoId);
        boolean ret = true;
        if (playlistIdByOrigin == null || playlistIdByOrigin <= 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("url", url);
            contentValues.put("playListId", playListId);
            contentValues.put("videoId", videoId);
            contentValues.put("thumbnail", thumbnail);
            contentValues.put("playListUrl", playListUrl);
            contentValues.put("artist", artist);
            contentValues.put("duration", duration);
            contentValues.put("playListTitle", playListTitle);
            contentValues.put("changeDb", changeDb);
            contentValues.put("pId", pId);
            db.insert("playlistItem", null, contentValues);
        }
        return ret;
    }

    @Override
    public MusicPlayList getCurrentPlaylist() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from playlist WHERE type =?;",
                new String[]{"liked"});
        MusicPlayList musicPlayList = new MusicPlayList();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                musicPlayList = cursorToPlayList(cursor);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return musicPlayList;
    }

    @Override
    public boolean deletePlaylistByOrigin(String playListId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("playlistItem", "playListId=?",
                new String[]{String.valueOf(playListId)});
        return true;
    }

    @Override
    public MusicPlayList getPlaylistById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from playlist WHERE id =?;",
                new String[]{String.valueOf(id)});
        MusicPlayList musicPlayList = new MusicPlayList();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                musicPlayList = cursorToPlayList(cursor);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return musicPlayList;
    }

    @Override
    public MusicPlayList getOrCreatePlaylist(String url, String videoId, String name, String thumbnail, String artist, String duration, int pId) {
        // An empty or null videoId returns null before any query runs.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        MusicPlayList currentPlaylist = getCurrentPlaylist();
        if (currentPlaylist != null && currentPlaylist.id > 0) {
            // Arguments map by position into updateSongDetail: the playlist's url and name become
            // the item's playListUrl and playListTitle, the playlist's row id becomes the item's
            // pId, and this method's pId argument is stored as changeDb.
            updateSongDetail(url, currentPlaylist.playListId, videoId, name, thumbnail, currentPlaylist.url, artist, duration,
                    currentPlaylist.name, currentPlaylist.id, pId);
            return currentPlaylist;
        }
        return null;
    }

    @Override
    public PlayList getYoutubePlaylist(String youtubeId) {
        String name;
        String url;
        String videoId;
        String playlistId;
        String thumbnail;
        PlayList youtubePlaylist = null;
        MusicPlayList currentPlaylist = getCurrentPlaylist();
        if (currentPlaylist != null && currentPlaylist.id > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM playlistItem WHERE playListId =? AND videoId =?",
                    new String[]{currentPlaylist.playListId, youtubeId});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                    playlistId = cursor.getString(cursor.getColumnIndex("playListId"));
                    thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                    String playListUrl = cursor.getString(cursor.getColumnIndex("playListUrl"));
                    String duration = cursor.getString(cursor.getColumnIndex("duration"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    String playListTitle = cursor.getString(cursor.getColumnIndex("playListTitle"));
                    youtubePlaylist = new PlayList(url, videoId, name, playListTitle, thumbnail, duration, playlistId, null, 0, artist, playListUrl);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return youtubePlaylist;
    }

    @Override
    public Observable observeAllPlaylists() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery("select * from playlist WHERE type =?  OR type =?  order by createTime desc;", new String[]{"liked", "create"});
                List<MusicPlayList> list = new ArrayList<>();
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        MusicPlayList musicPlayList = cursorToPlayList(cursor);
                        list.add(musicPlayList);
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void insertPlaylistItem(int id, String playListId, String thumbnail, String name, int state) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("playListId", playListId);
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("state", state);
        db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(id)});
    }

    @Override
    public void updateSongIndex(int dbId, int changeDb) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("changeDb", changeDb);
        db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(dbId)});
    }

    @Override
    public boolean replaceSong(String url, String playListId, String videoId, String name, String thumbnail, String playListUrl, String artist, String duration, String playlistTitle, int pId) {
        Integer playlistItemIdByYoutubeId = getPlaylistIdByOrigin(playListId, videoId);
        if (playlistItemIdByYoutubeId == null || playlistItemIdByYoutubeId <= 0) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("url", url);
        contentValues.put("playListId", playListId);
        contentValues.put("videoId", videoId);
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("playListUrl", playListUrl);
        contentValues.put("artist", artist);
        contentValues.put("duration", duration);
        contentValues.put("playListTitle", playlistTitle);
        contentValues.put("pId", pId);
        // The update targets the single row id found above, not every row matching the two keys.
        db.update("playlistItem", contentValues, "id = ? ", new String[]{String.valueOf(playlistItemIdByYoutubeId)});
        return true;
    }

    @Override
    public Integer insertSongWithSync(String playListId, String name, String url, String thumbnail, String type, int state, long oldTime, long updateTime, int did, int tracks) {
        long createTime = System.currentTimeMillis();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("url", url);
        contentValues.put("playListId", playListId);
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("createTime", createTime);
        contentValues.put("type", type);
        contentValues.put("state", state);
        contentValues.put("playlistOldTime", oldTime);
        contentValues.put("playlistUpdateTime", updateTime);
        contentValues.put("playlistDid", did);
        contentValues.put("tracks", tracks);

        db.insert("playlist", null, contentValues);
        return findPlayListId(playListId);
    }

    @Override
    public void updateSongTitle(int id, String thumbnail) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("thumbnail", thumbnail);
        db.update("playlist", contentValues, "id = ? ", new String[]{String.valueOf(id)});
    }

    @Override
    public void updatePlaylistOrigin(String playListId, String videoId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM playlistItem WHERE playListId =?  AND videoId =?;",
                new String[]{playListId, videoId});
        int id = 0;
        int changeDb = 0;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            changeDb = cursor.getInt(cursor.getColumnIndex("changeDb"));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (id > 0 && changeDb == 3) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("changeDb", 1);
            // The update uses both keys rather than the id read above, so every duplicate row for
            // this song is set to 1.
            db.update("playlistItem", contentValues, "playListId = ?  AND videoId =? ",
                    new String[]{playListId, videoId});
        }
    }

    @Override
    public Observable observePlaylists() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery("select * from playlist order by createTime desc;", null);
                List<MusicPlayList> list = new ArrayList<>();
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        MusicPlayList musicPlayList = cursorToPlayList(cursor);
                        list.add(musicPlayList);
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}

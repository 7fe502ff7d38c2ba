/*
 * Stores and reads the local queue of playlist and playlist-item deletions in the deletePlaylist
 * and deletePlaylistItem tables of the shared DatabaseHelper database. removeDeletedByPlaylistId
 * adds whole-playlist rows and getPendingDeletes lists them. removeDeletedByOrigin adds item rows,
 * addDeletedPlaylist removes one item row, and getDeletedItems lists the items for one playlist.
 * The two clear methods empty a table outright. One lazily created instance is shared, and every
 * call opens the writable database through the helper.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirizo.downloader.domain.MusicDeletePlayList;
import com.mirizo.downloader.openhelper.IPlaylistDeleteDao;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDeleteDaoImpl implements IPlaylistDeleteDao {
    private DatabaseHelper dbHelper;
    /**
     * Created on the first getInstance call from the application context and reused after that.
     */
    private static PlaylistDeleteDaoImpl instance;

    private PlaylistDeleteDaoImpl(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances; the context passed
     * on later calls is ignored.
     */
    public static synchronized PlaylistDeleteDaoImpl getInstance(Context context) {
        if (instance == null)
            instance = new PlaylistDeleteDaoImpl(context.getApplicationContext());
        return instance;
    }

    @Override
    public List<MusicDeletePlayList> getPendingDeletes() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from deletePlaylist", null);
        List<MusicDeletePlayList> ls = new ArrayList<>();
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String playListId = cursor.getString(cursor.getColumnIndex("playListId"));
                int localPlaylistId = cursor.getInt(cursor.getColumnIndex("playlistDid"));
                int status = cursor.getInt(cursor.getColumnIndex("uploadState"));
                // Only entries with a local playlist that have not been uploaded yet
                if (localPlaylistId > 0 && status == 0)
                    ls.add(new MusicDeletePlayList(id, playListId, localPlaylistId, status));
                cursor.moveToNext();
            }

        }
        if (cursor != null)
            cursor.close();
        return ls;
    }

    @Override
    public void addDeletedPlaylist(int playlistDid, String videoId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes only rows that match both the playlist id and the video id; when nothing
        // matches, the table is unchanged.
        db.delete("deletePlaylistItem", "playlistDid =? AND videoId =?", new String[]{String.valueOf(playlistDid), String.valueOf(videoId)});
    }

    @Override
    public void removeDeletedByOrigin(String videoId, int playListId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("videoId", videoId);
        values.put("playlistDid", playListId);
        // Writes only the two given columns; the table defaults fill any others.
        db.insert("deletePlaylistItem", null, values);
    }

    @Override
    public void removeDeletedByPlaylistId(String playlistId, int playListLocalId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("playListId", playlistId);
        values.put("playlistDid", playListLocalId);
        // uploadState is not set here, so getPendingDeletes lists this row only if that column
        // defaults to 0 and playlistDid is above 0; for example, a local id of 7 qualifies and 0
        // does not.
        db.insert("deletePlaylist", null, values);
    }

    @Override
    public void clearDeletedPlaylists() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("deletePlaylist", null, null);
    }

    @Override
    public void clearDeletedItems() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("deletePlaylistItem", null, null);
    }

    // Song ids removed locally from the playlist with this server id, still to be sent.
    public List<String> getDeletedItems(int playlistDid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select videoId from deletePlaylistItem where playlistDid =?",
                new String[]{String.valueOf(playlistDid)});
        List<String> ls = new ArrayList<>();
        // moveToNext from the starting position before the first row visits each row once, so no
        // moveToFirst call is needed.
        while (cursor.moveToNext()) {
            ls.add(cursor.getString(0));
        }
        cursor.close();
        return ls;
    }
}

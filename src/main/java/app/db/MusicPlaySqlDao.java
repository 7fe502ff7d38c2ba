/*
 * Reads and writes rows of the musicplaylist SQLite table through one shared instance that holds a
 * DatabaseHelper built from the application context. Read methods run raw SELECTs, map columns
 * onto MusicPlay objects, turn the integer isOnLine and analyzeInfo columns into booleans, and
 * close the cursor before returning. Most write methods fill ContentValues and target one row by
 * its id. Only insertMusicPlayGetId adds a row, and it reads back the new rowid with a second
 * query. getAll sorts by the time column, so changing time changes a row's place in that list.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.openhelper.IMusicPlayDao;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaySqlDao implements IMusicPlayDao {
    /**
     * Created lazily on the first getInstance call and then kept in this static field for the life
     * of the process.
     */
    private static MusicPlaySqlDao instance=null;
    private DatabaseHelper helper;

    private MusicPlaySqlDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so two threads making the first call together cannot build two instances. The
     * application context is stored instead of the caller's, so a short-lived context such as an
     * Activity is not held. Later calls ignore their context argument.
     */
    public static synchronized MusicPlaySqlDao getInstance(Context context){
        if (instance==null) {
            instance=new MusicPlaySqlDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void deleteById(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes the rows whose id matches. If none matches, nothing changes and no error is
        // raised.
        db.delete("musicplaylist", "id =?", new String[]{String.valueOf(id)});
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause with null arguments deletes every row in the table.
        db.delete("musicplaylist", null, null);
    }

    @Override
    public MusicPlay getById(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        MusicPlay musicPlay = null;
        String sql = "select * from musicplaylist WHERE id =? ;";
        // Only the first matching row is read.
        cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id1 = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String actorName = cursor.getString(cursor.getColumnIndex("actorName"));
                String playPath = cursor.getString(cursor.getColumnIndex("playPath"));
                String thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail"));
                int isOnLineInt = cursor.getInt(cursor.getColumnIndex("isOnLine"));
                int analyzeDlnaInt = cursor.getInt(cursor.getColumnIndex("analyzeInfo"));
                int position = cursor.getInt(cursor.getColumnIndex("position"));
                String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                // Any nonzero stored integer becomes true. For example, 1 gives true and 0 gives
                // false.
                boolean isOnLine = false;
                boolean analyzeDlna = false;
                if (isOnLineInt != 0) {
                    isOnLine = true;
                }
                if (analyzeDlnaInt != 0) {
                    analyzeDlna = true;
                }
                musicPlay = new MusicPlay(id1, name, actorName, thumbnailPath,playPath, url, isOnLine,position, videoId, duration, analyzeDlna, time);
            }
        }
        // When no row matches, musicPlay is still null, so null is returned.
        if (cursor != null) {
            cursor.close();
        }
        return musicPlay;
    }

    @Override
    public void updateStatus(int id, int position) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("position", position);
        // Only the position column is written, and only the row with this id is affected.
        db.update("musicplaylist", values, "id=?", new String[]{String.valueOf(id)});
    }

    @Override
    public Integer getIdByUrl(String videoId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        // Stays 0 when no row has the given videoId.
        int id = 0;
        String sql = "SELECT * FROM musicplaylist WHERE videoId =? ";
        // The argument is compared with the videoId column, not with url. When several rows match,
        // the id of the first one is returned.
        cursor = db.rawQuery(sql, new String[]{videoId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    @Override
    public List getAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from musicplaylist order by time asc";
        Cursor cursor = db.rawQuery(sql, null);
        List<MusicPlay> playList = new ArrayList<MusicPlay>();
        if (cursor != null) {
            // On an empty result moveToFirst fails and the cursor is already after the last row.
            // The loop then never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String actorName = cursor.getString(cursor.getColumnIndex("actorName"));
                String playPath = cursor.getString(cursor.getColumnIndex("playPath"));
                String thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail"));
                String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                int isOnLineInt = cursor.getInt(cursor.getColumnIndex("isOnLine"));
                int analyzeDlnaInt = cursor.getInt(cursor.getColumnIndex("analyzeInfo"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                boolean isOnLine = false;
                boolean analyzeDlna = false;
                if (isOnLineInt != 0) {
                    isOnLine = true;
                }
                if (analyzeDlnaInt != 0) {
                    analyzeDlna = true;
                }
                // The position column is not read here, so every item gets position 0. getById is
                // the read that returns the stored position.
                MusicPlay musicPlay = new MusicPlay(id, name, actorName,thumbnailPath, playPath, url, isOnLine, 0, videoId, duration, analyzeDlna, time);
                playList.add(musicPlay);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return playList;

    }

    // Overwrites the stored fields of the existing row with the given id.
    @Override
    public void insertMusicPlay(int id, String name, String actorName, String playPath, String url, String thumbnailPath, int isOnLine, String videoId, String duration, boolean analyzeDlna, long time) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("actorName", actorName);
        values.put("playPath", playPath);
        values.put("url", url);
        values.put("thumbnail", thumbnailPath);
        // isOnLine is stored exactly as given. Reads treat any nonzero value as true.
        values.put("isOnLine", isOnLine);
        values.put("videoId", videoId);
        values.put("duration", duration);
        // Stored as 1 or 0 to match the nonzero test used when rows are read back. The position
        // column is not in these values, so it keeps its stored value.
        values.put("analyzeInfo", analyzeDlna ? 1 : 0);
        values.put("time", time);
        db.update("musicplaylist", values, "id=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int insertMusicPlayGetId(String name, String actorName, String playPath, String url, String thumbnailPath, int isOnLine, String videoId, String duration, boolean analyzeDlna, long time) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("actorName", actorName);
        values.put("playPath", playPath);
        values.put("url", url);
        values.put("thumbnail", thumbnailPath);
        values.put("isOnLine", isOnLine);
        values.put("analyzeInfo", analyzeDlna ? 1 : 0);
        // New rows always start at position 0.
        values.put("position", 0);
        values.put("videoId", videoId);
        values.put("duration", duration);
        values.put("time",time);
        db.insert("musicplaylist", null, values);
        // last_insert_rowid() gives the rowid of the most recent insert on this connection.
        // Because of FROM musicplaylist, that same value comes back once per table row, so reading
        // only the first row is enough. If no row comes back, 0 is returned.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from musicplaylist;", null);
        int lastId = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastId = cursor.getInt(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return lastId;
    }

    // Stores the given time value for the row with the given id.
    @Override
    public void updatePlayPosition(int id, long time) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", time);
        // Only the time column changes. Because getAll orders by time ascending, a new value moves
        // this row within that list.
        db.update("musicplaylist", values, "id=?", new String[]{String.valueOf(id)});
    }
}

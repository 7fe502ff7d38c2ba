package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLite database of the app: the tables the DAOs of this package read and write, plus
 * the browsing history.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mirizo.db";
    private static final int DB_VERSION = 1;
    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Play queue of the music service (MusicPlaySqlDao)
        db.execSQL("CREATE TABLE IF NOT EXISTS musicplaylist (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT,"
                + " actorName TEXT, playPath TEXT, thumbnail TEXT, isOnLine INTEGER DEFAULT 0, analyzeInfo INTEGER DEFAULT 0,"
                + " position INTEGER DEFAULT 0, videoId TEXT, duration TEXT, time INTEGER DEFAULT 0)");
        // Playlists and their items (PlayListDaoImpl); items link through the playListId text
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT,"
                + " playListId TEXT, thumbnail TEXT, createTime INTEGER DEFAULT 0, type TEXT, state INTEGER DEFAULT 0,"
                + " playlistOldTime INTEGER DEFAULT 0, playlistUpdateTime INTEGER DEFAULT 0, playlistDid INTEGER DEFAULT 0,"
                + " uploadState INTEGER DEFAULT 0, changeDb INTEGER DEFAULT 0, tracks INTEGER DEFAULT 0, updateTime INTEGER DEFAULT 0)");
        // The liked songs list every like goes into (getCurrentPlaylist); nothing else creates it.
        db.execSQL("INSERT INTO playlist (name, url, playListId, thumbnail, createTime, type, state) SELECT ?, ?, ?, ?, ?, ?, ?"
                        + " WHERE NOT EXISTS (SELECT 1 FROM playlist WHERE type = 'liked')",
                new Object[]{"Liked", "https://www.youtube.com/playlist?list=LL", "LL", "", System.currentTimeMillis(), "liked", 0});
        db.execSQL("CREATE TABLE IF NOT EXISTS playlistItem (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT,"
                + " playListId TEXT, videoId TEXT, thumbnail TEXT, playListUrl TEXT, artist TEXT, duration TEXT,"
                + " playListTitle TEXT, pId INTEGER DEFAULT 0, uploadState INTEGER DEFAULT 0, changeDb INTEGER DEFAULT 0)");
        // Deletions still to be sent to the sync server (PlaylistDeleteDaoImpl)
        db.execSQL("CREATE TABLE IF NOT EXISTS deletePlaylist (id INTEGER PRIMARY KEY AUTOINCREMENT, playListId TEXT,"
                + " playlistDid INTEGER DEFAULT 0, uploadState INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS deletePlaylistItem (id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT,"
                + " playlistDid INTEGER DEFAULT 0)");
        // Signed-in user (UserDaoImpl)
        db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY AUTOINCREMENT, premium INTEGER DEFAULT 0,"
                + " username TEXT, password TEXT, token TEXT, playListCount INTEGER DEFAULT 0,"
                + " videoPlaylistCount INTEGER DEFAULT 0, downloadItem INTEGER DEFAULT 0,"
                + " freeSpeedDownloadItem INTEGER DEFAULT 0, D308 TEXT, D310 TEXT, D3323 TEXT, D3327 TEXT,"
                + " device INTEGER DEFAULT 0, prime TEXT, deviceId TEXT, synctime INTEGER DEFAULT 0, name TEXT,"
                + " memberDeadline TEXT)");
        // Browsing history (HistoryRepository)
        db.execSQL("CREATE TABLE IF NOT EXISTS history (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT,"
                + " time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; a newer schema would migrate here.
        onCreate(db);
    }
}

package com.mirizo.downloader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirizo.downloader.domain.History;
import com.mirizo.downloader.domain.MediaHistory;
import com.mirizo.downloader.openhelper.IHistoryDao;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.db.DatabaseHelper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The browsing history in the history table. Every call runs on the io scheduler.
 */
public class HistoryRepository implements IHistoryDao {
    private static HistoryRepository instance;
    private final DatabaseHelper helper;

    private HistoryRepository(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static synchronized HistoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Newest first, with a header row (yyyy-MM-dd) before the first entry of each day.
     */
    public Observable<List<MediaHistory>> getAll() {
        return Observable.fromCallable(() -> {
            List<MediaHistory> list = new ArrayList<>();
            SQLiteDatabase db = helper.getWritableDatabase();
            String lastDay = null;
            try (Cursor cursor = db.rawQuery("SELECT id, url, title, time FROM history ORDER BY time DESC, id DESC", null)) {
                while (cursor.moveToNext()) {
                    History history = new History(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                    String day = MediaFormatUtils.getDateFormat(Locale.getDefault()).format(new Date(history.time));
                    if (!day.equals(lastDay)) {
                        list.add(new MediaHistory(true, day));
                        lastDay = day;
                    }
                    list.add(new MediaHistory(history));
                }
            }
            return list;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Records a visited page at the current time.
     */
    public Observable<Boolean> addHistory(String url, String title) {
        return Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("title", title);
            values.put("time", System.currentTimeMillis());
            return helper.getWritableDatabase().insert("history", null, values) != -1;
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> clearAll() {
        return Observable.fromCallable(() -> {
            helper.getWritableDatabase().delete("history", null, null);
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * True when a row with this id was removed.
     */
    public Observable<Boolean> deleteById(int id) {
        return Observable.fromCallable(() ->
                helper.getWritableDatabase().delete("history", "id = ?", new String[]{String.valueOf(id)}) > 0)
                .subscribeOn(Schedulers.io());
    }
}

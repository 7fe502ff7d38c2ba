package com.mirizo.downloader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirizo.downloader.domain.MediaHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryRepositoryTest {

    private static long insert(SQLiteDatabase db, String url, long time) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", url);
        values.put("time", time);
        return db.insert("history", null, values);
    }

    @Test
    public void entriesComeNewestFirstUnderADayHeaderAndCanBeDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // pages visited by earlier tests in this process
        db.delete("history", null, null);
        long now = System.currentTimeMillis();
        insert(db, "https://a.example/", now - 3L * 24 * 3600 * 1000);
        long newest = insert(db, "https://b.example/", now);
        HistoryRepository repository = HistoryRepository.getInstance(context);

        List<MediaHistory> rows = repository.getAll().blockingFirst();
        // header, b, header, a
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).isHeader);
        assertEquals("https://b.example/", rows.get(1).t.url);
        assertTrue(rows.get(2).isHeader);
        assertEquals("https://a.example/", rows.get(3).t.url);

        assertTrue(repository.deleteById((int) newest).blockingFirst());
        assertFalse(repository.deleteById((int) newest).blockingFirst());
        assertEquals(2, repository.getAll().blockingFirst().size());
        assertTrue(repository.clearAll().blockingFirst());
        assertEquals(0, repository.getAll().blockingFirst().size());
    }
}

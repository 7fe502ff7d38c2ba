package com.mirizo.downloader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MediaHistory;
import com.mirizo.downloader.ui.fragment.HistoryRecordsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.adapter.HistoryAdapter;
import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryRecordsTest {

    /** Waits for the io-thread loads to post back, then runs the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void visitedPagesAreListedAndClearingEmptiesTheList() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentValues visit = new ContentValues();
        visit.put("url", "https://page.example/watch");
        visit.put("title", "A visited page");
        visit.put("time", System.currentTimeMillis());
        DatabaseHelper.getInstance(activity).getWritableDatabase().insert("history", null, visit);

        HistoryRecordsFragment fragment = new HistoryRecordsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();

        RecyclerView list = fragment.getView().findViewById(R.id.historic_records_rv);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        List<MediaHistory> rows = adapter.getData();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).isHeader);
        assertEquals("https://page.example/watch", rows.get(1).t.url);
        TextView clear = fragment.getView().findViewById(R.id.title_right_tv);
        assertTrue(clear.isEnabled());

        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(2131296596).performClick();
        settle();

        assertEquals(0, adapter.getData().size());
        assertFalse(clear.isEnabled());
    }
}

package com.mirizo.downloader.settings;

import static com.mirizo.downloader.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.data.HistoryRepository;
import com.mirizo.downloader.domain.MediaHistory;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.fragment.HistoryRecordsFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;

import app.adapter.HistoryAdapter;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordsTest {

    @Test
    public void visitedPagesAreListedAndClearingEmptiesTheList() throws Exception {
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            byte[] page = "<html></html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        String base = "http://127.0.0.1:" + site.getAddress().getPort();
        try {
            // two pages visited in a browser tab
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.onFormatChosen(base + "/first", "input", "address_bar", "");
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = main.findViewById(R.id.web_view);
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
            settle();
            web.loadUrl(base + "/second");
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
            settle();

            Intent open = new Intent(main, FragmentManagerActivity.class).putExtra("ext.fragment.name", HistoryRecordsFragment.class.getName());
            FragmentActivity history = Robolectric.buildActivity(FragmentManagerActivity.class, open).setup().get();
            settle();
            RecyclerView list = history.findViewById(R.id.historic_records_rv);
            List<MediaHistory> rows = ((HistoryAdapter) list.getAdapter()).getData();
            // newest first under today's header
            assertTrue(rows.get(0).isHeader);
            assertEquals(base + "/second", rows.get(1).t.url);
            assertEquals(base + "/first", rows.get(2).t.url);

            // a row whose entry is already gone stays, and other rows can still be deleted
            int before = rows.size();
            HistoryRepository.getInstance(history).deleteById(rows.get(1).t.id).blockingFirst();
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del_btn).performClick();
            settle();
            assertEquals(before, rows.size());

            // a row's delete button removes just that row
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.del_btn).performClick();
            settle();
            assertEquals(before - 1, rows.size());
            assertEquals(base + "/second", rows.get(1).t.url);

            TextView clear = history.findViewById(R.id.title_right_tv);
            clear.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(2131296596).performClick();
            settle();

            assertEquals(0, ((HistoryAdapter) list.getAdapter()).getData().size());
            assertFalse(clear.isEnabled());
        } finally {
            site.stop(0);
        }
    }
}

package com.mirizo.downloader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WebSiteAdapter;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.WebSite;
import com.mirizo.downloader.domain.WebSiteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The A-Z site list: letter headers and site rows, and a tap reports the row's place in the data. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteSectionsTest {

    @Test
    public void headersAndSitesBindTheirOwnRows() {
        List<WebSiteItem> items = new ArrayList<>();
        items.add(new WebSiteItem(true, "B"));
        items.add(new WebSiteItem(new WebSite(1, "Bandcamp", "https://bandcamp.example")));
        items.add(new WebSiteItem(new WebSite(2, "Bilibili", "https://bilibili.example")));
        items.add(new WebSiteItem(true, "V"));
        items.add(new WebSiteItem(new WebSite(3, "Vimeo", "https://vimeo.example")));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        WebSiteAdapter adapter = new WebSiteAdapter(items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        int[] clicked = {-1};
        adapter.setOnItemClickListener((a, view, position) -> clicked[0] = position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, list.getChildCount());
        View header = list.getChildAt(3);
        assertEquals("V", ((TextView) header.findViewById(R.id.time_text)).getText().toString());
        assertNull(header.findViewById(R.id.header_text1));
        View site = list.getChildAt(4);
        assertEquals("Vimeo", ((TextView) site.findViewById(R.id.header_text1)).getText().toString());
        assertEquals("https://vimeo.example", ((TextView) site.findViewById(R.id.record_url)).getText().toString());

        site.performClick();
        assertEquals(4, clicked[0]);
    }
}

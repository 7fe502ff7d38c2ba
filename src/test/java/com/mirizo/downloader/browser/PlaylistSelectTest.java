package com.mirizo.downloader.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.engine.MediaSite;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.YoutubeInfoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.db.UserDaoImpl;

/**
 * A playlist page lists its entries (YoutubeInfoListActivity → ListSelectFragment),
 * the user unticks one, and the rest is queued as a playlist download.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistSelectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectedEntriesOfAPlaylistAreQueued() throws Exception {
        MediaSite site = new MediaSite(tmp.newFolder());
        try {
            Application app = RuntimeEnvironment.getApplication();
            PageProbeTest.probe(app, site.url("list.html"));
            UserDaoImpl users = UserDaoImpl.getInstance(app);
            users.clearUsers(); // the row the app makes at start
            User user = users.insertUser("free@example.com", "x", "token-1", "0", "0", "0", "0", 0, "0", "device-1", "Cid", "{}");
            users.setFreeSpeedDownloadItem(user.id, 2);

            // what MainActivity sends for a playlist page
            Bundle bundle = new Bundle();
            bundle.putParcelable("ext.media.info", new YoutubeInfo(site.url("list.html"), "My list", true));
            YoutubeInfoListActivity list = Robolectric.buildActivity(YoutubeInfoListActivity.class,
                    new Intent(app, YoutubeInfoListActivity.class).putExtra("data", bundle)).setup().get();
            TextView count = list.findViewById(R.id.id_info_select);
            PageProbeTest.waitFor(() -> count.getText().length() > 0);
            assertEquals(app.getString(R.string.selected_count, "2", "2"), count.getText().toString());

            // the entries, all ticked; untick the first and confirm
            count.performClick();
            Intent selectIntent = shadowOf(list).getNextStartedActivity();
            FragmentManagerActivity select = Robolectric.buildActivity(FragmentManagerActivity.class, selectIntent).setup().get();
            RecyclerView rows = select.findViewById(R.id.playlistRecyclerView);
            PageProbeTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            rows.getChildAt(0).performClick();
            select.findViewById(R.id.download).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.selected_count, "1", "2"), count.getText().toString());

            assertTrue(list.findViewById(R.id.download).isEnabled());
            list.findViewById(R.id.download).performClick();
            // the free-downloads dialog: going on as a free user
            ShadowDialog.getLatestDialog().findViewById(R.id.view_learn_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent[] queued = new Intent[1];
            PageProbeTest.waitFor(() -> {
                Intent next = queued[0] == null ? shadowOf(app).getNextStartedService() : null;
                if (next != null && "action.analyze.youtube.playlist".equals(next.getAction())) queued[0] = next;
                return queued[0] != null;
            });
            FormatList format = queued[0].getParcelableExtra("ext.youtube.format.list");
            assertEquals(1, format.playLists.size());
            assertEquals(site.url("two.mp4"), format.playLists.get(0));
        } finally {
            site.stop();
        }
    }
}

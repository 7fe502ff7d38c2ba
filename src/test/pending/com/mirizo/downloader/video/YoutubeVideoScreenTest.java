package com.mirizo.downloader.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.YoutubeVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: the in-app video screen opens on a video id and shows it while the related list loads. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theVideoScreenShowsTheVideoItWasOpenedWith() throws Exception {
        // the extras MusicPlayActivity sends for "watch the video"
        Intent intent = new Intent(app, YoutubeVideoActivity.class)
                .putExtra("ext.video.url", "https://www.youtube.com/watch?v=abc123")
                .putExtra("ext.video.name", "A clip").putExtra("ext.video.actor", "Uploader")
                .putExtra("ext.video.duration", 125).putExtra("ext.video.videoid", "abc123");
        YoutubeVideoActivity activity = Robolectric.buildActivity(YoutubeVideoActivity.class, intent).setup().get();

        assertEquals("A clip", ((TextView) activity.findViewById(R.id.filename_label)).getText().toString());
        assertEquals("Uploader · 2:05", ((TextView) activity.findViewById(R.id.sub_size_label)).getText().toString());
        View loading = activity.findViewById(R.id.playlist_process_bar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // the extractor stand-in lists no related videos: once it answers, the list shows and stays empty
        for (int i = 0; i < 600 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.playlist_view);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());
    }
}

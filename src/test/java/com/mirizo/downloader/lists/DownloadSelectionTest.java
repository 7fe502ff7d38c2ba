package com.mirizo.downloader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ConvertingTaskAdapter;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.mirizo.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The in-progress list in edit mode, laid out as the downloads screen has it (a header row first):
 * a tapped task is selected by its URL, and stays selected when an earlier task leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSelectionTest {
    @Test
    public void selectionFollowsTheUrlAcrossRemovals() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        ConvertingTaskAdapter adapter = new ConvertingTaskAdapter(null);
        adapter.bindToRecyclerView(list);
        adapter.setHeaderView(new TextView(activity), 0);
        adapter.setNewData(new ArrayList<>(Arrays.asList(entity("a"), entity("b"), entity("c"))));
        adapter.editMode = true;
        layout(list);

        adapter.toggleSelection("http://files.example/b");
        assertEquals(Arrays.asList("http://files.example/b"), adapter.getSelectedUrls());
        assertTrue(checkBoxOfRow(list, 2).isChecked());
        assertFalse(checkBoxOfRow(list, 1).isChecked());

        adapter.removeDownloadTask(task(entity("a")));
        layout(list);

        assertEquals(2, adapter.getData().size());
        assertEquals(Arrays.asList("http://files.example/b"), adapter.getSelectedUrls());
        assertTrue(checkBoxOfRow(list, 1).isChecked());
        assertFalse(checkBoxOfRow(list, 2).isChecked());
    }

    private static DownloadEntity entity(String name) {
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl("http://files.example/" + name);
        entity.setFileName(name + ".mp4");
        entity.setState(2);
        return entity;
    }

    /** The service hands tasks to the list; here one is made for the entity directly. */
    private static DownloadTask task(DownloadEntity entity) throws Exception {
        Constructor<DownloadTask> constructor = DownloadTask.class.getDeclaredConstructor(DownloadEntity.class);
        constructor.setAccessible(true);
        return constructor.newInstance(entity);
    }

    private static CheckBox checkBoxOfRow(RecyclerView list, int layoutPosition) {
        return list.findViewHolderForLayoutPosition(layoutPosition).itemView.findViewById(R.id.id_item_down_load_item_edit_cb);
    }

    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

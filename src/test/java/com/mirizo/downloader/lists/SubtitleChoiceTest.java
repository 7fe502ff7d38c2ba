package com.mirizo.downloader.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The subtitle sheet: "none" and real subtitles exclude each other, and the last one taken off brings "none" back. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleChoiceTest {

    @Test
    public void noneAndSubtitlesExcludeEachOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MovieInfo none = new MovieInfo("none", "None", "None", "subtitle", 0);
        MovieInfo english = new MovieInfo("en", "English", "English", "subtitle", 0);
        MovieInfo french = new MovieInfo("fr", "French", "French", "subtitle", 0);
        List<MovieInfo> selected = new ArrayList<>(Arrays.asList(none));
        List<String> heard = new ArrayList<>();
        DownloadSettingDialog dialog = new DownloadSettingDialog(activity);
        dialog.setOnSelectListener((info, isSelected) -> heard.add(info.getKey() + "=" + isSelected));
        dialog.updateOptions(Arrays.asList(none, english, french), selected, R.string.subtitle_select_options_none);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.view_list_view);

        tapRow(list, 1);
        tapRow(list, 2);
        assertEquals(Arrays.asList(english, french), selected);

        tapRow(list, 1);
        tapRow(list, 2);
        assertEquals(Arrays.asList(none), selected);
        assertEquals(Arrays.asList("en=true", "fr=true", "en=false", "fr=false"), heard);
    }

    private static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

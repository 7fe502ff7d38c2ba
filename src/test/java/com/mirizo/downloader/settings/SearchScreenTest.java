package com.mirizo.downloader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Test
    public void typedWordsOpenTheSearchResultsAndAnAddressOpensAsIs() {
        // the screen host opens it by name
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity.class)
                .putExtra("ext.fragment.name", SearchFragment.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(FragmentManagerActivity.class, open).setup().get();
        EditText title = activity.findViewById(R.id.title);

        title.setText("funny cats");
        title.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("https://www.youtube.com/results?search_query=funny%20cats",
                shadowOf(activity).getResultIntent().getDataString());

        title.setText("https://www.example.com/watch");
        activity.findViewById(R.id.open).performClick();
        assertEquals("https://www.example.com/watch", shadowOf(activity).getResultIntent().getDataString());
    }
}

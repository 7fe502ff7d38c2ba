package com.mirizo.downloader.playlists;

import static com.mirizo.downloader.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.fragment.AddPlayListFragment;
import com.yausername.youtubedl_android.mapper.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.db.PlayListDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistScreenTest {

    // Opens the add-to-playlist screen the way the app does, with the finished songs in "ext.data".
    private static RecyclerView open(PlayList song) throws InterruptedException {
        ArrayList<PlayList> songs = new ArrayList<>();
        songs.add(song);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity.class)
                .putExtra("ext.fragment.name", AddPlayListFragment.class.getName())
                .putParcelableArrayListExtra("ext.data", songs);
        FragmentActivity screen = Robolectric.buildActivity(FragmentManagerActivity.class, intent).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void finishedSongsGoIntoANewPlaylistThenIntoTheListedOne() throws Exception {
        PlayListDaoImpl dao = PlayListDaoImpl.getInstance(RuntimeEnvironment.getApplication());

        // a new playlist named in the create dialog gets the song
        RecyclerView list = open(new PlayList("https://v.example/one", "one", "Song One", "", "", "61", "Artist"));
        list.findViewById(R.id.createone_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(2131296601)).setText("Road songs");
        dialog.findViewById(2131296596).performClick();
        settle();

        // the next song sees that playlist listed, and a tap files it there
        list = open(new PlayList("https://v.example/two", "two", "Song Two", "", "", "62", "Artist"));
        List<MusicPlayList> shown = ((BaseQuickAdapter) list.getAdapter()).getData();
        int row = 0;
        while (!"Road songs".equals(shown.get(row).name)) {
            row++;
        }
        MusicPlayList created = shown.get(row);
        assertEquals("Song One", ((PlayList) dao.getPlaylistsByToken(created.playListId).get(0)).title);
        list.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        settle();
        assertEquals(2, dao.getPlaylistsByToken(created.playListId).size());
        assertTrue(((FragmentActivity) list.getContext()).isFinishing());
    }
}

package com.mirizo.downloader.playlists;

import static com.mirizo.downloader.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.activity.YoutubeInfoListActivity;
import com.mirizo.downloader.ui.fragment.ListSelectFragment;
import com.mirizo.downloader.ui.fragment.PlayListFragment;
import com.mirizo.downloader.ui.fragment.PlayListFragment2;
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

/** A playlist made, filled, renamed, played and deleted on the screens that show it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreensTest {

    private static FragmentActivity open(Intent intent) throws InterruptedException {
        FragmentActivity screen = Robolectric.buildActivity(FragmentManagerActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    private static Intent screen(Class<?> fragment) {
        return new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity.class)
                .putExtra("ext.fragment.name", fragment.getName());
    }

    // The downloads list's "add to playlist" opens the picker with the chosen song in "ext.data".
    private static RecyclerView picker(PlayList song) throws InterruptedException {
        ArrayList<PlayList> songs = new ArrayList<>();
        songs.add(song);
        return laidOut(open(screen(PlayListFragment.class).putParcelableArrayListExtra("ext.data", songs))
                .findViewById(R.id.id_play_list_select_rv));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    // Taps the row of a bottom list dialog that shows this text.
    private static void tapMenuRow(Dialog menu, int text) {
        RecyclerView rows = laidOut(menu.findViewById(R.id.rv_watchlist_dialog_list));
        String label = RuntimeEnvironment.getApplication().getString(text);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void playlistIsCreatedFilledRenamedPlayedAndDeleted() throws Exception {
        PlayListDaoImpl dao = PlayListDaoImpl.getInstance(RuntimeEnvironment.getApplication());

        // created with the first song through the picker's create row and its dialog
        picker(new PlayList("https://v.example/one", "one", "Song One", "", "", "61", "Artist"))
                .findViewById(R.id.id_add_playlist_header_layout).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(2131296601)).setText("Gym");
        create.findViewById(2131296596).performClick();
        settle();

        // filled: the next song's picker lists it, a tap files the song there
        RecyclerView list = picker(new PlayList("https://v.example/two", "two", "Song Two", "", "", "62", "Artist"));
        List<MusicPlayList> shown = ((BaseQuickAdapter) list.getAdapter()).getData();
        int row = 0;
        while (!"Gym".equals(shown.get(row).name)) {
            row++;
        }
        MusicPlayList gym = shown.get(row);
        list.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        settle();

        // its screen lists both songs
        FragmentActivity detail = open(screen(PlayListFragment2.class).putExtra("ext.playlist.id", gym.playListId)
                .putExtra("ext.playlist.name", gym.name).putExtra("ext.url", gym.url)
                .putExtra("ext.id", gym.id).putExtra("ext.data.type", gym.type));
        RecyclerView songs = detail.findViewById(R.id.id_play_list_rv);
        assertEquals(2, ((BaseQuickAdapter) songs.getAdapter()).getData().size());

        // its download button opens the list download screen with both songs
        detail.findViewById(R.id.header_list_youtube).performClick();
        FragmentActivity download = Robolectric.buildActivity(YoutubeInfoListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(download.getString(R.string.selected_count, "0", "2"),
                ((TextView) download.findViewById(R.id.id_info_select)).getText().toString());

        // the editor's "more" rows: both songs go to the playlist picker, then to the play queue
        detail.findViewById(R.id.id_play_list_show_list_button).performClick();
        FragmentActivity editor = open(shadowOf(detail).getNextStartedActivity());
        editor.findViewById(R.id.selectall).performClick();
        editor.findViewById(R.id.more).performClick();
        tapMenuRow(ShadowDialog.getLatestDialog(), R.string.option_favorite);
        Intent toPicker = shadowOf(editor).getNextStartedActivity();
        assertEquals(PlayListFragment.class.getName(), toPicker.getStringExtra("ext.fragment.name"));
        assertEquals(2, toPicker.getParcelableArrayListExtra("ext.data").size());
        editor.findViewById(R.id.more).performClick();
        tapMenuRow(ShadowDialog.getLatestDialog(), R.string.option_watch_later);
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"action.music.playlist.add.queue".equals(queued.getAction())) {
            queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(2, ((List<MusicPlay>) queued.getSerializableExtra("ext.music.playlist")).size());

        // renamed from the playlist menu
        detail.findViewById(R.id.more_btn).performClick();
        settle();
        tapMenuRow(ShadowDialog.getLatestDialog(), R.string.str_edit_name);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(2131296601)).setText("Morning gym");
        rename.findViewById(2131296596).performClick();
        settle();
        assertEquals("Morning gym", dao.getPlaylistById(gym.id).name);
        assertEquals("Morning gym", ((TextView) detail.findViewById(R.id.id_play_list_title)).getText().toString());

        // played: the music service gets both songs from the first, and the player screen opens
        detail.findViewById(R.id.play_item_button).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"action.start".equals(play.getAction())) {
            play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        List<MusicPlay> queue = (List<MusicPlay>) play.getSerializableExtra("ext.music.playlist");
        assertEquals(2, queue.size());
        assertEquals(0, play.getIntExtra("ext.music.play.index", -1));
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // a song's menu removes it from the playlist
        laidOut(songs).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ic_more_button).performClick();
        settle();
        tapMenuRow(ShadowDialog.getLatestDialog(), R.string.menu_play_list_delete);
        settle();
        assertEquals(1, dao.getPlaylistsByToken(gym.playListId).size());
        detail.findViewById(R.id.id_title_back_image_button).performClick();
        assertTrue(detail.isFinishing());

        // deleted on the playlist selection screen
        FragmentActivity select = open(screen(ListSelectFragment.class).putExtra("ext.type", 3));
        RecyclerView playlists = laidOut(select.findViewById(R.id.playlistRecyclerView));
        shown = ((BaseQuickAdapter) playlists.getAdapter()).getData();
        row = 0;
        while (!gym.playListId.equals(shown.get(row).playListId)) {
            row++;
        }
        playlists.findViewHolderForAdapterPosition(row).itemView.performClick();
        select.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131296596).performClick();
        settle();
        assertNull(dao.getPlaylistByOrigin(gym.playListId, "create"));
        assertEquals(0, dao.getPlaylistsByToken(gym.playListId).size());
    }

    @Test
    public void aRecycledPlaylistRowShowsOnlyItsOwnLook() throws Exception {
        PlayListDaoImpl.getInstance(RuntimeEnvironment.getApplication())
                .insertPlaylist("PLrow", "Road trip", "https://v.example/list", "", "create", 0);
        RecyclerView list = picker(new PlayList("https://v.example/one", "one", "Song One", "", "", "61", "Artist"));
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        List<MusicPlayList> shown = adapter.getData();
        // row 0 is the create header; the liked list comes first
        assertEquals("liked", shown.get(0).type);
        int liked = 1;
        int other = 2;
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(liked));
        adapter.onBindViewHolder(row, liked);
        adapter.onBindViewHolder(row, other);
        assertNotEquals(View.VISIBLE, row.itemView.findViewById(R.id.music_img).getVisibility());
        adapter.onBindViewHolder(row, liked);
        assertNull(row.itemView.findViewById(R.id.music_item_cardview).getBackground());
    }
}

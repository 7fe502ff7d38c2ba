package com.mirizo.downloader.playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.mirizo.downloader.domain.MusicPlayList;
import com.yausername.youtubedl_android.mapper.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.db.PlayListDaoImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistDaoTest {

    @Test
    public void playlistIsCreatedFilledRenamedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        PlayListDaoImpl dao = PlayListDaoImpl.getInstance(context);

        int id = dao.insertPlaylist("local-1", "Road trip", "", "", "create", 0);
        // the same playListId is not stored twice
        assertEquals(id, (int) dao.insertPlaylist("local-1", "Other", "", "", "create", 0));

        dao.insertSong("https://v.example/a", "local-1", "a", "Song A", "", "", "Artist", "61", "Road trip", id);
        dao.insertSong("https://v.example/b", "local-1", "b", "Song B", "", "", "Artist", "62", "Road trip", id);
        dao.renamePlaylist(id, "Night drive");

        MusicPlayList playlist = dao.getPlaylistById(id);
        assertEquals("Night drive", playlist.name);
        assertEquals(2, playlist.count);
        List<PlayList> songs = dao.getPlaylistsByToken("local-1");
        assertEquals("Song A", songs.get(0).title);

        dao.deletePlaylistByOrigin("local-1");
        dao.deletePlaylistById(id);
        assertEquals(0, dao.getPlaylistsByToken("local-1").size());
        assertNull(dao.getPlaylistByOrigin("local-1", "create"));
    }
}

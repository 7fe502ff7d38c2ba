package com.mirizo.downloader.ui.fragment;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * Ends AddPlayListFragment's add: toast, refresh messages, the sync request for a synced playlist,
 * then closes the screen.
 */
class PlayListAddObserver implements Consumer<MusicPlayList> {
    private final AddPlayListFragment fragment;
    private final String playListId;
    private final int playlistDid;

    PlayListAddObserver(AddPlayListFragment fragment, String playListId, int playlistDid) {
        this.fragment = fragment;
        this.playListId = playListId;
        this.playlistDid = playlistDid;
    }

    @Override
    public void accept(MusicPlayList musicPlayList) {
        ToastUtils.show(fragment.getActivity().getApplicationContext(), R.string.added_success);
        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.close.listselect", null));
        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", musicPlayList.thumbnail));
        // Only a playlist the server knows (positive playlistDid) gets the add request.
        if (playlistDid > 0) {
            fragment.requestAddSong(playListId, playlistDid);
        }
        fragment.getActivity().finish();
    }
}

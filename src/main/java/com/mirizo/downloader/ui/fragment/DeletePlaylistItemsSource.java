/*
 * Removes selected entries from one playlist in the background and emits the updated parent
 * playlist. subscribe splits the adapter's rows into selected and remaining. It looks up the
 * parent playlist and walks the selected rows, advancing the shared processed count and posting a
 * DeleteItemProgressRunnable for each. It then calls the DAO removals, and also cancels the
 * entry's Aria task when files are removed. Finally it writes the first kept row's thumbnail and
 * the kept count back to the playlist and emits it once.
 */
package com.mirizo.downloader.ui.fragment;

import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.openhelper.IPlaylistDeleteDao;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.dialog.ProgressDialog;
import download.AriaTaskHelper;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

class DeletePlaylistItemsSource implements ObservableOnSubscribe<MusicPlayList> {
    final PlayListManageFragment owner;
    final PlayListManageFragment fragment;
    final ProgressDialog dialog;
    final List urls;
    final boolean deleteFiles;
    final String key;
    final String headId;

    DeletePlaylistItemsSource(PlayListManageFragment ownerFragment, List list, String origin, String playlistId, ProgressDialog d, boolean removeFiles, PlayListManageFragment context) {
        super();
        owner = ownerFragment;
        urls = list;
        key = origin;
        headId = playlistId;
        dialog = d;
        deleteFiles = removeFiles;
        fragment = context;
    }

    @Override
    public void subscribe(ObservableEmitter<MusicPlayList> emitter) {
        // Rows are matched by webpage_url, so every row whose URL appears in urls is selected,
        // including rows that share a URL.
        ArrayList selectedItems = new ArrayList();
        ArrayList remainingItems = new ArrayList();
        List list = owner.adapter.getData();
        for(int i = 0; i < list.size(); i++)
        {
            PlayList playList = (PlayList)list.get(i);
            String url = playList.webpage_url;
            if (urls.contains(url))
                selectedItems.add(playList);
            else
                remainingItems.add(playList);
        }

        owner.setProcessedCount(owner, 0);

        IPlayListDao playListDao = PlayListDaoImpl.getInstance(owner.getActivity().getApplicationContext());
        IPlaylistDeleteDao playlistDeleteDao = PlaylistDeleteDaoImpl.getInstance(owner.getActivity().getApplicationContext());
        MusicPlayList playlist = null;
        // The query runs only when both the origin key and the playlist id are non-empty.
        // Otherwise, or when it finds nothing, a blank MusicPlayList is used so the later field
        // reads have an object.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(headId)) {
            playlist = playListDao.getPlaylistByOrigin(key, headId);
        }
        if (playlist == null) {
            playlist = new MusicPlayList();
        }

        for (int i = 0; i < selectedItems.size(); i++ ) {
            // The count is 1-based: after the third selected row the dialog shows 3.
            owner.setProcessedCount(owner, i+1);
            PlayListManageFragment.getHandler(owner).post(new DeleteItemProgressRunnable(this));
            PlayList pl = (PlayList) selectedItems.get(i);
            if (deleteFiles) {
                Logger.error("deletePlayListItem playList.playListId " + pl.playListId + " playList.id " + pl.id);

                playListDao.isPlaylistNameTaken(pl.playListId, pl.id);

                // When no task entity exists for the entry id, nothing is cancelled.
                AbsNormalEntity deleteEntity = AriaTaskHelper.getEntity(pl.id);

                if (deleteEntity != null) {
                    Aria.download(fragment).load(deleteEntity.getUrl()).cancel(true);
                }


                // A playlistDid of zero or less, as on the blank fallback, skips the delete-record
                // removal.
                if (playlist.playlistDid > 0) {

                    playlistDeleteDao.removeDeletedByOrigin(pl.id, playlist.playlistDid);
                }
            } else {

                Logger.error("deletePlayListItem playList.playListId " + pl.playListId + " playList.id " + pl.id);

                playListDao.isPlaylistNameTaken(pl.playListId, pl.id);


                if (playlist.playlistDid > 0) {
                    playlistDeleteDao.removeDeletedByOrigin(pl.id, playlist.playlistDid);
                }
            }
        }

        // The first item that is kept supplies the playlist's thumbnail.
        String thumbnail = "";
        // With no kept rows, the thumbnail stays the empty string.
        if (remainingItems.size() != 0) {
            thumbnail = ((PlayList) remainingItems.get(0)).thumbnail;
        }
        playlist.thumbnail = thumbnail;
        // Only a stored playlist with a positive id is written back, though the emitted object
        // carries the thumbnail either way. For example, 5 rows with 2 selected store 3.
        if (playlist.id > 0) {
            playListDao.updateSongTitle(playlist.id, thumbnail);
            playListDao.updateSongStatus(playlist.id, remainingItems.size());
        }

        emitter.onNext(playlist);
        emitter.onComplete();
    }
}

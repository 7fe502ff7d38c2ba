/*
 * Deletes the selected playlists in the background and emits the positive playlistDid values of
 * those removed. subscribe picks the adapter rows whose playListId is among the requested ids and
 * sets the shared total count. For each playlist it reloads the record by id and clears its delete
 * records when flagged. It then removes its entries and the playlist row, advancing the processed
 * count and posting progress runnables through the fragment handler. With deleteFiles, each
 * entry's Aria task is also cancelled.
 */
package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.openhelper.IPlayListDao;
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

class DeletePlaylistsSource implements ObservableOnSubscribe<List<Integer>> {
    final PlayListManageFragment owner;
    final PlayListManageFragment fragment;
    final ProgressDialog dialog;
    final List playlistIds;
    final boolean deleteFiles;

    DeletePlaylistsSource(PlayListManageFragment ownerFragment, List list, boolean removeFiles, ProgressDialog d, PlayListManageFragment context) {
        super();
        owner = ownerFragment;
        playlistIds = list;
        deleteFiles = removeFiles;
        dialog = d;
        fragment = context;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Integer>> emitter) {
        ArrayList selectedPlaylists = new ArrayList();
        List playlistItems = owner.adapter.getData();
        for(int i = 0; i < playlistItems.size(); i++)
        {
            MusicPlayList list = (MusicPlayList)playlistItems.get(i);
            String listId = list.playListId;
            if (playlistIds.contains(listId))
                selectedPlaylists.add(list);
        }

        // With files, progress counts every entry; otherwise one step per playlist.
        owner.setTotalCount(owner, 0);
        if (deleteFiles) {
            for(int i = 0; i < selectedPlaylists.size(); i++)
            {
                MusicPlayList selectItem = (MusicPlayList) selectedPlaylists.get(i);

                // Example: two playlists with counts 4 and 6 give a total of 10 steps.
                owner.setTotalCount(owner, owner.getTotalCount(owner) + selectItem.count);
            }

        } else {
            owner.setTotalCount(owner, selectedPlaylists.size());
        }

        IPlayListDao playListDao = PlayListDaoImpl.getInstance(owner.getActivity().getApplicationContext());

        owner.setProcessedCount(owner, 0);

        List<Integer> deletedDids = new ArrayList<>();

        for (int i = 0; i < selectedPlaylists.size(); i++ ) {

            MusicPlayList selectItem = (MusicPlayList) selectedPlaylists.get(i);

            // The fresh DAO record, not the adapter row, supplies playlistDid and updateState.
            MusicPlayList musicPlayList = playListDao.getPlaylistById(selectItem.id);

            int playlistDid = musicPlayList.playlistDid;
            int updateState = musicPlayList.updateState;
            Logger.error("deletePlayList playlistDid " + playlistDid + " updateState " + updateState);

            // Delete records are cleared when updateState is 1 or playlistDid is positive, but
            // only positive ids go into the result.
            if (updateState == 1 || playlistDid > 0) {

                PlaylistDeleteDaoImpl.getInstance(owner.getActivity().getApplicationContext()).removeDeletedByPlaylistId(musicPlayList.playListId, playlistDid);
            }

            if (playlistDid > 0) {
                deletedDids.add(playlistDid);
            }

            if (deleteFiles) {

                List<PlayList> playLists = playListDao.getPlaylistsByToken(selectItem.playListId);
                // Entries are deleted by origin only when the token lookup returns at least one
                // entry; each entry advances the count before its task is cancelled.
                if (playLists != null && playLists.size() > 0) {
                    for (int j = 0; j < playLists.size(); j++ ) {
                        owner.setProcessedCount(owner, owner.getProcessedCount(owner) + 1);
                        PlayListManageFragment.getHandler(owner).post(new DeletePlaylistEntryProgressRunnable(this));
                        AbsNormalEntity entity = AriaTaskHelper.getEntity(((PlayList)playLists.get(j)).id);
                        if (entity != null) {
                            Aria.download(fragment).load(entity.getUrl()).cancel(true);
                        }
                    }
                    playListDao.deletePlaylistByOrigin(selectItem.playListId);
                }

            } else {
                owner.setProcessedCount(owner, owner.getProcessedCount(owner) + 1);
                PlayListManageFragment.getHandler(owner).post(new DeletePlaylistProgressRunnable(this));

                playListDao.deletePlaylistByOrigin(selectItem.playListId);

            }

            // Both branches end by removing the playlist row itself by id, after its entries.
            playListDao.deletePlaylistById(selectItem.id);
        }

        // The list is empty when no selected playlist had a positive playlistDid.
        emitter.onNext(deletedDids);
        emitter.onComplete();
    }
}

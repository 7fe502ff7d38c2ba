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

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the selected playlists (as DeletePlaylistsSource does) and emits the positive
 * playlistDid of each one deleted.
 */
class IndexCollector implements ObservableOnSubscribe<List<Integer>> {
    private final BaseListSelectFragment owner;
    private final List<String> conditionIds;
    private final boolean isDelete;
    private final ProgressDialog dialog;
    private final BaseListSelectFragment fragment;

    IndexCollector(BaseListSelectFragment owner, List<String> conditionIds, boolean isDelete, ProgressDialog dialog, BaseListSelectFragment fragment) {
        this.owner = owner;
        this.conditionIds = conditionIds;
        this.isDelete = isDelete;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Integer>> emitter) {
        List<MusicPlayList> selected = new ArrayList<>();
        for (Object item : owner.selectionAdapter.getData()) {
            if (conditionIds.contains(((MusicPlayList) item).playListId)) {
                selected.add((MusicPlayList) item);
            }
        }
        // With files, progress counts every entry; otherwise one step per playlist.
        owner.selectMode = selected.size();
        if (isDelete) {
            owner.selectMode = 0;
            for (MusicPlayList playList : selected) {
                owner.selectMode += playList.count;
            }
        }
        IPlayListDao dao = PlayListDaoImpl.getInstance(owner.getActivity().getApplicationContext());
        owner.currentIndex = 0;
        List<Integer> deletedDids = new ArrayList<>();
        for (MusicPlayList item : selected) {
            MusicPlayList stored = dao.getPlaylistById(item.id);
            if (stored.updateState == 1 || stored.playlistDid > 0) {
                PlaylistDeleteDaoImpl.getInstance(owner.getActivity().getApplicationContext()).removeDeletedByPlaylistId(stored.playListId, stored.playlistDid);
            }
            if (stored.playlistDid > 0) {
                deletedDids.add(stored.playlistDid);
            }
            List<PlayList> entries = isDelete ? dao.getPlaylistsByToken(item.playListId) : new ArrayList<>();
            for (PlayList entry : entries) {
                owner.currentIndex++;
                owner.handler.post(() -> dialog.setProgressText(owner.currentIndex, owner.selectMode));
                AbsNormalEntity entity = AriaTaskHelper.getEntity(entry.id);
                if (entity != null) {
                    Aria.download(fragment).load(entity.getUrl()).cancel(true);
                }
            }
            if (!isDelete) {
                owner.currentIndex++;
                owner.handler.post(() -> dialog.setProgressText(owner.currentIndex, owner.selectMode));
            }
            dao.deletePlaylistByOrigin(item.playListId);
            dao.deletePlaylistById(item.id);
        }
        emitter.onNext(deletedDids);
        emitter.onComplete();
    }
}

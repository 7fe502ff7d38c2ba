package com.mirizo.downloader.ui.fragment;

import android.text.TextUtils;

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
 * Removes the selected entries from one playlist (as DeletePlaylistItemsSource does) and emits
 * the playlist with the thumbnail of the first entry kept.
 */
class MusicPlayListCreator implements ObservableOnSubscribe<MusicPlayList> {
    private final BaseListSelectFragment owner;
    private final List<String> conditionIds;
    private final String originId;
    private final String playListId;
    private final ProgressDialog dialog;
    private final boolean isDelete;
    private final BaseListSelectFragment fragment;

    MusicPlayListCreator(BaseListSelectFragment owner, List<String> conditionIds, String originId, String playListId,
                         ProgressDialog dialog, boolean isDelete, BaseListSelectFragment fragment) {
        this.owner = owner;
        this.conditionIds = conditionIds;
        this.originId = originId;
        this.playListId = playListId;
        this.dialog = dialog;
        this.isDelete = isDelete;
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<MusicPlayList> emitter) {
        List<PlayList> selected = new ArrayList<>();
        List<PlayList> kept = new ArrayList<>();
        for (Object item : owner.selectionAdapter.getData()) {
            if (conditionIds.contains(((PlayList) item).webpage_url)) {
                selected.add((PlayList) item);
            } else {
                kept.add((PlayList) item);
            }
        }
        IPlayListDao dao = PlayListDaoImpl.getInstance(owner.getActivity().getApplicationContext());
        MusicPlayList playlist = null;
        if (!TextUtils.isEmpty(originId) && !TextUtils.isEmpty(playListId)) {
            playlist = dao.getPlaylistByOrigin(originId, playListId);
        }
        if (playlist == null) {
            playlist = new MusicPlayList();
        }
        owner.currentIndex = 0;
        for (PlayList entry : selected) {
            owner.currentIndex++;
            owner.handler.post(() -> dialog.setCurrentProgress(owner.currentIndex));
            dao.isPlaylistNameTaken(entry.playListId, entry.id);
            AbsNormalEntity entity = isDelete ? AriaTaskHelper.getEntity(entry.id) : null;
            if (entity != null) {
                Aria.download(fragment).load(entity.getUrl()).cancel(true);
            }
            if (playlist.playlistDid > 0) {
                PlaylistDeleteDaoImpl.getInstance(owner.getActivity().getApplicationContext()).removeDeletedByOrigin(entry.id, playlist.playlistDid);
            }
        }
        playlist.thumbnail = kept.isEmpty() ? "" : kept.get(0).thumbnail;
        if (playlist.id > 0) {
            dao.updateSongTitle(playlist.id, playlist.thumbnail);
            dao.updateSongStatus(playlist.id, kept.size());
        }
        emitter.onNext(playlist);
        emitter.onComplete();
    }
}

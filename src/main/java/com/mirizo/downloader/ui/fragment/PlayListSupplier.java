package com.mirizo.downloader.ui.fragment;

import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;
import java.util.concurrent.Callable;

import app.db.PlayListDaoImpl;

/**
 * Reads the entries of one playlist when the deferred source is subscribed.
 */
class PlayListSupplier implements Callable<ObservableSource<PlayList>> {
    private final BaseListSelectFragment fragment;
    private final String playListId;

    PlayListSupplier(BaseListSelectFragment fragment, String playListId) {
        this.fragment = fragment;
        this.playListId = playListId;
    }

    @Override
    public ObservableSource<PlayList> call() {
        List<PlayList> list = PlayListDaoImpl.getInstance(fragment.getActivity().getApplicationContext()).getPlaylistsByToken(playListId);
        return Observable.fromIterable(list);
    }
}

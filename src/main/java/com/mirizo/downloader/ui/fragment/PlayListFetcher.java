package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Emits the completed Aria tasks of one media type, newest first; none gives an empty list.
 */
class PlayListFetcher implements ObservableOnSubscribe<List<DownloadEntity>> {
    private final BaseListSelectFragment owner;
    private final BaseListSelectFragment fragment;
    private final String playListId;

    PlayListFetcher(BaseListSelectFragment owner, BaseListSelectFragment fragment, String playListId) {
        this.owner = owner;
        this.fragment = fragment;
        this.playListId = playListId;
    }

    @Override
    public void subscribe(ObservableEmitter<List<DownloadEntity>> emitter) {
        List<DownloadEntity> list = Aria.download(fragment).getAllCompleteTask(playListId);
        if (list == null) {
            list = new ArrayList<>();
        }
        Collections.reverse(list);
        emitter.onNext(list);
        emitter.onComplete();
    }
}

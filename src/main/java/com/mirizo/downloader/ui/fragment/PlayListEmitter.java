package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Points the entry at its downloaded audio file when its music download has completed.
 */
class PlayListEmitter implements ObservableOnSubscribe<PlayList> {
    private final BaseListSelectFragment owner;
    private final BaseListSelectFragment fragment;
    private final PlayList playList;

    PlayListEmitter(BaseListSelectFragment owner, BaseListSelectFragment fragment, PlayList playList) {
        this.owner = owner;
        this.fragment = fragment;
        this.playList = playList;
    }

    @Override
    public void subscribe(ObservableEmitter<PlayList> emitter) {
        DownloadEntity entity = Aria.download(fragment).getDownloadEntityForVideoId(playList.id, "music");
        if (entity != null && entity.isComplete()) {
            playList.path = entity.getAudioPath();
        }
        emitter.onNext(playList);
        emitter.onComplete();
    }
}

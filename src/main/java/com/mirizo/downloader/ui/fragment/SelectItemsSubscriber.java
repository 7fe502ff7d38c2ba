package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.Aria;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancels the Aria download of each path and posts the progress per path; emits one true when
 * all are done (as CancelDownloadsSource does for PlayListManageFragment).
 */
class SelectItemsSubscriber implements ObservableOnSubscribe<Boolean> {
    private final BaseListSelectFragment owner;
    private final List<String> pathList;
    private final ProgressDialog dialog;
    private final BaseListSelectFragment fragment;

    SelectItemsSubscriber(BaseListSelectFragment owner, List<String> pathList, ProgressDialog dialog, BaseListSelectFragment fragment) {
        this.owner = owner;
        this.pathList = pathList;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        owner.currentIndex = 0;
        for (String url : new ArrayList<>(pathList)) {
            owner.currentIndex++;
            owner.handler.post(() -> dialog.setCurrentProgress(owner.currentIndex));
            Aria.download(fragment).load(url).cancel(true);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }
}

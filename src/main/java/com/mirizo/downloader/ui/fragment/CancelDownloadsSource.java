/*
 * Cancels a batch of download URLs on a background thread and reports progress to a dialog.
 * subscribe resets the owner fragment's shared processed count and walks the URLs. For each one it
 * raises the count, posts a CancelProgressRunnable through the fragment's handler so the dialog
 * picks up the new count, and cancels that URL's Aria download. When the loop ends it emits true
 * once and completes.
 */
package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.Aria;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class CancelDownloadsSource implements ObservableOnSubscribe<Boolean> {
    final PlayListManageFragment owner;
    final PlayListManageFragment fragment;
    final ProgressDialog dialog;
    final List urls;

    /**
     * owner supplies the shared counter and handler, while context is the object the Aria
     * downloads are bound to.
     */
    CancelDownloadsSource(PlayListManageFragment ownerFragment, List list, ProgressDialog d, PlayListManageFragment context) {
        super();
        owner = ownerFragment;
        urls = list;
        dialog = d;
        fragment = context;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // The loop runs over a snapshot of the URL list taken at subscription.
        ArrayList urlList = new ArrayList();
        urlList.addAll(urls);
        owner.setProcessedCount(owner, 0);
        for (String url : (List<String>) urlList) {
            PlayListManageFragment current = owner;
            current.setProcessedCount(current, PlayListManageFragment.getProcessedCount(owner) + 1);
            PlayListManageFragment.getHandler(owner).post(new CancelProgressRunnable(this));
            Aria.download(fragment).load(url).cancel(true);
        }

        emitter.onNext(Boolean.valueOf(true));
        emitter.onComplete();
    }
}

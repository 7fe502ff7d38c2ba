/*
 * Posted once for each deleted playlist entry, it sets the dialog's current progress to the owner
 * fragment's processed count when the handler runs it.
 */
package com.mirizo.downloader.ui.fragment;

class DeleteItemProgressRunnable implements Runnable {
    final DeletePlaylistItemsSource source;

    DeleteItemProgressRunnable(DeletePlaylistItemsSource itemsSource) {
        super();
        source = itemsSource;
    }

    @Override
    public void run() {
        source.dialog.setCurrentProgress(PlayListManageFragment.getProcessedCount(source.owner));
    }
}

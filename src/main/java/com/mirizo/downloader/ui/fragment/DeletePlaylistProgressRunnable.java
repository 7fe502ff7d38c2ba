/*
 * Posted once per playlist when files are kept, it sets the dialog's progress text from the owner
 * fragment's processed and total counts as they stand when it runs.
 */
package com.mirizo.downloader.ui.fragment;

class DeletePlaylistProgressRunnable implements Runnable {
    final DeletePlaylistsSource source;

    DeletePlaylistProgressRunnable(DeletePlaylistsSource playlistsSource) {
        super();
        source = playlistsSource;
    }

    @Override
    public void run() {
        source.dialog.setProgressText(PlayListManageFragment.getProcessedCount(source.owner), PlayListManageFragment.getTotalCount(source.owner));
    }
}

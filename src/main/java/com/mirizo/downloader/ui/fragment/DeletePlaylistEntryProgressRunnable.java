/*
 * Posted once per entry while files are deleted, it shows the owner fragment's processed and total
 * counts, read when it runs, as the dialog's progress text.
 */
package com.mirizo.downloader.ui.fragment;

class DeletePlaylistEntryProgressRunnable implements Runnable {
    final DeletePlaylistsSource source;

    DeletePlaylistEntryProgressRunnable(DeletePlaylistsSource playlistsSource) {
        super();
        source = playlistsSource;
    }

    @Override
    public void run() {
        source.dialog.setProgressText(PlayListManageFragment.getProcessedCount(source.owner), PlayListManageFragment.getTotalCount(source.owner));
    }
}

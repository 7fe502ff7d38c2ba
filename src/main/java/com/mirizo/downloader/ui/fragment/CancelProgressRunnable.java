/*
 * Runs on the handler's thread and copies the owner fragment's processed count, as it stands at
 * that moment, into the cancel dialog's current progress.
 */
package com.mirizo.downloader.ui.fragment;

class CancelProgressRunnable implements Runnable {
    final CancelDownloadsSource source;

    CancelProgressRunnable(CancelDownloadsSource cancelDownloadsSource) {
        super();
        source = cancelDownloadsSource;
    }

    @Override
    public void run() {
        source.dialog.setCurrentProgress(PlayListManageFragment.getProcessedCount(source.owner));
    }
}

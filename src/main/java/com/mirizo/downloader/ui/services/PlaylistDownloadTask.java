package com.mirizo.downloader.ui.services;

import android.content.Context;

/**
 * Hands a chosen playlist format to DownloadService in playlist mode.
 */
class PlaylistDownloadTask extends FileDownloadTask {

    PlaylistDownloadTask(Context c) {
        super(c);
    }

    @Override
    boolean isPlayList() {
        return true;
    }
}

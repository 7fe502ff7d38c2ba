package com.mirizo.downloader.ui.services;

import android.content.Context;

/**
 * The Netflix screen's selected episodes; licence checked per type.
 */
class NetflixPlaylistDownloadTask extends AmazonPlaylistDownloadTask {

    NetflixPlaylistDownloadTask(Context c) {
        super(c);
    }
}

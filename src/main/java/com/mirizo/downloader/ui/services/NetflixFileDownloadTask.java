package com.mirizo.downloader.ui.services;

import android.content.Context;

/**
 * The Netflix screen's title (Netflix, U-NEXT or FANZA by its type); licence checked per type.
 */
class NetflixFileDownloadTask extends AmazonFileDownloadTask {

    NetflixFileDownloadTask(Context c) {
        super(c);
    }
}

package com.mirizo.downloader.ui.services;

import android.content.Context;
import android.os.AsyncTask;

import com.mirizo.downloader.domain.FormatList;

/**
 * Hands one chosen format to DownloadService, which analyses and queues it.
 */
class FileDownloadTask extends AsyncTask<FormatList, Void, Boolean> {
    final Context context;

    FileDownloadTask(Context c) {
        super();
        context = c;
    }

    @Override
    protected Boolean doInBackground(FormatList... lists) {
        if (lists.length == 0 || lists[0] == null) {
            return false;
        }
        DownloadService.startYoutubeAnalysis(context, isPlayList(), lists[0]);
        return true;
    }

    boolean isPlayList() {
        return false;
    }
}

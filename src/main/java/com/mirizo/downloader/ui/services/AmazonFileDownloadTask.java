package com.mirizo.downloader.ui.services;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mirizo.downloader.domain.AmazonFromList;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.utils.DownloadAuthManager;

import log.Logger;

import java.util.List;

/**
 * Queues one title of a licensed site with DownloadService. Without a login and that site's
 * licence nothing is queued.
 */
class AmazonFileDownloadTask extends AsyncTask<AmazonFromList, Void, Boolean> {
    final Context context;

    AmazonFileDownloadTask(Context c) {
        super();
        context = c;
    }

    @Override
    protected Boolean doInBackground(AmazonFromList... lists) {
        AmazonFromList list = lists.length == 0 ? null : lists[0];
        if (list == null || !hasLicence(list.type)) {
            Logger.e("no licence for %s", list == null ? "" : list.type);
            return false;
        }
        queue(list);
        return true;
    }

    void queue(AmazonFromList list) {
        DownloadService.startYoutubeAnalysis(context, false, toFormatList(list, list.playId, list.title, list.length));
    }

    /**
     * The same per-site flags that BaseVipFragment.checkPremium reads.
     */
    static boolean hasLicence(String type) {
        if (!DownloadAuthManager.getInstance().isLoggedIn()) {
            return false;
        }
        User user = DownloadAuthManager.getInstance().getUser();
        return ("amazon".equals(type) && user.getD3323Premium())
                || ("netflix".equals(type) && user.getD3322Premium())
                || ("unext".equals(type) && user.getD3327Premium())
                || ("fanza".equals(type) && user.getMemberPremium(3334));
    }

    /**
     * One item: the title's page, the chosen quality and the chosen tracks as ext_sub.
     */
    static FormatList toFormatList(AmazonFromList list, String id, String title, int length) {
        FormatList format = new FormatList(length, list.thumbnail, title, list.homeUrl, "mp4", id, list.type, list.homeUrl);
        format.type = "video";
        format.quality = list.quality;
        format.ext_sub = "{\"audio\":\"" + join(list.audios) + "\",\"sub\":\"" + join(list.subtitles) + "\"}";
        return format;
    }

    private static String join(List<String> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }
}

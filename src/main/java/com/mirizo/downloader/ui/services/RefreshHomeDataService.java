/*
 * Refreshes home-screen content on the IntentService worker thread. It returns early on a null
 * intent, when there is no network, or when storage permission is missing on older systems.
 * Otherwise it calls five loaders in order, and each hands a source address, a numeric argument
 * and a title to ContentSyncHelper. Only after all of them return does it save the refresh time
 * and send a report.
 */
package com.mirizo.downloader.ui.services;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.util.ContentSyncHelper;
import com.mirizo.downloader.utils.NetworkUtils;
import com.mirizo.downloader.utils.PreferenceUtils;

public class RefreshHomeDataService extends IntentService {

    public RefreshHomeDataService() {
        super("RefreshHomeDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }


        // 0 means no network is available
        if (NetworkUtils.getNetworkType(getApplicationContext()) == 0) {
            return;
        }

        // Below API 29, without write-storage permission the whole refresh is skipped and the
        // stored refresh time stays unchanged; from 29 on no permission is needed (as in BaseActivity).
        if (Build.VERSION.SDK_INT < 29
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        loadTrendingVideos();
        loadPlaylists();
        loadHotTypes();
        loadTags();
        loadSelectedTypes();

        // These two lines run only after all five loaders return, so an exception thrown by a
        // loader skips both the timestamp and the report.
        PreferenceUtils.putLong("refresh.home.data.time", System.currentTimeMillis());
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("refreshHomeData");
    }

    private void loadTrendingVideos() {
        final String trendingPageAddress = "https://www.youtube.com/feed/trending?bp=4gIuCggvbS8wNHJsZhIiUExGZ3F1TG5MNTlhbVBud2pLbmNhZUp3MDYzZlU1M3Q0cA%3D%3D";
        // The same address is passed as both the first and the third argument.
        ContentSyncHelper.syncYoutubePage(trendingPageAddress, getApplicationContext(), trendingPageAddress, 1, getString(R.string.trending_videos));
    }

    private void loadPlaylists() {
        final String trendingPageAddress = "https://www.youtube.com/playlist?list=PLFgquLnL59alW3xmYiWRaoz0oM3H17Lth";
        // As in the trending loader, the playlist address is passed twice, here with 3 as the
        // numeric argument.
        ContentSyncHelper.syncYoutubePage(trendingPageAddress, getApplicationContext(), trendingPageAddress, 3, getString(R.string.recommended_playlist));
    }

    private void loadHotTypes() {
        final String source = "https://sync.provider.example/type/hot";
        ContentSyncHelper.syncTypeList(getApplicationContext(), source, 2, getString(R.string.hot_typelists));
    }

    private void loadTags() {
        final String source = "https://sync.provider.example/tag/index";
        // The tag and selected-type loaders pass an empty string as the title, unlike the other
        // three.
        ContentSyncHelper.syncTagIndex(getApplicationContext(), source, 4, "");
    }

    private void loadSelectedTypes() {
        final String source = "https://sync.provider.example/type/selected";
        ContentSyncHelper.syncSelectedList(getApplicationContext(), source, 5, "");
    }

}

/*
 * Checks for and installs an update to the youtube-dl component on IntentService's worker thread.
 * It reports progress as the local broadcast "update.dl.state". The state is 1 when an update is
 * found and starts, and 2 when YoutubeDLUpdater returns DONE. It is 3 when no update is returned,
 * when the update ends with any other status, or when an exception is thrown.
 */
package com.mirizo.downloader.ui.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.yausername.youtubedl_android.YoutubeDLUpdater;
import com.yausername.youtubedl_android.mapper.DownDl;

import broadcast.LocalBroadcastHelper;
import log.Logger;

public class CheckDlService extends IntentService {

    public CheckDlService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("CheckDlService");
    }

    private void sendState(int state) {
        Intent intent = new Intent();
        intent.setAction("update.dl.state");
        intent.putExtra("state", state);
        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        try {
            Logger.debug("checkdl start");
            DownDl downDl = YoutubeDLUpdater.checkForUpdate(this.getApplication());

            if (null != downDl) {
                sendState(1);
                Logger.debug("checkdl start down");
                YoutubeDLUpdater.UpdateStatus updateStatus = YoutubeDLUpdater.update(this.getApplication(), downDl.downloadUrl, downDl.version);
                // Only DONE returns early; every other status falls through to the failure
                // broadcast below.
                if (updateStatus == YoutubeDLUpdater.UpdateStatus.DONE) {
                    sendState(2);
                    Logger.debug("checkdl start down done");
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.debug("checkdl start down fail");
        sendState(3);

    }
}

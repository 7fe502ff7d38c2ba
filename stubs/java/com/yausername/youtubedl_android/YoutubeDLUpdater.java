// Stands in for com.yausername.youtubedl_android.YoutubeDLUpdater (youtubedl-android, modified build). The served
// build downloads a new yt-dlp into the app; here the program is Debian's, updated by the package manager, so no
// download is ever offered.
package com.yausername.youtubedl_android;

import android.content.Context;

import com.yausername.youtubedl_android.mapper.DownDl;

public class YoutubeDLUpdater {

    public enum UpdateStatus {
        DONE, ALREADY_UP_TO_DATE
    }

    /** The update to download, or null when there is none. */
    public static DownDl checkForUpdate(Context context) {
        return null;
    }

    public static UpdateStatus update(Context context, String downloadUrl, String version) {
        return UpdateStatus.ALREADY_UP_TO_DATE;
    }
}

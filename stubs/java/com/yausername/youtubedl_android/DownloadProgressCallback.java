// Stands in for com.yausername.youtubedl_android.DownloadProgressCallback (youtubedl-android):
// progress of a yt-dlp download, read from its output lines.
package com.yausername.youtubedl_android;

public interface DownloadProgressCallback {
    void onProgressUpdate(float progress, long etaInSeconds, String line);
}

// Stands in for com.yausername.youtubedl_android.YoutubeDLException (youtubedl-android): the error of a yt-dlp run.
package com.yausername.youtubedl_android;

public class YoutubeDLException extends Exception {

    public YoutubeDLException(String message) {
        super(message);
    }

    public YoutubeDLException(Throwable e) {
        super(e);
    }
}

// Stands in for com.yausername.youtubedl_android.YoutubeDLResponse (youtubedl-android): what one yt-dlp run printed.
package com.yausername.youtubedl_android;

public class YoutubeDLResponse {
    private final String out;
    private final String err;

    public YoutubeDLResponse(String out, String err) {
        this.out = out;
        this.err = err;
    }

    public String getOut() {
        return out;
    }

    public String getErr() {
        return err;
    }
}

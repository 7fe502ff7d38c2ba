// Stands in for com.yausername.youtubedl_android.YTDL (youtubedl-android, modified build): URL helpers.
package com.yausername.youtubedl_android;

import android.net.Uri;
import android.text.TextUtils;

public class YTDL {

    /** The mobile and music YouTube hosts are read through the desktop host; other URLs pass unchanged. */
    public static String getConvertHost(String url) {
        if (TextUtils.isEmpty(url)) return url;
        String host = Uri.parse(url).getHost();
        if ("m.youtube.com".equals(host) || "music.youtube.com".equals(host)) {
            return url.replaceFirst(host, "www.youtube.com");
        }
        return url;
    }
}

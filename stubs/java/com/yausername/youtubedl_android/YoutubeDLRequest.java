// Stands in for com.yausername.youtubedl_android.YoutubeDLRequest (youtubedl-android, modified build):
// the URL and the options of one yt-dlp run.
package com.yausername.youtubedl_android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YoutubeDLRequest {
    private final String url;
    private final Map<String, List<String>> options = new LinkedHashMap<>();

    public YoutubeDLRequest(String url) {
        this.url = url;
    }

    public YoutubeDLRequest setOption(String option) {
        options.put(option, new ArrayList<>());
        return this;
    }

    public YoutubeDLRequest setOption(String option, String argument) {
        List<String> args = new ArrayList<>();
        args.add(argument);
        options.put(option, args);
        return this;
    }

    boolean hasOption(String option) {
        return options.containsKey(option);
    }

    String getUrl() {
        return url;
    }

    Map<String, List<String>> getOptions() {
        return options;
    }
}

// Stands in for com.yausername.youtubedl_android.mapper.VideoSubtitle (youtubedl-android, modified build):
// yt-dlp's "subtitles" / "automatic_captions" object, language code -> list of subtitle files.
package com.yausername.youtubedl_android.mapper;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoSubtitle {
    private Map<String, Object> other = new LinkedHashMap<>();

    @JsonAnySetter
    public void setOther(String language, Object files) {
        other.put(language, files);
    }

    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return other;
    }
}

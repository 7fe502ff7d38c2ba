// Stands in for com.yausername.youtubedl_android.mapper.VideoInfo (youtubedl-android, modified build):
// the fields of yt-dlp's JSON (-J) that the app reads. Jackson and Gson both map the snake_case keys.
package com.yausername.youtubedl_android.mapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoInfo {
    public String id;
    public String title;
    public String url;
    public String ext;
    public String thumbnail;
    public List<VideoThumbnail> thumbnails;
    public int duration;
    public String uploader;
    @JsonProperty("webpage_url")
    @SerializedName("webpage_url")
    public String webpageUrl;
    public VideoSubtitle subtitles;
    @JsonProperty("automatic_captions")
    @SerializedName("automatic_captions")
    public VideoSubtitle automaticCaptions;
    /** Where the JSON of this info was saved, when a folder was given. */
    public String json_path;

    public int getDuration() {
        return duration;
    }

    public String getJson_path() {
        return json_path;
    }

    public void setJson_path(String json_path) {
        this.json_path = json_path;
    }
}

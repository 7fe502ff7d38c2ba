/*
 * Receives one entry of JSON playlist output through Jackson; unknown keys are skipped, the key
 * _type fills type, and the other fields bind by their own names.
 */
package com.yausername.youtubedl_android.mapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListInfo {
    public String id;
    public String channel;
    public String title;
    public String thumbnail;
    public List<VideoThumbnail> thumbnails;
    @JsonProperty("_type")
    public String type;

    public int duration;
    public List<String> artists;
    public String url;
    public String webpage_url;
}

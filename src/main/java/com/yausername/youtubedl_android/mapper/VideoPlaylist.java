/*
 * Binds a whole playlist JSON document through Jackson, mapping snake_case keys onto camelCase
 * fields and ignoring any key it has no field for. Each element of entries is bound as a
 * PlayListInfo.
 */
package com.yausername.youtubedl_android.mapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoPlaylist {
    public String id;
    public String title;
    public String thumbnail;
    public List<VideoThumbnail> thumbnails;
    @JsonProperty("webpage_url")
    public String webpageUrl;
    @JsonProperty("webpage_url_basename")
    public String webpageUrlBasename;
    public String extractor;
    @JsonProperty("extractor_key")
    public String extractorKey;
    @JsonProperty("_type")
    public String type;
    @JsonProperty("original_url")
    public String originalUrl;
    public ArrayList<PlayListInfo> entries;
    /**
     * Has no annotation, so Jackson binds it from a key literally named json_path, through this
     * field or its getter and setter.
     */
    public String json_path;

    public String getJson_path() {
        return json_path;
    }

    public void setJson_path(String json_path) {
        this.json_path = json_path;
    }
}

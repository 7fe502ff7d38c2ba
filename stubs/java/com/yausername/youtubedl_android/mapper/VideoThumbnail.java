// Stands in for com.yausername.youtubedl_android.mapper.VideoThumbnail (youtubedl-android): one entry of yt-dlp's "thumbnails".
package com.yausername.youtubedl_android.mapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoThumbnail {
    public String url;
    public String id;
    public int width;
    public int height;
}

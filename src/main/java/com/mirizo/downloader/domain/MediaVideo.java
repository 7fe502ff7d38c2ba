/*
 * Holds a video's name, actor, thumbnail, URL, int duration, a nextVideo flag and videoid, all set
 * together by the constructor.
 */
package com.mirizo.downloader.domain;

public class MediaVideo {
    public String name;
    public String actor;
    public String thumbnail;
    public String url;
    public int duration;
    public boolean nextVideo;
    public String videoid;

    public MediaVideo(String name, String actor, String thumbnail, String url, int duration, boolean nextVideo, String videoid) {
        this.name = name;
        this.actor = actor;
        this.thumbnail = thumbnail;
        this.url = url;
        this.duration = duration;
        this.nextVideo = nextVideo;
        this.videoid = videoid;
    }
}

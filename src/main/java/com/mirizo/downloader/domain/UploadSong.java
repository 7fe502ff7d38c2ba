/*
 * Describes one song by id, url, duration, thumbnail, title and artist, all kept as strings.
 */
package com.mirizo.downloader.domain;

public class UploadSong {
   public String id;
   public String url;
   public String duration;
   public String thumbnail;
   public String title;
   public String artist;

    /**
     * Parameters run id, url, duration, thumbnail, title, artist; all are String, so swapping
     * title and artist gives no type error.
     */
    public UploadSong(String id, String url, String duration, String thumbnail, String title, String artist) {
        this.id = id;
        this.url = url;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.title = title;
        this.artist = artist;
    }
}

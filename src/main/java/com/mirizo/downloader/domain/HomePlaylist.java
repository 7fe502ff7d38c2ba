/*
 * Plain holder for one playlist's URL, thumbnail, title, origin id, JSON string, int counts and
 * int id.
 */
package com.mirizo.downloader.domain;

public class HomePlaylist {
    public String url;
    public String thumb;
    public String title;

    public String origin_id;
    public String json;
    public int entries_num;
    public int tracks;
    public int id;
}

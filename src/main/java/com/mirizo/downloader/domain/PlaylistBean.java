/*
 * Describes one playlist as a plain holder, with its timestamps kept as strings; PlaylistChanges
 * and UploadPlaylist carry it.
 */
package com.mirizo.downloader.domain;

public class PlaylistBean {

    public int type;
    public String title;
    public String updated_at;
    public int id;
    public String origin_id;
    public int tracks;
    public String url;
    public String thumb;
    public String created_at;
}

/*
 * Records a deleted playlist item by row id, video id, playlist database id and upload state. The
 * string constants give the matching key names, and TAB_NAME holds "deletePlaylistItem".
 */
package com.mirizo.downloader.domain;

public class MusicDeletePlayListItem {
    /**
     * Each key constant holds a field name as a string; DID holds "id".
     */
    public static final String DID = "id";
    public static final String VIDEOID = "videoId";
    public static final String PLAYLISTDBID = "playlistDid";
    public static final String UPLOADSTATE = "uploadState";
    public static final String TAB_NAME = "deletePlaylistItem";
    public int id;
    public String videoId;
    public int playlistDid;
    public int uploadState;

    public MusicDeletePlayListItem(int id, String videoId, int playlistDid, int uploadState) {
        this.id = id;
        this.videoId = videoId;
        this.playlistDid = playlistDid;
        this.uploadState = uploadState;
    }
}

/*
 * Records a deleted playlist by row id, playlist id, playlist database id and upload state. The
 * string constants give the matching key names, and TAB_NAME holds "deletePlaylist".
 */
package com.mirizo.downloader.domain;

public class MusicDeletePlayList {
    /**
     * Each key constant holds a field name as a string; DID holds "id", not "did".
     */
    public static final String DID = "id";
    public static final String PLAYLISTID = "playListId";
    public static final String PLAYLISTDBID = "playlistDid";
    public static final String UPLOADSTATE = "uploadState";
    public static final String TAB_NAME = "deletePlaylist";
    public int id;
    public String playListId;
    public int playlistDid;
    public int uploadState;

    public MusicDeletePlayList(int id, String playListId, int playlistDid, int uploadState) {
        this.id = id;
        this.playListId = playListId;
        this.playlistDid = playlistDid;
        this.uploadState = uploadState;
    }

    /**
     * Leaves id and uploadState at 0.
     */
    public MusicDeletePlayList(String playListId, int playlistDid) {
        this.playListId = playListId;
        this.playlistDid = playlistDid;
    }
}

/*
 * Holds one playlist row as public fields, with string constants naming the playlist table and its
 * columns. The empty constructor leaves every field at its default. The seven-argument one fills
 * name, url, thumbnail, playListId, type, state and id. The thirteen-argument one also fills
 * playlistDid, the two playlist times, updateState, changeDb and updateTime.
 */
package com.mirizo.downloader.domain;

public class MusicPlayList {
    public int id;
    public String name;
    public String url;
    public String thumbnail;
    public String playListId;
    public String type;
    public int state;
    /**
     * count and tracks are set by no constructor, so they read 0 until assigned.
     */
    public int count;
    public int playlistDid;
    public long playlistOldTime;
    public long playlistUpdateTime;
    public int updateState;

    public static final String PLAYLISTDBID = "playlistDid";
    public static final String PLAYLISTOLDTIME = "playlistOldTime";
    public static final String PLAYLISTUPDATETIME = "playlistUpdateTime";
    public static final String UPLOADSTATE = "uploadState";

    public int changeDb;
    public long updateTime;

    /**
     * Constants naming the table and its columns; CREATETIME has no matching field in this class.
     */
    public static final String TAB_NAME = "playlist";
    public static final String DID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String THUMBNAIL = "thumbnail";
    public static final String PLAYLISTID = "playListId";
    public static final String TYPE = "type";
    public static final String STATE = "state";
    public static final String CREATETIME = "createTime";

    public static final String CHANGEDB = "changeDb";
    public static final String TRACKS = "tracks";
    public int tracks;
    public static final String UPDATETIME = "updateTime";

    /**
     * Leaves every field at 0 or null, so the values must be assigned afterwards.
     */
    public MusicPlayList(){ }

    public MusicPlayList(int id, String name, String url, String thumbnail, String playListId, String type, int state) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.playListId = playListId;
        this.type = type;
        this.state = state;
    }

    public MusicPlayList(int id, String name, String url, String thumbnail, String playListId, String type, int state,int playlistDid,long playlistOldTime,long playlistUpdateTime,int updateState,int changeDb,long updateTime) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.playListId = playListId;
        this.type = type;
        this.state = state;
        this.playlistDid = playlistDid;
        this.playlistOldTime = playlistOldTime;
        this.playlistUpdateTime = playlistUpdateTime;
        this.updateState = updateState;
        this.changeDb = changeDb;
        this.updateTime = updateTime;
    }

}

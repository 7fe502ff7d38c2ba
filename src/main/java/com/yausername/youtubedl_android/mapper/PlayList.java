/*
 * Carries one media item, with optional playlist context, between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the same seventeen fields in the same
 * order, and CREATOR rebuilds instances through that constructor. The string constants are key
 * names kept beside the fields, and nothing in this class reads them. Each constructor fills a
 * different subset of fields, and any field it skips keeps its Java default of null, 0 or false.
 */
package com.yausername.youtubedl_android.mapper;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayList implements Parcelable {
    public static final String DID = "id";
    public static final String NAME = "name";
    public static final String DURATION = "duration";
    public static final String ARTIST = "artist";
    public static final String URL = "url";
    public static final String THUMBNAIL = "thumbnail";
    public static final String PLAYLISTID = "playListId";
    public static final String CHANGEDB = "changeDb";
    public static final String PID = "pId";
    public static final String VIDEOID = "videoId";
    public static final String PLAYLISTTITLE = "playListTitle";
    public static final String PLAYLISTURL = "playListUrl";
    public static final String TAB_NAME = "playlistItem";
    public static final String UPLOADSTATE = "uploadState";
    public String url;
    public String webpage_url;
    public String id;
    public String title;
    public String playlistTitle;
    public String thumbnail;
    public String type;
    public String duration;
    public String playListId;
    public String path;
    public int count;
    public String artist;
    public String playListUrl;
    public int pId;
    public int changeDb;
    public int updateState;
    public boolean analyzeInfo;


    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the parcel needs no special
        // marshalling flags.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor reads values back by
        // position, so a write added, removed or moved without the matching read shifts every
        // later value into the wrong field.
        dest.writeString(this.url);
        dest.writeString(this.webpage_url);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.playlistTitle);
        dest.writeString(this.thumbnail);
        dest.writeString(this.type);
        dest.writeString(this.duration);
        dest.writeString(this.playListId);
        dest.writeString(this.path);
        dest.writeInt(this.count);
        dest.writeString(this.artist);
        dest.writeString(this.playListUrl);
        dest.writeInt(this.pId);
        dest.writeInt(this.changeDb);
        dest.writeInt(this.updateState);
        // The flag travels as one byte, 1 for true and 0 for false, which the != 0 check on read
        // turns back into a boolean.
        dest.writeByte(this.analyzeInfo ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default of null, 0 or false.
     */
    public PlayList() {
    }

    /**
     * Fills the item fields only; url, the playlist fields, path, count and the three int counters
     * stay unset, and analyzeInfo stays false.
     */
    public PlayList(String webpage_url, String id, String title,String thumbnail, String type,String duration,String artist) {
        this.webpage_url = webpage_url;
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.type = type;
        this.duration = duration;
        this.artist = artist;
    }

    /**
     * Same as the seven-argument constructor, but it also sets analyzeInfo.
     */
    public PlayList(String webpage_url, String id, String title,String thumbnail, String type,String duration,String artist,boolean analyzeInfo) {
        this.webpage_url = webpage_url;
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.type = type;
        this.duration = duration;
        this.artist = artist;
        this.analyzeInfo = analyzeInfo;
    }

    /**
     * Sets the playlist context (playlist title, id and URL, path and count) together with the
     * item fields, but leaves type, url and analyzeInfo unset.
     */
    public PlayList(String webpage_url, String id, String title, String playlistTitle,String thumbnail, String duration, String playListId, String path, int count,String artist,String playListUrl) {
        this.webpage_url = webpage_url;
        this.id = id;
        this.title = title;
        this.playlistTitle = playlistTitle;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.playListId = playListId;
        this.path = path;
        this.count = count;
        this.artist = artist;
        this.playListUrl = playListUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes; any value other than 0 in the last byte
     * becomes true.
     */
    protected PlayList(Parcel in) {
        this.url = in.readString();
        this.webpage_url = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.playlistTitle = in.readString();
        this.thumbnail = in.readString();
        this.type = in.readString();
        this.duration = in.readString();
        this.playListId = in.readString();
        this.path = in.readString();
        this.count = in.readInt();
        this.artist = in.readString();
        this.playListUrl = in.readString();
        this.pId = in.readInt();
        this.changeDb = in.readInt();
        this.updateState = in.readInt();
        this.analyzeInfo = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to recreate PlayList objects and arrays from a
     * Parcel.
     */
    public static final Creator<PlayList> CREATOR = new Creator<PlayList>() {
        @Override
        public PlayList createFromParcel(Parcel source) {
            return new PlayList(source);
        }

        @Override
        public PlayList[] newArray(int size) {
            return new PlayList[size];
        }
    };
}

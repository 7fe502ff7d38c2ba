/*
 * Parcelable carrier for a URL, a title, two flags, a list of PlayList entries, a thumbnail and an
 * id, so an instance can be passed between Android components in an Intent or Bundle.
 * writeToParcel, the Parcel constructor and readFromParcel must all use one field order: url,
 * title, isPlaylist, analyzeInfo, playLists, thumbnail, id. The fields are public and can be set
 * through one of three constructors or directly.
 */
package com.mirizo.downloader.domain.amazon;

import android.os.Parcel;
import android.os.Parcelable;

import com.yausername.youtubedl_android.mapper.PlayList;

import java.util.ArrayList;

public class YoutubeInfo implements Parcelable {
    public String url;
    public String title;
    public boolean isPlaylist;
    public boolean analyzeInfo;


    public ArrayList<PlayList> playLists;
    public String thumbnail;
    public String id;


    /**
     * Android finds this static field by the name CREATOR to rebuild instances. It delegates to
     * the protected Parcel constructor, and newArray only allocates null slots.
     */
    public static final Creator<YoutubeInfo> CREATOR = new Creator<YoutubeInfo>() {
        @Override
        public YoutubeInfo createFromParcel(Parcel parcel) {
            return new YoutubeInfo(parcel);
        }

        @Override
        public YoutubeInfo[] newArray(int i) {
            return new YoutubeInfo[i];
        }
    };

    /**
     * Repeats the Parcel constructor's reads into an existing instance and overwrites every field.
     * A change to the field order must be made here, in the constructor and in writeToParcel
     * together, or later values come back shifted.
     */
    public void readFromParcel(Parcel in) {
        url = in.readString();
        title = in.readString();
        isPlaylist = in.readByte() != 0;
        analyzeInfo = in.readByte() != 0;
        playLists = in.createTypedArrayList(PlayList.CREATOR);
        thumbnail = in.readString();
        id = in.readString();
    }

    public YoutubeInfo() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        // Each boolean goes out as one byte, 1 or 0. The readers turn any non-zero byte back into
        // true.
        dest.writeByte((byte) (isPlaylist ? 1 : 0));
        dest.writeByte((byte) (analyzeInfo ? 1 : 0));
        // A null playLists is written as a null marker, and createTypedArrayList on the reading
        // side returns null for it rather than an empty list.
        dest.writeTypedList(playLists);
        dest.writeString(thumbnail);
        dest.writeString(id);
    }

    /**
     * Leaves analyzeInfo false and playLists, thumbnail and id null.
     */
    public YoutubeInfo(String url, String title, boolean isPlaylist) {
        this.url = url;
        this.title = title;
        this.isPlaylist = isPlaylist;
    }

    public YoutubeInfo(String url, String title, boolean isPlaylist, boolean analyzeInfo) {
        this.url = url;
        this.title = title;
        this.isPlaylist = isPlaylist;
        this.analyzeInfo = analyzeInfo;
    }

    public YoutubeInfo(String url, String title, boolean isPlaylist, boolean analyzeInfo, ArrayList<PlayList> playLists, String thumbnail, String id) {
        this.url = url;
        this.title = title;
        this.isPlaylist = isPlaylist;
        this.analyzeInfo = analyzeInfo;
        this.playLists = playLists;
        this.thumbnail = thumbnail;
        this.id = id;
    }


    protected YoutubeInfo(Parcel in) {
        url = in.readString();
        title = in.readString();
        isPlaylist = in.readByte() != 0;
        analyzeInfo = in.readByte() != 0;
        playLists = in.createTypedArrayList(PlayList.CREATOR);
        thumbnail = in.readString();
        id = in.readString();
    }

    public int describeContents() {
        return 0;
    }
}

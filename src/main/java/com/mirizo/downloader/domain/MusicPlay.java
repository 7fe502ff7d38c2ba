/*
 * Describes one entry of the music play list as a plain object whose public fields are read and
 * written directly, with string constants naming the musicplaylist table and its columns. It
 * implements Parcelable so an entry can be passed between Android components. writeToParcel
 * flattens the thirteen fields in a fixed order, and both the Parcel constructor and
 * readFromParcel read them back in that same order. Three constructors build entries from given
 * values, and each longer one sets one more field that the shorter one leaves at its default.
 */
package com.mirizo.downloader.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicPlay implements Parcelable {
    public int id;
    public String name;
    public String actorName;
    public String playPath;
    public String url;
    public boolean isOnLine;
    public String thumbnail;
    /**
     * No constructor sets playState and no column constant names it, so it is 0 until assigned or
     * read from a parcel; it still travels through the parcel between thumbnail and position.
     */
    public int playState;
    public int position;
    public String videoId;
    public String duration;
    public boolean analyzeInfo;
    /**
     * Set only by the twelve-argument constructor or from a parcel; the other constructors leave
     * it at 0.
     */
    public long time;

    /**
     * TAB_NAME names the table and DID names the column for the id field; every field except
     * playState has a column constant below.
     */
    public static final String TAB_NAME = "musicplaylist";
    public static final String DID = "id";
    public static final String NAME = "name";
    public static final String ACTORNAME = "actorName";
    public static final String PLAYPATH = "playPath";
    public static final String URL = "url";
    public static final String ISONLINE = "isOnLine";
    public static final String THUMBNAIL = "thumbnail";
    public static final String POSITION = "position";
    public static final String VIDEOID = "videoId";
    public static final String DURATION = "duration";
    public static final String ANALYZEINFO = "analyzeInfo";
    public static final String TIME = "time";

    /**
     * Parcelable requires this: the framework calls createFromParcel to rebuild an entry through
     * the protected Parcel constructor, and newArray to allocate typed arrays.
     */
    public static final Creator<MusicPlay> CREATOR = new Creator<MusicPlay>() {
        @Override
        public MusicPlay createFromParcel(Parcel in) {
            return new MusicPlay(in);
        }

        @Override
        public MusicPlay[] newArray(int size) {
            return new MusicPlay[size];
        }
    };

    /**
     * Takes thumbnail before playPath, unlike the field order, so arguments must follow the
     * parameter list; analyzeInfo stays false and time stays 0.
     */
    public MusicPlay(int id, String name, String actorName, String thumbnail, String playPath, String url, boolean isOnLine,int position,String videoId,String duration) {
        this.id = id;
        this.name = name;
        this.actorName = actorName;
        this.thumbnail = thumbnail;
        this.playPath = playPath;
        this.url = url;
        this.isOnLine = isOnLine;
        this.position = position;
        this.videoId = videoId;
        this.duration = duration;
    }

    public MusicPlay(int id, String name, String actorName, String thumbnail, String playPath, String url, boolean isOnLine,int position,String videoId,String duration, boolean analyzeInfo) {
        this.id = id;
        this.name = name;
        this.actorName = actorName;
        this.thumbnail = thumbnail;
        this.playPath = playPath;
        this.url = url;
        this.isOnLine = isOnLine;
        this.position = position;
        this.videoId = videoId;
        this.duration = duration;
        this.analyzeInfo = analyzeInfo;
    }
    public MusicPlay(int id, String name, String actorName, String thumbnail, String playPath, String url, boolean isOnLine,int position,String videoId,String duration, boolean analyzeInfo,long time) {
        this.id = id;
        this.name = name;
        this.actorName = actorName;
        this.thumbnail = thumbnail;
        this.playPath = playPath;
        this.url = url;
        this.isOnLine = isOnLine;
        this.position = position;
        this.videoId = videoId;
        this.duration = duration;
        this.analyzeInfo = analyzeInfo;
        this.time = time;
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either sequence
     * without the other shifts every later value, for example reading playState's int as position.
     * A boolean comes back true for any non-zero byte.
     */
    protected MusicPlay(Parcel in) {
        id = in.readInt();
        name = in.readString();
        actorName = in.readString();
        playPath = in.readString();
        url = in.readString();
        isOnLine = in.readByte() != 0;
        thumbnail = in.readString();
        playState = in.readInt();
        position = in.readInt();
        videoId = in.readString();
        duration = in.readString();
        analyzeInfo = in.readByte() != 0;
        time = in.readLong();
    }

    /**
     * Overwrites every field of an existing instance using the same order as the Parcel
     * constructor, so the two read sequences must be kept in step.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        actorName = in.readString();
        playPath = in.readString();
        url = in.readString();
        isOnLine = in.readByte() != 0;
        thumbnail = in.readString();
        playState = in.readInt();
        position = in.readInt();
        videoId = in.readString();
        duration = in.readString();
        analyzeInfo = in.readByte() != 0;
        time = in.readLong();
    }

    @Override
    public String toString() {
        // Lists all thirteen fields and quotes the string ones, so a null string prints as 'null'
        // inside quotes.
        return "MusicPlay{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", actorName='" + actorName + '\'' +
                ", playPath='" + playPath + '\'' +
                ", url='" + url + '\'' +
                ", isOnLine=" + isOnLine +
                ", thumbnail='" + thumbnail + '\'' +
                ", playState=" + playState +
                ", position=" + position +
                ", videoId='" + videoId + '\'' +
                ", duration='" + duration + '\'' +
                ", analyzeInfo=" + analyzeInfo +
                ", time=" + time +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(actorName);
        dest.writeString(playPath);
        dest.writeString(url);
        // Each boolean is written as one byte, 1 for true and 0 for false, matching the readers'
        // comparison with 0.
        dest.writeByte((byte)(isOnLine?1:0));
        dest.writeString(thumbnail);
        dest.writeInt(playState);
        dest.writeInt(position);
        dest.writeString(videoId);
        dest.writeString(duration);
        dest.writeByte((byte)(analyzeInfo?1:0));
        // time is written last, so it must also be read last.
        dest.writeLong(time);
    }
}

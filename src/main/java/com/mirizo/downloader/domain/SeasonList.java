/*
 * Describes one episode of a season by name, index, id, int duration, thumbnail, display text and
 * type, and implements Parcelable so it can move between Android components. writeToParcel writes
 * the eight fields in a fixed order, and both the Parcel constructor and readFromParcel read them
 * back in that order.
 */
package com.mirizo.downloader.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SeasonList implements Parcelable {
    public String seasonName;
    public String episodeName;
    public int episodeIndex;
    public String episodeId;
    public int duration;
    public String thumbnail;
    public String displayEq;
    public String type;

    /**
     * season_name fills seasonName; displayEq is not a parameter, so it stays null until assigned.
     */
    public SeasonList(String season_name,String episodeName, int episodeIndex, String episodeId,int duration,String thumbnail, String type) {
        this.seasonName = season_name;
        this.episodeName = episodeName;
        this.episodeIndex = episodeIndex;
        this.episodeId = episodeId;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.type = type;
    }

    /**
     * Reads in the same order writeToParcel writes, and any reordering shifts every later field.
     */
    protected SeasonList(Parcel in) {
        seasonName = in.readString();
        episodeName = in.readString();
        episodeIndex = in.readInt();
        episodeId = in.readString();
        duration = in.readInt();
        thumbnail = in.readString();
        displayEq = in.readString();
        type = in.readString();
    }

    public static final Creator<SeasonList> CREATOR = new Creator<SeasonList>() {
        @Override
        public SeasonList createFromParcel(Parcel in) {
            return new SeasonList(in);
        }

        @Override
        public SeasonList[] newArray(int size) {
            return new SeasonList[size];
        }
    };

    /**
     * Refills an existing instance with the same read sequence as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        seasonName = in.readString();
        episodeName = in.readString();
        episodeIndex = in.readInt();
        episodeId = in.readString();
        duration = in.readInt();
        thumbnail = in.readString();
        displayEq = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seasonName);
        dest.writeString(episodeName);
        dest.writeInt(episodeIndex);
        dest.writeString(episodeId);
        dest.writeInt(duration);
        dest.writeString(thumbnail);
        // displayEq is written even when null, and readString gives null back for it.
        dest.writeString(displayEq);
        dest.writeString(type);
    }
}

/*
 * Describes one download job and carries it between Android components as a Parcelable. A job has
 * a source URL, target path, thumbnail, media type and length, format id, id, artist and a
 * subtitle extension string. writeToParcel and the Parcel constructor must keep the same field
 * order, with ext_sub last.
 */
package com.mirizo.downloader.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Down implements Parcelable {
    public String url;
    public String downloadPath;
    /**
     * This is not a constructor argument, so it is null until set directly, but it is still
     * written to and read from the parcel.
     */
    public String ext_sub;
    public String thumbnail;
    public String mediaType;
    /**
     * This is a long and is written with writeLong, so lengths beyond the int range survive
     * parcelling.
     */
    public long mediaLength;
    public String formatId;

    public String id;
    public String artist;

    public Down(String url, String downloadPath, String thumbnail, String mediaType, long mediaLength, String formatId, String id, String artist) {
        this.url = url;
        this.downloadPath = downloadPath;
        this.thumbnail = thumbnail;
        this.mediaType = mediaType;
        this.mediaLength = mediaLength;
        this.formatId = formatId;
        this.id = id;
        this.artist = artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.downloadPath);
        dest.writeString(this.thumbnail);
        dest.writeString(this.mediaType);
        dest.writeLong(this.mediaLength);
        dest.writeString(this.formatId);
        dest.writeString(this.id);
        dest.writeString(this.artist);
        dest.writeString(this.ext_sub);
    }

    /**
     * Reads in the exact order writeToParcel writes. For example, the long comes right after
     * mediaType, and reading it at any other point would misalign every string after it.
     */
    protected Down(Parcel in) {
        this.url = in.readString();
        this.downloadPath = in.readString();
        this.thumbnail = in.readString();
        this.mediaType = in.readString();
        this.mediaLength = in.readLong();
        this.formatId = in.readString();
        this.id = in.readString();
        this.artist = in.readString();
        this.ext_sub = in.readString();
    }

    /**
     * CREATOR is the static field Android uses to rebuild a Down from a parcel.
     */
    public static final Parcelable.Creator<Down> CREATOR = new Parcelable.Creator<Down>() {
        @Override
        public Down createFromParcel(Parcel source) {
            return new Down(source);
        }

        @Override
        public Down[] newArray(int size) {
            return new Down[size];
        }
    };
}

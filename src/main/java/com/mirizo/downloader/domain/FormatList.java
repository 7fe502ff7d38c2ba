/*
 * Describes one media format entry and carries it between Android components as a Parcelable. An
 * entry has length, thumbnail, title, a youtubedlUrl, extension, id, creator, url, subtitle
 * extension and an optional playlist of strings. Each of the two constructors fills a different
 * subset of fields. writeToParcel and the Parcel constructor share one field order, and changing
 * one without the other breaks reading.
 */
package com.mirizo.downloader.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FormatList implements Parcelable {
    /**
     * type, quality and ext_sub are never set by either constructor, so they stay null until
     * assigned directly.
     */
    public String type;
    public String quality;
    public int length;
    public String thumbnail;
    public String title;
    public String youtubedlUrl;
    public String ext;
    public String id;
    public String creator;
    public String url;
    public String ext_sub;
    public ArrayList<String> playLists;

    /**
     * Sets creator and url but leaves playLists null.
     */
    public FormatList(int length, String thumbnail, String title, String youtubedlUrl, String ext, String id, String creator, String url) {
        this.length = length;
        this.thumbnail = thumbnail;
        this.title = title;
        this.youtubedlUrl = youtubedlUrl;
        this.ext = ext;
        this.id = id;
        this.creator = creator;
        this.url = url;
    }

    /**
     * Sets playLists but leaves creator and url null.
     */
    public FormatList(int length, String thumbnail, String title, String youtubedlUrl, String ext, String id, ArrayList<String> playLists) {
        this.length = length;
        this.thumbnail = thumbnail;
        this.title = title;
        this.youtubedlUrl = youtubedlUrl;
        this.ext = ext;
        this.id = id;
        this.playLists = playLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.quality);
        dest.writeInt(this.length);
        dest.writeString(this.thumbnail);
        dest.writeString(this.title);
        dest.writeString(this.youtubedlUrl);
        dest.writeString(this.ext);
        dest.writeString(this.id);
        // playLists is written between id and creator, and the reader at the matching step must
        // use createStringArrayList; a null list reads back as null.
        dest.writeStringList(this.playLists);
        dest.writeString(this.creator);
        dest.writeString(this.url);
        dest.writeString(this.ext_sub);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected FormatList(Parcel in) {
        this.type = in.readString();
        this.quality = in.readString();
        this.length = in.readInt();
        this.thumbnail = in.readString();
        this.title = in.readString();
        this.youtubedlUrl = in.readString();
        this.ext = in.readString();
        this.id = in.readString();
        this.playLists = in.createStringArrayList();
        this.creator = in.readString();
        this.url = in.readString();
        this.ext_sub = in.readString();
    }

    /**
     * CREATOR is the static field Android uses to rebuild a FormatList from a parcel.
     */
    public static final Parcelable.Creator<FormatList> CREATOR = new Parcelable.Creator<FormatList>() {
        @Override
        public FormatList createFromParcel(Parcel source) {
            return new FormatList(source);
        }

        @Override
        public FormatList[] newArray(int size) {
            return new FormatList[size];
        }
    };
}

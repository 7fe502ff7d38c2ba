/*
 * Carries one media entry's display fields, playback identifiers, audio and subtitle lists and
 * season lists between Android components as a Parcelable. writeToParcel, readFromParcel and the
 * Parcel constructor all go through the fields in one shared order: type, quality, length,
 * thumbnail, title, homeUrl, local, audios, subtitles, playId, playBackId, metaStr, uuid,
 * deviceId, key, domainUrl, markupId, seasonLists. A field added or moved in one of the three must
 * be changed in all of them. Otherwise every later read picks up the wrong value. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.mirizo.downloader.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AmazonFromList implements Parcelable {
    public String type;
    public String quality;
    public String thumbnail;
    public String title;
    public String local;
    public String homeUrl;
    public int length;
    public String domainUrl;

    public String key;

    public List<String> subtitles;

    public List<String> audios;
    public String deviceId;
    public String uuid;
    public String metaStr;

    public String playBackId;

    public String playId;

    public String markupId;
    /**
     * The public constructor does not set this, so it stays null until it is assigned or read back
     * from a parcel.
     */
    public ArrayList<SeasonList> seasonLists;

    /**
     * Copies each argument straight into its field with no checks or copying, so the lists are
     * shared with the caller; the makerUrl argument is stored in markupId.
     */
    public AmazonFromList(String type, String quality, int length, String thumbnail, String title,
                          String homeUrl, String local, List<String> audios, List<String> subtitles, String playId,
                          String playBackId, String metaStr, String uuid, String deviceId, String key, String domainUrl,
                          String makerUrl) {
        this.type = type;
        this.quality = quality;
        this.length = length;
        this.thumbnail = thumbnail;
        this.title = title;
        this.homeUrl = homeUrl;
        this.local = local;
        this.audios = audios;
        this.subtitles = subtitles;
        this.playId = playId;
        this.playBackId = playBackId;
        this.metaStr = metaStr;
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.key = key;
        this.domainUrl = domainUrl;
        this.markupId = makerUrl;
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
        dest.writeString(this.homeUrl);
        dest.writeString(this.local);
        // writeStringList and writeTypedList accept null lists. The matching create calls read
        // them back as null rather than as empty lists.
        dest.writeStringList(this.audios);
        dest.writeStringList(this.subtitles);
        dest.writeString(this.playId);
        dest.writeString(this.playBackId);
        dest.writeString(this.metaStr);
        dest.writeString(this.uuid);
        dest.writeString(this.deviceId);
        dest.writeString(this.key);
        dest.writeString(this.domainUrl);
        dest.writeString(this.markupId);
        dest.writeTypedList(this.seasonLists);
    }

    /**
     * Refills an existing instance in exactly the order writeToParcel writes. This lets a caller
     * reuse an object instead of going through CREATOR. The list fields are replaced with newly
     * created lists, not filled in place.
     */
    public void readFromParcel(Parcel source) {
        this.type = source.readString();
        this.quality = source.readString();
        this.length = source.readInt();
        this.thumbnail = source.readString();
        this.title = source.readString();
        this.homeUrl = source.readString();
        this.local = source.readString();
        this.audios = source.createStringArrayList();
        this.subtitles = source.createStringArrayList();
        this.playId = source.readString();
        this.playBackId = source.readString();
        this.metaStr = source.readString();
        this.uuid = source.readString();
        this.deviceId = source.readString();
        this.key = source.readString();
        this.domainUrl = source.readString();
        this.markupId = source.readString();
        // The elements are rebuilt with SeasonList.CREATOR, so the parcel must hold SeasonList
        // items written by writeTypedList.
        this.seasonLists = source.createTypedArrayList(SeasonList.CREATOR);
    }

    protected AmazonFromList(Parcel in) {
        this.type = in.readString();
        this.quality = in.readString();
        this.length = in.readInt();
        this.thumbnail = in.readString();
        this.title = in.readString();
        this.homeUrl = in.readString();
        this.local = in.readString();
        this.audios = in.createStringArrayList();
        this.subtitles = in.createStringArrayList();
        this.playId = in.readString();
        this.playBackId = in.readString();
        this.metaStr = in.readString();
        this.uuid = in.readString();
        this.deviceId = in.readString();
        this.key = in.readString();
        this.domainUrl = in.readString();
        this.markupId = in.readString();
        this.seasonLists = in.createTypedArrayList(SeasonList.CREATOR);
    }

    /**
     * Android looks up this static CREATOR to unparcel the class; newArray only allocates an array
     * of the given size.
     */
    public static final Creator<AmazonFromList> CREATOR = new Creator<AmazonFromList>() {
        @Override
        public AmazonFromList createFromParcel(Parcel source) {
            return new AmazonFromList(source);
        }

        @Override
        public AmazonFromList[] newArray(int size) {
            return new AmazonFromList[size];
        }
    };
}

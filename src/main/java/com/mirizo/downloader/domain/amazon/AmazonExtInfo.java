/*
 * Carries seven string fields as a Parcelable: uuid, deviceId, homeUrl, playBackId,
 * collectionName, strMetaThumb and type. writeToParcel, readFromParcel and the Parcel constructor
 * all use the same fixed order, uuid first and type last. They must stay in step, because a Parcel
 * holds values by position only.
 */
package com.mirizo.downloader.domain.amazon;

import android.os.Parcel;
import android.os.Parcelable;

public class AmazonExtInfo implements Parcelable {
    public String uuid;
    public String deviceId;
    public String homeUrl;
    public String playBackId;
    public String collectionName;
    public String strMetaThumb;
    public String type;

    public AmazonExtInfo(String uuid, String deviceId, String homeUrl, String playBackId, String collectionName, String strMetaThumb, String type) {
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.homeUrl = homeUrl;
        this.playBackId = playBackId;
        this.collectionName = collectionName;
        this.strMetaThumb = strMetaThumb;
        this.type = type;
    }

    /**
     * Overwrites all seven fields of this existing instance from a parcel, in write order.
     * CREATOR, by contrast, builds a new instance.
     */
    public void readFromParcel(Parcel in) {
        uuid = in.readString();
        deviceId = in.readString();
        homeUrl = in.readString();
        playBackId = in.readString();
        collectionName = in.readString();
        strMetaThumb = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(uuid);
        dest.writeString(deviceId);
        dest.writeString(homeUrl);
        dest.writeString(playBackId);
        dest.writeString(collectionName);
        dest.writeString(strMetaThumb);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AmazonExtInfo> CREATOR = new Creator<AmazonExtInfo>() {
        @Override
        public AmazonExtInfo createFromParcel(Parcel in) {
            return new AmazonExtInfo(in);
        }

        @Override
        public AmazonExtInfo[] newArray(int size) {
            return new AmazonExtInfo[size];
        }
    };

    /**
     * Leaves every field null until it is set directly or through readFromParcel.
     */
    public AmazonExtInfo() {
    }

    /**
     * Performs the same reads as readFromParcel, so a change to one must be made in the other too.
     */
    protected AmazonExtInfo(Parcel in) {
        this.uuid = in.readString();
        this.deviceId = in.readString();
        this.homeUrl = in.readString();
        this.playBackId = in.readString();
        this.collectionName = in.readString();
        this.strMetaThumb = in.readString();
        this.type = in.readString();
    }
}

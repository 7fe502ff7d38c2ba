/*
 * Holds three string lists (audios, subtitleList, subtitleAutoList) and three strings (key,
 * resolution, videoType) as a Parcelable. Lists are written with writeStringList and read back as
 * new ArrayLists. The order is audios, subtitleList, subtitleAutoList, key, resolution, videoType,
 * and writeToParcel, readFromParcel and the Parcel constructor must all keep it.
 */
package com.mirizo.downloader.domain.amazon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DownloadInfo implements Parcelable {
    public List<String> audios;
    public List<String> subtitleList;
    public List<String> subtitleAutoList;
    public String key;
    public String resolution;
    public String videoType;

    /**
     * Leaves subtitleAutoList and videoType null. A null list is written as null and read back as
     * null.
     */
    public DownloadInfo(List<String> audios, List<String> subtitleList, String key, String resolution) {
        this.audios = audios;
        this.subtitleList = subtitleList;
        this.key = key;
        this.resolution = resolution;
    }

    /**
     * Overwrites all six fields of this instance, in write order.
     */
    public void readFromParcel(Parcel in) {
        audios = in.createStringArrayList();
        subtitleList = in.createStringArrayList();
        subtitleAutoList = in.createStringArrayList();
        key = in.readString();
        resolution = in.readString();
        videoType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeStringList(audios);
        dest.writeStringList(subtitleList);
        dest.writeStringList(subtitleAutoList);
        dest.writeString(key);
        dest.writeString(resolution);
        dest.writeString(videoType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets every field except videoType, which stays null until it is assigned directly.
     */
    public DownloadInfo(List<String> audios, List<String> subtitleList, List<String> subtitleAutoList, String key, String resolution) {
        this.audios = audios;
        this.subtitleList = subtitleList;
        this.subtitleAutoList = subtitleAutoList;
        this.key = key;
        this.resolution = resolution;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    protected DownloadInfo(Parcel in) {
        this.audios = in.createStringArrayList();
        this.subtitleList = in.createStringArrayList();
        this.subtitleAutoList = in.createStringArrayList();
        this.key = in.readString();
        this.resolution = in.readString();
        this.videoType = in.readString();
    }
}

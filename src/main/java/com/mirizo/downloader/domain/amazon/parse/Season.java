/*
 * Describes one season as a sequence number, a navigation type, a play ID, a display name and a
 * year, plus its list of episodes, and parcels all of it. The parcel layout puts the int first,
 * then the four strings, and the episode list last. writeToParcel, the Parcel constructor and
 * readFromParcel all follow that order.
 */
package com.mirizo.downloader.domain.amazon.parse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season implements Parcelable {

    /**
     * Gson fills this field from the JSON key "Episodes" rather than from the field name. No other
     * field here carries the annotation.
     */
    @SerializedName(value = "Episodes")
    private List<Episode> episode;
    private int nSeq;
    private String strNavigationType;
    private String strPlayID;
    private String strSeasonNameText;
    private String strYear;

    public List<Episode> getEpisode() {
        return episode;
    }

    public void setEpisode(List<Episode> episode) {
        this.episode = episode;
    }

    /**
     * This getter and its setter spell nSeq with a lowercase n after get or set.
     */
    public int getnSeq() {
        return nSeq;
    }

    public void setnSeq(int nSeq) {
        this.nSeq = nSeq;
    }

    public String getStrNavigationType() {
        return strNavigationType;
    }

    public void setStrNavigationType(String strNavigationType) {
        this.strNavigationType = strNavigationType;
    }

    public String getStrPlayID() {
        return strPlayID;
    }

    public void setStrPlayID(String strPlayID) {
        this.strPlayID = strPlayID;
    }

    public String getStrSeasonNameText() {
        return strSeasonNameText;
    }

    public void setStrSeasonNameText(String strSeasonNameText) {
        this.strSeasonNameText = strSeasonNameText;
    }

    public String getStrYear() {
        return strYear;
    }

    public void setStrYear(String strYear) {
        this.strYear = strYear;
    }

    public Season() {
    }

    /**
     * Overwrites this existing instance. If the episode list was written as null, it comes back as
     * null here rather than as an empty list.
     */
    public void readFromParcel(Parcel source) {
        this.nSeq = source.readInt();
        this.strNavigationType = source.readString();
        this.strPlayID = source.readString();
        this.strSeasonNameText = source.readString();
        this.strYear = source.readString();

        this.episode = source.createTypedArrayList(Episode.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nSeq);
        dest.writeString(this.strNavigationType);
        dest.writeString(this.strPlayID);
        dest.writeString(this.strSeasonNameText);
        dest.writeString(this.strYear);
        // Episodes are written last, so both readers call createTypedArrayList only after the five
        // scalar reads.
        dest.writeTypedList(this.episode);
    }

    protected Season(Parcel in) {
        this.nSeq = in.readInt();
        this.strNavigationType = in.readString();
        this.strPlayID = in.readString();
        this.strSeasonNameText = in.readString();
        this.strYear = in.readString();
        this.episode = in.createTypedArrayList(Episode.CREATOR);
    }


    public static final Parcelable.Creator<Season> CREATOR = new Parcelable.Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel source) {
            return new Season(source);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}

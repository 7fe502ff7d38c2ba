/*
 * Parcelable holder of a key and three string fields named for audio, resolution and subtitle
 * lists. The three lst values are single Strings, so any list structure inside them is parsed and
 * built by callers, not here. writeToParcel and both reading paths must keep the order key,
 * lstAudio, lstResolution, lstSubtitle.
 */
package com.mirizo.downloader.domain.amazon.parse;

import android.os.Parcel;
import android.os.Parcelable;

public class BitrateAdaptionInfo implements Parcelable {
    private String key;
    private String lstAudio;
    private String lstResolution;
    private String lstSubtitle;

    public String getKey() {
        return key;
    }

    public String getLstAudio() {
        return lstAudio;
    }

    public String getLstResolution() {
        return lstResolution;
    }

    public String getLstSubtitle() {
        return lstSubtitle;
    }


    /**
     * Android looks up this Creator to rebuild instances through the protected Parcel constructor.
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<BitrateAdaptionInfo> CREATOR = new Creator<BitrateAdaptionInfo>() {
        @Override
        public BitrateAdaptionInfo createFromParcel(Parcel parcel) {
            return new BitrateAdaptionInfo(parcel);
        }

        @Override
        public BitrateAdaptionInfo[] newArray(int i) {
            return new BitrateAdaptionInfo[i];
        }
    };

    /**
     * Overwrites an existing instance, reading in the order writeToParcel used. This method and
     * the Parcel constructor duplicate each other, so a field added to one must be added to the
     * other and to writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.key = in.readString();
        this.lstAudio = in.readString();
        this.lstResolution = in.readString();
        this.lstSubtitle = in.readString();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLstAudio(String lstAudio) {
        this.lstAudio = lstAudio;
    }

    public void setLstResolution(String lstResolution) {
        this.lstResolution = lstResolution;
    }

    public void setLstSubtitle(String lstSubtitle) {
        this.lstSubtitle = lstSubtitle;
    }


    @Override
    public String toString() {
        // Quotes all four values. A null field prints as 'null'.
        return "BitrateAdaptionInfo{" +
                "key='" + key + '\'' +
                ", lstAudio='" + lstAudio + '\'' +
                ", lstResolution='" + lstResolution + '\'' +
                ", lstSubtitle='" + lstSubtitle + '\'' +
                '}';
    }

    public BitrateAdaptionInfo() {

    }

    /**
     * flags is not read. writeString also records nulls, so a null field comes back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(lstAudio);
        dest.writeString(lstResolution);
        dest.writeString(lstSubtitle);
    }


    protected BitrateAdaptionInfo(Parcel in) {
        this.key = in.readString();
        this.lstAudio = in.readString();
        this.lstResolution = in.readString();
        this.lstSubtitle = in.readString();
    }

    /**
     * 0 reports that no file descriptors are among the parcelled contents.
     */
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds the parsed metadata for one video item and moves it between Android components through a
 * Parcel. It carries a list of bitrate adaption entries, a title, play and thumbnail URLs, several
 * identifiers, a duration stored both as an int and as a string, and several string-valued lists.
 * writeToParcel, the Parcel constructor and readFromParcel must all handle the fields in one
 * shared sequence, and that sequence differs from the order the fields are declared in. CREATOR
 * builds new instances through the constructor, while readFromParcel refills an instance that
 * already exists.
 */
package com.mirizo.downloader.domain.amazon.parse;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MetaInfo implements Parcelable {
    /**
     * This list is written first with writeTypedList. A null list is written as a -1 length and
     * comes back from createTypedArrayList as null, not as an empty list.
     */
    private List<BitrateAdaptionInfo> lstBitrateAdaptionInfos;
    /**
     * lstAudio is declared second but travels in the parcel after videoTypeList, and lstSubtitle
     * follows it. Any new field must be added at the same position in all three parcel methods.
     */
    private String lstAudio;
    private String lstSubtitle;
    /**
     * The int duration is parceled right after the list. No setter in this class keeps it in step
     * with strDuration.
     */
    private int nDuration;
    private String strDomain;
    private String strDuration;
    private String strLocal;
    private String strMarketPlaceID;
    private String strPlayID;
    private String strPlayUrl;
    private String strThumbnailUrl;
    private String strTitle;
    private String strType;
    private String strVideoId;
    private String resolutionList;
    private String videoTypeList;
    private String varExtraData;


    public List<BitrateAdaptionInfo> getLstBitrateAdaptionInfos() {
        return lstBitrateAdaptionInfos;
    }

    public void setLstBitrateAdaptionInfos(List<BitrateAdaptionInfo> lstBitrateAdaptionInfos) {
        this.lstBitrateAdaptionInfos = lstBitrateAdaptionInfos;
    }

    public String getLstAudio() {
        return lstAudio;
    }

    public void setLstAudio(String lstAudio) {
        this.lstAudio = lstAudio;
    }

    public String getLstSubtitle() {
        return lstSubtitle;
    }

    public void setLstSubtitle(String lstSubtitle) {
        this.lstSubtitle = lstSubtitle;
    }

    public int getNDuration() {
        return nDuration;
    }

    public void setNDuration(int nDuration) {
        this.nDuration = nDuration;
    }

    public String getStrDomain() {
        return strDomain;
    }

    public void setStrDomain(String strDomain) {
        this.strDomain = strDomain;
    }

    public String getStrDuration() {
        return strDuration;
    }

    public void setStrDuration(String strDuration) {
        this.strDuration = strDuration;
    }

    public String getStrLocal() {
        return strLocal;
    }

    public void setStrLocal(String strLocal) {
        this.strLocal = strLocal;
    }

    public String getStrMarketPlaceID() {
        return strMarketPlaceID;
    }

    public void setStrMarketPlaceID(String strMarketPlaceID) {
        this.strMarketPlaceID = strMarketPlaceID;
    }

    public String getStrPlayID() {
        return strPlayID;
    }

    public void setStrPlayID(String strPlayID) {
        this.strPlayID = strPlayID;
    }

    public String getStrPlayUrl() {
        return strPlayUrl;
    }

    public void setStrPlayUrl(String strPlayUrl) {
        this.strPlayUrl = strPlayUrl;
    }

    public String getStrThumbnailUrl() {
        return strThumbnailUrl;
    }

    public void setStrThumbnailUrl(String strThumbnailUrl) {
        this.strThumbnailUrl = strThumbnailUrl;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getStrVideoId() {
        return strVideoId;
    }

    public void setStrVideoId(String strVideoId) {
        this.strVideoId = strVideoId;
    }

    public String getResolutionList() {
        return resolutionList;
    }

    public void setResolutionList(String resolutionList) {
        this.resolutionList = resolutionList;
    }

    public String getVarExtraData() {
        return varExtraData;
    }

    public void setVarExtraData(String varExtraData) {
        this.varExtraData = varExtraData;
    }

    /**
     * The no-argument constructor leaves every reference field null and nDuration at 0, so every
     * getter except getNDuration returns null until its setter is called.
     */
    public MetaInfo() {
    }

    public String getVideoTypeList() {
        return videoTypeList;
    }

    public void setVideoTypeList(String videoTypeList) {
        this.videoTypeList = videoTypeList;
    }

    @Override
    public String toString() {
        // Only the bitrate list and the title are printed. Two instances that differ in any other
        // field produce the same text.
        return "MetaInfo{" +
                "lstBitrateAdaptionInfos=" + lstBitrateAdaptionInfos +
                ", strTitle='" + strTitle + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes: the typed list, the int, then fifteen
     * strings. A mismatch shifts every later field. For example, swapping the first two readString
     * calls would put the duration text into strDomain and the domain into strDuration.
     */
    protected MetaInfo(Parcel in) {
        lstBitrateAdaptionInfos = in.createTypedArrayList(BitrateAdaptionInfo.CREATOR);
        nDuration = in.readInt();
        strDomain = in.readString();
        strDuration = in.readString();
        strLocal = in.readString();
        strMarketPlaceID = in.readString();
        strPlayID = in.readString();
        strPlayUrl = in.readString();
        strThumbnailUrl = in.readString();
        strTitle = in.readString();
        strType = in.readString();
        strVideoId = in.readString();
        videoTypeList = in.readString();
        lstAudio = in.readString();
        lstSubtitle = in.readString();
        resolutionList = in.readString();
        varExtraData = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild MetaInfo objects and
     * arrays of them from a parcel.
     */
    public static final Creator<MetaInfo> CREATOR = new Creator<MetaInfo>() {
        @Override
        public MetaInfo createFromParcel(Parcel in) {
            return new MetaInfo(in);
        }

        @Override
        public MetaInfo[] newArray(int size) {
            return new MetaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is unused. writeTypedList writes each BitrateAdaptionInfo through
        // that type's own writeToParcel.
        dest.writeTypedList(lstBitrateAdaptionInfos);
        dest.writeInt(nDuration);
        dest.writeString(strDomain);
        dest.writeString(strDuration);
        dest.writeString(strLocal);
        dest.writeString(strMarketPlaceID);
        dest.writeString(strPlayID);
        dest.writeString(strPlayUrl);
        dest.writeString(strThumbnailUrl);
        dest.writeString(strTitle);
        dest.writeString(strType);
        dest.writeString(strVideoId);
        dest.writeString(videoTypeList);
        dest.writeString(lstAudio);
        dest.writeString(lstSubtitle);
        dest.writeString(resolutionList);
        dest.writeString(varExtraData);
    }

    /**
     * Refills this instance in place, reading in the same sequence as the Parcel constructor. It
     * has to be edited together with both other parcel methods.
     */
    public void readFromParcel(Parcel source) {
        lstBitrateAdaptionInfos = source.createTypedArrayList(BitrateAdaptionInfo.CREATOR);
        nDuration = source.readInt();
        strDomain = source.readString();
        strDuration = source.readString();
        strLocal = source.readString();
        strMarketPlaceID = source.readString();
        strPlayID = source.readString();
        strPlayUrl = source.readString();
        strThumbnailUrl = source.readString();
        strTitle = source.readString();
        strType = source.readString();
        strVideoId = source.readString();

        videoTypeList = source.readString();
        lstAudio = source.readString();
        lstSubtitle = source.readString();

        resolutionList = source.readString();
        varExtraData = source.readString();
    }
}

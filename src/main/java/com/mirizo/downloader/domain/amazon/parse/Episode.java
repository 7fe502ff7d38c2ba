/*
 * Parcelable episode with twenty-one fields: title, description, two sequence values, a finish
 * flag, three lst strings, identifiers, URLs, and runtime and start and end times held as both
 * ints and strings. Its parcel layout follows the field names in alphabetical order, not the order
 * they are declared. writeToParcel, readFromParcel and the Parcel constructor must all follow that
 * layout exactly. No code here derives one time form from the other; each setter stores its value
 * independently.
 */
package com.mirizo.downloader.domain.amazon.parse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable episode record. It shares its simple name with
 * com.mirizo.downloader.domain.amazon.Episode, so the import decides which class a caller gets.
 */
public class Episode implements Parcelable {
    private String strTitle;
    private String strIntroduce;
    /**
     * The numeric sequence. strDisplaySeq is a separate string that this class never derives from
     * nSeq.
     */
    private int nSeq;
    /**
     * The only boolean field. It travels through the parcel as a single byte.
     */
    private boolean bFinish;
    private String lstVieoType;
    /**
     * Like lstAudio and lstSubtitle, this is a single String despite the lst prefix; the class
     * never splits or checks it.
     */
    private String lstAudio;
    private String lstSubtitle;
    private String strDuration;
    private String strEpisodeID;
    private String strThumbnailUrl;
    private String strEpisodesUrl;
    private String strSlug;
    private String strContentId;
    private String strVideoId;
    private String strDisplaySeq;
    private String strVideoType;
    /**
     * After the no-arg constructor, nRuntime, nStartTime and nEndTime are 0, which cannot be told
     * apart from a real zero.
     */
    private int nRuntime;
    private int nStartTime;
    private int nEndTime;
    /**
     * String forms of the start and end times, stored and parcelled separately from nStartTime and
     * nEndTime.
     */
    private String strStartTime;
    private String strEndTime;

    public String getLstAudio() {
        return lstAudio;
    }

    public String getLstSubtitle() {
        return lstSubtitle;
    }

    public String getLstVieoType() {
        return lstVieoType;
    }

    public int getNEndTime() {
        return nEndTime;
    }

    public int getNRuntime() {
        return nRuntime;
    }

    public int getNSeq() {
        return nSeq;
    }

    public int getNStartTime() {
        return nStartTime;
    }

    public String getStrContentId() {
        return strContentId;
    }

    public String getStrDisplaySeq() {
        return strDisplaySeq;
    }

    public String getStrDuration() {
        return strDuration;
    }

    public String getStrEndTime() {
        return strEndTime;
    }

    public String getStrEpisodeID() {
        return strEpisodeID;
    }

    public String getStrEpisodesUrl() {
        return strEpisodesUrl;
    }

    public String getStrIntroduce() {
        return strIntroduce;
    }

    public String getStrSlug() {
        return strSlug;
    }

    public String getStrStartTime() {
        return strStartTime;
    }

    public String getStrThumbnailUrl() {
        return strThumbnailUrl;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrVideoId() {
        return strVideoId;
    }

    public String getStrVideoType() {
        return strVideoType;
    }

    public boolean isBFinish() {
        return bFinish;
    }




    /**
     * Rebuilds an episode through the protected Parcel constructor. newArray only allocates,
     * leaving null slots.
     */
    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel parcel) {
            return new Episode(parcel);
        }

        @Override
        public Episode[] newArray(int i) {
            return new Episode[i];
        }
    };

    /**
     * Reads into this instance in the same alphabetical order writeToParcel used: bFinish's byte
     * first, then lstAudio, lstSubtitle and lstVieoType, then the four ints nEndTime, nRuntime,
     * nSeq and nStartTime, then the strings. One read out of place shifts every later value and
     * can read string data as ints.
     */
    public void readFromParcel(Parcel in) {
        bFinish = in.readByte() != 0;
        lstAudio = in.readString();
        lstSubtitle = in.readString();
        lstVieoType = in.readString();
        nEndTime = in.readInt();
        nRuntime = in.readInt();
        nSeq = in.readInt();
        nStartTime = in.readInt();
        strContentId = in.readString();
        strDisplaySeq = in.readString();
        strDuration = in.readString();
        strEndTime = in.readString();
        strEpisodeID = in.readString();
        strEpisodesUrl = in.readString();
        strIntroduce = in.readString();
        strSlug = in.readString();
        strStartTime = in.readString();
        strThumbnailUrl = in.readString();
        strTitle = in.readString();
        strVideoId = in.readString();
        strVideoType = in.readString();
    }

    public void setBFinish(boolean bFinish) {
        this.bFinish = bFinish;
    }

    public void setLstAudio(String lstAudio) {
        this.lstAudio = lstAudio;
    }

    public void setLstSubtitle(String lstSubtitle) {
        this.lstSubtitle = lstSubtitle;
    }

    public void setLstVieoType(String lstVieoType) {
        this.lstVieoType = lstVieoType;
    }

    public void setNEndTime(int nEndTime) {
        this.nEndTime = nEndTime;
    }

    public void setNRuntime(int nRuntime) {
        this.nRuntime = nRuntime;
    }

    public void setNSeq(int nSeq) {
        this.nSeq = nSeq;
    }

    public void setNStartTime(int nStartTime) {
        this.nStartTime = nStartTime;
    }

    public void setStrContentId(String strContentId) {
        this.strContentId = strContentId;
    }

    public void setStrDisplaySeq(String strDisplaySeq) {
        this.strDisplaySeq = strDisplaySeq;
    }

    public void setStrDuration(String strDuration) {
        this.strDuration = strDuration;
    }

    public void setStrEndTime(String strEndTime) {
        this.strEndTime = strEndTime;
    }

    public void setStrEpisodeID(String strEpisodeID) {
        this.strEpisodeID = strEpisodeID;
    }

    public void setStrEpisodesUrl(String strEpisodesUrl) {
        this.strEpisodesUrl = strEpisodesUrl;
    }

    public void setStrIntroduce(String strIntroduce) {
        this.strIntroduce = strIntroduce;
    }

    public void setStrSlug(String strSlug) {
        this.strSlug = strSlug;
    }

    public void setStrStartTime(String strStartTime) {
        this.strStartTime = strStartTime;
    }

    public void setStrThumbnailUrl(String strThumbnailUrl) {
        this.strThumbnailUrl = strThumbnailUrl;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setStrVideoId(String strVideoId) {
        this.strVideoId = strVideoId;
    }

    public void setStrVideoType(String strVideoType) {
        this.strVideoType = strVideoType;
    }

    /**
     * Leaves every string null, every int 0 and bFinish false until setters or readFromParcel fill
     * them.
     */
    public Episode() {

    }

    /**
     * Writes one byte, three strings, four ints and then thirteen strings, 21 values in all, in
     * the layout both readers expect. flags is not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0. The readers treat any non-zero byte as true.
        dest.writeByte((byte) (bFinish ? 1 : 0));
        dest.writeString(lstAudio);
        dest.writeString(lstSubtitle);
        dest.writeString(lstVieoType);
        // The ints sit between the lst strings and the str strings. A new field must go in at its
        // alphabetical spot in all three methods, or the readers misalign.
        dest.writeInt(nEndTime);
        dest.writeInt(nRuntime);
        dest.writeInt(nSeq);
        dest.writeInt(nStartTime);
        dest.writeString(strContentId);
        dest.writeString(strDisplaySeq);
        dest.writeString(strDuration);
        dest.writeString(strEndTime);
        dest.writeString(strEpisodeID);
        dest.writeString(strEpisodesUrl);
        dest.writeString(strIntroduce);
        dest.writeString(strSlug);
        dest.writeString(strStartTime);
        dest.writeString(strThumbnailUrl);
        dest.writeString(strTitle);
        dest.writeString(strVideoId);
        dest.writeString(strVideoType);
    }


    /**
     * Must match readFromParcel line for line. Both read into fields in exactly the order
     * writeToParcel wrote them.
     */
    protected Episode(Parcel in) {
        bFinish = in.readByte() != 0;
        lstAudio = in.readString();
        lstSubtitle = in.readString();
        lstVieoType = in.readString();
        nEndTime = in.readInt();
        nRuntime = in.readInt();
        nSeq = in.readInt();
        nStartTime = in.readInt();
        strContentId = in.readString();
        strDisplaySeq = in.readString();
        strDuration = in.readString();
        strEndTime = in.readString();
        strEpisodeID = in.readString();
        strEpisodesUrl = in.readString();
        strIntroduce = in.readString();
        strSlug = in.readString();
        strStartTime = in.readString();
        strThumbnailUrl = in.readString();
        strTitle = in.readString();
        strVideoId = in.readString();
        strVideoType = in.readString();
    }

    /**
     * 0 reports that no file descriptors are among the parcelled contents.
     */
    public int describeContents() {
        return 0;
    }
}

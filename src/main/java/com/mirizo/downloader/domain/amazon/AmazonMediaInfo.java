/*
 * Describes one title's media metadata: ids, marketplace, play URL, title, runtime, subtitle and
 * audio tracks, directors, cast, genres and mood tags. It is read from JSON with Gson, where
 * @SerializedName maps keys such as movie_play_url and thumbs onto fields with different names. It
 * is also Parcelable, and writeToParcel, readFromParcel and the Parcel constructor share one field
 * order. playBackId is in neither form: transient keeps it out of Gson and the parcel code never
 * writes it, so it must be set with setPlayBackId after either.
 */
package com.mirizo.downloader.domain.amazon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AmazonMediaInfo implements Parcelable {
    private String id;
    /**
     * The JSON key differs in case from the field name, and this annotation binds the two.
     */
    @SerializedName(value = "marketplaceID")
    private String marketplaceId;
    private String domain;
    private String locale;
    /**
     * The JSON keys here and below are snake_case (movie_play_url, release_time, runtime_str),
     * while the fields are camelCase.
     */
    @SerializedName(value = "movie_play_url")
    private String moviePlayUrl;
    private String title;
    @SerializedName(value = "release_time")
    private String releaseTime;
    /**
     * runtime is a number and runtimeStr a separate text value. Nothing in this class keeps the
     * two in agreement.
     */
    private int runtime;
    @SerializedName(value = "runtime_str")
    private String runtimeStr;
    /**
     * Arrays are stored as Gson or the setters supply them, and getters return that same array, so
     * changes a caller makes to it change this object. A null array passes through a parcel as
     * null.
     */
    private String[] subtitles;
    private String[] audios;
    /**
     * Read from the JSON key synopsis, not plot.
     */
    @SerializedName(value = "synopsis")
    private String plot;
    /**
     * Read from the JSON key thumbs into a single String, so the JSON value must be a string
     * rather than an array for Gson to parse it.
     */
    @SerializedName(value = "thumbs")
    private String thumb;
    private String[] directors;
    private String[] casts;
    private String[] genres;
    private String[] moodTags;
    /**
     * transient keeps Gson from reading or writing this field. It is also absent from the parcel,
     * so both a parsed instance and an unparceled one start with null here.
     */
    private transient String playBackId;

    /**
     * Gives Gson a no-argument constructor. All fields start null and runtime starts at 0.
     */
    public AmazonMediaInfo() {
    }

    public String getPlayBackId() {
        return playBackId;
    }

    public void setPlayBackId(String playBackId) {
        this.playBackId = playBackId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarketplaceId() {
        return marketplaceId;
    }

    public void setMarketplaceId(String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMoviePlayUrl() {
        return moviePlayUrl;
    }

    public void setMoviePlayUrl(String moviePlayUrl) {
        this.moviePlayUrl = moviePlayUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public String getRuntimeStr() {
        return runtimeStr;
    }

    public void setRuntimeStr(String runtimeStr) {
        this.runtimeStr = runtimeStr;
    }

    public String[] getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(String[] subtitles) {
        this.subtitles = subtitles;
    }

    public String[] getAudios() {
        return audios;
    }

    public void setAudios(String[] audios) {
        this.audios = audios;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String[] getDirectors() {
        return directors;
    }

    public void setDirectors(String[] directors) {
        this.directors = directors;
    }

    public String[] getCasts() {
        return casts;
    }

    public void setCasts(String[] casts) {
        this.casts = casts;
    }

    public String[] getGenres() {
        return genres;
    }

    public void setGenres(String[] genres) {
        this.genres = genres;
    }

    public String[] getMoodTags() {
        return moodTags;
    }

    public void setMoodTags(String[] moodTags) {
        this.moodTags = moodTags;
    }

    /**
     * Includes playBackId even though neither the JSON nor the parcel carries it. Arrays are
     * printed element by element through Arrays.toString, which shows a null array as "null".
     */
    @Override
    public String toString() {
        return "AmazonMediaInfo{" +
                "id='" + id + '\'' +
                ", marketplaceId='" + marketplaceId + '\'' +
                ", domain='" + domain + '\'' +
                ", locale='" + locale + '\'' +
                ", moviePlayUrl='" + moviePlayUrl + '\'' +
                ", playBackId='" + playBackId + '\'' +
                ", title='" + title + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                ", runtime=" + runtime +
                ", runtimeStr='" + runtimeStr + '\'' +
                ", subtitles=" + Arrays.toString(subtitles) +
                ", audios=" + Arrays.toString(audios) +
                ", plot='" + plot + '\'' +
                ", thumb='" + thumb + '\'' +
                ", directors=" + Arrays.toString(directors) +
                ", casts=" + Arrays.toString(casts) +
                ", genres=" + Arrays.toString(genres) +
                ", moodTags=" + Arrays.toString(moodTags) +
                '}';
    }

    /**
     * Overwrites this instance's fields in the same order writeToParcel uses. playBackId keeps its
     * current value.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        marketplaceId = in.readString();
        domain = in.readString();
        locale = in.readString();
        moviePlayUrl = in.readString();
        title = in.readString();
        releaseTime = in.readString();
        runtime = in.readInt();
        runtimeStr = in.readString();
        subtitles = in.createStringArray();
        audios = in.createStringArray();
        plot = in.readString();
        thumb = in.readString();
        directors = in.createStringArray();
        casts = in.createStringArray();
        genres = in.createStringArray();
        moodTags = in.createStringArray();
    }

    /**
     * This write order is the contract with readFromParcel and the Parcel constructor: seven
     * strings, runtime as an int, runtimeStr, two arrays, plot and thumb, then four arrays.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(id);
        dest.writeString(marketplaceId);
        dest.writeString(domain);
        dest.writeString(locale);
        dest.writeString(moviePlayUrl);
        dest.writeString(title);
        dest.writeString(releaseTime);
        dest.writeInt(runtime);
        dest.writeString(runtimeStr);
        dest.writeStringArray(subtitles);
        dest.writeStringArray(audios);
        dest.writeString(plot);
        dest.writeString(thumb);
        dest.writeStringArray(directors);
        dest.writeStringArray(casts);
        dest.writeStringArray(genres);
        dest.writeStringArray(moodTags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds new instances through the protected Parcel constructor.
     */
    public static final Creator<AmazonMediaInfo> CREATOR = new Creator<AmazonMediaInfo>() {
        @Override
        public AmazonMediaInfo createFromParcel(Parcel in) {
            return new AmazonMediaInfo(in);
        }

        @Override
        public AmazonMediaInfo[] newArray(int size) {
            return new AmazonMediaInfo[size];
        }
    };

    /**
     * Repeats readFromParcel on a fresh object. Any field added to writeToParcel must be added at
     * the same position in both.
     */
    protected AmazonMediaInfo(Parcel in) {
        this.id = in.readString();
        this.marketplaceId = in.readString();
        this.domain = in.readString();
        this.locale = in.readString();
        this.moviePlayUrl = in.readString();
        this.title = in.readString();
        this.releaseTime = in.readString();
        this.runtime = in.readInt();
        this.runtimeStr = in.readString();
        this.subtitles = in.createStringArray();
        this.audios = in.createStringArray();
        this.plot = in.readString();
        this.thumb = in.readString();
        this.directors = in.createStringArray();
        this.casts = in.createStringArray();
        this.genres = in.createStringArray();
        this.moodTags = in.createStringArray();
    }
}

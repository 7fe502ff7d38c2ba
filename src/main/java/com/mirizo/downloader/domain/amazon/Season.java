/*
 * Season record bound by Gson, mapping release_time and season_name onto camel-case fields and
 * holding its episodes as a list of the Episode from this same package. playBackId is transient,
 * so Gson neither reads nor writes it, and code must set it after parsing.
 */
package com.mirizo.downloader.domain.amazon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season {
    private String         id;
    private String         title;
    @SerializedName("release_time")
    private String         releaseTime;
    /**
     * Resolves to the Episode in this package, not the Parcelable one in the parse subpackage. It
     * is null if the JSON has no episodes key.
     */
    private List<Episode> episodes;
    @SerializedName("season_name")
    private String         seasonName;
    private transient String playBackId;

    public String getId() {
        return id;
    }

    public String getPlayBackId() {
        return this.playBackId;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public String getTitle() {
        return title;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlayBackId(String playBackId) {
        this.playBackId = playBackId;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Leaves out playBackId. Episodes print through List.toString, which calls each Episode's
        // own toString.
        return "Season{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                ", episodes=" + episodes +
                ", seasonName='" + seasonName + '\'' +
                '}';
    }
}

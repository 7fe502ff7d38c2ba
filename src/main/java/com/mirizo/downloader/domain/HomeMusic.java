/*
 * Holds one track's page URL, id, duration, thumbnail, title, artist and URL, with identity
 * decided by id alone.
 */
package com.mirizo.downloader.domain;

import java.util.Objects;

public class HomeMusic {
    public String webpage_url;
    public String id;
    public int duration;
    public String thumbnail;
    public String title;
    public String artist;
    public String url;

    public HomeMusic(String webpage_url, String id, int duration, String thumbnail, String title, String artist, String url) {
        this.webpage_url = webpage_url;
        this.id = id;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.title = title;
        this.artist = artist;
        this.url = url;
    }

    public HomeMusic() {
    }

    /**
     * Two entries are equal when their ids match, whatever the other fields hold; two entries with
     * null ids also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HomeMusic homeMusic = (HomeMusic) o;
        return Objects.equals(id, homeMusic.id);
    }

    /**
     * Hashes only id to agree with equals, so hash-based sets and maps treat same-id entries as
     * one.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}

/*
 * Holds an artist string and a sub string, both set by the constructor.
 */
package com.mirizo.downloader.domain;

public class Ext {
    public String artist;
    public String sub;

    public Ext(String artist, String sub) {
        this.artist = artist;
        this.sub = sub;
    }
}

package com.mirizo.downloader.domain;

/**
 * One visited page of the browsing history; time is in milliseconds.
 */
public class History {
    public int id;
    public String url;
    public String title;
    public long time;

    public History(int id, String url, String title, long time) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.time = time;
    }
}

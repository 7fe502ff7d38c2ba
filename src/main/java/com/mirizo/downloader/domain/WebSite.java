package com.mirizo.downloader.domain;

public class WebSite {
    public int id;
    public String name;
    public String url;

    public WebSite(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }
}

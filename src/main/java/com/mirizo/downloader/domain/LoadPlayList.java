/*
 * Pairs a URL with a boolean isNetCloud flag, both set by the constructor.
 */
package com.mirizo.downloader.domain;

public class LoadPlayList {
    public String url;
    public boolean isNetCloud;

    public LoadPlayList(String url, boolean isNetCloud) {
        this.url = url;
        this.isNetCloud = isNetCloud;
    }
}

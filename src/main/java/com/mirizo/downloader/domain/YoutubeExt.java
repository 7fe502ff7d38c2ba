/*
 * Groups a URL, two path strings and a BrowserLikeResult so they can travel as one value. The
 * constructor sets all four fields.
 */
package com.mirizo.downloader.domain;

public class YoutubeExt {
    public String url;
    public String path;
    public String json_path;
    public BrowserLikeResult result;

    public YoutubeExt(String url, String path, String json_path, BrowserLikeResult result) {
        this.url = url;
        this.path = path;
        this.json_path = json_path;
        this.result = result;
    }
}

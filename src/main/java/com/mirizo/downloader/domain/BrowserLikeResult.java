/*
 * Plain holder for an int type, a URL, a video JSON string and three boolean flags, with no
 * behavior.
 */
package com.mirizo.downloader.domain;

public class BrowserLikeResult {
    public int type;
    public String url;
    public boolean isYouTube;
    public boolean isShow;
    public String videoJson;

    public boolean isLike;
}

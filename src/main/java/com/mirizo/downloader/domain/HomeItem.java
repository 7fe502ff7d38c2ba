/*
 * Holds a URL, name and type with a drawable resource, or a URL, name and playlistId.
 */
package com.mirizo.downloader.domain;

public class HomeItem {
    public String url;
    public int drawableRes;
    public String playlistId;
    public String name;
    public String type;

    /**
     * Leaves playlistId null.
     */
    public HomeItem(String url, int drawableRes, String name, String type) {
        this.url = url;
        this.drawableRes = drawableRes;
        this.name = name;
        this.type = type;
    }

    /**
     * Leaves drawableRes at 0 and type null.
     */
    public HomeItem(String url, String name, String playlistId) {
        this.url = url;
        this.name = name;
        this.playlistId = playlistId;
    }
}

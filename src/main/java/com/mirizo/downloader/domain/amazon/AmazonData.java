/*
 * Bundles a video URL with the cookie, user agent, device id, home URL and save path that go with
 * it. The constructor sets all of these, and each one has a getter and a setter. Values are stored
 * exactly as given, with no parsing or checks, so null is accepted for every field.
 */
package com.mirizo.downloader.domain.amazon;

public class AmazonData {

    /**
     * The video Url
     */
    private String url;
    /**
     * The user cookie
     */
    private String cookie;
    /**
     * Browser's homepage url
     */
    private String homeUrl;
    /**
     * The files save path
     */
    private String savePath;


    /**
     * The deviceId
     */
    private String deviceId;

    /**
     * The user agent
     */
    private String userAgent;

    /**
     * The constructor does not set this field, so it stays null until setUserInfo is called.
     */
    private String userInfo;

    /**
     * The arguments are url, cookie, savePath, deviceId, homeUrl, userAgent, which is not the
     * order the fields are declared in. Take care when passing them by position.
     */
    public AmazonData(String url, String cookie, String savePath, String deviceId, String homeUrl, String userAgent) {
        this.url = url;
        this.cookie = cookie;
        this.savePath = savePath;
        this.deviceId = deviceId;
        this.homeUrl = homeUrl;
        this.userAgent = userAgent;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}

/*
 * Pairs a token string with an integer total; the constructor takes the token first.
 */
package com.mirizo.downloader.domain;

public class AuthorizeInfo {
    public int total;
    public String token;

    public AuthorizeInfo(String token, int total) {
        this.token = token;
        this.total = total;
    }
}

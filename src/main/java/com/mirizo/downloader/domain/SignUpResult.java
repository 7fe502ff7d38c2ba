/*
 * Pairs a success flag with a content string, both set once by the constructor.
 */
package com.mirizo.downloader.domain;

public class SignUpResult {
    public boolean status;
    public String content;

    public SignUpResult(boolean status, String content) {
        this.status = status;
        this.content = content;
    }
}

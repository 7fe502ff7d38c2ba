/*
 * Wraps a single int, cscode, behind a getter and setter; it defaults to 0.
 */
package com.mirizo.downloader.domain;

public class Code {
    private int cscode;


    public int getCscode() {
        return cscode;
    }

    public void setCscode(int cscode) {
        this.cscode = cscode;
    }

}

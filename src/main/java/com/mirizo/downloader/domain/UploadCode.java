/*
 * Holds a single int code and no other data.
 */
package com.mirizo.downloader.domain;

public class UploadCode{

    public int code;
}

/*
 * Pairs a response code with one PlaylistBean held in data.
 */
package com.mirizo.downloader.domain;

public class UploadPlaylist {

    public PlaylistBean data;
    public int code;

}

/*
 * Holds an int playlist_id, a String playlistId and an int result.
 */
package com.mirizo.downloader.domain;

public class LikeResult {
    public int playlist_id;
    public String playlistId;
    public int result;
}

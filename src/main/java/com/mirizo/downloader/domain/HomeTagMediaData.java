/*
 * Pairs a title with a list of HomePlaylist.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class HomeTagMediaData {
    public String title;
    public List<HomePlaylist> play_list;
}

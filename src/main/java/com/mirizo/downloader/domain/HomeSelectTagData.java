/*
 * Response wrapper holding an int code and a list of HomePlaylist.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class HomeSelectTagData {

    public int code;
    public List<HomePlaylist> data;
}

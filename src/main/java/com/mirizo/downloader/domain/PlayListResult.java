/*
 * Gathers a playlist's name, id, url and thumbnail, its entries as youtubedl-android PlayList
 * objects, and a stored id.
 */
package com.mirizo.downloader.domain;

import com.yausername.youtubedl_android.mapper.PlayList;

import java.util.List;

public class PlayListResult {
    public String playListName;
    public String playListId;
    public String playListUrl;
    public String thumbnail;
    public List<PlayList> datas;
    public int playlistdbid;
}

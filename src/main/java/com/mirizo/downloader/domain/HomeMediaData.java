/*
 * Describes one home-screen row. The int type, named by the constants below, picks which of the
 * fields matter: banners, music items with entries, or playlist rows with play_list.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class HomeMediaData {
    public String thumbnail;
    public List<HomePlaylist> play_list;
    /**
     * tracks and entries_num are plain ints filled from outside, and nothing here keeps them equal
     * to the list sizes.
     */
    public int tracks;

    public String duration;

    public int type;//0:bannerTitle 1:banner 2:Hot Music 3:New music 4:music item 5:select playLists 6: select title 7: select foot

    public int entries_num;
    public List<HomeMusic> entries;


    public String webpage_url;
    public String id;
    public String artist;
    public String title;
    /**
     * The constants match the values listed in the type comment, e.g. 4 is TYPE_ITEM_MUSIC and 7
     * is TYPE_SELECTED_PLAYLISTS_FOOT.
     */
    public static final int TYPE_BANNERTITLE = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_HOT_MUSIC = 2;
    public static final int TYPE_NEW_MUSIC_THIS_WEEK = 3;
    public static final int TYPE_ITEM_MUSIC = 4;
    public static final int TYPE_SELECTED_PLAYLISTS = 5;
    public static final int TYPE_SELECTED_PLAYLISTS_TITLE = 6;
    public static final int TYPE_SELECTED_PLAYLISTS_FOOT = 7;
}

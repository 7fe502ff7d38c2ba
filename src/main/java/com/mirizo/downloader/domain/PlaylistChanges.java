/*
 * Holds a response code with a data block made of a long sync_time and a list of PlaylistBean
 * entries.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class PlaylistChanges {

    public DataBean data;
    public int code;

    public static class DataBean {

        public long sync_time;
        public List<PlaylistBean> list;

    }
}

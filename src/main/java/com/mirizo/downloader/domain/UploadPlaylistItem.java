/*
 * Holds a playlist-items response: a code and a data block with start and total, the playlist's
 * own fields, and lists of deleted and created entries keyed by origin_id.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class UploadPlaylistItem {

    public DataBean data;
    public int code;

    public static class DataBean {

        public int start;
        public int total;
        public int type;
        public String updated_at;
        public int id;
        public String created_at;
        public String title;
        /**
         * Neither list is initialized here, so deleted_list and created_list stay null until set.
         */
        public List<DeletedListBean> deleted_list;
        public List<CreatedListBean> created_list;

        public static class DeletedListBean {

            public String origin_id;
        }

        public static class CreatedListBean {

            public String origin_id;
            public String title;
            public String artist;
            public int id;
            public String thumbnail;
            public String url;
            public String duration;
        }
    }
}

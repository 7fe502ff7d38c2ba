package com.mirizo.downloader.domain;

import entity.BaseMultiItem;

public class MediaHistory extends BaseMultiItem {
    /**
     * Passes the header flag and text straight to the superclass.
     */
    public MediaHistory(boolean isHead, String head) {
        super(isHead, head);
    }

    public MediaHistory(History history) {
        super(history);
    }
}

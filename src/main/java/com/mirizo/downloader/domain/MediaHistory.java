/*
 * Adapts History values to the section entity of BaseRecyclerViewAdapterHelper, where each row is
 * either a header with text or an item wrapping one History.
 */
package com.mirizo.downloader.domain;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MediaHistory extends SectionEntity<History> {
    /**
     * isHead marks the row as a header, and head is its text.
     */
    public MediaHistory(boolean isHead, String head) {
        super(isHead, head);
    }

    public MediaHistory(History history) {
        super(history);
    }
}

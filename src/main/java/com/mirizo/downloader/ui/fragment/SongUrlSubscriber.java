package com.mirizo.downloader.ui.fragment;

/**
 * Shows the songs found by url as PlayListItemsSubscriber does.
 */
class SongUrlSubscriber extends PlayListItemsSubscriber {

    SongUrlSubscriber(BaseListSelectFragment fragment, String headId, boolean refresh, int offset) {
        super(fragment, headId, refresh, offset);
    }
}

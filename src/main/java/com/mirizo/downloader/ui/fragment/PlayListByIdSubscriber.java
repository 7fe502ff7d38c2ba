package com.mirizo.downloader.ui.fragment;

/**
 * Shows the completed tasks as PlayListItemsSubscriber does.
 */
class PlayListByIdSubscriber extends PlayListItemsSubscriber {

    PlayListByIdSubscriber(BaseListSelectFragment fragment, String headId, boolean refresh, int offset) {
        super(fragment, headId, refresh, offset);
    }
}

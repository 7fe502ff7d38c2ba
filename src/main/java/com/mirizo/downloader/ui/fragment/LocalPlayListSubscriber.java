package com.mirizo.downloader.ui.fragment;

/**
 * Shows the local playlists as PlayListItemsSubscriber does.
 */
class LocalPlayListSubscriber extends PlayListItemsSubscriber {

    LocalPlayListSubscriber(BaseListSelectFragment fragment, String headId, boolean refresh, int offset) {
        super(fragment, headId, refresh, offset);
    }
}

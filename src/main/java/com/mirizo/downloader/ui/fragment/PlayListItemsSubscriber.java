package com.mirizo.downloader.ui.fragment;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Shows a loaded list: a non-empty head id selects that item, otherwise refresh selects all;
 * then scrolls to the offset and updates the title, buttons and select-all box.
 */
class PlayListItemsSubscriber implements Consumer<List> {
    private final BaseListSelectFragment fragment;
    private final String headId;
    private final boolean refresh;
    private final int offset;

    PlayListItemsSubscriber(BaseListSelectFragment fragment, String headId, boolean refresh, int offset) {
        this.fragment = fragment;
        this.headId = headId;
        this.refresh = refresh;
        this.offset = offset;
    }

    @Override
    public void accept(List items) {
        if (fragment.selectionAdapter != null) {
            fragment.selectionAdapter.setNewData(items);
        }
        if (!TextUtils.isEmpty(headId)) {
            fragment.selectionAdapter.toggleItem(headId);
        } else if (refresh) {
            fragment.selectionAdapter.onDataRefresh();
        }
        fragment.mRecyclerView.scrollToPosition(offset);
        fragment.updateTitleAndButtons();
        fragment.updateSelectAllCheckBox();
    }
}

package com.mirizo.downloader.ui.view;

/**
 * Receives the item tapped in an option list dialog (BaseListDialog), as the item's title string
 * resource id.
 */
public interface OptionMenuListener {
    void onOptionMenuItemClick(int titleRes);
}

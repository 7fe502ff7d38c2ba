package com.mirizo.downloader.ui.view;

import android.widget.PopupWindow;

/**
 * The delete menu of the download lists; its users only take its callback.
 */
public class MenuDeletePopupWindow extends PopupWindow {

    public interface OnDeleteMenuItemClick {
        void onDeleteSelected();
    }
}

/*
 * Groups a view id with two int resource ids, one for the title and one for the image.
 */
package com.mirizo.downloader.domain;

public class DialogItem {
    public int titleRes;
    public int imgRes;
    public int viewId;

    public DialogItem(int viewId, int titleRes, int imgRes) {
        this.viewId = viewId;
        this.titleRes = titleRes;
        this.imgRes = imgRes;
    }

    /**
     * Leaves viewId at 0.
     */
    public DialogItem(int titleRes, int imgRes) {
        this.titleRes = titleRes;
        this.imgRes = imgRes;
    }
}

package com.mirizo.downloader.domain;

import java.util.Objects;

/**
 * One open tab of the main screen. A tab is known by its fragment tag, so an item with a new
 * title or url still equals the tab it updates.
 */
public class TabItem {
    public String title;
    public String url;
    public String tag;

    public TabItem(String title, String url, String tag) {
        this.title = title;
        this.url = url;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TabItem)) {
            return false;
        }
        return Objects.equals(tag, ((TabItem) o).tag);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tag);
    }
}

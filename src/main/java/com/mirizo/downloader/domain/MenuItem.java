/*
 * Pairs an int icon with an int color.
 */
package com.mirizo.downloader.domain;

public class MenuItem {
    public int icon;
    public int color;

    public MenuItem(int icon, int color) {
        this.icon = icon;
        this.color = color;
    }
}

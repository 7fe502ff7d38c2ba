/*
 * Holds a minutes value kept as a string and whether that choice is checked.
 */
package com.mirizo.downloader.domain;

public class SleepTimer {
    public String minutes;
    public boolean isChecked;

    public SleepTimer(String minutes, boolean isChecked) {
        this.minutes = minutes;
        this.isChecked = isChecked;
    }
}

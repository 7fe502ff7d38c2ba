/*
 * Holds an option string and two subtitle strings; the constructor takes option first, then
 * subtitle, then autoSubtitle.
 */
package com.mirizo.downloader.domain;

public class ExtSub {
    public String subtitle;
    public String autoSubtitle;
    public String option;

    public ExtSub(String option, String subtitle, String autoSubtitle) {
        this.option = option;
        this.subtitle = subtitle;
        this.autoSubtitle = autoSubtitle;
    }
}

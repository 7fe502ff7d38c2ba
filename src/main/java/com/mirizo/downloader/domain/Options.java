/*
 * Groups Option entries with a separate count; the constructor stores both as given and does not
 * check that they agree.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class Options {
    public int option_count;
    public List<Option> options;

    public Options(int option_count, List<Option> options) {
        this.option_count = option_count;
        this.options = options;
    }

}

/*
 * Plain holder pairing a list of Option entries with a count that is set separately from the list.
 */
package com.dorbeTra.entity;

import java.util.List;

public class Options {
    public Options(int option_count, List<Option> options){
        this.option_count = option_count;
        this.options = options;
    }

    public int option_count;
    public List<Option> options;
}

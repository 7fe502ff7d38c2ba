/*
 * Holds a response made of an int cscode and a nested DataBean with one int enable value. Each is
 * reached through plain getters and setters that store and return values unchanged.
 */
package com.mirizo.downloader.domain;

public class ShateState {

    private int cscode;
    private DataBean data;

    public int getCscode() {
        return cscode;
    }

    public void setCscode(int cscode) {
        this.cscode = cscode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * enable is an int, not a boolean, and this class does not say which values count as enabled.
     */
    public static class DataBean {

        private int enable;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}

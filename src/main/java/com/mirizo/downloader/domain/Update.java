/*
 * Holds an update response with a result block (type, date, md5, int version, changes, download)
 * and an error block with a code and message.
 */
package com.mirizo.downloader.domain;

public class Update {

    /**
     * result and error are independent; either, both or neither may be null, since nothing here
     * enforces a choice.
     */
    public ResultBean result;
    public ErrorBean error;

    public static class ResultBean {

        public int type;
        public String date;
        public String md5;
        public int version;
        public String changes;
        public String download;
    }

    public static class ErrorBean {
        public int code;
        public String message;
    }
}

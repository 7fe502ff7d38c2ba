/*
 * Reply shape with a boolean result and an error whose code is an int.
 */
package com.mirizo.downloader.domain;

public class Feedback {

    public boolean result;
    public ErrorBean error;

    public static class ErrorBean {

        public int code;
        public String message;
    }
}

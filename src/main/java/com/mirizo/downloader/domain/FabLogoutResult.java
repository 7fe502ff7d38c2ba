/*
 * Gson-shaped logout reply with a boolean result and an error whose code is a String.
 */
package com.mirizo.downloader.domain;

public class FabLogoutResult {

    public boolean result;
    public ErrorBean error;

    public static class ErrorBean {

        public String code;
        public String message;
    }
}

package com.mirizo.downloader.util;

/**
 * A refusal from the account server, carrying its message; unchecked so it can leave an Rx
 * operator.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}

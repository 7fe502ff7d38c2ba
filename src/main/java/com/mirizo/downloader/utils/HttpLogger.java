/*
 * Forwards each OkHttp logging-interceptor message unchanged to the app Logger's error level.
 */
package com.mirizo.downloader.utils;

import okhttp3.logging.HttpLoggingInterceptor;
import log.Logger;

public class HttpLogger  implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Logger.e(message);
    }
}

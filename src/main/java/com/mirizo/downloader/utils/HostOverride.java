package com.mirizo.downloader.utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hosts in the code are placeholders ending in ".example". When the system property
 * "mirizo.server" holds a base URL (e.g. http://127.0.0.1:8080/), every request to such a host
 * goes to that base instead, with its path and query kept. Without it requests are left alone.
 */
public class HostOverride implements Interceptor {

    public static final String PROPERTY = "mirizo.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
    }

    public static HttpUrl rewrite(HttpUrl url) {
        String value = System.getProperty(PROPERTY);
        HttpUrl base = value == null ? null : HttpUrl.parse(value);
        if (base == null || !url.host().endsWith(".example")) {
            return url;
        }
        String prefix = base.encodedPath().endsWith("/") ? base.encodedPath() : base.encodedPath() + "/";
        return url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(prefix + url.encodedPath().substring(1))
                .build();
    }
}

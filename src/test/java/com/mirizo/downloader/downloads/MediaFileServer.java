package com.mirizo.downloader.downloads;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * A loopback HTTP server with one media file, sent slowly in chunks and with Range support, so
 * a download can be watched, paused and resumed.
 */
final class MediaFileServer {
    final byte[] body = new byte[768 * 1024];
    private final HttpServer server;

    MediaFileServer() throws Exception {
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            }
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.close();
                return;
            }
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < body.length; i += 32 * 1024) {
                    out.write(body, i, Math.min(32 * 1024, body.length - i));
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // the client stopped reading (a paused download)
            }
        });
        server.start();
    }

    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    void stop() {
        server.stop(0);
    }
}

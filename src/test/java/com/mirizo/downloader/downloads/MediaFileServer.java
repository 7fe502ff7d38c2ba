package com.mirizo.downloader.downloads;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A loopback HTTP server with one media file, sent slowly in chunks and with Range support, so
 * a download can be watched, paused and resumed.
 */
final class MediaFileServer {
    final byte[] body = new byte[768 * 1024];
    /** The paths asked for, in order. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    MediaFileServer() throws Exception {
        new Random(7).nextBytes(body);
        // a WAV header (8 kHz mono noise), so the same file also converts to a song
        ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(body.length - 8)
                .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000)
                .putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(body.length - 44);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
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

package com.mirizo.downloader.engine;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A loopback site made in the test: a real tiny clip (ffmpeg), a page linking two clips, a page
 * with the clip and an English subtitle track, and Range requests for resumed downloads.
 */
public final class MediaSite {
    public final File dir;
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public MediaSite(File dir) throws Exception {
        this.dir = dir;
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=160x120:rate=10:duration=3", "-f", "lavfi", "-i", "sine=duration=3",
                "-pix_fmt", "yuv420p", "-shortest",
                new File(dir, "one.mp4").getPath()).inheritIO().start();
        if (ffmpeg.waitFor() != 0) throw new IllegalStateException("ffmpeg failed");
        Files.copy(new File(dir, "one.mp4").toPath(), new File(dir, "two.mp4").toPath());
        Files.writeString(new File(dir, "list.html").toPath(), "<html><head><title>My list</title></head><body>"
                + "<video src=\"one.mp4\"></video><video src=\"two.mp4\"></video></body></html>");
        Files.writeString(new File(dir, "one.en.vtt").toPath(), "WEBVTT\n\n00:00.000 --> 00:01.000\nHello\n");
        Files.writeString(new File(dir, "sub.html").toPath(), "<html><head><title>Subtitled</title></head><body>"
                + "<video src=\"one.mp4\"><track kind=\"subtitles\" src=\"one.en.vtt\" srclang=\"en\"></video></body></html>");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(dir, exchange.getRequestURI().getPath().substring(1));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                ranges.add(range);
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.getResponseHeaders().add("Content-Type", file.getName().endsWith(".html") ? "text/html" : "video/mp4");
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!"HEAD".equals(exchange.getRequestMethod())) out.write(body, from, body.length - from);
            } catch (Exception e) {
                // the client stopped reading (a paused download)
            }
        });
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }
}

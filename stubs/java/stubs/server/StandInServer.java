// Stand-in for the vendor's servers (see the class comment): one in-process HTTP server on loopback.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the vendor's servers (account, licence/token, prices, update check, playlist sync,
 * media API, home data, feedback), which no one can reach from here. One HTTP server on loopback,
 * in-process. start() runs it and sets the system property "mirizo.server" to its base URL; the
 * app's HTTP clients (HostOverride) then send every request for a "*.example" host here, path
 * and query kept. Each answer is computed from the request and the state below. Accounts are
 * always free, prices and releases are plain data, and the licence/token server always refuses.
 * It also serves yt-dlp's release feed (/yt-dlp/releases/latest, named by the system property
 * "yt-dlp.feed" for YoutubeDLUpdater): by default the installed program's version and bytes.
 */
public class StandInServer {

    private static StandInServer instance;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    // email -> {password, name}
    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    // email -> the last verification code sent
    final Map<String, String> codes = new HashMap<>();
    // token -> email, for tokens handed out at sign-in
    final Map<String, String> tokens = new HashMap<>();
    // email -> devices signed in
    final Map<String, List<String>> devices = new HashMap<>();
    final List<Map<String, Object>> playlists = new ArrayList<>();
    // playlist id -> its items
    final Map<Integer, List<Map<String, Object>>> items = new HashMap<>();
    // playlist id -> {origin_id, time} of removed items
    final Map<Integer, List<Map<String, Object>>> removedItems = new HashMap<>();
    // media API entries by video id
    final Map<String, Map<String, Object>> media = new LinkedHashMap<>();
    // pid -> price table
    final Map<String, Object> products = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    final List<String> requests = new ArrayList<>();
    int releaseVersion = 1;
    byte[] releaseApk = new byte[0];
    // the yt-dlp release the feed publishes; null: the installed program's
    String ytDlpVersion;
    byte[] ytDlpProgram;
    private int nextPlaylistId = 1;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        products.put("3733", prices("Desktop", 59.99, 99.99, 139.99));
        products.put("62009", prices("Mobile", 29.99, 49.99, 69.99));
    }

    /** Starts the server once per process and points the app at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
        }
        System.setProperty("mirizo.server", "http://127.0.0.1:" + instance.port() + "/");
        System.setProperty("yt-dlp.feed", "http://127.0.0.1:" + instance.port() + "/yt-dlp/releases/latest");
        return instance.port();
    }

    /** The running server, for tests that read or add state. */
    public static StandInServer get() {
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized String verificationCode(String email) {
        return codes.get(email);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Each request received, as "METHOD path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void addUser(String email, String password, String name) {
        Map<String, String> user = new HashMap<>();
        user.put("password", password);
        user.put("name", name);
        users.put(email, user);
    }

    /** Adds an entry to the media API; playlistUrl groups entries into a home-page playlist. */
    public synchronized void addMedia(String id, String title, String artist, String duration, String url, String playlistUrl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", title);
        m.put("artist", artist);
        m.put("duration", duration);
        m.put("url", url);
        m.put("webpage_url", "https://www.youtube.com/watch?v=" + id);
        m.put("thumbnail", "");
        m.put("playListUrl", playlistUrl);
        media.put(id, m);
    }

    /** The release the update check offers. */
    public synchronized void publishRelease(int version, byte[] apk) {
        releaseVersion = version;
        releaseApk = apk;
    }

    /** The yt-dlp release the feed publishes; null, null for the installed program. */
    public synchronized void publishYtDlp(String version, byte[] program) {
        ytDlpVersion = version;
        ytDlpProgram = program;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        Map<String, String> p = parse(rawQuery);
        p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        Object answer;
        try {
            if (path.endsWith("/auth/mobile_streaming.php")) {
                answer = auth(p, ex);
            } else if (path.endsWith("/app/register.php") || path.endsWith("/app/reset_pw.php")) {
                answer = account(path.endsWith("register.php"), p);
            } else if (path.endsWith("/api/products.php")) {
                answer = products.get(p.get("pid"));
            } else if (path.startsWith("/playlist/")) {
                answer = sync(path.substring("/playlist/".length()), p);
            } else if (path.startsWith("/v1/youtube/entry/")) {
                answer = media.get(path.substring("/v1/youtube/entry/".length()));
            } else if (path.equals("/v1/youtube/info")) {
                answer = map("data", map("webpage_url", p.get("url"), "entries", mediaOf(p.get("url"))));
            } else if (path.equals("/type/hot") || path.equals("/tag/index") || path.equals("/type/selected")) {
                answer = home(path);
            } else if (path.equals("/feedback")) {
                feedback.add(p.containsKey("email") ? p.get("email") + "\t" + p.get("content") : p.toString());
                answer = map("result", true);
            } else if (path.startsWith("/download/") && releaseApk.length > 0) {
                // a resumed download (Range: bytes=N-) gets the rest from byte N
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : parseInt(range.replaceFirst("^bytes=(\\d+)-$", "$1"));
                if (from > 0 && from < releaseApk.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (releaseApk.length - 1) + "/" + releaseApk.length);
                    send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(releaseApk, from, releaseApk.length));
                    return;
                }
                send(ex, 200, "application/vnd.android.package-archive", releaseApk);
                return;
            } else if (path.equals("/yt-dlp/releases/latest")) {
                answer = map("version", ytDlpVersion != null ? ytDlpVersion : YoutubeDL.getInstance().version(),
                        "download", "http://" + ex.getRequestHeaders().getFirst("Host") + "/yt-dlp/download/yt-dlp");
            } else if (path.equals("/yt-dlp/download/yt-dlp")) {
                send(ex, 200, "application/octet-stream", ytDlpProgram != null ? ytDlpProgram : Files.readAllBytes(installedYtDlp()));
                return;
            } else {
                answer = null;
            }
        } catch (RuntimeException | YoutubeDLException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    // login (v=2 query, v=3 form), token, unbind/logout and update all share one script, told apart by "a".
    private Object auth(Map<String, String> p, HttpExchange ex) {
        String a = p.get("a");
        if ("login".equals(a)) {
            String email = p.get("email");
            Map<String, String> user = users.get(email);
            if (user == null || !passwordMatches(user, p)) {
                return map("error", map("code", 10001, "message", "Email or password is incorrect."));
            }
            String token = hex(16);
            tokens.put(token, email);
            List<String> list = devices.computeIfAbsent(email, k -> new ArrayList<>());
            if (p.get("device") != null && !list.contains(p.get("device"))) {
                list.add(p.get("device"));
            }
            // A free account: no licence has time left, no prime, no device slots.
            Map<String, Object> license = new LinkedHashMap<>();
            for (String id : new String[]{"3310", "3322", "3323", "3327", "3334", "3352", "3380", "3381", "3387", "3411"}) {
                license.put(id, "0");
            }
            return map("result", map("token", token, "license", license, "prime", "0", "name", user.get("name"),
                    "device", map("total", 0, "used", list.size(), "current", 0)));
        }
        if ("token".equals(a)) {
            // The licence server never renews a token.
            return map("error", map("code", 10201, "message", "The licence could not be renewed."));
        }
        if ("unbind".equals(a) || "logout".equals(a)) {
            String email = p.get("email");
            Map<String, String> user = users.get(email);
            List<String> list = devices.get(email);
            if (user == null || !passwordMatches(user, p)) {
                return map("result", false, "error", map("code", "10101", "message", "Email or password is incorrect."));
            }
            if (list == null || !list.remove(p.get("device"))) {
                return map("result", false, "error", map("code", "10103", "message", "This device is not authorised."));
            }
            tokens.values().removeIf(email::equals);
            return map("result", true);
        }
        if ("update".equals(a)) {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/";
            return map("result", map("type", parseInt(p.get("client")), "version", releaseVersion,
                    "date", date(System.currentTimeMillis() / 1000), "md5", md5(releaseApk),
                    "changes", "Version " + releaseVersion, "download", base + "app-" + releaseVersion + ".apk"));
        }
        return map("error", map("code", 10000, "message", "Unknown action."));
    }

    // The program the app runs: yt-dlp.path, or the name found on PATH.
    private static Path installedYtDlp() {
        String program = YoutubeDL.getProgram();
        for (String dir : program.contains(File.separator) ? new String[0] : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, program).canExecute()) return new File(dir, program).toPath();
        }
        return Paths.get(program);
    }

    // The app sends the MD5 of the password with encode=md5 (login) or the password itself.
    private boolean passwordMatches(Map<String, String> user, Map<String, String> p) {
        String given = p.get("password");
        String stored = user.get("password");
        return given != null && given.equals("md5".equals(p.get("encode")) ? md5(stored.getBytes(StandardCharsets.UTF_8)) : stored);
    }

    // Sign-up and password reset: t=per sends a code, t=check checks it, t=complete finishes.
    private Object account(boolean signUp, Map<String, String> p) {
        String t = p.get("t");
        String mail = p.get("mail");
        boolean known = users.containsKey(mail);
        if ("checkmail".equals(t)) {
            return known ? result(true, "") : result(false, "This email is not registered.");
        }
        if ("per".equals(t)) {
            if (mail == null || !mail.contains("@")) {
                return result(false, "Please enter a valid email.");
            }
            if (signUp == known) {
                return result(false, signUp ? "This email is already registered." : "This email is not registered.");
            }
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(mail, code);
            return result(true, "The verification code was sent to " + mail + ".");
        }
        boolean codeOk = mail != null && p.get("hash") != null && p.get("hash").equals(codes.get(mail));
        if ("check".equals(t)) {
            return codeOk ? result(true, "") : result(false, "The verification code is incorrect.");
        }
        if ("complete".equals(t)) {
            if (!codeOk) {
                return result(false, "The verification code is incorrect.");
            }
            if (signUp) {
                if (known) {
                    return result(false, "This email is already registered.");
                }
                if (p.get("pw") == null || !p.get("pw").equals(p.get("re_pw"))) {
                    return result(false, "The passwords do not match.");
                }
                addUser(mail, p.get("pw"), p.get("name"));
            } else {
                if (!known || p.get("new_pw") == null || p.get("new_pw").isEmpty()) {
                    return result(false, "This email is not registered.");
                }
                users.get(mail).put("password", p.get("new_pw"));
            }
            codes.remove(mail);
            return result(true, "");
        }
        return result(false, "Unknown request.");
    }

    // The sync server: changes since a time, item changes of a playlist, and the uploads.
    private Object sync(String action, Map<String, String> p) {
        String email = tokens.get(p.get("token"));
        if (email == null) {
            return map("code", 10100, "message", "Invalid token.");
        }
        long now = System.currentTimeMillis() / 1000;
        if ("changes".equals(action)) {
            long since = parseLong(p.get("sync_time"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> pl : playlists) {
                if (email.equals(pl.get("owner")) && (long) pl.get("time") > since) {
                    list.add(bean(pl));
                }
            }
            return map("code", 0, "data", map("sync_time", now, "list", list));
        }
        Map<String, Object> pl = "create".equals(action) || "like".equals(action) ? null : playlist(email, parseInt(p.get("playlist_id")));
        if ("videoChanges".equals(action)) {
            if (pl == null) {
                return map("code", 10104, "message", "No such playlist.");
            }
            long since = parseLong(p.get("sync_time"));
            int id = (int) pl.get("id");
            List<Object> created = new ArrayList<>();
            for (Map<String, Object> it : items.getOrDefault(id, Collections.emptyList())) {
                if ((long) it.get("time") > since) {
                    created.add(it);
                }
            }
            List<Object> deleted = new ArrayList<>();
            for (Map<String, Object> it : removedItems.getOrDefault(id, Collections.emptyList())) {
                if ((long) it.get("time") > since) {
                    deleted.add(map("origin_id", it.get("origin_id")));
                }
            }
            int start = Math.min(parseInt(p.get("start")), created.size());
            int length = p.containsKey("length") ? parseInt(p.get("length")) : created.size();
            Map<String, Object> data = bean(pl);
            data.put("start", start);
            data.put("total", created.size());
            data.put("created_list", created.subList(start, Math.min(created.size(), start + length)));
            data.put("deleted_list", deleted);
            return map("code", 0, "data", data);
        }
        if ("create".equals(action) || "like".equals(action)) {
            int type = "like".equals(action) ? 1 : parseInt(p.get("type"));
            Map<String, Object> found = null;
            for (Map<String, Object> o : playlists) {
                if (email.equals(o.get("owner")) && ("like".equals(action) ? (int) o.get("type") == 1
                        : String.valueOf(o.get("origin_id")).equals(p.get("origin_id")))) {
                    found = o;
                }
            }
            if (found == null) {
                found = new HashMap<>();
                found.put("id", nextPlaylistId++);
                found.put("owner", email);
                found.put("type", type);
                found.put("title", "like".equals(action) ? "Liked" : p.get("title"));
                found.put("origin_id", "like".equals(action) ? "LL" : p.get("origin_id"));
                found.put("created", now);
                playlists.add(found);
            }
            if ("like".equals(action)) {
                Map<String, Object> it = new LinkedHashMap<>();
                it.put("id", items.computeIfAbsent((int) found.get("id"), k -> new ArrayList<>()).size() + 1);
                it.put("origin_id", p.get("origin_id"));
                it.put("title", p.get("title"));
                it.put("url", p.get("url"));
                it.put("time", now);
                items.get((int) found.get("id")).add(it);
            }
            found.put("time", now);
            return map("code", 0, "data", bean(found));
        }
        if ("rename".equals(action) && pl != null) {
            pl.put("title", p.get("title"));
            pl.put("time", now);
            return map("code", 0);
        }
        if ("delete".equals(action)) {
            List<String> ids = Arrays.asList(String.valueOf(p.get("playlist_ids")).split(","));
            playlists.removeIf(o -> email.equals(o.get("owner")) && ids.contains(String.valueOf(o.get("id"))));
            return map("code", 0);
        }
        if ("addVideos".equals(action) && pl != null) {
            List<Map<String, Object>> list = items.computeIfAbsent((int) pl.get("id"), k -> new ArrayList<>());
            for (Object o : new Gson().fromJson(p.get("videos"), List.class)) {
                Map<String, Object> it = new LinkedHashMap<>((Map<String, Object>) o);
                it.put("id", list.size() + 1);
                it.put("time", now);
                list.add(it);
            }
            pl.put("time", now);
            return map("code", 0);
        }
        if ("removeVideos".equals(action) && pl != null) {
            List<String> ids = Arrays.asList(String.valueOf(p.get("origin_ids")).split(","));
            int id = (int) pl.get("id");
            items.getOrDefault(id, new ArrayList<>()).removeIf(it -> ids.contains(String.valueOf(it.get("origin_id"))));
            for (String o : ids) {
                removedItems.computeIfAbsent(id, k -> new ArrayList<>()).add(map("origin_id", o, "time", now));
            }
            pl.put("time", now);
            return map("code", 0);
        }
        return map("code", 10104, "message", "No such playlist.");
    }

    private Map<String, Object> playlist(String email, int id) {
        for (Map<String, Object> o : playlists) {
            if (email.equals(o.get("owner")) && (int) o.get("id") == id) {
                return o;
            }
        }
        return null;
    }

    // A playlist in the shape of the app's PlaylistBean.
    private Map<String, Object> bean(Map<String, Object> pl) {
        int id = (int) pl.get("id");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("type", pl.get("type"));
        b.put("title", pl.get("title"));
        b.put("origin_id", pl.get("origin_id"));
        b.put("tracks", items.getOrDefault(id, Collections.emptyList()).size());
        b.put("created_at", date((long) pl.get("created")));
        b.put("updated_at", date((long) pl.get("time")));
        return b;
    }

    private List<Object> mediaOf(String playlistUrl) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : media.values()) {
            if (playlistUrl == null || playlistUrl.equals(m.get("playListUrl"))) {
                list.add(m);
            }
        }
        return list;
    }

    // Home data from the media entries: single items for "hot", their playlists for the others.
    private Object home(String path) {
        if (path.equals("/type/hot")) {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> m : media.values()) {
                Map<String, Object> item = new LinkedHashMap<>(m);
                item.put("type", 4);
                data.add(item);
            }
            return map("code", 0, "data", data);
        }
        Map<String, Map<String, Object>> lists = new LinkedHashMap<>();
        for (Map<String, Object> m : media.values()) {
            Object url = m.get("playListUrl");
            if (url != null) {
                Map<String, Object> hp = lists.computeIfAbsent(url.toString(), k -> map("id", lists.size() + 1, "url", k,
                        "title", k, "origin_id", k.substring(k.lastIndexOf('=') + 1), "thumb", "", "tracks", 0));
                hp.put("tracks", (int) hp.get("tracks") + 1);
                hp.put("entries_num", hp.get("tracks"));
            }
        }
        List<Object> data = new ArrayList<>(lists.values());
        return map("code", 0, "data", path.equals("/tag/index") ? Collections.singletonList(map("title", "Playlists", "play_list", data)) : data);
    }

    private static Map<String, Object> prices(String name, double oneYear, double twoYears, double lifetime) {
        return map("name", name, "price", map(
                "USD", map("1Y", oneYear, "2Y", twoYears, "LFT", lifetime),
                "EUR", map("1Y", oneYear, "2Y", twoYears, "LFT", lifetime),
                "JPY", map("1Y", (int) (oneYear * 150), "2Y", (int) (twoYears * 150), "LFT", (int) (lifetime * 150))));
    }

    private static Map<String, Object> result(boolean status, String content) {
        return map("status", status, "content", content);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String date(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String md5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

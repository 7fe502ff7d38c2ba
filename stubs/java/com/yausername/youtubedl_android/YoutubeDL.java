// Stands in for com.yausername.youtubedl_android.YoutubeDL (youtubedl-android, modified build).
// The served build runs an embedded Python on Android; this one hands every call to the yt-dlp program
// (Debian's /usr/bin/yt-dlp), found through the system property "yt-dlp.path" or the environment
// variable YT_DLP_PATH (default "yt-dlp"), and maps its JSON (-J) with Jackson.
package com.yausername.youtubedl_android;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.streamfab.utils.AppSetting;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.Logger;

public class YoutubeDL {
    private static final YoutubeDL INSTANCE = new YoutubeDL();
    private static final Pattern PROGRESS = Pattern.compile(
            "\\[download\\]\\s+(\\d+(?:\\.\\d+)?)%.*?(?:ETA\\s+(?:(\\d+):)?(\\d+):(\\d+))?\\s*$");

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /** Options added to every run (setOption). */
    private final Map<String, List<String>> globalOptions = new LinkedHashMap<>();
    private final Map<String, Process> processes = new ConcurrentHashMap<>();
    private String helpText;

    public static YoutubeDL getInstance() {
        return INSTANCE;
    }

    /** The path or name of the yt-dlp program. */
    public static String getProgram() {
        String env = System.getenv("YT_DLP_PATH");
        return System.getProperty("yt-dlp.path", TextUtils.isEmpty(env) ? "yt-dlp" : env);
    }

    /** Checks that the program runs. */
    public void init(Context context) throws YoutubeDLException {
        Logger.info("yt-dlp version %s", version());
    }

    /** The program's version (--version). */
    public String version() throws YoutubeDLException {
        List<String> cmd = new ArrayList<>();
        cmd.add(getProgram());
        cmd.add("--version");
        return run(cmd, null, false, null).getOut().trim();
    }

    public synchronized void setOption(String option) {
        globalOptions.put(option, new ArrayList<>());
    }

    public synchronized void setOption(String option, String argument) {
        List<String> args = new ArrayList<>();
        args.add(argument);
        globalOptions.put(option, args);
    }

    /**
     * Runs yt-dlp on the request. The modified build's --url-support (prints 1 when an extractor
     * reads the URL) becomes a JSON run: out is "1" when yt-dlp finds a media there, else "0".
     * Like the modified build, a found page's info JSON is saved in the app's temp folder
     * (AppSetting.getTempPath) as youtube_playlist_*.json for a playlist, else youtube_info_*.json.
     */
    public YoutubeDLResponse execute(YoutubeDLRequest request, String processId, boolean redirectErrorStream)
            throws YoutubeDLException {
        if (request.hasOption("--url-support")) {
            List<String> cmd = buildCommand(request, "--url-support");
            cmd.addAll(cmd.size() - 1, List.of("--dump-single-json", "--flat-playlist"));
            try {
                YoutubeDLResponse r = run(cmd, processId, false, null);
                String json = r.getOut().trim();
                if (json.isEmpty()) return new YoutubeDLResponse("0", r.getErr());
                File temp = AppSetting.getTempPath();
                if (temp != null) {
                    boolean playlist = "playlist".equals(mapper.readTree(json).path("_type").asText());
                    saveMetaStr(temp.getAbsolutePath(), json, playlist ? "youtube_playlist" : "youtube_info");
                }
                return new YoutubeDLResponse("1", r.getErr());
            } catch (YoutubeDLException | IOException e) {
                return new YoutubeDLResponse("0", e.getMessage());
            }
        }
        return run(buildCommand(request, null), processId, redirectErrorStream, null);
    }

    /** Runs a download, passing each progress line of yt-dlp to the callback. */
    public YoutubeDLResponse execute(YoutubeDLRequest request, String processId, DownloadProgressCallback callback)
            throws YoutubeDLException {
        List<String> cmd = buildCommand(request, null);
        cmd.add(cmd.size() - 1, "--newline");
        return run(cmd, processId, false, callback);
    }

    public boolean destroyProcessById(String processId) {
        Process p = processId == null ? null : processes.remove(processId);
        if (p == null) return false;
        p.destroy();
        return true;
    }

    public VideoInfo getInfo(String url, String jsonPath) throws YoutubeDLException {
        return getInfo(url, jsonPath, null);
    }

    /**
     * The info of one video (-J). For "music" the best audio format is chosen, so url is the
     * audio stream. With a folder, the JSON is saved there and json_path names the file.
     */
    public VideoInfo getInfo(String url, String jsonPath, String mediaType) throws YoutubeDLException {
        YoutubeDLRequest request = new YoutubeDLRequest(url);
        request.setOption("--dump-single-json");
        request.setOption("--no-playlist");
        if ("music".equals(mediaType)) request.setOption("-f", "bestaudio/best");
        String out = execute(request, null, false).getOut();
        VideoInfo info = parse(out, VideoInfo.class);
        if (!TextUtils.isEmpty(jsonPath)) info.setJson_path(saveMetaStr(jsonPath, out, "youtube_info"));
        return info;
    }

    /** A playlist with its entries listed flat (--flat-playlist); a single video comes back with no entries. */
    public VideoPlaylist getPlayList(String url, String jsonPath) throws YoutubeDLException {
        YoutubeDLRequest request = new YoutubeDLRequest(url);
        request.setOption("--dump-single-json");
        request.setOption("--flat-playlist");
        String out = execute(request, null, false).getOut();
        VideoPlaylist playlist = parse(out, VideoPlaylist.class);
        if (!TextUtils.isEmpty(jsonPath)) playlist.setJson_path(saveMetaStr(jsonPath, out, "youtube_playlist"));
        return playlist;
    }

    /** The URL of the best audio stream (-g). */
    public String getMusicPlayUrl(String url) throws YoutubeDLException {
        YoutubeDLRequest request = new YoutubeDLRequest(url);
        request.setOption("-f", "bestaudio/best");
        request.setOption("--get-url");
        request.setOption("--no-playlist");
        String out = execute(request, null, false).getOut().trim();
        int end = out.indexOf('\n');
        return end < 0 ? out : out.substring(0, end).trim();
    }

    /** Writes the text to a new file in the folder and returns its path. */
    public String saveMetaStr(String dir, String content, String name) throws YoutubeDLException {
        File folder = new File(TextUtils.isEmpty(dir) ? System.getProperty("java.io.tmpdir") : dir);
        try {
            Files.createDirectories(folder.toPath());
            File file = File.createTempFile(name + "_", ".json", folder);
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new YoutubeDLException(e);
        }
    }

    private <T> T parse(String json, Class<T> type) throws YoutubeDLException {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new YoutubeDLException(e);
        }
    }

    private synchronized List<String> buildCommand(YoutubeDLRequest request, String skip) {
        List<String> cmd = new ArrayList<>();
        cmd.add(getProgram());
        for (Map.Entry<String, List<String>> option : globalOptions.entrySet()) {
            List<String> args = supportedOption(option.getKey(), option.getValue());
            if (args != null) {
                cmd.add(option.getKey());
                cmd.addAll(args);
            }
        }
        for (Map.Entry<String, List<String>> option : request.getOptions().entrySet()) {
            if (option.getKey().equals(skip)) continue;
            cmd.add(option.getKey());
            cmd.addAll(option.getValue());
        }
        cmd.add(request.getUrl());
        return cmd;
    }

    /**
     * The arguments to pass for a global option, or null when the program cannot take it: the
     * WebView profile ("android:dir") is read as a Chromium profile when it holds cookies, and an
     * option the program does not list in --help (a modified build's own) is left out.
     */
    private List<String> supportedOption(String option, List<String> args) {
        if ("--cookies-from-browser".equals(option) && !args.isEmpty() && args.get(0).startsWith("android:")) {
            String profile = args.get(0).substring("android:".length());
            if (!new File(profile, "Cookies").exists()) return null;
            List<String> chromium = new ArrayList<>();
            chromium.add("chromium:" + profile);
            return chromium;
        }
        if (helpText == null) {
            List<String> cmd = new ArrayList<>();
            cmd.add(getProgram());
            cmd.add("--help");
            try {
                helpText = run(cmd, null, true, null).getOut();
            } catch (YoutubeDLException e) {
                helpText = "";
            }
        }
        if (!Pattern.compile("(^|[\\s,])" + Pattern.quote(option) + "([\\s,=]|$)", Pattern.MULTILINE)
                .matcher(helpText).find()) {
            Logger.info("yt-dlp option %s not supported, left out", option);
            return null;
        }
        return args;
    }

    private YoutubeDLResponse run(List<String> cmd, String processId, boolean redirectErrorStream,
                                  DownloadProgressCallback callback) throws YoutubeDLException {
        Logger.debug("yt-dlp run %s", cmd);
        Process process;
        try {
            process = new ProcessBuilder(cmd).redirectErrorStream(redirectErrorStream).start();
        } catch (IOException e) {
            throw new YoutubeDLException(e);
        }
        if (processId != null) processes.put(processId, process);
        StringBuilder err = new StringBuilder();
        Thread errReader = new Thread(() -> readLines(process.getErrorStream(), err, null));
        errReader.start();
        StringBuilder out = new StringBuilder();
        readLines(process.getInputStream(), out, callback);
        int exitCode;
        try {
            exitCode = process.waitFor();
            errReader.join();
        } catch (InterruptedException e) {
            process.destroy();
            throw new YoutubeDLException(e);
        } finally {
            if (processId != null) processes.remove(processId);
        }
        if (exitCode != 0) {
            throw new YoutubeDLException(err.length() > 0 ? err.toString().trim() : out.toString().trim());
        }
        return new YoutubeDLResponse(out.toString(), err.toString());
    }

    private static void readLines(InputStream in, StringBuilder into, DownloadProgressCallback callback) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                into.append(line).append('\n');
                if (callback != null) {
                    Matcher m = PROGRESS.matcher(line);
                    if (m.find()) {
                        long eta = m.group(4) == null ? -1 : (m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * 3600)
                                + Long.parseLong(m.group(3)) * 60 + Long.parseLong(m.group(4));
                        callback.onProgressUpdate(Float.parseFloat(m.group(1)), eta, line);
                    }
                }
            }
        } catch (IOException ignored) {
            // the stream closes when the process is destroyed
        }
    }
}

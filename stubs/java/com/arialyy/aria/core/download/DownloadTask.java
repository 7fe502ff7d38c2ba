// Stands in for com.arialyy.aria.core.download.DownloadTask (Aria download manager, modified build): one running
// download. A plain URL is fetched with OkHttp into the file, resuming with a Range request from what the file
// holds; a yt-dlp task (setYoutubeDlInfo) runs the yt-dlp stand-in, which resumes from its .part file.
package com.arialyy.aria.core.download;

import android.text.TextUtils;
import android.util.Base64;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern SIZE = Pattern.compile("of\\s+~?\\s*([\\d.]+)(B|KiB|MiB|GiB)");
    private static final long RUNNING_INTERVAL = 1000;

    final DownloadEntity entity;
    volatile boolean started;
    /** Set when the app that ran this task is gone: nothing is saved or told any more. */
    volatile boolean dropped;
    private volatile boolean stopped;
    private volatile boolean cancelled;
    private volatile boolean removeFile;
    private volatile Call call;
    private long lastRunning;

    DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public String getKey() {
        return entity.getKey();
    }

    public int getState() {
        return entity.getState();
    }

    public long getFileSize() {
        return entity.getFileSize();
    }

    public long getCurrentProgress() {
        return entity.getCurrentProgress();
    }

    public String getConvertSpeed() {
        return entity.getConvertSpeed();
    }

    public void stop() {
        DownloadTaskQueue.INSTANCE.stop(getKey());
    }

    void halt(boolean cancel, boolean removeFile) {
        this.removeFile = removeFile;
        cancelled = cancel;
        stopped = true;
        Call c = call;
        if (c != null) c.cancel();
        YoutubeDL.getInstance().destroyProcessById(getKey());
    }

    void run() {
        DownloadTaskQueue queue = DownloadTaskQueue.INSTANCE;
        boolean resume = entity.getCurrentProgress() > 0;
        entity.setState(IEntity.STATE_PRE);
        queue.post(this, AbsSchedulerListener::onPre);
        queue.post(this, AbsSchedulerListener::onTaskPre);
        entity.setState(IEntity.STATE_RUNNING);
        entity.save();
        queue.post(this, resume ? AbsSchedulerListener::onTaskResume : AbsSchedulerListener::onTaskStart);
        Exception error = null;
        try {
            if (entity.isYoutubeDl()) downloadYoutubeDl();
            else downloadHttp();
        } catch (Exception e) {
            error = e;
        }
        if (dropped) return;
        queue.finished(this);
        if (cancelled) {
            remove(entity, removeFile);
            queue.post(this, AbsSchedulerListener::onTaskCancel);
        } else if (stopped) {
            entity.setState(IEntity.STATE_STOP);
            entity.setStopTime(System.currentTimeMillis());
            entity.save();
            queue.post(this, AbsSchedulerListener::onTaskStop);
        } else if (error != null) {
            entity.setState(IEntity.STATE_FAIL);
            entity.save();
            Exception e = error;
            queue.post(this, (l, t) -> l.onTaskFail(t, e));
        } else {
            entity.setState(IEntity.STATE_COMPLETE);
            entity.setComplete(true);
            entity.setPercent(100);
            entity.setCompleteTime(System.currentTimeMillis());
            entity.save();
            queue.post(this, AbsSchedulerListener::onTaskComplete);
        }
    }

    private void downloadHttp() throws IOException, InterruptedException {
        File file = new File(entity.downloadPath);
        file.getParentFile().mkdirs();
        long have = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(entity.getUrl());
        if (have > 0) request.header("Range", "bytes=" + have + "-");
        call = CLIENT.newCall(request.build());
        if (stopped) return;
        try (Response response = call.execute()) {
            if (response.code() == 416 && have > 0) {
                entity.setFileSize(have);
                return;
            }
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + entity.getUrl());
            boolean append = response.code() == 206;
            if (!append) have = 0;
            long length = response.body().contentLength();
            entity.setFileSize(length < 0 ? -1 : have + length);
            long start = System.currentTimeMillis();
            long read = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                int maxSpeed = AriaManager.getInstance().getDownloadConfig().getMaxSpeed();
                byte[] buffer = new byte[maxSpeed > 0 ? Math.min(8192, maxSpeed * 1024) : 8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    have += n;
                    read += n;
                    entity.setCurrentProgress(have);
                    running();
                    if (maxSpeed > 0) {
                        long due = start + read * 1000 / (maxSpeed * 1024L) - System.currentTimeMillis();
                        if (due > 0) Thread.sleep(due);
                    }
                }
            }
        } catch (IOException e) {
            if (!stopped) throw e;
        }
        if (!stopped && entity.getFileSize() < 0) entity.setFileSize(have);
    }

    private void downloadYoutubeDl() throws Exception {
        String url = entity.getUrl().replaceFirst("_tubetime\\d+$", "");
        String path = entity.downloadPath;
        YoutubeDLRequest request = new YoutubeDLRequest(url);
        request.setOption("--no-playlist");
        boolean music = "music".equals(entity.mediaType);
        if (music) {
            request.setOption("-f", "bestaudio/best");
            request.setOption("--extract-audio");
            request.setOption("--audio-format", "mp3");
            if (entity.formatId != null && entity.formatId.matches("\\d+k")) {
                request.setOption("--audio-quality", entity.formatId.toUpperCase());
            }
            request.setOption("-o", path.replaceFirst("\\.mp3$", "") + ".%(ext)s");
        } else {
            if (!TextUtils.isEmpty(entity.formatId)) request.setOption("-f", entity.formatId);
            request.setOption("--merge-output-format", "mp4");
            request.setOption("-o", path);
        }
        addSubtitles(request, !music);
        int maxSpeed = AriaManager.getInstance().getDownloadConfig().getMaxSpeed();
        if (maxSpeed > 0) request.setOption("--limit-rate", maxSpeed + "K");
        new File(path).getParentFile().mkdirs();
        if (stopped) return;
        try {
            YoutubeDL.getInstance().execute(request, getKey(), (progress, eta, line) -> {
                if (stopped) YoutubeDL.getInstance().destroyProcessById(getKey());
                Matcher m = SIZE.matcher(line);
                if (m.find()) entity.setFileSize(bytes(m.group(1), m.group(2)));
                entity.setPercent((int) progress);
                entity.setCurrentProgress((long) (entity.getFileSize() * progress / 100));
                running();
            });
        } catch (Exception e) {
            if (stopped) return;
            throw e;
        }
        File file = new File(path);
        if (!file.exists()) throw new IOException("yt-dlp wrote no file " + path);
        entity.setFileSize(file.length());
        entity.setCurrentProgress(file.length());
        entity.convertPro = 100;
    }

    /** The subtitles chosen in the extend field: {"sub": Base64 of {"subtitle": "en,fr", "autoSubtitle": ...}}. */
    private void addSubtitles(YoutubeDLRequest request, boolean embed) {
        if (TextUtils.isEmpty(entity.getStr())) return;
        try {
            String sub = new JSONObject(entity.getStr()).optString("sub");
            if (TextUtils.isEmpty(sub)) return;
            JSONObject subs = new JSONObject(new String(Base64.decode(sub, Base64.DEFAULT), StandardCharsets.UTF_8));
            String langs = subs.optString("subtitle");
            String autoLangs = subs.optString("autoSubtitle");
            if (!TextUtils.isEmpty(langs)) request.setOption("--write-subs");
            if (!TextUtils.isEmpty(autoLangs)) request.setOption("--write-auto-subs");
            String all = TextUtils.isEmpty(langs) ? autoLangs : TextUtils.isEmpty(autoLangs) ? langs : langs + "," + autoLangs;
            if (TextUtils.isEmpty(all)) return;
            request.setOption("--sub-langs", all);
            // the chosen format ("option"): "remux" embeds them in a video, any other is written as files in it
            String format = subs.optString("option");
            if ("remux".equals(format)) {
                if (embed) request.setOption("--embed-subs");
            } else if (format.matches("ass|lrc|srt|vtt")) {
                request.setOption("--convert-subs", format);
            } else if (!format.isEmpty()) {
                request.setOption("--sub-format", format);
            }
        } catch (JSONException | IllegalArgumentException e) {
            // an extend field without subtitles
        }
    }

    /** onTaskRunning, at most once a second; the progress is saved with it. */
    private void running() {
        long now = System.currentTimeMillis();
        if (dropped || now - lastRunning < RUNNING_INTERVAL) return;
        lastRunning = now;
        if (entity.getFileSize() > 0) entity.setPercent((int) (entity.getCurrentProgress() * 100 / entity.getFileSize()));
        entity.save();
        DownloadTaskQueue.INSTANCE.post(this, AbsSchedulerListener::onTaskRunning);
    }

    private static long bytes(String number, String unit) {
        double n = Double.parseDouble(number);
        switch (unit) {
            case "KiB": return (long) (n * 1024);
            case "MiB": return (long) (n * 1024 * 1024);
            case "GiB": return (long) (n * 1024 * 1024 * 1024);
            default: return (long) n;
        }
    }

    /** Removes the record, and with removeFile the file and yt-dlp's partial files. */
    static void remove(DownloadEntity entity, boolean removeFile) {
        entity.deleteData();
        if (!removeFile || TextUtils.isEmpty(entity.downloadPath)) return;
        File file = new File(entity.downloadPath);
        file.delete();
        String base = file.getName().replaceFirst("\\.[^.]*$", "");
        File[] parts = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        if (parts == null) return;
        for (File part : parts) {
            String name = part.getName();
            if (name.startsWith(base + ".") && (name.endsWith(".part") || name.endsWith(".ytdl"))) part.delete();
        }
    }
}

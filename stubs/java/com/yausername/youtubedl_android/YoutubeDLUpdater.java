// Stands in for com.yausername.youtubedl_android.YoutubeDLUpdater (youtubedl-android, modified build). The served
// build downloads a new yt-dlp into the app; here the release feed is the one the system property "yt-dlp.feed"
// names (the stand-in server's, set by StandInServer.start()): JSON {"version", "download"}. A release newer than
// the program's --version is downloaded into the app's files, and "yt-dlp.path" then points at it.
package com.yausername.youtubedl_android;

import android.content.Context;
import android.text.TextUtils;

import com.yausername.youtubedl_android.mapper.DownDl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class YoutubeDLUpdater {

    public enum UpdateStatus {
        DONE, ALREADY_UP_TO_DATE
    }

    /** The update to download, or null when there is none. */
    public static DownDl checkForUpdate(Context context) throws YoutubeDLException {
        String feed = System.getProperty("yt-dlp.feed");
        if (TextUtils.isEmpty(feed)) return null;
        try (InputStream in = new URL(feed).openStream()) {
            JSONObject release = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String version = release.getString("version");
            // yt-dlp's versions are dates (2023.03.04, then 2023.03.04.1), so a newer one sorts after
            if (version.compareTo(YoutubeDL.getInstance().version()) <= 0) return null;
            return new DownDl(version, release.getString("download"));
        } catch (IOException | JSONException e) {
            throw new YoutubeDLException(e);
        }
    }

    public static UpdateStatus update(Context context, String downloadUrl, String version) throws YoutubeDLException {
        File program = new File(context.getFilesDir(), "yt-dlp/yt-dlp");
        program.getParentFile().mkdirs();
        try (InputStream in = new URL(downloadUrl).openStream()) {
            Files.copy(in, program.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new YoutubeDLException(e);
        }
        if (!program.setExecutable(true)) throw new YoutubeDLException("yt-dlp " + version + " cannot be run");
        System.setProperty("yt-dlp.path", program.getAbsolutePath());
        return UpdateStatus.DONE;
    }
}

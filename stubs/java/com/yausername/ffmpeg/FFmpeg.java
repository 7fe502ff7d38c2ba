// Stands in for com.yausername.ffmpeg.FFmpeg (youtubedl-android's ffmpeg module). The served module unpacks an
// Android ffmpeg build; this one checks Debian's ffmpeg program, found through the system property "ffmpeg.path"
// or the environment variable FFMPEG_PATH (default "ffmpeg"), and points yt-dlp at it.
package com.yausername.ffmpeg;

import android.content.Context;
import android.text.TextUtils;

import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;

import java.io.IOException;

public class FFmpeg {
    private static final FFmpeg INSTANCE = new FFmpeg();

    public static FFmpeg getInstance() {
        return INSTANCE;
    }

    public static String getProgram() {
        String env = System.getenv("FFMPEG_PATH");
        return System.getProperty("ffmpeg.path", TextUtils.isEmpty(env) ? "ffmpeg" : env);
    }

    public void init(Context context) throws YoutubeDLException {
        try {
            Process p = new ProcessBuilder(getProgram(), "-version").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) throw new YoutubeDLException("ffmpeg did not run: " + getProgram());
        } catch (IOException | InterruptedException e) {
            throw new YoutubeDLException(e);
        }
        // yt-dlp merges and converts through this program
        if (!"ffmpeg".equals(getProgram())) YoutubeDL.getInstance().setOption("--ffmpeg-location", getProgram());
    }
}

// Stands in for com.yausername.aria2c.Aria2c (youtubedl-android's aria2c module). The served module unpacks an
// Android aria2c build; this one checks Debian's aria2c program, found through the system property "aria2c.path"
// or the environment variable ARIA2C_PATH (default "aria2c").
package com.yausername.aria2c;

import android.content.Context;
import android.text.TextUtils;

import com.yausername.youtubedl_android.YoutubeDLException;

import java.io.IOException;

public enum Aria2c {
    INSTANCE;

    public static String getProgram() {
        String env = System.getenv("ARIA2C_PATH");
        return System.getProperty("aria2c.path", TextUtils.isEmpty(env) ? "aria2c" : env);
    }

    public void init(Context context) throws YoutubeDLException {
        try {
            Process p = new ProcessBuilder(getProgram(), "--version").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) throw new YoutubeDLException("aria2c did not run: " + getProgram());
        } catch (IOException | InterruptedException e) {
            throw new YoutubeDLException(e);
        }
    }
}

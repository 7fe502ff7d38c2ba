// Stands in for com.streamfab.utils.AppSetting, the vendor's native SDK bridge (see the class comment).
package com.streamfab.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's native SDK bridge (a JNI facade over a .so that no registry serves).
 * It keeps the paths and session values the app gives it and records what it is sent as lines in
 * plain files: telemetry in telemetry.log and feedback in feedback.log under the output path,
 * log lines in app.log under the log path. Feedback is answered with the broadcast the feedback
 * screens wait for.
 */
public class AppSetting {

    public static boolean DEBUG;

    static Context context;
    static File logPath;
    static File outPutPath;
    static File tempPath;
    static File cachePath;
    static String defaultPath;
    static String uuid;
    // Username, session, token and the other app_Set* values, by name.
    static final Map<String, String> values = new LinkedHashMap<>();

    public static void app_init(Context ctx) {
        context = ctx;
    }

    public static void app_StartDataStatistics() {
        values.put("statistics", "on");
    }

    public static void setLogPath(File path, boolean console) {
        logPath = path;
        values.put("log.console", String.valueOf(console));
    }

    public static void setOutPutPath(File path) {
        outPutPath = path;
    }

    public static void setTempPath(File path) {
        tempPath = path;
    }

    /** The temp folder given by the app; the yt-dlp stand-in saves the probed page's JSON there. */
    public static File getTempPath() {
        return tempPath;
    }

    public static void SetCachePath(File path) {
        cachePath = path;
    }

    public static void SetUUID(String id) {
        uuid = id;
    }

    public static void setDefaultPath(String path) {
        defaultPath = path;
    }

    public static void app_SetUsername(String v) { values.put("username", v); }
    public static void app_SetSession(String v) { values.put("session", v); }
    public static void app_SetToken(String v) { values.put("token", v); }
    public static void app_SetMacID(String v) { values.put("macid", v); }
    public static void app_SetRegtype(String v) { values.put("regtype", v); }
    public static void app_SetClientID(String v) { values.put("clientid", v); }
    public static void app_SetAppVersion(String v) { values.put("appversion", v); }
    public static void app_SetLanguage(String v) { values.put("language", v); }
    public static void app_SetCountry(String v) { values.put("country", v); }
    public static void app_SetOptions(String v) { values.put("options", v); }

    public static void Log(int level, String msg) {
        if (DEBUG || values.containsKey("log.console") && Boolean.parseBoolean(values.get("log.console"))) {
            System.out.println("AppSetting " + level + " " + msg);
        }
        append(logPath, "app.log", level + "\t" + msg);
    }

    /** One telemetry record: its kind and its JSON, with the user it was sent for. */
    public static void app_SendUIElkData(int type, String json) {
        append(outPutPath, "telemetry.log", type + "\t" + nonNull(values.get("username")) + "\t" + json);
    }

    /** Records the feedback, then tells the feedback screen whether it was kept. */
    public static void app_SendFeedback(String email, String msg, Context ctx) {
        boolean kept = append(outPutPath, "feedback.log",
                email + "\t" + nonNull(msg).replace('\n', ' ').replace('\t', ' '));
        Intent intent = new Intent("org.stream.fab.feedback");
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("data", kept);
        ctx.sendBroadcast(intent);
    }

    public static File getOutPutPath() {
        return outPutPath;
    }

    public static File getLogPath() {
        return logPath;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static synchronized boolean append(File dir, String name, String line) {
        if (dir == null) {
            return false;
        }
        dir.mkdirs();
        try (Writer w = new FileWriter(new File(dir, name), true)) {
            w.write(line + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

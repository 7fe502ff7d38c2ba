/*
 * Resolves a named working directory under the app's external files area when storage reports
 * mounted, otherwise under the internal cache directory. getDirectory only delegates.
 */
package com.mirizo.downloader.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import log.Logger;

public abstract class CacheDirUtils {
    /**
     * 获取缓存路径。优先得到 sdcard 路径
     *
     * @param dirName   路径名称
     * @param needCheck 是否创建 .nomedia 文件（否则删除已有的）
     */
    public static File getExternalCacheDir(Context context, String dirName,
                                           boolean needCheck) {
        // Starts empty, so a throwing state lookup counts as not mounted and leads to the internal
        // fallback.
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {

        }
        Logger.e("getExternalCacheDir---externalStorageState %s", externalStorageState);
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            Logger.e("getExternalCacheDir---externalStorageCache %s", context.getExternalCacheDir());
            // Uses getExternalFilesDir(null), not the external cache directory logged above.
            appCacheDir = new File(context.getExternalFilesDir(null), dirName);

            // The .nomedia marker is created or removed only for a directory made here; an
            // existing one keeps its marker whatever needCheck says.
            if (!appCacheDir.exists()) {
                if (!appCacheDir.mkdirs()) {
                    // Clearing the reference sends control to the internal fallback.
                    appCacheDir = null;
                    Log.e(" getExternalCacheDir ", "create log error form sdcard");
                } else {
                    if (needCheck) {
                        try {
                            new File(appCacheDir, ".nomedia").createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        File f = new File(appCacheDir, ".nomedia");
                        if (f.exists()) {
                            f.delete();
                        }
                    }


                }
            }
        }


        Logger.e("getExternalCacheDir---appCacheDir for sdcard%s", appCacheDir);

        // The fallback File is returned even when mkdirs fails; null only comes when getCacheDir
        // gives null.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
            if (appCacheDir != null) {
                appCacheDir = new File(appCacheDir, dirName);
                if (!appCacheDir.exists()) {
                    if (!appCacheDir.mkdirs()) {
                        Logger.e("create log error form data");
                    }
                }
            }
            Logger.e("getExternalCacheDir---appCacheDir for data%s", appCacheDir);
        }
        return appCacheDir;
    }

    public static File getDirectory(Context context, String dirName, boolean needCheck) {
        return getExternalCacheDir(context, dirName, needCheck);
    }
}

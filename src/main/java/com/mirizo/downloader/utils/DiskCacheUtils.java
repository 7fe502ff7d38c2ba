package com.mirizo.downloader.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import com.jakewharton.disklrucache.DiskLruCache;

public abstract class DiskCacheUtils {

    public static String readTempCache(Context context, String url) {
        String temp = null;
        DiskLruCache diskCache = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            diskCache = DiskLruCache.open(CacheDirUtils.getExternalCacheDir(context.getApplicationContext(), "/tempPlay", true), 1, 1, 1024 * 1024 * 50);
            String key = Md5Utils.md5(url);
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            InputStream fileIs = snapshot.getInputStream(0);
            if (fileIs == null) {
                return null;
            }
            try {
                temp = readStream(fileIs);
                return temp;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileIs.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (diskCache != null) {
                try {
                    diskCache.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, count);
        }
        return sb.toString();
    }

    public static void writeTempCache(Context context, String url, String content) {
        DiskLruCache diskCache = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            diskCache = DiskLruCache.open(CacheDirUtils.getExternalCacheDir(context.getApplicationContext(), "/tempPlay", true), 1, 1, 1024 * 1024 * 50);
            // entries are keyed by the md5 of the url
            DiskLruCache.Editor editor = diskCache.edit(Md5Utils.md5(url));
            OutputStream os = null;
            BufferedWriter bw = null;
            try {
                os = editor.newOutputStream(0);
                bw = new BufferedWriter(new OutputStreamWriter(os));
                bw.write(content);
                bw.flush();
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (diskCache != null) {
                try {
                    diskCache.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}

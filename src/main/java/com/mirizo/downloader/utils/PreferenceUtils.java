/*
 * Static helpers that read and write single typed values in the app's shared preferences. The getX
 * methods forward to getX2, which read with a caller-supplied default. Each put or remove opens an
 * editor, changes one key and commits it at once.
 */
package com.mirizo.downloader.utils;

import android.content.SharedPreferences;

import com.mirizo.downloader.MirizoDownloaderApp;

/**
 * All methods use one private preferences file named "Preferences" and need
 * MirizoDownloaderApp.getInstance() to be available.
 */
public abstract class PreferenceUtils {


    /**
     * Mode 0 is Context.MODE_PRIVATE; a key stored with another type makes the typed getter throw
     * ClassCastException.
     */
    public static int getInt2(String key, int val) {
        return MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).getInt(key, val);
    }

    public static long getLong2(String key, long val) {
        return MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).getLong(key, val);
    }

    /**
     * Returns val when the key is absent.
     */
    public static String getString2(String key, String val) {
        return MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).getString(key, val);
    }

    public static boolean getBoolean2(String key, boolean val) {
        return MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).getBoolean(key, val);
    }

    /**
     * Gives the same result as getInt2; the plain and numbered getters are interchangeable.
     */
    public static int getInt(String key, int val) {
        return getInt2(key, val);
    }

    public static long getLong(String key, long val) {
        return getLong2(key, val);
    }

    public static String getString(String key, String val) {
        return getString2(key, val);
    }

    public static boolean getBoolean(String key, boolean val) {
        return getBoolean2(key, val);
    }

    public static void putFloat(String key, float val) {
        // commit writes synchronously on the calling thread, and its boolean outcome is not passed
        // back.
        SharedPreferences.Editor editor = MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).edit();
        editor.putFloat(key, val);
        editor.commit();
    }

    public static void putInt(String key, int val) {
        SharedPreferences.Editor editor = MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public static void putLong(String key, long val) {
        SharedPreferences.Editor editor = MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public static void putString(String key, String val) {
        // A null key is skipped without touching the file; a null val removes the key, as
        // Android's editor treats it.
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).edit();
        editor.putBoolean(key, val);
        editor.commit();
    }


    public static void removeKey(String key) {
        // A null key returns without opening an editor.
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = MirizoDownloaderApp.getInstance().getSharedPreferences("Preferences", 0).edit();
        editor.remove(key);
        editor.commit();
    }

}

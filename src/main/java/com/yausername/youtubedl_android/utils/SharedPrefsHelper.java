/*
 * Reads and writes string and int values in one private SharedPreferences file named
 * youtubedl-android. Every method opens that file by the same name, so values written by update or
 * updateInt are the ones that get and getInt return.
 */
package com.yausername.youtubedl_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public class SharedPrefsHelper {
    private static final String sharedPrefsName = "youtubedl-android";
    private SharedPrefsHelper() { }
    @Nullable
    public static String get(Context context,  String key) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        // Returns null when the key is absent, which is why the method is marked Nullable.
        return preferences.getString(key, null);
    }
    public static int getInt(Context context,String key,int defValue){
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        return preferences.getInt(key,defValue);
    }
    public static void update(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    public static void updateInt(Context context, String key, int value){
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}

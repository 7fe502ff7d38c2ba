/*
 * Turns a flat JSON object string into a string map; null, empty or malformed input yields an
 * empty map.
 */
package com.mirizo.downloader.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
    public static Map<String,String> parseJsonToMap(String str) {
        Map<String,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(str)) {
            try {
                JSONObject object = new JSONObject(str);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values are expected to be JSON strings, since each one is cast straight to
                    // String.
                    String value = (String) object.get(key);
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}

package com.mirizo.downloader.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.utils.AppVersionUtils;
import com.mirizo.downloader.utils.DiskCacheUtils;
import com.mirizo.downloader.utils.RetrofitClient;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the sections of the home screen and keeps each answer in the disk cache under the
 * section's address, as {"type", "title", "data"}. Runs on the caller's thread.
 */
public final class ContentSyncHelper {
    // the playlist info service that PlayListFragment2 asks as well
    private static final String YOUTUBE_INFO_URL = "http://playlist.example/v1/youtube/info";

    private ContentSyncHelper() {
    }

    public static void syncYoutubePage(String pageUrl, Context context, String key, int type, String title) {
        save(context, key, type, title, fetch(api().getHomeData(YOUTUBE_INFO_URL, pageUrl)));
    }

    public static void syncTypeList(Context context, String source, int type, String title) {
        save(context, source, type, title, fetch(api().getHomeHotData(source)));
    }

    public static void syncTagIndex(Context context, String source, int type, String title) {
        save(context, source, type, title, fetch(api().getHomeTagData(source, "android", version(context))));
    }

    public static void syncSelectedList(Context context, String source, int type, String title) {
        save(context, source, type, title, fetch(api().getHomeSelectTagData(source, "android", version(context))));
    }

    private static IApi api() {
        return RetrofitClient.getInstance().createService(IApi.class);
    }

    private static String version(Context context) {
        return String.valueOf(AppVersionUtils.getVersionCode(context));
    }

    /**
     * The answer's body, or null when the request fails.
     */
    private static <T> T fetch(Call<T> call) {
        try {
            Response<T> response = call.execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A failed fetch keeps the copy saved before.
     */
    private static void save(Context context, String key, int type, String title, Object data) {
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("title", title);
        entry.add("data", gson.toJsonTree(data));
        DiskCacheUtils.writeTempCache(context, key, gson.toJson(entry));
    }
}

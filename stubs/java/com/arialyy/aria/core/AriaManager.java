// Stands in for com.arialyy.aria.core.AriaManager (Aria download manager): the app's Aria, its database and config.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.config.DownloadConfig;
import com.arialyy.aria.core.download.DownloadTaskQueue;
import com.arialyy.aria.orm.SqlHelper;

public class AriaManager {
    private static AriaManager instance;
    private final Context context;
    private final DownloadConfig downloadConfig = new DownloadConfig();

    private AriaManager(Context context) {
        this.context = context;
        downloadConfig.setOnChange(DownloadTaskQueue.INSTANCE::startWaiting);
    }

    static synchronized AriaManager init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            DownloadTaskQueue.INSTANCE.reset();
            instance = new AriaManager(app);
            SqlHelper.init(app);
        }
        return instance;
    }

    public static synchronized AriaManager getInstance() {
        if (instance == null) throw new IllegalStateException("Aria.init was not called");
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }
}

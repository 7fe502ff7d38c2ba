/*
 * Application subclass whose onCreate registers it as the process-wide instance, starts the
 * download libraries, tracks started activities to broadcast background-state and VIP checks, and
 * installs a global RxJava error handler. Components exchange KeyValue messages through a
 * concurrent handler set that dispatchMessage walks on the main thread. It also holds selected,
 * pending and completed item lists that screens share through plain accessors.
 */
package com.mirizo.downloader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.arialyy.aria.core.Aria;
import com.mirizo.downloader.utils.BackgroundTask;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.CacheDirUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.domain.AmazonFromList;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.StorageManager2;
import com.ralnoTo.LifeCycleHelper;
import com.streamfab.utils.AppSetting;
import com.yausername.aria2c.Aria2c;
import com.yausername.ffmpeg.FFmpeg;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;

import app.media.OkHttpRequester;

import broadcast.LocalBroadcastHelper;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import log.Logger;

import org.schabi.newpipe.extractor.NewPipe;

public class MirizoDownloaderApp extends Application {

    /**
     * Assigned in onCreate; before that getInstance returns null.
     */
    private static MirizoDownloaderApp instance;
    /**
     * Backed by ConcurrentHashMap so handlers can be added or removed from any thread while
     * dispatchMessage iterates, with no ConcurrentModificationException; adding the same handler
     * twice keeps one entry.
     */
    private Set<IMirizoMessageHandler> messageHandlers = Collections.newSetFromMap(new ConcurrentHashMap<IMirizoMessageHandler, Boolean>());
    /**
     * Started minus stopped activities; zero means no activity is started.
     */
    private int activityCount = 0;
    /**
     * Created in onCreate on the main thread, so posted runnables run on the main looper.
     */
    private Handler mainHandler;
    /**
     * These lists are shared by reference: the setters store the list they are given without
     * copying it.
     */
    private ArrayList selectedItems;
    private ArrayList pendingItems;
    private ArrayList completedItems;
    private AmazonFromList amazonFromList;
    private boolean running;

    /**
     * 初始化 Rxjava 全局异常捕获
     */
    private void initRxErrorHandler() {
        // Replaces RxJava's process-wide error handler, so errors that cannot be delivered to a
        // subscriber end up here.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                handleError(throwable);
            }

            private void handleError(Throwable throwable) {
                Logger.error("RxJavaPlugins.ErrorHandler called with -> : " + "throwable = [" + throwable.getClass().getName() + "]");
                // UndeliverableException is unwrapped so the checks below test the error that was
                // actually raised.
                if (throwable instanceof UndeliverableException) {
                    throwable = throwable.getCause();
                }

                if (throwable instanceof CompositeException) {
                    // 合并异常
                    List<Throwable> throwables = ((CompositeException) throwable).getExceptions();
                    // The loop stops at the first entry that is either ignorable or fatal, so that
                    // entry alone decides the outcome and later entries are not inspected.
                    for (Throwable throwable1 : throwables) {
                        if (isIgnorable(throwable1)) {
                            break;
                        } else if (isFatal(throwable1)) {
                            // 致命异常，交给当前线程的UncaughtException处理
                            rethrowUncaught(throwable1);
                            break;
                        }
                    }
                } else {
                    // Ignorable is tested before fatal, so OnErrorNotImplementedException, which
                    // appears in both lists, is ignored; a throwable matching neither list is only
                    // logged.
                    if (isIgnorable(throwable)) {
                        return;
                    } else if (isFatal(throwable)) {
                        rethrowUncaught(throwable);
                    }
                }
            }

            private boolean isFatal(Throwable throwable) {
                //是否为需要交给当前线程的UncaughtException处理的致命异常
                return AppInfoUtils.isCausedBy(throwable, NullPointerException.class, IllegalArgumentException.class, OnErrorNotImplementedException.class, MissingBackpressureException.class, IllegalStateException.class);
            }

            private boolean isIgnorable(Throwable throwable) {
                return AppInfoUtils.isCausedBy(throwable, IOException.class, SocketException.class, InterruptedException.class, InterruptedIOException.class, OnErrorNotImplementedException.class, CancellationException.class);
            }

            private void rethrowUncaught(Throwable throwable) {
                Thread currentThread = Thread.currentThread();
                // The error is handed to the current thread's uncaught-exception handler instead
                // of being swallowed.
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
                uncaughtExceptionHandler.uncaughtException(currentThread, throwable);
            }
        });
    }

    public static MirizoDownloaderApp getInstance() {
        return instance;
    }

    /**
     * 初始化 Youtube 相关插件工具
     */
    private void initDownloaderTools() {
        // The setup runs in doInBackground, which returns true whether or not each step succeeded.
        new BackgroundTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    StorageManager2.DirResult dirResult = StorageManager2.create(getApplicationContext()).resolveStoredDirectory();
                    // A failed download directory is only logged; library initialisation still
                    // goes ahead.
                    if (!dirResult.isSuccess()) {
                        Logger.error("download path init failed: %s", dirResult.getError());
                    }
                    // YoutubeDL is initialised here, before the options below are set on the same
                    // instance.
                    YoutubeDL.getInstance().init(getApplicationContext());
                    FFmpeg.getInstance().init(getApplicationContext());
                    Aria2c.INSTANCE.init(getApplicationContext());


                    File  folder = CacheDirUtils.getExternalCacheDir(getApplicationContext(), "/log", true);
                    if (folder != null) {
                        File[] listOfFiles = folder.listFiles();
                        if (null != listOfFiles && listOfFiles.length > 0) {
                            List<File> needDelFiles = new ArrayList<>();
                            for (int i = 0; i < listOfFiles.length; i++) {
                                File temp = listOfFiles[i];
                                String name = temp.getName();
                                // Selects only AriaCrash logs older than 10 days: 10*24*60*60*1000
                                // = 864,000,000 ms, which still fits in an int before the
                                // subtraction widens it to long.
                                if (System.currentTimeMillis() - temp.lastModified() > 10 * 24 * 60 * 60 * 1000 && name.startsWith("AriaCrash")) {
                                    needDelFiles.add(temp);
                                }
                            }
                            // Collected files are deleted in a second pass; a file already gone is
                            // skipped by the exists() check, and delete() results are ignored.
                            for (int i = 0; i < needDelFiles.size(); i++) {
                                File tempDel = needDelFiles.get(i);
                                if (tempDel != null && tempDel.exists()){
                                    tempDel.delete();
                                }
                            }
                        }
                    }

                    // The parent of the cache dir is the app's data dir; e.g. cache
                    // /data/data/app/cache gives the value
                    // android:/data/data/app/app_webview/Default for --cookies-from-browser.
                    String dir = getCacheDir().getParent();
                    Logger.info("dir %s", dir);
                    YoutubeDL.getInstance().setOption("--cookies-from-browser", "android:"+dir+ "/app_webview/Default");
                    YoutubeDL.getInstance().setOption("--no-cache-dir");


                } catch (YoutubeDLException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onCancelled(Boolean result) {
                super.onCancelled(result);
            }
        }.execute2();
    }

    public ArrayList getSelectedItems() {
        return selectedItems;
    }

    /**
     * Protected so a subclass can supply a different requester to NewPipe.init.
     */
    protected OkHttpRequester createProviderConfig() {
        return OkHttpRequester.create(null);
    }

    public ArrayList getPendingItems() {
        return pendingItems;
    }

    public ArrayList getCompletedItems() {
        return completedItems;
    }

    /**
     * Delivery is posted to the main thread, so handlers run there in post order whatever thread
     * calls this; onCreate must already have created mainHandler.
     */
    public void dispatchMessage(KeyValue keyValue) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates the live concurrent set, so a handler added or removed while delivery
                // runs may or may not receive this message.
                for (IMirizoMessageHandler handler : messageHandlers) {
                    handler.onMessage(keyValue);
                }
            }
        });
    }

    public void addMessageHandler(IMirizoMessageHandler handler) {
        messageHandlers.add(handler);
    }

    public void setSelectedItems(ArrayList selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setCompletedItems(ArrayList completedItems) {
        this.completedItems = completedItems;
    }


    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // A 0 to 1 transition means the app has come to the foreground.
            if (activityCount == 0) {
                Logger.info( "App切到前台");
            }
            activityCount++;

        }


        @Override
        public void onActivityStopped(Activity activity) {
            // When one activity opens another, the new one starts before the old one stops, so the
            // count stays above zero and no background broadcast is sent.
            activityCount--;
            int count = activityCount;
            // Reaching zero means every activity is stopped; the broadcast asks local receivers to
            // check the background state.
            if (count == 0) {
                Logger.info("App切到后台");
                Intent intent = new Intent();
                intent.setAction("action.app.check.backstate");
                LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

            // Runs on every resume, not only on return from background, so the VIP check broadcast
            // can go out many times in one session.
            Logger.info("onActivityResumed");
            Intent intent = new Intent();
            intent.setAction("action.app.check.vip");
            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so calls made later in onCreate can already use getInstance.
        instance = this;

        DownloadAuthManager.getInstance().refreshUser(this);

        AppSetting.DEBUG = false;
        LifeCycleHelper.Companion.getInstance().init();
        // Must exist before any dispatchMessage call.
        mainHandler = new Handler();

        Aria.init(this);
        // Registered in Application.onCreate, before any activity starts, so activityCount sees
        // every start and stop.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());


        initDownloaderTools();

        NewPipe.init(createProviderConfig());

        // Installed only after the calls above, so Rx errors raised earlier in onCreate do not
        // pass through this handler.
        initRxErrorHandler();

        AppSetting.app_init(getApplicationContext());
        AppSetting.app_StartDataStatistics();
        AppSetting.setLogPath(CacheDirUtils.getExternalCacheDir(this, "/log", true),false);
        AppSetting.setOutPutPath(CacheDirUtils.getExternalCacheDir(this, "out", false));
        AppSetting.setTempPath(CacheDirUtils.getExternalCacheDir(this, "/temp", true));
        AppSetting.SetCachePath(CacheDirUtils.getExternalCacheDir(this, "/cache", true));
        // A new random UUID on each process start, so the value differs between launches.
        AppSetting.SetUUID(UUID.randomUUID().toString());
    }



    public void removeMessageHandler(IMirizoMessageHandler handler) {
        messageHandlers.remove(handler);
    }

    /**
     * Alias of addMessageHandler, just as unregisterMessageHandler is an alias of
     * removeMessageHandler.
     */
    public void registerMessageHandler(IMirizoMessageHandler handler) {
        addMessageHandler(handler);
    }

    public void unregisterMessageHandler(IMirizoMessageHandler handler) {
        removeMessageHandler(handler);
    }

    public void setPendingItems(ArrayList pendingItems) {
        this.pendingItems = pendingItems;
    }

    public AmazonFromList getAmazonFromList() {
        return amazonFromList;
    }

    public void setAmazonFromList(AmazonFromList amazonFromList) {
        this.amazonFromList = amazonFromList;
    }

}

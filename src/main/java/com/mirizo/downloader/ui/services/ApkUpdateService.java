/*
 * Runs an in-app update flow as a started service. An "action_check_apk" intent asks an update
 * endpoint for the latest release, compares its version with the installed version code, and
 * broadcasts the outcome locally as an integer state. An "action_download_apk" intent then
 * downloads the APK named by the stored Update on a background thread. The download resumes from
 * any partial file and shows progress in a foreground notification. The archive's signatures must
 * equal the running app's before the system installer is launched. The `state` field is shared by
 * every step and makes repeated requests be ignored while work is under way, and `update` must be
 * filled by a check before a download can start.
 */
package com.mirizo.downloader.ui.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.mirizo.downloader.R;
import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.domain.Update;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.CacheDirUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.NetworkUtils;
import com.mirizo.downloader.utils.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import broadcast.LocalBroadcastHelper;
import log.Logger;
import notification.NotificationHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApkUpdateService extends Service {

    /**
     * Starts at 108 and is reset to 108 in onCreate, while codes 100 to 107 are set by the check
     * and download steps; checkUpdate and onStartCommand read it to turn away requests that arrive
     * during a check or download.
     */
    private int state = 108;

    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private File downloadDir;
    private Update update;

    private OkHttpClient httpClient;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the service; the
     * download thread posts stopSelf through it.
     */
    private final Handler handler = new Handler();
    /**
     * Reset by downloadApk and raised by each failed attempt in downloadFile, where it caps the
     * recursive retries.
     */
    private int errorCount = 0;

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        // From Android O a notification needs an existing channel, and the builder below uses the
        // same channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = NotificationHelper.createChannel("STREAM_FAB_MUSIC_ID",
                    "STREAM_FAB_MUSIC", NotificationManager.IMPORTANCE_LOW);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
        }

        Intent i = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, i, PendingIntent.FLAG_IMMUTABLE);

        // Kept in a field so downloadFile can update the title, text and progress of the same
        // builder; ongoing and at 0 of 100 until bytes arrive.
        notificationBuilder = new NotificationCompat.Builder(this, "STREAM_FAB_MUSIC_ID");
        notificationBuilder
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setProgress(100, 0, false)
                .setPriority(-1)
                .setOngoing(true)
                .setCategory("service")
                .setSmallIcon(
                        android.R.drawable.stat_sys_download
                )
        ;
        notification = notificationBuilder.build();
    }

    /**
     * Runs synchronously on the download thread and returns only after success or the last retry.
     * On success it sets state 107 and launches the installer, and on failure it sets 106; both
     * outcomes are reported.
     */
    private void downloadFile(File file, String urlString, final long contentLength, final String filename) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fileOutputStream = null;
        long downloadLength = 0;
        // The bytes already on disk become the range start, so 1,000,000 bytes on disk produce the
        // header "bytes=1000000-".
        if (null != file && file.exists()) {
            downloadLength = file.length();
        }
        Logger.debug("download downloadLength " + downloadLength);
        // Resumes from the bytes already on disk. The stream is opened in append mode when the
        // server answers with a partial response, so the existing file must be the prefix of the
        // same APK.
        Request request = new Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + "-").url(urlString).build();
        try {
            Response response = httpClient.newCall(request).execute();
            // A non-2xx status is thrown into the catch, so the finally block still checks the
            // file and reports the outcome.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("download status " + response.code());
            }
            // Only 206 means the range was honoured; a plain 200 carries the whole body, so the
            // file is overwritten from byte zero and the counter restarts at 0.
            boolean append = response.code() == 206;
            if (!append) {
                downloadLength = 0;
            }
            // From here the service counts as downloading, which checkUpdate and onStartCommand
            // treat as busy.
            state = 105;

            is = response.body().byteStream();
            Logger.debug("lengthg " + response.body().contentLength());
            fileOutputStream = new FileOutputStream(file, append);
            while ((len = is.read(buf)) > 0) {
                fileOutputStream.write(buf, 0, len);
                fileOutputStream.flush();
                downloadLength += len;
                // Measured against the full length from downloadApk, not this partial body, so
                // resumed progress stays correct; 2,500,000 of 10,000,000 bytes gives 25, and
                // integer division truncates.
                long pro = downloadLength * 100 / contentLength;
                Logger.debug("download pro " + pro);
                notificationBuilder.setContentTitle(filename).setContentText(
                        getResources().getString(R.string.tab_downloading)
                                + "  " + pro + "%");
                notificationBuilder.setProgress(100, (int) pro, false);
                notification = notificationBuilder.build();
                // Called once per buffer with the same id, which keeps the service in the
                // foreground and replaces the shown notification with the new percentage.
                startForeground(9989771, notification);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            Logger.error("download error " + e);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            // The result is reported even when the download ends with an unexpected error
            boolean complete = null != file && file.exists() && contentLength > 0 && file.length() == contentLength;
            if (complete && hasAppSignature(file)) {
                Logger.debug("download file " + file.length());
                Logger.debug("download end");
                installApk(file);
                state = 107;
                ReportDataHelper.Companion.getInstance().sendUpdateDatas("" + update.result.version, "success", MediaFormatUtils.formatDate(System.currentTimeMillis() / 1000, null));
            } else {
                Logger.error("download error");
                // A full-length file that failed the signature check is deleted so the retry
                // starts from byte zero, while a short file is kept and resumed.
                if (complete) {
                    file.delete();
                }
                ++errorCount;
                state = 106;
                ReportDataHelper.Companion.getInstance().sendUpdateDatas("" + update.result.version, "fail", MediaFormatUtils.formatDate(System.currentTimeMillis() / 1000, null));

            }
        }
        // Retries after the streams are closed. Every failed attempt counts, a signature failure
        // too, so a download makes at most three. The kept partial file makes the retry resume at
        // its current length.
        if (state == 106 && errorCount < 3) {
            downloadFile(file, urlString, contentLength, filename);
        }

    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails, in which case any
     * server version above 0 counts as newer.
     */
    private int getVersionCode() {
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * True only when the archive carries at least one signature and its whole signature array
     * equals the installed app's; Arrays.equals compares element by element in order, and an
     * archive that cannot be parsed gives false.
     */
    private boolean hasAppSignature(File file) {
        PackageManager pm = getApplicationContext().getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            Signature[] appSignatures = pm.getPackageInfo(getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            return appSignatures != null && Arrays.equals(appSignatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装APK内容
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.mirizo.downloader.fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getApplicationContext().startActivity(intent);
    }

    /**
     * Runs on the main thread via observeOn. The response is stored so a later download intent can
     * use it, and the service keeps running after 101 or 102 for that reason. A missing result
     * ends the service with 103.
     */
    private void handleUpdateResult(Update response) {
        update = response;
        if (update != null && update.result != null) {
            int versionCode = getVersionCode();
            int newVerisonCode = update.result.version;
            if (newVerisonCode > versionCode) {
                state = 102;
            } else {
                state = 101;
            }
            Logger.debug("checkApp state " + state);
            broadcastState(String.valueOf(newVerisonCode));
        } else {
            state = 103;
            Logger.debug("checkApp state " + state);
            broadcastState("");
            stopSelf();
        }
    }

    /**
     * Sends a local broadcast with action "update.result.state", the current state, and the
     * version as a string that is empty when no version is known.
     */
    private void broadcastState(String version) {
        Intent intent = new Intent();
        intent.setAction("update.result.state");
        intent.putExtra("versionName", version);
        intent.putExtra("state", state);
        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // While a check (100) or download (104, 105) is running no new request starts; the current
        // state and any known version are broadcast again instead.
        if (state == 100 || state == 105
                || state == 104) {
            Logger.debug("checkApp state " + state);
            String version = "";
            if (update != null && update.result != null) {
                version = String.valueOf(update.result.version);
            }
            broadcastState(version);
            return;
        }

        // A network type of 0 ends the check at once with 103 and stops the service without a
        // request.
        if (NetworkUtils.getNetworkType(this) == 0) {
            state = 103;
            Logger.debug("checkApp state " + state);
            broadcastState("");
            stopSelf();
            return;
        }

        Logger.debug("checkApp verisonCode" + getVersionCode());
        state = 100;
        //检测App更新
        IApi iApi = RetrofitClient.getInstance().createService(IApi.class);

        String channel = AppInfoUtils.getUmengChannel(getApplicationContext());
        // The request code depends on the channel: 53 for "youtufab", 54 for "googleplay", and 51
        // for any other value.
        int code = 51;
        if ("youtufab".equals(channel)) {
            code = 53;
        } else if ("googleplay".equals(channel)) {
            code = 54;
        }
        // The request runs on the IO scheduler and both callbacks run on the main thread, so they
        // set state on that thread.
        iApi.update("https://updates.example/auth/mobile_streaming.php?v=2", "update", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> handleUpdateResult(update),
                        throwable -> {
                            // Any request error takes the same path as having no network.
                            state = 103;
                            Logger.debug("checkApp state " + state + " throwable" + throwable.getMessage());
                            broadcastState("");
                            stopSelf();
                        });
    }

    /**
     * 下载新版本
     */
    public void downloadApk(String download, String filename) {
        Logger.info("downloadApk url" + download);
        // Reset so each download request gets a fresh budget of three attempts.
        errorCount = 0;
        state = 104;

        // Network calls are not allowed on the main thread, so the length probe, the download and
        // its retries all run here; stopSelf is posted back through the handler.
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(downloadDir, filename);
                final long contentLength = getContentLength(download);

                // getContentLength returns 0 when the request fails and -1 when the length is
                // unknown.
                if (contentLength <= 0) {
                    Logger.error("download error");
                    state = 106;
                    stopForeground(true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    });
                    ReportDataHelper.Companion.getInstance().sendUpdateDatas("" + update.result.version, "fail", MediaFormatUtils.formatDate(System.currentTimeMillis() / 1000, null));
                    return;
                }

                // Only a file of the full length with a matching signature skips the download and
                // goes straight to the installer.
                if (!file.exists() || contentLength <= 0 || file.length() != contentLength
                        || !hasAppSignature(file)) {
                    // A full-length file reaching this branch failed the signature check, so it is
                    // removed and fetched whole; a shorter one is kept so downloadFile resumes it.
                    if (file.exists() && contentLength > 0 && file.length() == contentLength) {
                        file.delete();
                    }
                    downloadFile(file, download, contentLength, filename);
                    // Reached after success or after the retries run out; the notification is
                    // removed and the service is stopped either way.
                    stopForeground(true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    });

                } else {
                    installApk(file);
                    state = 107;
                    ReportDataHelper.Companion.getInstance().sendUpdateDatas("" + update.result.version, "success", MediaFormatUtils.formatDate(System.currentTimeMillis() / 1000, null));
                }
            }
        });
        downloadThread.start();
    }

    /**
     * 通过网络请求获取文件的大小
     * @return 文件大小，请求失败时返回 0
     */
    public long getContentLength(String ApkUrl) {
        // A plain GET with no range header; the body is not read, and OkHttp reports -1 when the
        // server sends no length.
        Request request = new Request.Builder()
                .url(ApkUrl)
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            long length = response.body().contentLength();
            response.close();
            Logger.debug("getApkLength length " + length);
            return length;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        state = 108;
        // Downloads go into a "downloads" folder under the external cache directory returned by
        // CacheDirUtils.
        downloadDir = CacheDirUtils.getExternalCacheDir(getApplicationContext(),
                "/downloads", true);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // These 60-second limits apply both to the length probe and to each download attempt.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        httpClient = builder.build();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A download starts only when none is running and a check has stored an Update; version
        // 120, for example, yields a file name ending in "v120.apk".
        if (null != intent) {
            String action = intent.getAction();
            if ("action_check_apk".equals(action)) {
                checkUpdate();
            } else if ("action_download_apk".equals(action)) {
                if (state != 104 && state != 105) {
                    if (null != update && null != update.result) {
                        downloadApk(update.result.download, "StreamFab_for_Android_v"
                                + update.result.version + ".apk");
                    }
                }
            }
        }

        // On current API levels the base Service returns START_STICKY, so a restart can deliver
        // the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is driven only through start intents.
        return null;
    }
}

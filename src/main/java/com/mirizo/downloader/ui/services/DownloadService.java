/*
 * Runs an Android service that turns analysis requests and pause, resume and stop commands into
 * Aria download tasks, and mirrors those tasks in foreground and per-task progress notifications.
 * Public static helpers send intents, and onStartCommand turns each into a numbered message
 * handled in order on one HandlerThread, while Aria callbacks enter through the handle methods. A
 * session token, bumped when a session opens and again when it ends, travels in each request
 * message, so work queued for an ended session is dropped. Fields guarded by the static stateLock
 * track tasks, their notification ids and queued or running analysis; when all are empty and Aria
 * reports no unfinished task in states 3 to 6, the session ends and the service stops itself. The
 * user's premium state and per-site free counters set Aria's task count and speed.
 */
package com.mirizo.downloader.ui.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTarget;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.util.CommonUtil;
import com.mirizo.downloader.ui.activity.DownLoadActivity;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.Down;
import com.mirizo.downloader.domain.Ext;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.NetworkUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.SiteUrlUtils;
import com.google.gson.GsonBuilder;

import app.db.UserDaoImpl;
import notification.NotificationHelper;
import broadcast.LocalBroadcastHelper;
import log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("all")
public class DownloadService extends Service {

    /**
     * Current user, reloaded from UserDaoImpl by several methods before premium checks; while it
     * is null, isPremium reports false.
     */
    private User user;

    /**
     * Set when a session's downloads were queued without starting because of the Wi-Fi-only rule;
     * openSession and endSession clear it, and onAnalysisDrained uses it to drop the placeholder
     * foreground notification.
     */
    private boolean waitForWifi;

    private boolean stopRequested = false;

    /**
     * Handler on workThread's looper; every request from onStartCommand and the receivers runs
     * through it one message at a time.
     */
    private MessageHandler messageHandler;

    /**
     * One builder reused for the placeholder and all per-task progress notifications; each build
     * reflects whatever title and progress were set last, so callers set both right before
     * building.
     */
    private NotificationCompat.Builder progressBuilder;

    private NotificationCompat.Builder completeBuilder;

    /**
     * Next notification id for a newly tracked task; it only grows and is not reset when a session
     * ends, so ids stay distinct for the life of the service. The first task gets 6, the id the
     * placeholder foreground notification also uses.
     */
    private int nextNotifyId = 6;

    /**
     * Notification id of the task shown as the foreground notification; 0 means no task owns the
     * foreground.
     */
    private int currentNotifyId = 0;

    // <task_url, notify_id>
    private HashMap taskNotifyIds = new HashMap();
    /**
     * Last progress value per notification id, used only to log a foreground update when the
     * percentage changes.
     */
    private final HashMap notifyProgress = new HashMap<>();
    private NotificationManager notificationManager;

    private HandlerThread workThread;

    /**
     * Wi-Fi-only setting; true until message 4 or 5 reads the preference.
     */
    private boolean wifiOnly = true;

    /**
     * Static, so the static StateReceiver can lock it too; it guards the task map, the counters
     * and the session fields, and since Java locks are reentrant the nested synchronized blocks
     * here do not deadlock.
     */
    private static final Object stateLock = new Object();
    /**
     * Session number: openSession bumps it when leaving the idle state and endSession bumps it
     * again, so a message carrying an older value in arg1 is ignored. Example: a message is queued
     * with token 4, the session ends and the value becomes 5, the message is dropped when it runs,
     * and the next session opens with 6.
     */
    private final AtomicInteger sessionToken = new AtomicInteger();
    /**
     * True between sessions; submitTarget, isCurrentSession and markTaskStartedInternal refuse
     * work while it is set.
     */
    private boolean sessionIdle = true;
    /**
     * Analysis requests posted but not yet picked up by the work thread; with activeTasks it keeps
     * a session from ending while analysis is pending.
     */
    private int queuedTasks;
    private int activeTasks;
    /**
     * True while the placeholder foreground notification under id 6 is shown and no task
     * notification has taken over the foreground.
     */
    private boolean foregroundStarted;


    /**
     * Runs for message 6. Emptiness of the task map is read under the lock and acted on after it:
     * with tracked tasks and no premium, the download.backstage preference is set and all Aria
     * tasks stop; with no tracked tasks the session ends if nothing is queued or pending.
     */
    private void checkBackgroundState() {
        user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();

        boolean isEmpty;

        synchronized (stateLock) {
            isEmpty = taskNotifyIds.isEmpty();
        }
        if (!isPremium() && !isEmpty) {
            // not premium
            PreferenceUtils.putBoolean("download.backstage", true);
            stopAllDownloads();
        }
        if (isEmpty) {
            endSessionIfIdle("background without download tasks");
        }
    }

    private StateReceiver stateReceiver;

    /**
     * Each msg.what value is tested in its own if, and the values are distinct, so one branch runs
     * per message. The service is held weakly, and a message arriving after it was collected is
     * ignored.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<DownloadService> serviceRef;
        public MessageHandler(DownloadService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadService service = serviceRef.get();
            if (service == null) {
                return;
            }
            // stop all tasks
            if (msg.what == 1) {
                service.stopAllDownloads();
            }
            // re-queue unfinished tasks and drop their notifications
            if (msg.what == 2) {
                service.removeAllTasks();
            }
            // restart the first waiting task
            if (msg.what == 3) {
                service.resumeUnfinishedTasks();
            }
            // reload user and settings
            if (msg.what == 4) {
                service.reloadSettings();
            }
            // Wi-Fi-only setting changed
            if (msg.what == 5) {
                service.checkWifiPolicy();
                service.stopIfIdle("Wi-Fi policy refreshed without active tasks");
            }
            // app went to the background
            if (msg.what == 6) {
                service.checkBackgroundState();
            }
            // re-check VIP state
            if (msg.what == 7) {
                service.applyDownloadLimits();
                service.stopIfIdle("VIP policy refreshed without active tasks");
            }
            // a download completed
            if (msg.what == 8) {
                // Completion posts the task key as obj; a null obj is turned into an empty string
                // before the quota update.
                String url = msg.obj == null ? "" : (String) msg.obj;
                service.updateFreeQuota(url);
            }
            // analyze a single video (9) or a playlist (10)
            if ((msg.what == 9
                    || msg.what == 10)
                    && service.markTaskStartedInternal(msg.arg1)) {
                // markTaskStartedInternal has already moved this request from queued to active;
                // the finally releases that count even if analysis throws, while a stale message
                // skips both steps because endSession already zeroed the counters.
                try {
                    service.runYoutubeAnalysis(msg.what, (FormatList) msg.obj, msg.arg1);
                } finally {
                    service.onAnalysisDrained(msg.arg1);
                }
            }
            // analysis result handed over to the work thread
            if (msg.what == 11) {
                // Message 11 carries a copy of an analysis result and its token, and
                // handleAnalysisResult checks the token again before starting downloads.
                service.handleAnalysisResult((List<Down>) msg.obj, msg.arg1);
            }
            // pause one task
            if (msg.what == 12) {
                service.pauseTask((String) msg.obj);
            }
            // resume (13) or retry (14) one task
            if (msg.what == 13
                    || msg.what == 14) {
                // arg1 is the token set by sendTaskMessage; message 12 above carries none and acts
                // on any session.
                service.resumeTaskOrRetry((String) msg.obj, msg.what == 14, msg.arg1);
            }
            // resume all tasks
            if (msg.what == 15) {
                service.resumeAll(msg.arg1);
            }
            // stop everything
            if (msg.what == 16) {
                // Ends the session even when it is already idle, which still stops Aria tasks and
                // the service.
                service.endSession("stop all requested");
            }
            // Wi-Fi-only policy blocked downloading
            if (msg.what == 17) {
                String reason = msg.obj instanceof String
                        ? (String) msg.obj : "Wi-Fi policy blocked download";
                Logger.tag("Phase9DownloadFlow").info("wifi_policy_pause reason=%s", reason);
                // Ending the session stops every Aria task, including any just added while
                // blocked, and stops the service.
                service.endSession(reason);
            }
        }
    }

    /**
     * Reads the cached user without reloading it, so callers reload user first when the stored
     * state may have changed.
     */
    private boolean isPremium() {
        if (user == null) {
            return false;
        }

        final boolean isPremium = user.getAllPremium();
        Logger.debug("isPremium " + isPremium);
        return isPremium;
    }

    /**
     * Runs from onStartCommand for intents sent with startForegroundService, so a placeholder
     * foreground notification starts at once if nothing owns the foreground yet. Opening the
     * session and posting inside one lock hold puts the token the message will be checked against
     * into arg1.
     */
    private void sendTaskMessage(int what, String url) {
        final int token;
        synchronized (stateLock) {
            startForegroundIfIdle();
            token = openSession();
            messageHandler.obtainMessage(what, token, 0, url).sendToTarget();
        }
    }

    /**
     * Like sendTaskMessage, but titles the placeholder for analysis and counts the request in
     * queuedTasks before posting, so the session cannot be ended as idle before
     * markTaskStartedInternal picks it up.
     */
    private void sendAnalysisMessage(int what, FormatList formatList) {
        final int token;
        synchronized (stateLock) {
            startForegroundNow();
            token = openSession();
            queuedTasks++;
            Message message = messageHandler.obtainMessage(what, token, 0, formatList);
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Reuses the running session's token or starts a new one when idle. Example: idle with token 7
     * becomes active with 8, and a second call returns 8 unchanged. Starting a session also clears
     * a leftover waitForWifi.
     */
    private int openSession() {
        synchronized (stateLock) {
            if (sessionIdle) {
                sessionIdle = false;
                sessionToken.incrementAndGet();
                waitForWifi = false;
            }
            return sessionToken.get();
        }
    }

    /**
     * Shows the placeholder under id 6, titled with the app name and an indeterminate bar, only
     * when neither the placeholder nor any tracked task holds the foreground.
     */
    private void startForegroundIfIdle() {
        synchronized (stateLock) {
            if (foregroundStarted || currentNotifyId != 0 || !taskNotifyIds.isEmpty()) {
                return;
            }
            foregroundStarted = true;
            progressBuilder.setContentTitle(getString(R.string.app_name));
            progressBuilder.setProgress(0, 0, true);
            startForeground(6, progressBuilder.build());
            Logger.tag("Phase9DownloadFlow").info("resume_foreground_started");
        }
    }

    /**
     * Same guard and id as startForegroundIfIdle with an analysis title; updateNotification also
     * calls it when the last task ends while analysis is still queued or running.
     */
    private void startForegroundNow() {
        synchronized (stateLock) {
            if (foregroundStarted || currentNotifyId != 0 || !taskNotifyIds.isEmpty()) return;
            foregroundStarted = true;
            progressBuilder.setContentTitle(getString(R.string.analyzing_download));
            progressBuilder.setProgress(0, 0, true);
            startForeground(6, progressBuilder.build());
        }
    }

    /**
     * Used by the background check, message 1 and both branches of endSession.
     */
    private void stopAllDownloads() {
        Aria.download(this).stopAllTask();
    }

    /**
     * Resumes every unfinished Aria task for the session with this token. When not blocked,
     * resumeAllTask runs under the lock after a second token check and submitted counts every
     * entity; when blocked, each entity is only added, waitForWifi is set, the placeholder is
     * dropped and the policy message then ends the session.
     */
    private void resumeAll(int token) {
        if (!isCurrentSession(token)) return;
        List<DownloadEntity> entities = Aria.download(this).getAllNotCompletTask();
        if (entities == null || entities.isEmpty()) {
            endSessionIfIdle("resume all found no tasks");
            return;
        }
        int submitted = 0;
        // Blocked means the Wi-Fi-only setting is on and the network type is anything but 1; the
        // same test guards each start path.
        boolean policyBlocked = wifiOnly && 1 != NetworkUtils.getNetworkType(getApplicationContext());
        if (policyBlocked) {
            for (DownloadEntity entity : entities) {
                if (submitTarget(Aria.download(this).load(entity.getKey()), false, token)) submitted++;
            }
            synchronized (stateLock) {
                if (token == sessionToken.get()) waitForWifi = true;
            }
            stopForegroundIfIdle();
        } else {
            synchronized (stateLock) {
                // The session may have ended while the entity list was read, so the token is
                // checked again in the same lock hold as the resume.
                if (sessionIdle || token != sessionToken.get()) return;
                Aria.download(this).resumeAllTask();
                submitted = entities.size();
            }
        }
        Logger.tag("Phase9DownloadFlow").info("task_command command=resume_all taskCount=%d waitForWifi=%s", submitted, policyBlocked);
        if (policyBlocked && submitted > 0) postPolicyPauseMessage("resume all blocked without Wi-Fi");
        // Example: three entities while blocked, but the session ended before the first add, gives
        // submitted 0, so the session ends if idle instead of posting the policy message.
        if (submitted == 0) endSessionIfIdle("resume all accepted no tasks");
    }

    /**
     * Handles messages 13 and 14. The target is loaded outside the lock, but the token check and
     * the add, reTry or start run together inside it, so endSession cannot slip between them. When
     * blocked, the task is only added and the policy message ends the session right after.
     */
    private void resumeTaskOrRetry(String url, boolean retry, int token) {
        if (TextUtils.isEmpty(url) || !isCurrentSession(token)) {
            endSessionIfIdle("invalid resume request");
            return;
        }
        boolean policyBlocked = wifiOnly && 1 != NetworkUtils.getNetworkType(getApplicationContext());
        DownloadTarget target = Aria.download(this).load(url);
        synchronized (stateLock) {
            if (sessionIdle || token != sessionToken.get()) return;
            if (policyBlocked) {
                target.add();
                waitForWifi = true;
            } else if (retry) {
                target.reTry();
            } else {
                target.start();
            }
        }
        Logger.tag("Phase9DownloadFlow").info("task_command command=%s waitForWifi=%s", retry ? "retry" : "resume", policyBlocked);
        if (policyBlocked) {
            stopForegroundIfIdle();
            postPolicyPauseMessage("resume blocked without Wi-Fi");
        }
    }

    /**
     * Message 12 carries no token, so a pause acts on any session; an empty url only stops the
     * service if it is already idle, without ending a session.
     */
    private void pauseTask(String url) {
        if (TextUtils.isEmpty(url)) {
            stopIfIdle("empty pause request");
            return;
        }
        Logger.tag("Phase9DownloadFlow").info("task_command command=pause");
        Aria.download(this).load(url).stop();
        // The session ends only if no task is tracked, nothing is queued or running and Aria
        // reports no task in states 3 to 6.
        endSessionIfIdle("paused task left no active downloads");
    }

    /**
     * Acts on whichever session is current; each unfinished entity in states 3 to 6 is re-added
     * without starting, which submitTarget refuses while idle. Tracking is then cleared and the
     * foreground removed, but only when Aria returned a list.
     */
    private void removeAllTasks() {
        final int token = currentToken();
        List<DownloadEntity> downloadEntities = Aria.download(this).getAllNotCompletTask();
        if (downloadEntities != null) {
            for (DownloadEntity entity : downloadEntities) {
                int status = entity.getState();
                if (status == 3
                        || status == 4
                        || status == 6
                        || status == 5) {
                    submitTarget(Aria.download(this).load(entity.getKey()), false, token);
                }
            }
            synchronized (stateLock) {
                taskNotifyIds.clear();
            }
            stopForeground(true);
        }
    }

    /**
     * Message 4 is posted from onCreate before any request, so user and wifiOnly are loaded before
     * later messages on the same looper run.
     */
    private void reloadSettings() {
        user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
        wifiOnly = PreferenceUtils.getBoolean2("only.download.on.wifi", true);
        applyDownloadLimits();
    }

    /**
     * Sets Aria's task count and speed limit from the user's premium state and remaining free items.
     */
    private void applyDownloadLimits() {
        // Every branch below sets either 1 task with speed 1 or 5 tasks with speed 0, and writes
        // only when the current task count differs, so speed is not rewritten when the count
        // already matches. Example: a non-premium user with no general free items but one site
        // counter at 2 gets 5 tasks; once every counter reaches 0 it drops to 1. Unset site
        // counters read as 3.
        user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
        int maxTaskNum = Aria.get(getApplicationContext()).getDownloadConfig().getMaxTaskNum();
        int tverFree = PreferenceUtils.getInt2("TVer", 3);
        int pornhubFree = PreferenceUtils.getInt2("Pornhub", 3);
        Logger.debug("checkVip  maxTaskNum" + maxTaskNum + " premium " + isPremium() + " freeItem " + user.freeSpeedDownloadItem);
        Logger.debug("checkVip tvVerFree %d pornhubFree %d", tverFree, pornhubFree);
        int m6Free = PreferenceUtils.getInt2("M6 Plus", 3);
        int tubiFree = PreferenceUtils.getInt2("Tubi", 3);
        int reelShortFree = PreferenceUtils.getInt2("ReelShort", 3);
        Logger.debug("checkVip isM6 %d isTubi %d", m6Free, tubiFree);
        if (isPremium()) {
            // For premium users this preference decides: value 1 gives 5 tasks, any other value,
            // including the default -1, gives 1.
            int tuberNotification = PreferenceUtils.getInt2("down.tuber.notification", -1);
            Logger.debug("share isDownloadTuber " + tuberNotification);
            if (tuberNotification == 1) {
                if (maxTaskNum != 5) {
                    Aria.get(getApplicationContext()).getDownloadConfig().setMaxTaskNum(5);
                    Aria.get(getApplicationContext()).getDownloadConfig().setMaxSpeed(0);
                    return;
                }
            } else if (maxTaskNum != 1) {
                Aria.get(getApplicationContext()).getDownloadConfig().setMaxTaskNum(1);
                Aria.get(getApplicationContext()).getDownloadConfig().setMaxSpeed(1);
                return;
            }
        } else if (user.freeSpeedDownloadItem <= 0 && tverFree <= 0 && pornhubFree <= 0
                && tubiFree <= 0 && m6Free <= 0 && reelShortFree <= 0) {
            if (maxTaskNum != 1) {
                Aria.get(getApplicationContext()).getDownloadConfig().setMaxTaskNum(1);
                Aria.get(getApplicationContext()).getDownloadConfig().setMaxSpeed(1);
                return;
            }
        } else if (maxTaskNum != 5) {
            Aria.get(getApplicationContext()).getDownloadConfig().setMaxTaskNum(5);
            Aria.get(getApplicationContext()).getDownloadConfig().setMaxSpeed(0);
        }
    }

    /**
     * Starts only the first entity in state 3, then stops looking. Like a resume request, it
     * opens a session when idle, since a Wi-Fi pause always ends the session.
     */
    private void resumeUnfinishedTasks() {
        // Runs for message 3. openSession is evaluated only for the matching entity, and
        // submitTarget starts it with that token; entities in other states are left alone.
        List<DownloadEntity> downloadEntities = Aria.download(this).getAllNotCompletTask();
        if (downloadEntities != null) {
            for (DownloadEntity entity : downloadEntities) {
                int status = entity.getState();
                if (status == 3) {
                    submitTarget(Aria.download(this).load(entity.getKey()), true, openSession());
                    break;
                }
            }
        }
    }

    /**
     * Runs for message 5. With the rule off and network type 2 it posts message 3 to start one
     * waiting task; with the rule on and any type but 1 it posts the policy message that ends the
     * session.
     */
    private void checkWifiPolicy() {
        wifiOnly = PreferenceUtils.getBoolean2("only.download.on.wifi", true);
        if (!wifiOnly
                && 2 == NetworkUtils.getNetworkType(getApplicationContext())) {
            messageHandler.sendEmptyMessage(3);
        }
        if (wifiOnly
                && 1 != NetworkUtils.getNetworkType(getApplicationContext())) {
            postPolicyPauseMessage("Wi-Fi-only enabled without Wi-Fi");
        }
    }

    /**
     * Consumes one free download for the site of the given url, then re-applies the download limits.
     */
    private void updateFreeQuota(final String url) {
        // Runs for message 8 after each completion. The five site checks are tried in a fixed
        // order and the first match wins; that site's counter, default 3, drops by one and never
        // below 0, unless the user holds the matching member premium id. Only urls matching no
        // site use the general freeSpeedDownloadItem count, also written back through UserDaoImpl.
        // Every path ends in applyDownloadLimits. Example: a site counter at 1 becomes 0 and a
        // refresh message is dispatched.
        Logger.debug("updateFreeItem %s", url);
        boolean isTver = SiteUrlUtils.isTverUrl(url);
        boolean isPornhub = SiteUrlUtils.isPornhubUrl(url);
        boolean isM6 = SiteUrlUtils.isM6Url(url);
        boolean isTubi = SiteUrlUtils.isTubiUrl(url);
        boolean isReelShort = SiteUrlUtils.isReelShortUrl(url);

        // Reloaded so the premium checks and the general counter reflect the stored user.
        user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
        if (isTver) {
            boolean isTverPremium = user.getMemberPremium(3380);
            if (!isTverPremium) {
                int timesTv = PreferenceUtils.getInt2("TVer", 3);
                if (timesTv > 0) {
                    timesTv--;
                    PreferenceUtils.putInt("TVer", timesTv);
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));
                }
            }
            applyDownloadLimits();
            return;
        } else if (isPornhub) {
            boolean isPornhubPreminum = user.getMemberPremium(3381);
            if (!isPornhubPreminum) {
                int timesPornhub = PreferenceUtils.getInt2("Pornhub", 3);
                if (timesPornhub > 0) {
                    timesPornhub--;
                    PreferenceUtils.putInt("Pornhub", timesPornhub);
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));
                }
            }
            applyDownloadLimits();
            return;
        } else if (isM6) {
            boolean isM6Plus = user.getMemberPremium(3387);
            if (!isM6Plus) {
                int timesTv = PreferenceUtils.getInt2("M6 Plus", 3);
                if (timesTv > 0) {
                    timesTv--;
                    PreferenceUtils.putInt("M6 Plus", timesTv);
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));
                }
            }

            applyDownloadLimits();
            return;
        }else if (isReelShort) {
            boolean isReelShortPremium = user.getMemberPremium(3411);
            if (!isReelShortPremium) {
                int timesTv = PreferenceUtils.getInt2("ReelShort", 3);
                if (timesTv > 0) {
                    timesTv--;
                    PreferenceUtils.putInt("ReelShort", timesTv);
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));
                }
            }

            applyDownloadLimits();
            return;
        }else if (isTubi) {
            boolean isTubiPremium = user.getMemberPremium(3352);
            if (!isTubiPremium) {
                int timesTv = PreferenceUtils.getInt2("Tubi", 3);
                if (timesTv > 0) {
                    timesTv--;
                    PreferenceUtils.putInt("Tubi", timesTv);
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));
                }
            }

            applyDownloadLimits();
            return;
        }
        // Example: freeSpeedDownloadItem 2 becomes 1 in memory and in storage; at 0 nothing is
        // written.
        int freeCount = user.freeSpeedDownloadItem;
        if (freeCount <= 0) {
            applyDownloadLimits();
            return;
        } else {
            freeCount--;
            user.freeSpeedDownloadItem = freeCount;
            UserDaoImpl.getInstance(getApplicationContext()).setFreeSpeedDownloadItem(user.id,user.freeSpeedDownloadItem);
            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));
        }
        applyDownloadLimits();
    }

    /**
     * Check whether the user has expired or whether there are any vip free items
     */
    private void scheduleVipCheck() {
        // Handled on the work thread, which reapplies the limits and then stops the service if it
        // is idle.
        messageHandler.sendEmptyMessage(7);
    }

    /**
     * Check the state after the app went to the background: downloads of non-premium users stop,
     * and a session without tasks ends.
     */
    private void scheduleBackgroundCheck() {
        // Handled on the work thread by checkBackgroundState.
        messageHandler.sendEmptyMessage(6);
    }

    /**
     * Registered in onCreate for connectivity changes; it acts only while the Wi-Fi-only setting
     * is on, and then only posts the policy message when the network type is not 1, never starting
     * downloads.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean wifiStatus = wifiOnly;

                if (!wifiStatus) {
                    return;
                }

                if (1 != NetworkUtils.getNetworkType(getApplicationContext())) {
                    postPolicyPauseMessage("Wi-Fi unavailable");
                }
            }
        }
    };


    /**
     * Sends the tracked task count as ext.download.num through the local broadcast helper; the map
     * is read under the lock because Aria callbacks change it.
     */
    public void broadcastDownloadCount() {
        Intent intent = new Intent("action.start.download.sate");
        synchronized (stateLock) {
            intent.putExtra("ext.download.num", taskNotifyIds.size());
        }
        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);

    }


    /**
     * Starts the service with no action, so it is running before the first download is queued.
     */
    public static void start(Context context) {
        // With a null action onStartCommand matches no branch, so only creation runs, which posts
        // message 4.
        sendServiceAction(context, null, null, false);
    }

    public static void requestVipCheck(Context context) {
        sendServiceAction(context, "action.check.vip", null, false);
    }

    public static void requestWifiOnlyNotify(Context context) {
        sendServiceAction(context, "action.notify.download.onlywifi", null, false);
    }

    /**
     * Uses startForegroundService directly, so sendAnalysisMessage must start the placeholder
     * foreground; a null list sends nothing.
     */
    public static void startYoutubeAnalysis(Context context, boolean isPlayList, FormatList formatList) {
        if (formatList == null) {
            return;
        }
        ContextCompat.startForegroundService(context,
                new Intent(context, DownloadService.class)
                        .setAction(isPlayList ? "action.analyze.youtube.playlist" : "action.analyze.youtube.file")
                        .putExtra("ext.youtube.format.list", formatList));
    }

    public static void pauseDownload(Context context, String url) {
        sendServiceAction(context, "action.pause.download", url, false);
    }

    /**
     * Resume and retry start the service as a foreground service, so sendTaskMessage shows the
     * placeholder promptly.
     */
    public static void resumeDownload(Context context, String url, boolean retry) {
        sendServiceAction(context, retry ? "action.retry.download" : "action.resume.download", url, true);
    }

    public static void startResumeAll(Context context) {
        sendServiceAction(context, "action.resume.all.download", null, true);
    }

    public static void stopDownload(Context context) {
        sendServiceAction(context, "action.stop.download", null, false);
    }

    /**
     * Only broadcasts a query; a running service's StateReceiver answers through
     * broadcastDownloadCount, and nothing answers when the service is not running.
     */
    public static void queryDownloadState(Context context) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent("action.query.download.state");
        LocalBroadcastHelper.getInstance(app).sendBroadcast(intent);
        Logger.tag("Phase9DownloadFlow").info("state_query requested");
    }

    /**
     * Always uses the application context, and the url extra is left out when empty. foreground
     * chooses startForegroundService, which obliges the service to call startForeground soon
     * after, as the resume paths do.
     */
    private static void sendServiceAction(Context context, String action, String url, boolean foreground) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, DownloadService.class).setAction(action);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("ext.download.url", url);
        }
        if (foreground) {
            ContextCompat.startForegroundService(app, intent);
        } else {
            app.startService(intent);
        }
    }

    /**
     * Message 17 ends the session; once onDestroy has cleared the handler this does nothing.
     */
    private void postPolicyPauseMessage(String reason) {
        if (messageHandler != null) {
            messageHandler.obtainMessage(17, reason).sendToTarget();
        }
    }

    /**
     * Unlike endSessionIfIdle, this requires the session to be idle already and never touches the
     * token; it only stops the service when nothing is left.
     */
    private void stopIfIdle(String reason) {
        synchronized (stateLock) {
            if (sessionIdle && taskNotifyIds.isEmpty()
                    && !hasQueuedWork()
                    && !hasPendingTasks()) {
                Logger.tag("Phase9DownloadFlow").info("idle_service_stop reason=%s", reason);
                stopForeground(true);
                stopSelf();
            }
        }
    }

    /**
     * Runs on the work thread between markTaskStartedInternal and onAnalysisDrained, so this
     * request counts in activeTasks here and the endSessionIfIdle calls below cannot end the
     * session; the real idle check happens in onAnalysisDrained. Action 10 builds a playlist, any
     * other value single downloads.
     */
    private void runYoutubeAnalysis(int action, FormatList formatList, int token) {
        if (formatList == null) {
            if (isCurrentSession(token)) {
                endSessionIfIdle("empty YouTube analysis request");
            }
            return;
        }

        List<Down> downlist;
        try {
            DownloadTaskBuilder builder = new DownloadTaskBuilder(getApplicationContext());
            downlist = action == 10
                    ? builder.createPlaylistDownloads(formatList)
                    : builder.createDownloads(formatList);
        } catch (RuntimeException e) {
            Logger.error(e, "YouTube download analysis failed");
            if (isCurrentSession(token)) {
                endSessionIfIdle("YouTube analysis failed");
            }
            return;
        }
        if (isCurrentSession(token)) {
            handleAnalysisResult(downlist, token);
        }
    }

    /**
     * Called on the work thread it starts downloads directly; from another thread it reposts as
     * message 11 with a copy of the list, so with a running work thread downloads start on it.
     */
    private void handleAnalysisResult(List<Down> downlist, int token) {
        if (!isCurrentSession(token)) {
            return;
        }
        if (downlist == null || downlist.isEmpty()) {
            endSessionIfIdle("YouTube analysis produced no downloads");
            return;
        }
        if (workThread != null && Looper.myLooper() != workThread.getLooper()) {
            messageHandler.obtainMessage(11, token, 0,
                    new ArrayList<>(downlist)).sendToTarget();
            return;
        }
        startDownloads(downlist, token);
    }

    /**
     * Each Down becomes an Aria target with its analysis metadata, file path and an ext JSON of
     * artist, defaulting to Unknown, and encoded subtitle. Targets are started, or only added when
     * blocked, through submitTarget, so once the session ends mid-loop the rest are refused.
     * Example: three items while blocked are all added, submittedCount is 3, the success broadcast
     * goes out and the policy message then ends the session.
     */
    private void startDownloads(List<Down> downlist, int token) {
        if (!isCurrentSession(token)) {
            return;
        }
        if (downlist == null || downlist.isEmpty()) {
            endSessionIfIdle("YouTube analysis produced no downloads");
            return;
        }
        Logger.info("download size %s", downlist.size());
        boolean policyBlocked = wifiOnly && 1 != NetworkUtils.getNetworkType(getApplicationContext());

        boolean submittedNow = false;
        int submittedCount = 0;
        for (Down downObj : downlist) {
            String ext = buildExtJson(
                    TextUtils.isEmpty(downObj.artist) ? "Unknown" : downObj.artist,
                    downObj.ext_sub
            );

            DownloadTarget target = Aria.download(this)
                    .load(downObj.url)
                    .setYoutubeDlInfo(downObj.thumbnail,
                            downObj.mediaType,
                            downObj.mediaLength,
                            downObj.formatId,
                            downObj.id)
                    .setFilePath(downObj.downloadPath)
                    .setExtendField(ext);
            boolean accepted;
            if (policyBlocked) {
                accepted = submitTarget(target, false, token);
            } else {
                accepted = submitTarget(target, true, token);
                submittedNow |= accepted;
            }
            if (accepted) {
                submittedCount++;
            }
        }

        // submittedNow stays false when blocked or when every start was refused, so waitForWifi is
        // set for this session and the placeholder is dropped if nothing else needs it.
        if (!submittedNow) {
            synchronized (stateLock) {
                if (token == sessionToken.get()) {
                    waitForWifi = true;
                }
            }
            stopForegroundIfIdle();
        }
        if (submittedCount > 0) {
            Intent goDownIntent = new Intent("action.start.download.add.success");
            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(goDownIntent);
        }
        if (policyBlocked && submittedCount > 0) {
            postPolicyPauseMessage("new downloads blocked without Wi-Fi");
        }
    }

    /**
     * Returns whether the target reached Aria. The token check and the start or add share one lock
     * hold, so endSession, which takes the same lock, cannot run between them.
     */
    private boolean submitTarget(DownloadTarget target, boolean start, int token) {
        synchronized (stateLock) {
            if (sessionIdle || token != sessionToken.get()) return false;
            if (start) target.start();
            else target.add();
        }
        return true;
    }

    /**
     * Both branches stop every Aria task, remove the request messages listed in
     * removePendingMessages, drop the foreground and stop the service. Only an active session also
     * bumps the token, zeroes the counters, cancels each task notification and id 6, and clears
     * tracking, so messages still in flight with the old token are ignored.
     */
    private void endSession(String reason) {
        Logger.info("finish download session: %s", reason);
        synchronized (stateLock) {
            if (sessionIdle) {
                removePendingMessages();
                stopAllDownloads();
                stopForeground(true);
                stopSelf();
                return;
            }
            Logger.tag("Phase9DownloadFlow").info("session_finish reason=%s token=%d active=%d", reason, sessionToken.get(), taskNotifyIds.size());
            // Idle is set before the bump, so later checks see both the flag and a token no queued
            // message carries.
            sessionIdle = true;
            sessionToken.incrementAndGet();
            removePendingMessages();
            queuedTasks = 0;
            activeTasks = 0;
            waitForWifi = false;
            stopAllDownloads();
            for (Object id : taskNotifyIds.values()) {
                notificationManager.cancel(((Integer) id));
            }
            taskNotifyIds.clear();
            notifyProgress.clear();
            currentNotifyId = 0;
            foregroundStarted = false;
            notificationManager.cancel(6);
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Ends the session only if no task is tracked, no analysis is queued or running and Aria
     * reports no unfinished entity in states 3 to 6.
     */
    private void endSessionIfIdle(String reason) {
        synchronized (stateLock) {
            if (taskNotifyIds.isEmpty()
                    && !hasQueuedWork()
                    && !hasPendingTasks()) {
                endSession(reason);
            }
        }
    }

    /**
     * Removes only request messages; messages 1, 4 to 8 and 17 stay queued, so a quota update from
     * a finished download still runs after the session ends.
     */
    private void removePendingMessages() {
        if (messageHandler == null) return;
        messageHandler.removeMessages(9);
        messageHandler.removeMessages(10);
        messageHandler.removeMessages(11);
        messageHandler.removeMessages(3);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(12);
        messageHandler.removeMessages(13);
        messageHandler.removeMessages(14);
        messageHandler.removeMessages(15);
        messageHandler.removeMessages(16);
    }

    /**
     * A stale token returns without touching counters, since endSession already reset them. When
     * the session was waiting for Wi-Fi the placeholder is dropped first, and the session ends
     * here if this was the last work.
     */
    private void onAnalysisDrained(int token) {
        boolean shouldStopForeground;
        synchronized (stateLock) {
            if (sessionIdle || token != sessionToken.get()) return;
            activeTasks--;
            shouldStopForeground = waitForWifi;
        }
        if (shouldStopForeground) {
            stopForegroundIfIdle();
        }
        endSessionIfIdle("YouTube analysis queue drained");
    }

    // Moves a queued analysis request to the active count, if it still belongs to the current session.
    private boolean markTaskStartedInternal(int token) {
        // Example: one queued request gives queuedTasks 1 and activeTasks 0 before, 0 and 1 after.
        synchronized (stateLock) {
            if (sessionIdle || token != sessionToken.get()) {
                return false;
            }
            queuedTasks--;
            activeTasks++;
        }
        return true;
    }

    /**
     * For requests not tied to a caller's token (message 2), which act on whatever session
     * is current.
     */
    private int currentToken() {
        synchronized (stateLock) {
            return sessionToken.get();
        }
    }

    /**
     * An empty or missing subtitle gives an empty string; otherwise the trimmed text is
     * Base64-encoded without line breaks. Gson's HTML escaping is off, so characters such as < and
     * & stay literal in the JSON.
     */
    private String buildExtJson(String artist, String subtitle) {
        String exSubStr = "";
        if (!TextUtils.isEmpty(subtitle)) {
            exSubStr = CommonUtil.encryptBASE64(subtitle.trim(), Base64.NO_WRAP);
        }
        Logger.debug("exSubStr %s", exSubStr);
        Ext ext = new Ext(artist, exSubStr);
        String extJson = new GsonBuilder().disableHtmlEscaping().create().toJson(ext);
        Logger.debug("ext %s", extJson);
        return extJson;
    }

    /**
     * Runs for Aria start and resume callbacks. It opens a session when idle, so a task started
     * outside any request is still tracked; an already tracked url is left as is. A new url gets
     * the next id and a percentage, for example 250 of 1000 bytes gives 25, with size 0 giving 0
     * instead of dividing. foregroundStarted is cleared because updateNotification hands the
     * foreground to this task when no task owns it.
     */
    private void onTaskStarted(DownloadTask task, String fileName, String url) {
        synchronized (stateLock) {
            boolean created = sessionIdle;
            int token = openSession();
            Logger.tag("Phase9DownloadFlow").info(created ? "session_open token=%d active=%d" : "session_reuse token=%d active=%d", token, taskNotifyIds.size());
            if (taskNotifyIds.containsKey(url)) {
                return;
            }
            taskNotifyIds.put(url, nextNotifyId++);
            Integer notifyId = (Integer) taskNotifyIds.get(url);
            if (notifyId == null) return;
            long size = task.getFileSize();
            int progress = size == 0 ? 0 : (int) (task.getCurrentProgress() * 100 / size);
            foregroundStarted = false;
            updateNotification(taskNotifyIds.size(), notifyId, fileName, progress, false);
            broadcastDownloadCount();
            checkFreeState(task, url);
        }
    }

    /**
     * Stops the task when DownloadAuthManager reports option "0" or "expired" for its url; any
     * other option, null included, lets it run. Called on start and on every progress update.
     */
    private void checkFreeState(DownloadTask task, String url) {
        String option = DownloadAuthManager.getInstance().getOption(url);
        Logger.debug("checkFreeState url %s option %s", url, option);
        if ("0".equals(option)
                || "expired".equals(option)) {
            task.stop();
        }
    }

    /**
     * Only while the placeholder is up: the newly tracked task takes the foreground under its own
     * id with its current percentage and becomes currentNotifyId.
     */
    private void promoteForegroundTask(DownloadTask task, String fileName, String url) {
        synchronized (stateLock) {
            if (!foregroundStarted) return;
            Integer notifyId = (Integer) taskNotifyIds.get(url);
            if (notifyId == null) return;
            long fileSize = task.getFileSize();
            int progress = fileSize == 0 ? 0 : (int) (task.getCurrentProgress() * 100 / fileSize);
            foregroundStarted = false;
            currentNotifyId = notifyId;
            startForeground(notifyId, buildProgressNotification(fileName, progress));
        }
    }

    /**
     * Queries Aria on each call; any unfinished entity in states 3 to 6 keeps the session alive.
     */
    private boolean hasPendingTasks() {
        List<DownloadEntity> entities = Aria.download(this).getAllNotCompletTask();
        if (entities == null) return false;
        for (DownloadEntity entity : entities) {
            int state = entity.getState();
            if (state == 3
                    || state == 4
                    || state == 6
                    || state == 5) {
                return true;
            }
        }
        return false;
    }

    private boolean hasQueuedWork() {
        synchronized (stateLock) {
            return queuedTasks > 0 || activeTasks > 0;
        }
    }

    /**
     * Removes only the placeholder; a task-owned foreground, tracked tasks or queued analysis keep
     * it.
     */
    private void stopForegroundIfIdle() {
        synchronized (stateLock) {
            if (foregroundStarted
                    && !hasQueuedWork()
                    && currentNotifyId == 0
                    && taskNotifyIds.isEmpty()) {
                foregroundStarted = false;
                stopForeground(true);
            }
        }
    }

    /**
     * False for a stale token and for any token while idle.
     */
    private boolean isCurrentSession(int token) {
        synchronized (stateLock) {
            return !sessionIdle && token == sessionToken.get();
        }
    }

    /**
     * Start and resume share onTaskStarted, keyed by the task key used as the url throughout.
     */
    public void handleTaskStart(DownloadTask task) {
        String fileName = task.getDownloadEntity().getFileName();
        Logger.debug(fileName + " onTaskStart state " + task.getState());
        Logger.tag("Phase9DownloadFlow").info("aria_callback event=start state=%d", task.getState());
        onTaskStarted(task, fileName, task.getKey());
    }

    public void handleTaskResume(DownloadTask task) {
        String fileName = task.getDownloadEntity().getFileName();
        Logger.debug(fileName + " onTaskResume state " + task.getState());
        Logger.tag("Phase9DownloadFlow").info("aria_callback event=resume state=%d", task.getState());
        onTaskStarted(task, fileName, task.getKey());
    }

    /**
     * Stop, cancel and fail all end in removeTaskNotification and differ only in logging.
     */
    public void handleTaskStop(DownloadTask task) {
        String fileName = task.getDownloadEntity().getFileName();
        Logger.debug(fileName + " onTaskStop state " + task.getState());
        removeTaskNotification(task, fileName, task.getKey());
    }

    public void handleTaskCancel(DownloadTask task) {
        String fileName = task.getDownloadEntity().getFileName();
        Logger.debug(fileName + " onTaskCancel state " + task.getState());
        removeTaskNotification(task, fileName, task.getKey());
    }

    public void handleTaskFail(DownloadTask task, Exception error) {
        String fileName = task.getDownloadEntity().getFileName();
        // A null exception is logged as a warning rather than passed to the error logger.
        if (error == null) {
            Logger.warn("%s download failed without an Exception", fileName);
        } else {
            Logger.error(error, "%s download failed", fileName);
        }
        removeTaskNotification(task, fileName, task.getKey());
    }

    /**
     * A waiting task is not tracked while the Wi-Fi-only rule blocks. Otherwise a new url gets an
     * id and may take over the placeholder foreground; no progress notification is posted until it
     * runs.
     */
    public void handleTaskWait(DownloadTask task) {
        String fileName = task.getDownloadEntity().getFileName();
        Logger.debug(fileName + " onWait state " + task.getState());
        if (wifiOnly && 1 != NetworkUtils.getNetworkType(getApplicationContext())) {
            return;
        }
        String url = task.getKey();
        synchronized (stateLock) {
            if (!taskNotifyIds.containsKey(url)) {
                taskNotifyIds.put(url, nextNotifyId++);
                promoteForegroundTask(task, fileName, url);
                broadcastDownloadCount();
            }
        }
    }

    public void handleTaskComplete(DownloadTask task) {
        String fileName = task.getDownloadEntity().getFileName();
        Logger.debug(fileName + " onTaskComplete state " + task.getState());

        String url = task.getKey();
        Logger.debug("onTaskComplete url " + url);
        // Tracking goes first, which can end the session when this was the last task; the
        // completion notification, media scan and quota message still follow.
        removeTaskNotification(task, fileName, url);

        boolean isHasNotification = PreferenceUtils.getBoolean2("allow.notification", true);
        if (isHasNotification) {
            completeBuilder.setContentTitle(FileNameUtils.removeFileExtension(fileName));
            completeBuilder.setContentText(getApplicationContext().getResources().getString(R.string.download_complete));
            // Id 5 is reused, so each completion replaces the previous completion notification.
            notificationManager.notify(5, completeBuilder.build());
        }

        // Media type movie scans the video path, any other type the audio path; an empty path or a
        // missing file skips the scan.
        String scanPath = "movie".equals(task.getDownloadEntity().getMediaType()) ?
                task.getDownloadEntity().getVideoPath() : task.getDownloadEntity().getAudioPath();
        File scanFile = TextUtils.isEmpty(scanPath) ? null : new File(scanPath);

        // Make the downloaded file visible in media/file scans so users can find it in gallery apps.
        if (scanFile != null && scanFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(scanFile));
            getApplicationContext().sendBroadcast(intent);
        }

        // The quota update runs on the work thread as message 8, after this task is no longer
        // tracked.
        Message message = new Message();
        message.what = 8;
        message.obj = url;
        messageHandler.sendMessage(message);

    }

    public void handleTaskRunning(DownloadTask task) {
        String fileName = task.getDownloadEntity().getFileName();
        String url = task.getKey();
        long size = task.getFileSize();
        int convertPro = task.getDownloadEntity().getConvertPro();
        // Example: 300 of 1200 bytes gives 25; size 0 gives 0.
        int progress = size == 0 ? 0 : (int) (task.getCurrentProgress() * 100 / size);

        // Once conversion progress is reported, show it instead of the byte progress.
        if (convertPro > 0) {
            progress = convertPro;
        }

        Logger.debug(fileName + " onTaskRunning progress " + progress + " convertPro " + convertPro);

        onTaskProgress(url, fileName, progress, task);
    }

    /**
     * Only tracked urls get updates. The task shows as foreground when no task owns it or it
     * already does, and every tracked task also gets its own notification. The free-state check
     * runs on each update, so a task can be stopped mid-download.
     */
    private void onTaskProgress(String url, String fileName, int progress, DownloadTask task) {
        synchronized (stateLock) {
            Integer notifyId = (Integer) taskNotifyIds.get(url);

            if (notifyId != null) {
                Logger.debug(fileName + " onTaskRunning id " + notifyId);
                Logger.debug(fileName + " onTaskRunning currentNotifyId " + currentNotifyId);

                // Keep the visible foreground notification on this task.
                if (currentNotifyId == 0 || currentNotifyId == notifyId) {
                    currentNotifyId = notifyId;
                    startForeground(notifyId, buildProgressNotification(fileName, progress));
                }

                notificationManager.notify(notifyId, buildProgressNotification(fileName, progress));
                Integer previous = (Integer) notifyProgress.put(notifyId, progress);
                // put returns the old value, so a log line is written only on the first update or
                // when the percentage changes.
                if (previous == null || previous != progress) {
                    Logger.tag("Phase9DownloadFlow").info("foreground_update notifyId=%d currentNotifyId=%d active=%d progress=%d", notifyId, currentNotifyId, taskNotifyIds.size(), progress);
                }

                checkFreeState(task, url);
            }
        }
    }

    /**
     * An untracked url only gives the placeholder a chance to go. For a tracked one, releasing
     * currentNotifyId lets another task's next progress update take the foreground;
     * updateNotification then cancels this id or, for the last task, ends the session if idle.
     */
    private void removeTaskNotification(DownloadTask task, String fileName, String url) {
        synchronized (stateLock) {
            if (!taskNotifyIds.containsKey(url)) {
                stopForegroundIfIdle();
                return;
            }
            Integer notifyId = (Integer) taskNotifyIds.get(url);
            if (notifyId == null) return;
            if (notifyId == currentNotifyId) {
                currentNotifyId = 0;
            }
            taskNotifyIds.remove(url);
            notifyProgress.remove(notifyId);
            Logger.tag("Phase9DownloadFlow").info("task_remove notifyId=%d remaining=%d state=%d", notifyId, taskNotifyIds.size(), task.getState());

            long size = task.getFileSize();
            int progress = size == 0 ? 0 : (int) (task.getCurrentProgress() * 100 / size);
            updateNotification(taskNotifyIds.size(), notifyId, fileName, progress, true);
            broadcastDownloadCount();
        }
    }

    /**
     * With no tasks left and analysis still queued or running, the placeholder returns and this id
     * is cancelled; with no work at all the foreground goes and the session ends if idle. With
     * tasks left, a removal only cancels this id, while an add updates it and takes the foreground
     * if free.
     */
    private void updateNotification(int currentSize, int notifyId, String title, int progress, boolean isRemove) {
        Logger.debug("updateState " + notifyId + " currentNotifyId " + currentNotifyId + " runningCount " + currentSize);

        if (currentSize == 0) {
            if (hasQueuedWork()) {
                startForegroundNow();
                notificationManager.cancel(notifyId);
                return;
            }
            stopForeground(true);
            notificationManager.cancel(notifyId);
            endSessionIfIdle("last Aria task finished");
        } else {
            if (isRemove) {
                notificationManager.cancel(notifyId);
            } else {
                if (currentNotifyId == 0 || currentNotifyId == notifyId) {
                    currentNotifyId = notifyId;
                    startForeground(notifyId, buildProgressNotification(title, progress));
                }
                notificationManager.notify(notifyId, buildProgressNotification(title, progress));
            }
        }
    }

    /**
     * Mutates the shared progressBuilder, so every caller holds stateLock; the title drops the
     * file extension and progress is out of 100.
     */
    private Notification buildProgressNotification(String fileName, int progress) {
        progressBuilder.setOnlyAlertOnce(false);
        progressBuilder.setContentTitle(FileNameUtils.removeFileExtension(fileName));
        progressBuilder.setProgress(100, progress, false);
        return progressBuilder.build();
    }

    /**
     * Static with a weak reference, so registration in LocalBroadcastHelper does not keep the
     * service alive. onCreate registers the background-check, VIP-check and state-query actions.
     */
    private static class StateReceiver extends BroadcastReceiver {
        private final WeakReference<DownloadService> serviceRef;

        public StateReceiver(DownloadService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if ("action.app.check.backstate".equals(action)) {
                DownloadService service = serviceRef.get();
                if (service != null) {
                    service.scheduleBackgroundCheck();
                }
            }
            if ("action.app.check.vip".equals(action)) {
                DownloadService service = serviceRef.get();
                if (service != null) {
                    service.scheduleVipCheck();
                }
            }
            if ("action.query.download.state".equals(action)) {
                DownloadService service = serviceRef.get();
                if (service != null) {
                    service.broadcastDownloadCount();
                    // The map is read under stateLock as everywhere else; the static receiver
                    // reaches the service's private map through its weak reference.
                    synchronized (stateLock) {
                        Logger.tag("Phase9DownloadFlow").info("state_query response active=%d", service.taskNotifyIds.size());
                    }
                }
            }
        }
    }

    /**
     * Channel creation runs on Android 8 and later only; a tap opens DownLoadActivity with
     * ext.show.type 3, and FLAG_IMMUTABLE gives the explicit mutability newer platform versions
     * require.
     */
    private void initCompletionNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationHelper.createChannel("STREAM_FAB_NOTIFY_ID", "STREAM_FAB_NOTIFY", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        Intent intent = new Intent(this, DownLoadActivity.class)
                .setAction("android.intent.action.MAIN");
        intent.putExtra("ext.show.type", 3);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        completeBuilder = new NotificationCompat.Builder(this, "STREAM_FAB_NOTIFY_ID");
        completeBuilder.setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(android.R.drawable.stat_sys_download_done);
        completeBuilder.build();
    }


    /**
     * Created at low importance, then read back and logged, since the platform keeps an existing
     * channel's importance when it is created again.
     */
    private void initProgressNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationHelper.createChannel("STREAM_FAB_DOWNLOAD_PROGRESS_ID", "STREAM_FAB_DOWNLOAD_PROGRESS", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                NotificationChannel actualChannel = notificationManager.getNotificationChannel("STREAM_FAB_DOWNLOAD_PROGRESS_ID");
                int importance = actualChannel == null ? android.app.NotificationManager.IMPORTANCE_NONE : actualChannel.getImportance();
                Logger.tag("Phase9DownloadFlow").info("progress_channel id=%s importance=%d", "STREAM_FAB_DOWNLOAD_PROGRESS_ID", importance);
            }
        }

        Intent intent = new Intent(this, DownLoadActivity.class)
                .setAction("android.intent.action.MAIN");
        intent.putExtra("ext.show.type", 3);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        progressBuilder = new NotificationCompat.Builder(this, "STREAM_FAB_DOWNLOAD_PROGRESS_ID");
        // Ongoing, not auto-cancelled and in the service category, as a foreground notification
        // needs; every later build keeps these settings.
        progressBuilder.setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentIntent(pendingIntent).setAutoCancel(false)
                .setProgress(100, 0, false).setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true).setCategory(Notification.CATEGORY_SERVICE)
                .setSmallIcon(android.R.drawable.stat_sys_download);
    }

    /**
     * Reports the tracked task count to bound clients.
     */
    private IBinder binder = new IDownloadAidlInterface.DownloadAidlStub() {

        @Override
        public int getState() {
            synchronized (stateLock) {
                return taskNotifyIds.size();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopRequested = false;
        Logger.debug("onCreate");

        // Registers this service with Aria so task callbacks reach the handle methods.
        Aria.download(this).register();

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        initProgressNotification();
        initCompletionNotification();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // On API 33 and later the receiver is registered with an explicit export flag.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(connectivityReceiver, filter, android.content.Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, filter);
        }

        // The thread must run before the handler is built on its looper; message 4 is posted
        // first, so user and settings load before any request.
        workThread = new HandlerThread("DownloadWorkThread");
        workThread.start();
        messageHandler = new MessageHandler(this, workThread.getLooper());
        messageHandler.sendEmptyMessage(4);

        stateReceiver = new DownloadService.StateReceiver(this);
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction("action.app.check.backstate");
        appFilter.addAction("action.app.check.vip");
        appFilter.addAction("action.query.download.state");
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(stateReceiver, appFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(stateReceiver);
        stopForeground(true);
        unregisterReceiver(connectivityReceiver);
        // Clearing all messages and nulling the handler before quitting the thread makes
        // postPolicyPauseMessage a no-op; quitSafely still lets messages already due run.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (workThread != null && workThread.isAlive()) {
            workThread.quitSafely();
            workThread.interrupt();
            workThread = null;
        }
        Aria.download(this).unRegister();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the platform can deliver when restarting the service, gives an
        // empty action and matches no branch.
        String action = intent == null ? "" : intent.getAction();

        if ("action.analyze.youtube.file".equals(action) || "action.analyze.youtube.playlist".equals(action)) {
            FormatList formatList = intent.getParcelableExtra("ext.youtube.format.list");
            sendAnalysisMessage("action.analyze.youtube.playlist".equals(action)
                    ? 10 : 9, formatList);
        } else if ("action.resume.download".equals(action)
                || "action.retry.download".equals(action)) {
            sendTaskMessage("action.retry.download".equals(action)
                    ? 14 : 13, intent.getStringExtra("ext.download.url"));
        } else if ("action.resume.all.download".equals(action)) {
            sendTaskMessage(15, null);
        } else if ("action.pause.download".equals(action)) {
            // Pause skips session and foreground handling, since pauseDownload uses plain
            // startService.
            messageHandler.obtainMessage(12, intent.getStringExtra("ext.download.url")).sendToTarget();
        } else if ("action.stop.download".equals(action)) {
            stopRequested = true;
            messageHandler.sendEmptyMessage(16);
        } else if ("action.notify.download.onlywifi".equals(action)) {
            messageHandler.sendEmptyMessage(5);
        } else if ("action.check.vip".equals(action)) {
            messageHandler.sendEmptyMessage(7);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // The system may time out this foreground service; end the session in a known state.
        endSession("foreground service timeout");
    }

}

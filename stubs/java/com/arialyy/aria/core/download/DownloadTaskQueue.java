// Part of the Aria stand-in: the scheduler (Aria's task queue and its listener registry). At most
// DownloadConfig.getMaxTaskNum() tasks run; the others wait in order. Events reach every registered
// listener on the main thread.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import log.Logger;

public final class DownloadTaskQueue {
    public static final DownloadTaskQueue INSTANCE = new DownloadTaskQueue();

    private final Map<Object, AbsSchedulerListener<DownloadTask, AbsNormalEntity>> listeners = new IdentityHashMap<>();
    /** Running and waiting tasks by key, in the order they came. */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "aria-task");
        t.setDaemon(true);
        return t;
    });

    private DownloadTaskQueue() {
    }

    @SuppressWarnings("unchecked")
    synchronized void register(Object obj) {
        try {
            Class<?> proxy = Class.forName(obj.getClass().getName() + "$$DownloadListenerProxy");
            AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener =
                    (AbsSchedulerListener<DownloadTask, AbsNormalEntity>) proxy.getDeclaredConstructor().newInstance();
            listener.setListener(obj);
            listeners.put(obj, listener);
        } catch (ReflectiveOperationException e) {
            Logger.warn("no Aria listener for %s", obj.getClass().getName());
        }
    }

    synchronized void unRegister(Object obj) {
        listeners.remove(obj);
    }

    void post(DownloadTask task, BiConsumer<AbsSchedulerListener<DownloadTask, AbsNormalEntity>, DownloadTask> event) {
        List<AbsSchedulerListener<DownloadTask, AbsNormalEntity>> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener : targets) event.accept(listener, task);
        });
    }

    /** A new app (AriaManager.init with another context) starts with no listeners and no tasks. */
    public synchronized void reset() {
        listeners.clear();
        for (DownloadTask task : tasks.values()) {
            task.dropped = true;
            task.halt(false, false);
        }
        tasks.clear();
    }

    synchronized DownloadEntity find(String key) {
        DownloadTask task = tasks.get(key);
        return task == null ? null : task.entity;
    }

    synchronized void start(DownloadEntity entity) {
        if (tasks.containsKey(entity.getKey()) || entity.isComplete()) return;
        DownloadTask task = new DownloadTask(entity);
        tasks.put(entity.getKey(), task);
        if (running() < maxTaskNum()) {
            run(task);
        } else {
            entity.setState(IEntity.STATE_WAIT);
            entity.save();
            post(task, AbsSchedulerListener::onWait);
        }
    }

    /** Starts waiting tasks while fewer than the maximum run. */
    public synchronized void startWaiting() {
        for (DownloadTask task : tasks.values()) {
            if (!task.started && running() < maxTaskNum()) run(task);
        }
    }

    synchronized void stop(String key) {
        DownloadTask task = tasks.get(key);
        if (task == null) return;
        if (task.started) {
            task.halt(false, false);
        } else {
            tasks.remove(key);
            task.entity.setState(IEntity.STATE_STOP);
            task.entity.save();
            post(task, AbsSchedulerListener::onTaskStop);
        }
    }

    synchronized void stopAll() {
        for (String key : new ArrayList<>(tasks.keySet())) stop(key);
    }

    void cancel(DownloadEntity entity, boolean removeFile) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(entity.getKey());
            if (task != null && task.started) {
                task.halt(true, removeFile);
                return;
            }
            tasks.remove(entity.getKey());
        }
        DownloadTask.remove(entity, removeFile);
        post(task != null ? task : new DownloadTask(entity), AbsSchedulerListener::onTaskCancel);
    }

    synchronized void finished(DownloadTask task) {
        tasks.remove(task.getKey());
        startWaiting();
    }

    private void run(DownloadTask task) {
        task.started = true;
        executor.execute(task::run);
    }

    private int running() {
        int n = 0;
        for (DownloadTask task : tasks.values()) if (task.started) n++;
        return n;
    }

    private static int maxTaskNum() {
        return Math.max(1, AriaManager.getInstance().getDownloadConfig().getMaxTaskNum());
    }
}

/*
 * Runs a subclass's doInBackground on a pool thread and hands the result back to a Looper thread
 * through a Handler message, where finish chooses onPostExecute or onCancelled. executeOnExecutor
 * moves status from PENDING to RUNNING, calls onPreExecute on the caller's thread, stores the
 * params in the worker and submits the FutureTask. The worker posts its result in a finally block,
 * and the future's done posts only when the worker never ran. By default tasks pass through a
 * serial executor, which feeds one task at a time to a shared pool that overflows into a second
 * pool built when first needed.
 */
package com.mirizo.downloader.utils;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a pool thread, then delivers the result through the handler. Each
 * instance can be executed only once.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Message payload: the task to call back, plus either the result at index 0 or the progress
     * values.
     */
    private static class TaskMessage {
        final BackgroundTask task;
        final Object[] params;
        TaskMessage(BackgroundTask task, Object... data) {
            this.task = task;
            params = data;
        }
    }
    private static class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatches on message.what: 1 delivers params[0] to finish, 2 passes all params to
         * onProgressUpdate, and any other code is dropped.
         */
        public void handleMessage(Message message) {
            TaskMessage taskMessage = (TaskMessage) message.obj;
            int msgWhat = message.what;
            if (msgWhat != 1) {
                if (msgWhat != 2) {
                    return;
                }
                taskMessage.task.onProgressUpdate(taskMessage.params);
                return;
            }
            taskMessage.task.finish(taskMessage.params[0]);
        }
    }

    public static enum TaskStatus {
        PENDING,
        RUNNING,
        FINISHED;

        private TaskStatus() {
        }
    }

    public static final Executor SERIAL_EXECUTOR;
    public static final Executor THREAD_POOL_EXECUTOR;
    /**
     * Overflow pool, created on the first rejection from THREAD_POOL_EXECUTOR and null until then.
     */
    private static ThreadPoolExecutor threadPool;
    private static final ThreadFactory threadFactory;
    private static MainThreadHandler mainHandler;
    private static final RejectedExecutionHandler rejectedHandler;
    private static LinkedBlockingQueue workQueue;
    static {
        // Names threads "AsyncTask #1", "AsyncTask #2" and so on, counting across both pools
        // because they share this factory.
        threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "AsyncTask #" +
                        this.threadNumber.getAndIncrement());
            }
        };
        // Called when THREAD_POOL_EXECUTOR has all 20 threads busy, because its SynchronousQueue
        // holds nothing; the task then goes to a 5-thread pool with an unbounded queue, built once
        // under this handler's lock.
        rejectedHandler = new RejectedExecutionHandler() {
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                Log.w("AsyncTask", "Exceeded ThreadPoolExecutor pool size");
                synchronized (this) {
                    if (BackgroundTask.threadPool == null) {
                        BackgroundTask.workQueue = new LinkedBlockingQueue();
                        BackgroundTask.threadPool = new ThreadPoolExecutor(5, 5, 3, TimeUnit.SECONDS, BackgroundTask.workQueue, BackgroundTask.threadFactory);
                        // Lets even the 5 core threads stop after 3 idle seconds.
                        BackgroundTask.threadPool.allowCoreThreadTimeOut(true);
                    }
                }
                BackgroundTask.threadPool.execute(runnable);
            }
        };
        // Up to 20 threads, with one kept alive; with a SynchronousQueue each submit needs an idle
        // or new thread, so the 21st concurrent task is rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 20, 3 , TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);
        threadPoolExecutor.setRejectedExecutionHandler(rejectedHandler);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
        SERIAL_EXECUTOR = new SerialExecutor();
        // execute2 uses this, so tasks started that way run one after another.
        defaultExecutor = SERIAL_EXECUTOR;
    }

    /**
     * Package-level access to the overflow pool and its queue; both stay null until the first
     * rejection.
     */
    static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    static LinkedBlockingQueue getWorkQueue() {
        return workQueue;
    }

    static ThreadFactory getThreadFactory() {
        return threadFactory;
    }

    static void setThreadPool(ThreadPoolExecutor threadPoolExecutor) {
        threadPool = threadPoolExecutor;
    }

    static void setWorkQueue(LinkedBlockingQueue linkedBlockingQueue) {
        workQueue = linkedBlockingQueue;
    }

    /**
     * Runs on the handler's thread: a task cancelled before or during its run, or whose
     * doInBackground threw, ends in onCancelled; status becomes FINISHED only after the callback
     * returns.
     */
    private void finish(Result taskResult) {
        if (isCancelled()) {
            onCancelled(taskResult);
        } else {
            onPostExecute(taskResult);
        }
        this.status = TaskStatus.FINISHED;
    }

    private static volatile Executor defaultExecutor;

    /**
     * Queues wrapped commands and keeps at most one of them on THREAD_POOL_EXECUTOR at a time.
     */
    private static class SerialExecutor implements Executor {
        Runnable active;
        final ArrayDeque tasks;

        private SerialExecutor() {
            this.tasks = new ArrayDeque();
        }

        public synchronized void execute(final Runnable command) {
            // The wrapper schedules the next command in finally, so a command that throws still
            // releases the queue.
            Runnable r0 = new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        SerialExecutor.this.scheduleNext();
                    }
                }
            };
            this.tasks.offer(r0);
            // active is null only when nothing is running, so only the first command of an idle
            // executor starts here; later ones start from the previous command's finally.
            if (this.active == null) {
                scheduleNext();
            }
        }

        /**
         * An empty deque sets active to null, which lets the next execute start at once.
         */
        protected synchronized void scheduleNext() {
            Runnable runnable = (Runnable)this.tasks.poll();
            this.active = runnable;
            if (runnable != null) {
                THREAD_POOL_EXECUTOR.execute(this.active);
            }
        }
    }

    /**
     * Holds the params handed to doInBackground; executeOnExecutor sets them before the future is
     * submitted.
     */
    private abstract static class WorkerCallable implements Callable {
        Object[] params;
        private WorkerCallable() {
        }
    }
    /**
     * A null looper makes results arrive on the main thread.
     */
    public BackgroundTask() {
        this(null);
    }


    private final AtomicBoolean cancelled;
    private final WorkerCallable worker;
    private final Handler handler;
    private final FutureTask future;
    private final AtomicBoolean taskInvoked;
    private volatile TaskStatus status;


    public final BackgroundTask<Params, Progress, Result> execute2(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // Ordinal 1 is RUNNING and 2 is FINISHED, so a second call on the same instance always
        // throws.
        if (status != TaskStatus.PENDING) {
            switch (status.ordinal()) {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        // Set before onPreExecute and submission, so an execute call made from inside onPreExecute
        // also throws.
        status = TaskStatus.RUNNING;
        onPreExecute();
        worker.params = params;
        executor.execute(future);
        return this;
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    protected void onFinished() {}

    protected void onPostExecute(Result result) {}

    protected void onCancelled(Result result) {
        onFinished();
    }

    protected void onPreExecute() {}

    protected void onProgressUpdate(Progress... values) {}

    public BackgroundTask(Looper looper) {
        cancelled = new AtomicBoolean();
        taskInvoked = new AtomicBoolean();
        status = TaskStatus.PENDING;
        // A null or main looper shares one MainThreadHandler; any other looper gets a plain
        // Handler on that looper.
        Handler handler = (looper == null || looper == Looper.getMainLooper()) ? getMainHandler() : new Handler(looper);
        this.handler = handler;
        worker = new WorkerCallable() {
            public Object call() {
                Object obj = null;
                // Marks that the worker ran, so done() will not post a second result.
                taskInvoked.set(true);
                try {
                    // Priority 10 is Android's background thread priority.
                    android.os.Process.setThreadPriority(10);
                    obj = doInBackground((Params[]) params);
                    Binder.flushPendingCommands();
                } catch (Throwable th) {
                    // A failure counts as cancellation, so the null result posted below reaches
                    // onCancelled.
                    cancelled.set(true);
                    throw th;
                } finally {
                    // Posts in every outcome, including a throw, so the handler gets one finish
                    // message once the worker has started.
                    postResult(obj);
                }
                return obj;
            }
        };
        final WorkerCallable workerCallable = worker;
        future = new FutureTask(workerCallable) {
            protected void done() {
                try {
                    // For a task that ran, taskInvoked is already true and nothing is posted here;
                    // get() is still called so failures surface.
                    sendResultIfNotCancelled(get());
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e2) {
                    // Rethrows on the pool thread the failure from doInBackground, with its
                    // cause.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e2.getCause());
                } catch (CancellationException e3) {
                    // Cancelled before the worker started: posts null so finish calls onCancelled.
                    sendResultIfNotCancelled(null);
                }
            }
        };
    }

    protected abstract Result doInBackground(Params... params);

    private Handler getHandler() {
        return handler;
    }

    /**
     * Built lazily under the class lock, so all tasks using the main looper share one handler.
     */
    private static Handler getMainHandler() {
        Handler handler;
        synchronized (BackgroundTask.class) {
            if (mainHandler == null) {
                mainHandler = new MainThreadHandler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        return handler;
    }

    private Object postResult(Object result) {
        // what = 1 routes this message to finish through handleMessage.
        getHandler().obtainMessage(1, new TaskMessage(this, result)).sendToTarget();
        return result;
    }

    private void sendResultIfNotCancelled(Object result) {
        // Only a future that completed without running the worker posts from here.
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Set before cancelling the future, so any result delivered afterwards goes to
        // onCancelled; whether a running thread is interrupted depends on mayInterruptIfRunning.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

}

/*
 * Refreshes the stored user's login token and licence in the background. requestSync queues
 * syncToken on a single daemon thread. syncToken sends the current token to the licence endpoint
 * and saves a result that carries a token; on error code 10202 it retries through fallbackLogin
 * with the stored username, password and device id. saveLoginResult either announces that
 * authorisation is needed or inserts the user record, refreshes DownloadAuthManager and dispatches
 * a refresh message. Network calls run synchronously on the worker thread, and an IOException
 * propagates to requestSync's error handler, which logs it.
 */
package app.user;

import android.content.Context;
import android.text.TextUtils;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.FabLoginResult;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.openhelper.IUserDao;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.RetrofitClient;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.db.UserDaoImpl;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import log.Logger;

import retrofit2.Response;

public final class SyncTokenManager {
    /**
     * volatile so the double-checked read in getInstance sees a fully constructed instance created
     * on another thread.
     */
    private static volatile SyncTokenManager instance;
    private final Context context;
    private final Scheduler scheduler;

    private SyncTokenManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold a shorter-lived
        // one.
        this.context = context.getApplicationContext();
        // One thread means queued syncs run one at a time in submission order; daemon threads do
        // not keep the process alive.
        this.scheduler = Schedulers.from(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override // java.util.concurrent.ThreadFactory
            public final Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "SyncTokenManager");
                thread.setDaemon(true);
                return thread;
            }
        }));
    }

    private void saveLoginResult(IUserDao iUserDao, User user, FabLoginResult.ResultBean resultBean) {
        FabLoginResult.ResultBean.LicenseBean license = resultBean.license;
        // A paid licence that does not count this device asks for authorisation first
        // (AccountFragment shows AuthorizeDialog)
        User licensed = new User();
        licensed.memberDeadline = new Gson().toJson(license);
        // 0 when the response has no device block.
        int current = resultBean.device != null ? resultBean.device.current : 0;
        // && binds tighter than ||: no device counted, and either options present or prime
        // non-empty and not "0". With current 0, no options and prime "0", the check fails and the
        // result is saved.
        if (current == 0 && (licensed.getOptionsCount() > 0 || !TextUtils.isEmpty(resultBean.prime) && !"0".equals(resultBean.prime))) {
            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.unauthorize",
                    new AuthorizeInfo(resultBean.token, resultBean.device != null ? resultBean.device.total : 0)));
            // Returns before any DAO write, so the stored user and its token stay as they were.
            return;
        }
        // Each licence field falls back to an empty string when the response has no licence.
        String d3310 = license != null ? license.license3310 : "";
        String d3322 = license != null ? license.license3322 : "";
        String d3323 = license != null ? license.license3323 : "";
        String d3327 = license != null ? license.license3327 : "";
        User insertUser = iUserDao.insertUser(user.username,user.password,resultBean.token, d3310,d3322,d3323,d3327,(resultBean.device != null ? resultBean.device.current : 0),resultBean.prime, user.deviceId,resultBean.name,new Gson().toJson(resultBean.license));
        // The dispatched message carries the row returned by insertUser, not the user passed in.
        DownloadAuthManager.getInstance().refreshUser(this.context);
        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", insertUser));
    }

    private void fallbackLogin(IApi iApi, IUserDao iUserDao, User user) throws IOException {
        // Without all three stored fields no request is sent; the failure is only logged.
        if (TextUtils.isEmpty(user.username) || TextUtils.isEmpty(user.password) || TextUtils.isEmpty(user.deviceId)) {
            Logger.tag("SyncTokenFlow").error("fallback_login_failed reason=missing_login_fields");
            return;
        }
        Logger.tag("SyncTokenFlow").info("fallback_login_started");
        Response<FabLoginResult> execute = null;
        try {
            execute = iApi.syncMirizoLogin("https://ssl.example/auth/mobile_streaming.php?v=2", "login", user.username, user.password, "md5", user.deviceId).execute();
            // Both a failed HTTP status and an empty body fall through to the log below.
            if (execute.isSuccessful() && execute.body() != null) {
                FabLoginResult.ResultBean result = execute.body().getResult();
                if (!hasToken(result)) {
                    FabLoginResult.ErrorBean error = execute.body().getError();
                    // Logs 0 when the body has no error block.
                    Logger.tag("SyncTokenFlow").error("fallback_login_failed reason=business code=%d", error == null ? 0 : error.code);
                    return;
                }
                saveLoginResult(iUserDao, user, result);
                Logger.tag("SyncTokenFlow").info("fallback_login_success");
                return;
            }
            Logger.tag("SyncTokenFlow").error("fallback_login_failed reason=http_or_empty_body code=%d", execute.code());
        } catch (IOException e) {
            Logger.tag("SyncTokenFlow").error("fallback_login_failed reason=network");
            // Rethrown after logging so requestSync's error consumer also records it.
            throw e;
        }
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static SyncTokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncTokenManager.class) {
                if (instance == null) {
                    instance = new SyncTokenManager(context);
                }
            }
        }
        return instance;
    }

    private boolean hasToken(FabLoginResult.ResultBean resultBean) {
        return resultBean != null && !TextUtils.isEmpty(resultBean.token);
    }

    private void syncToken() throws IOException {
        Logger.tag("SyncTokenFlow").info("started");
        final IUserDao iUserDao = UserDaoImpl.getInstance(this.context);
        User currentUser = iUserDao.getCurrentUser();
        // Without a stored token there is nothing to refresh, so no network call is made.
        if (currentUser == null || TextUtils.isEmpty(currentUser.token)) {
            Logger.tag("SyncTokenFlow").info("skipped reason=no_login");
            return;
        }
        IApi service = (IApi) RetrofitClient.getInstance().createService(IApi.class);
        // Synchronous call, run on the worker thread that requestSync subscribes on.
        Response<FabLoginResult> response = service.syncMirizoLicense("https://ssl.example/auth/mobile_streaming.php?v=2", "token", currentUser.token).execute();
        if (!response.isSuccessful() || response.body() == null) {
            Logger.tag("SyncTokenFlow").error("failed reason=http_or_empty_body code=%d", response.code());
            return;
        }
        FabLoginResult body = response.body();
        FabLoginResult.ResultBean result = body.getResult();
        if (hasToken(result)) {
            saveLoginResult(iUserDao, currentUser, result);
            Logger.tag("SyncTokenFlow").info("success source=license");
            return;
        }
        FabLoginResult.ErrorBean error = body.getError();
        // A missing error block yields 0, which goes to the generic failure log.
        int i = error == null ? 0 : error.code;
        // This error code falls back to logging in again with the stored credentials
        if (i == 10202) {
            fallbackLogin(service, iUserDao, currentUser);
        } else {
            Logger.tag("SyncTokenFlow").error("failed reason=business code=%d", i);
        }
    }

    public void requestSync() {
        Logger.tag("SyncTokenFlow").info("queued");
        // subscribeOn moves the action onto the worker thread, so the caller returns right after
        // logging queued.
        Completable.fromAction(new Action() {
            @Override // io.reactivex.functions.Action
            public final void run() throws Exception {
                SyncTokenManager.this.syncToken();
            }
        }).subscribeOn(this.scheduler).doFinally(new Action() {
            @Override // io.reactivex.functions.Action
            public final void run() {
                Logger.tag("SyncTokenFlow").info("finished");
            }
        }).subscribe(new Action() {
            @Override // io.reactivex.functions.Action
            public final void run() {
            }
        }, new Consumer() {
            @Override // io.reactivex.functions.Consumer
            public final void accept(Object error) {
                Logger.tag("SyncTokenFlow").errorWithCause((Throwable) error, "failed");
            }
        });
    }
}

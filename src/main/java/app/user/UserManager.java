/*
 * Runs start-up user checks and logout cleanup as queued tasks on one daemon thread. initialize
 * and logout each hand an action to runOperation, which wraps it in a Completable, logs its
 * queued, started, finished and failed stages, and logs errors instead of rethrowing them.
 * initializeUser stamps a first-run time for two channels, clears users or recomputes prime status
 * from the stored expiry, then applies premium-dependent preferences. clearUserData drops deletion
 * records and the current user, then resets preferences for whichever user is current afterwards.
 */
package app.user;

import android.content.Context;
import android.text.TextUtils;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IPlaylistDeleteDao;
import com.mirizo.downloader.openhelper.IUserDao;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.PreferenceUtils;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.db.PlaylistDeleteDaoImpl;
import app.db.UserDaoImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import log.Logger;

public final class UserManager {
    private static volatile UserManager instance;
    private final Context context;
    private final Scheduler scheduler;

    private UserManager(Context context) {
        this.context = context.getApplicationContext();
        this.scheduler = Schedulers.from(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override // java.util.concurrent.ThreadFactory
            public final Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "UserManager");
                thread.setDaemon(true);
                return thread;
            }
        }));
    }

    private void runOperation(final String operation, Action action) {
        Logger.tag("UserFlow").info("queued operation=%s", operation);
        // doOnSubscribe sits above subscribeOn, so started is logged on the worker thread when the
        // task actually begins, while queued was logged on the caller's thread.
        Completable.fromAction(action).doOnSubscribe(new Consumer() {
            @Override // io.reactivex.functions.Consumer
            public final void accept(Object disposable) {
                Logger.tag("UserFlow").info("started operation=%s", operation);
            }
        }).subscribeOn(this.scheduler).doFinally(new Action() {
            @Override // io.reactivex.functions.Action
            public final void run() {
                Logger.tag("UserFlow").info("finished operation=%s", operation);
            }
        }).subscribe(new Action() {
            @Override // io.reactivex.functions.Action
            public final void run() {
            }
        }, new Consumer() {
            @Override // io.reactivex.functions.Consumer
            public final void accept(Object error) {
                Logger.tag("UserFlow").errorWithCause((Throwable) error, "failed operation=%s", operation);
            }
        });
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }

    private void initializeUser() {
        // Defaults to true and is cleared only when a token exists and the expiry has passed.
        boolean isPrime = true;
        String umengChannel = AppInfoUtils.getUmengChannel(this.context);
        // Only for these two channels, and only while no time is stored (value 0 or below), so the
        // first-run stamp is written once.
        if (("youtufab".equals(umengChannel) || "googleplay".equals(umengChannel)) && PreferenceUtils.getLong2("youtufab.free.time", 0L) <= 0) {
            PreferenceUtils.putLong("youtufab.free.time", System.currentTimeMillis());
        }
        IUserDao userDao = UserDaoImpl.getInstance(this.context);
        User currentUser = userDao.getCurrentUser();
        // An id of 0 or below clears the users and skips the token check.
        if (currentUser.id <= 0) {
            userDao.clearUsers();
        } else if (!TextUtils.isEmpty(currentUser.token)) {
            long primeExpiry = 0L;
            // Division by 1000 gives seconds, the unit prime is compared in.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            try {
                // A null or unparseable prime throws NumberFormatException and leaves 0, which is
                // below now, so the user is treated as not prime.
                primeExpiry = Long.parseLong(currentUser.prime);
            } catch (NumberFormatException e) {
                Logger.tag("UserFlow").warnWithCause(e, "invalid prime timestamp");
            }
            if (primeExpiry < currentTimeMillis) {
                isPrime = false;
            }
            userDao.getUser(currentUser.id, isPrime);
        }
        // Re-reads the current user after the DAO calls so the preferences follow the stored
        // state, also after clearUsers.
        updatePremiumSettings(userDao.getCurrentUser());
    }

    private void clearUserData() {
        IPlaylistDeleteDao playlistDeleteDao = PlaylistDeleteDaoImpl.getInstance(this.context);
        // Deletion records are cleared before the id check, so they go even when no user is logged
        // in.
        playlistDeleteDao.clearDeletedItems();
        playlistDeleteDao.clearDeletedPlaylists();
        IUserDao userDao = UserDaoImpl.getInstance(this.context);
        int i = userDao.getCurrentUser().id;
        if (i <= 0) {
            return;
        }
        userDao.deleteUser(i);
        // Re-read after deletion, so the premium preferences follow the user now current, not the
        // deleted one.
        User currentUser = userDao.getCurrentUser();
        if (!currentUser.getAllPremium()) {
            PreferenceUtils.putInt("down.tuber.notification", -1);
            PreferenceUtils.putInt("auto.update.saved.playlist", -1);
        } else if (PreferenceUtils.getInt2("down.tuber.notification", -1) == -1) {
            PreferenceUtils.putInt("down.tuber.notification", 1);
        }
        // Set to -1 whichever branch ran.
        PreferenceUtils.putInt("sync.data.between.multiple.devices", -1);
        DownloadAuthManager.getInstance().refreshUser(this.context);
        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", currentUser));
    }

    private void updatePremiumSettings(User user) {
        // Premium users only get an unset notification value turned to 1, and non-premium users
        // have all three keys reset to -1.
        if (user.getAllPremium()) {
            if (PreferenceUtils.getInt2("down.tuber.notification", -1) == -1) {
                PreferenceUtils.putInt("down.tuber.notification", 1);
                return;
            }
            return;
        }
        PreferenceUtils.putInt("down.tuber.notification", -1);
        PreferenceUtils.putInt("sync.data.between.multiple.devices", -1);
        PreferenceUtils.putInt("auto.update.saved.playlist", -1);
    }

    public void initialize() {
        runOperation("initialize", new Action() {
            @Override // io.reactivex.functions.Action
            public final void run() {
                UserManager.this.initializeUser();
            }
        });
    }

    public void logout() {
        runOperation("logout", new Action() {
            @Override // io.reactivex.functions.Action
            public final void run() {
                UserManager.this.clearUserData();
            }
        });
    }
}

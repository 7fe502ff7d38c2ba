package com.mirizo.downloader.downloads;

import static com.mirizo.downloader.Waits.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.db.UserDaoImpl;

import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.ui.activity.DownLoadActivity;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.utils.DownloadAuthManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;


/**
 * Runs DownloadService the way Android would: every intent the app starts it with is handed to
 * one running instance.
 */
public final class DownloadTestSupport {
    private ServiceController<DownloadService> service;
    private int startId;

    /** What the options screen sends for a video at this url. */
    static FormatList clip(String url, String id) {
        FormatList format = new FormatList(3, "", "Clip " + id, url, "mp4", id, "Tester", url);
        format.type = "movie";
        format.quality = "low";
        return format;
    }

    /** The free account the app makes on first start, loaded as the app's screens load it. */
    static int freeUser(Context context) {
        UserDaoImpl.getInstance(context).clearUsers();
        int free = UserDaoImpl.getInstance(context).getCurrentUser().freeSpeedDownloadItem;
        DownloadAuthManager.getInstance().refreshUser(context);
        await("the user", () -> DownloadAuthManager.getInstance().getUser().freeSpeedDownloadItem == free);
        return free;
    }

    public static void useNetwork(Context context, int type) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the downloads screen on a tab, with the music service its mini player binds. */
    static ActivityController<DownLoadActivity> openDownloads(int tab) {
        Application app = RuntimeEnvironment.getApplication();
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                music.onBind(new Intent()));
        return Robolectric.buildActivity(DownLoadActivity.class,
                new Intent(app, DownLoadActivity.class).putExtra("ext.show.type", tab)).setup();
    }

    /** Delivers the intents started so far to the service, creating it on the first one. */
    DownloadService deliver(Context context) {
        Intent intent;
        while ((intent = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null) {
            if (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        return service == null ? null : service.get();
    }

    void destroy() {
        if (service != null) {
            // engine callbacks already posted reach the service before it stops
            shadowOf(Looper.getMainLooper()).idle();
            service.destroy();
        }
    }

}

/*
 * Main screen activity that runs only as the root of its task. It sets up the user session,
 * dialogs and background services, and listens for broadcasts and app messages. Two static
 * receivers hold the activity through weak references and pass music, download-count,
 * update-result and loading-state broadcasts to its methods. The resumed flag, set in onResume and
 * cleared in onPause, decides whether the install dialog or the music state restore may run.
 * Teardown goes through unregisterReceivers, which the closing flag limits to one run, whether it
 * is reached from onPause while finishing or from onDestroy.
 */
package com.mirizo.downloader.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.dialog.AuthorizeDialog;
import com.mirizo.downloader.ui.dialog.InstallNowDialog;
import com.mirizo.downloader.ui.fragment.HomeFragment;
import com.mirizo.downloader.ui.fragment.BaseVipFragment;
import com.mirizo.downloader.ui.services.ApkUpdateService;
import com.mirizo.downloader.ui.services.CheckDlService;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.services.RefreshHomeDataService;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.hjq.permissions.XXPermissions;
import com.ralnoTo.LifeCycleHelper;

import app.user.UserManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import broadcast.LocalBroadcastHelper;

import permission.PermissionCallback;

import app.dialog.SimpleDialog;

import app.download.OpenPageCallback;

import app.download.SiteUtils;

import app.db.MusicPlaySqlDao;
import com.mirizo.downloader.R;

import log.Logger;

public class MainActivity extends BaseMainActivity
        implements IMainActivity, IMirizoMessageHandler, InstallNowDialog.OnInstallNowClickListener, AuthorizeDialog.OnAuthorizeListener {

    /**
     * Both receivers are created and registered in onCreate, and unregisterReceivers sets them
     * back to null.
     */
    private MusicStateReceiver musicReceiver;
    private UpdateStateReceiver updateReceiver;

    private InstallNowDialog installNowDialog;
    private SimpleDialog loadingDialog;
    /**
     * pageUrl, pageTitle and pageType are saved by onDownloadStarted so that a later permission
     * grant can open the same download dialog again.
     */
    private String pageUrl;
    private String pageTitle;
    private int pageType;
    /**
     * Only while this is true does a granted result for request code 100 reopen the download
     * dialog, and that replay clears it.
     */
    private boolean permissionRequested = false;
    /**
     * True from onResume until onPause.
     */
    private boolean resumed;
    /**
     * Set before unregisterReceivers does its work, so any later call returns at once.
     */
    private boolean closing;

    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is added before the task-root check, so it also exists on the early-finish
        // path.
        addBackPressedCallback(this::handleBackPress);
        // When this instance is not the task root it finishes right away. closing is set first, so
        // the unregisterReceivers call from onDestroy skips the receivers that were never
        // registered here.
        if (!isTaskRoot()) {
            closing = true;
            finish();
            return;
        } else {
            closing = false;
        }

        UserManager.getInstance(this).initialize();

        checkStoragePermission();

        installNowDialog = new InstallNowDialog(this, this);
        loadingDialog = new SimpleDialog(this);

        updateTabCount();

        // 注册订阅消息
        MirizoDownloaderApp.getInstance().registerMessageHandler(this);

        //音乐播放状态
        musicReceiver = new MusicStateReceiver(this);
        // The three actions are checked one by one in MusicStateReceiver.onReceive.
        IntentFilter musicIntentFilter = new IntentFilter();
        musicIntentFilter.addAction("action.music.play.state");
        musicIntentFilter.addAction("action.start.download.sate");
        musicIntentFilter.addAction("action.music.play.clean.state");
        // Registered with the application context, and unregisterReceivers removes it through the
        // same helper and context.
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(musicReceiver, musicIntentFilter);


        DownloadService.start(getApplicationContext());

        // 升级检测广播
        updateReceiver = new UpdateStateReceiver(this);
        // Both actions are handled in UpdateStateReceiver.onReceive.
        IntentFilter updateIntentFilter = new IntentFilter();
        updateIntentFilter.addAction("update.result.state");
        updateIntentFilter.addAction("update.dl.state");
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(updateReceiver, updateIntentFilter);
        // The yt-dlp check answers the receiver above; the home data refreshes once per start.
        startService(new Intent(this, CheckDlService.class));
        startService(new Intent(this, RefreshHomeDataService.class));
        // The app update check answers it too; a newer release offers the install dialog.
        startService(new Intent(this, ApkUpdateService.class).setAction("action_check_apk"));

        onMusicIdle();

        Logger.debug("onCreate");

        // On API 33 and above, the notification permission request is posted on contentFrame and
        // runs 1000 ms after creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            contentFrame.postDelayed(() ->
                    XXPermissions.with(MainActivity.this)
                            .permission(Manifest.permission.POST_NOTIFICATIONS)
                            .request(new PermissionCallback()), 1000);
        }
    }

    /**
     * Static nested class with a weak reference, so the registration does not keep the activity
     * alive. Once the activity has been collected, every broadcast is dropped.
     */
    private static class MusicStateReceiver extends BroadcastReceiver {
        private final WeakReference activityRef;

        public MusicStateReceiver(MainActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("action.music.play.state".equals(action)) {
                    try {
                        // Any exception while reading or casting the parcel is swallowed, so a bad
                        // extra leaves the player bar unchanged.
                        MusicPlay play = (MusicPlay) intent.getParcelableExtra("ext.play.data");
                        MainActivity mainActivity = (MainActivity) activityRef.get();
                        if (mainActivity != null) {
                            mainActivity.onMusicPlayChanged(play);
                        }

                    } catch (Exception e) {
                    }
                }

                if ("action.music.play.clean.state".equals(action)) {
                    MainActivity mainActivity = (MainActivity) activityRef.get();
                    if (mainActivity != null) {
                        // Passing null clears the music player bar.
                        mainActivity.updateMusicPlayer(null);
                    }
                }

                if ("action.start.download.sate".equals(action)) {
                    // A missing count defaults to 0, and updateDownloadBadge hides the badge for
                    // that value.
                    int downloadNum = intent.getIntExtra("ext.download.num", 0);

                    MainActivity mainActivity = (MainActivity) activityRef.get();
                    if (mainActivity != null) {
                        mainActivity.updateDownloadBadge(downloadNum);
                    }
                }
            }
        }
    }

    /**
     * Turns update-check and loading-state broadcasts into install and loading dialog calls,
     * reaching the activity through a weak reference.
     */
    private static class UpdateStateReceiver extends BroadcastReceiver {
        private final WeakReference activityRef;

        public UpdateStateReceiver(MainActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MainActivity activity;

            if ("update.result.state".equals(action)) {
                int state = intent.getIntExtra("state", 0);
                // Only state 102 with a non-empty versionName reaches the install dialog. Any
                // other state or an empty name is ignored.
                if (state == 102) {
                    String versionName = intent.getStringExtra("versionName");
                    if (!TextUtils.isEmpty(versionName)) {
                        activity = (MainActivity) activityRef.get();
                        if (activity != null) {
                            showInstallFromReceiver(activity, versionName);
                        }
                    }
                }
            } else if ("update.dl.state".equals(action)) {
                // A missing state defaults to 3, which hides the loading dialog. State 1 shows it,
                // 2 or 3 hide it, and other values leave it as it is.
                int state = intent.getIntExtra("state", 3);
                Logger.debug("checkdl " + state);

                activity = (MainActivity) activityRef.get();

                if (state == 1) {
                    if (activity != null) {
                        showLoadingFromReceiver(activity);
                    }
                } else if (state == 2 || state == 3) {
                    if (activity != null) {
                        hideLoadingFromReceiver(activity);
                    }
                }
            }
        }
    }

    /**
     * Back handling in order of priority: first an open tab popup is dismissed, then a web
     * fragment other than HomeFragment navigates back, and only then does the double-press exit
     * run.
     */
    private void handleBackPress() {
        if (dismissTabPopup()) {
            return;
        }
        BaseVipFragment currentFragment = getCurrentWebFragment();
        if (currentFragment != null && !(currentFragment instanceof HomeFragment)) {
            currentFragment.goBack();
            return;
        }
        exitAfterDelay(3000);
    }

    /**
     * Double-press exit. With lastBackPressTime at 10000, a press at 12000 gives a gap of 2000,
     * which is under 3000, so the music service is told to stop and the activity finishes. A press
     * at 14000 gives 4000, which shows the toast again and resets the time.
     */
    private void exitAfterDelay(long delayMillis) {
        if ((System.currentTimeMillis() - lastBackPressTime) >= delayMillis) {
            Toast.makeText(getApplicationContext(), R.string.exit_press_again, Toast.LENGTH_LONG)
                    .show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent(getApplicationContext(), MusicService.class);
            intent.setAction("action.music.stop.slef");
            getApplicationContext().startService(intent);
            finish();
        }
    }

    private void dismissLoading() {
        // Dismisses only a dialog that is actually showing and only while the activity is not
        // finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The static receivers call these package-level helpers to reach the private dialog methods.
     */
    static void hideLoadingFromReceiver(MainActivity activity) {
        activity.dismissLoading();
    }

    /**
     * The app message handler is unregistered together with musicReceiver, the same pairing used
     * when onCreate registered it.
     */
    private void unregisterReceivers() {
        if (closing) {
            return;
        }
        closing = true;

        if (updateReceiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }

        if (musicReceiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(musicReceiver);
            MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
            musicReceiver = null;
        }
    }

    static void showInstallFromReceiver(MainActivity activity, String version) {
        activity.showInstallDialog(version);
    }

    private void showInstallDialog(String version) {
        // An update result that arrives while the activity is paused, or while the dialog is
        // already open, is dropped rather than queued.
        if (installNowDialog != null && !installNowDialog.isShowing() && resumed) {
            installNowDialog.showUpdate(version);
        }
    }

    static void showLoadingFromReceiver(MainActivity activity) {
        activity.showLoading();
    }

    private void showLoading() {
        // Skips the show if the dialog is already visible or the activity is finishing.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public static void onMusicListLoaded(List list, boolean showNotify) {

    }

    public void onMusicPlayChanged(MusicPlay play) {
        updateMusicPlayer(play);
    }

    /**
     * Both result codes open the returned data URI through onFormatChosen with from "click" and
     * type "page". Code 101 also passes the "website" extra as extend, and code 100 passes an
     * empty string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            String from = "click";
            String extend = "";
            String url = data.getDataString();
            onFormatChosen(url, from, "page", extend);
        } else if (resultCode == 101) {
            String from = "click";
            String extend = data.getStringExtra("website");
            String url = data.getDataString();
            onFormatChosen(url, from, "page", extend);
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers are removed before the superclass teardown. If onPause already did this while
        // finishing, the call returns at once.
        unregisterReceivers();
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    /**
     * "message.clear.cache" reaches every BaseVipFragment currently held by the fragment manager.
     * "message.unauthorize" expects an AuthorizeInfo value and shows an AuthorizeDialog whose
     * choice comes back to onAuthorize.
     */
    @Override
    public void onMessage(KeyValue message) {
        if ("message.clear.cache".equals(message.getKey())) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseVipFragment) {
                    ((BaseVipFragment) fragment).clearCache();
                }
            }
        } else if ("message.unauthorize".equals(message.getKey())) {
            AuthorizeInfo authorizeInfo = (AuthorizeInfo) message.getValue();
            Dialog dialog = new AuthorizeDialog(this, authorizeInfo, this);
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // While finishing, receivers are removed already in onPause, so no broadcast reaches an
        // activity on its way out.
        if (isFinishing()) {
            unregisterReceivers();
        }
        // Glide requests are paused here and resumed in onResume, so image loading follows
        // visibility.
        Glide.with(this).pauseRequests();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replays the download dialog with the fields saved by onDownloadStarted, and only when
        // the first permission in the result was granted.
        if (requestCode == 100
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissionRequested) {
            permissionRequested = false;
            showDownloadDialog(pageUrl, pageTitle, pageType, null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Glide.with(this).resumeRequests();
        MainActivity activity = this;
        // Counts the saved music rows on the io scheduler and handles the count on the main
        // thread. A null list counts as 0, which skips the restore.
        Single.fromCallable(() -> {
                    MusicPlaySqlDao musicPlaySqlDao = MusicPlaySqlDao.getInstance(activity.getApplicationContext());
                    List list = musicPlaySqlDao.getAll();

                    return list == null ? 0 : list.size();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(size -> {
                    if (size > 0) {
                        // Checked again because the activity may have paused or finished between
                        // subscribing and getting the result.
                        if (!resumed || isFinishing() || isDestroyed()) {
                            Logger.warn("Skip MusicService state restore because MainActivity is not visible");
                            return;
                        }
                        Intent intent = new Intent(getApplicationContext(), MusicService.class);
                        intent.setAction("action.music.update.play.state");
                        try {
                            // The platform can refuse a foreground service start with these
                            // exceptions, so the refusal is logged instead of crashing the
                            // activity.
                            ContextCompat.startForegroundService(getApplicationContext(), intent);
                        } catch (IllegalStateException | SecurityException e) {
                            Logger.error(e, "MusicService state restore start rejected");
                        }
                    }
                }, (e) -> {
                    e.printStackTrace();
                });

    }

    @Override
    public void setLoading(boolean loading) {
        // The loading state is shown through popupAnchor's visibility. A null anchor is ignored.
        if (popupAnchor != null) {
            popupAnchor.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With count 3 and tabContainer visible, the badge shows "3". With count 3 and the container
     * hidden, or with count 0 or below, the badge is hidden.
     */
    public void updateDownloadBadge(int count) {
        if (count > 0) {
            // tab-1按钮不显示的时候 下载圆点都不显示
            if (tabContainer.getVisibility() == View.VISIBLE) {
                browserTabCountText.setVisibility(View.VISIBLE);
                browserTabCountText.setText(String.valueOf(count));
            } else {
                browserTabCountText.setVisibility(View.GONE);
            }
        } else {
            browserTabCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorDialog(String title, String retry, String message) {
        super.showErrorDialog(title, retry, message);
    }

    @Override
    public void onDownloadStarted(String pageUrl, String pageTitle, int pageType, OpenPageCallback callback) {
        // Saved so that onRequestPermissionsResult can reopen the same dialog after a grant.
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.pageType = pageType;
        showDownloadDialog(pageUrl, pageTitle, pageType, null);
    }

    @Override
    public void onFormatChosen(String url, String from, String type, String extend) {
        // Opens the URL in a new browser tab, then passes the URL, its context values and the
        // service detected from it to LifeCycleHelper.
        openNewBrowser(url);
        String service = SiteUtils.detectService(url);
        LifeCycleHelper.Companion.getInstance().openUrl(url, from, type, extend, service);
    }


    @Override
    public void close() {
        // Only logs out the user and leaves the activity open.
        UserManager.getInstance(this).logout();
    }

    @Override
    public void onUrlParsed(String url, String from, String type) {
        super.onUrlParsed(url, from, type);
    }

    @Override
    public void onInstallNow() {
        // The action string tells ApkUpdateService to download rather than check, which onCreate
        // requests with action_check_apk.
        Intent intent = new Intent(this, ApkUpdateService.class);
        intent.setAction("action_download_apk");
        startService(intent);
    }


    @Override
    public void showHome() {
        super.showHome();
    }

    @Override
    public void onAuthorize(AuthorizeInfo info) {
        // The base URL depends on the language resource string, and the authorization token is
        // appended as a query parameter.
        String url = AppInfoUtils.getBaseUrl(getString(R.string.language));
        url += "member?a=license_authorizations&soft=mobileapp_android&token=" + info.token;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}

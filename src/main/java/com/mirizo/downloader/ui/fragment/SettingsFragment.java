/*
 * Builds the settings screen and keeps it in step with stored preferences and the current user.
 * initView wires the clickable rows and switches to one onClick. loadSettings reads the storage
 * path and preferences on an IO thread, and refreshSettingsUi then copies them into the views on
 * the main thread. onStart reloads the user from the database with three int flags laid over it,
 * and updateSwitchStates turns the premium-only switches on or off from that user. Switch clicks
 * write back through saveParams or saveParamsObservable. The unbind button leads to onAuthorize,
 * which either checks the password locally or calls a remote unbind request before logging out.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.FabLogoutResult;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.AmazonRegionDialog;
import com.mirizo.downloader.ui.dialog.DeauthorizeThisDeviceDialog;
import com.mirizo.downloader.ui.dialog.FileStorageSelectDialog;
import com.mirizo.downloader.ui.services.ApkUpdateService;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.Md5Utils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.StorageManager2;
import com.mirizo.downloader.utils.ToastUtils;
import com.google.gson.Gson;
import com.streamfab.utils.AppSetting;

import app.user.UserManager;
import app.db.UserDaoImpl;
import app.dialog.AboutDialog;
import app.dialog.ShareDialog;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import org.jsoup.internal.StringUtil;

public class SettingsFragment extends BaseSyncFragment implements DeauthorizeThisDeviceDialog.OnAuthorizeListener, IMirizoMessageHandler,
        View.OnClickListener {
    RelativeLayout storageLayout;
    TextView amazonRegionText;
    TextView languageText;
    //存储
    private String storagePath;
    private StorageManager2 storageManager;

    /**
     * Copies of the two boolean preferences, both defaulting to true; loadSettings fills them off
     * the main thread and refreshSettingsUi reads them afterwards.
     */
    private boolean onlyWifi;
    private boolean allowNotification;

    /**
     * Key read from the "amazon.region" preference, default "auto"; refreshSettingsUi gives "auto"
     * and "prime" fixed labels and upper-cases any other value.
     */
    private String amazonRegion;
    /**
     * JSON array of subtitle language entries stored under "lang"; an empty string means nothing
     * was chosen.
     */
    private String languagesJson;
    private User user;
    /**
     * Kept so onDestroy can dispose the remote unbind request, which, unlike the other
     * subscriptions shown here, is not passed through bindToLifecycle.
     */
    private Disposable unbindDisposable;

    RelativeLayout accountLayout;
    RelativeLayout bindLayout;
    TextView versionText;
    TextView storagePathText;

    RelativeLayout deviceLayout;
    RelativeLayout notificationLayout;
    RelativeLayout wifiLayout;
    RelativeLayout clearCacheLayout;
    Switch tuberSwitch;
    Switch wifiSwitch;
    Switch syncDeviceSwitch;
    Switch playlistSwitch;
    Switch notificationSwitch;

    RelativeLayout aboutLayout;
    RelativeLayout helpLayout;
    RelativeLayout shareLayout;
    TextView feedbackText;
    Button unbindButton;

    /**
     * Sets the two switches straight from preferences so they show a value before the asynchronous
     * loadSettings pass finishes and sets them again from the same keys.
     */
    private void loadSwitchPrefs() {
        wifiSwitch.setChecked(PreferenceUtils.getBoolean2("only.download.on.wifi", true));
        notificationSwitch.setChecked(PreferenceUtils.getBoolean2("allow.notification", true));
    }

    /**
     * A user counts as free only when prime is empty or "0" and getOptionsCount() is zero; e.g.
     * prime "0" with 2 options is not free, and neither is prime "1" with 0 options.
     */
    private boolean isFreeAccount(User user) {
        String prime = user.prime;
        int optionsCount = user.getOptionsCount();
        boolean result = false;
        if (TextUtils.isEmpty(prime) || "0".equals(prime)) {
            result = true;
        }
        boolean isFree = false;
        if (optionsCount == 0 && result) {
            isFree = true;
        }
        return isFree;
    }

    /**
     * Reads the current user on an IO thread and overlays three int preferences in which only the
     * value 1 means on. The default -1 and a saved 0 both give false. The user is then stored in
     * the field and applied to the switches on the main thread, and bindToLifecycle drops the
     * result if the fragment's lifecycle ends first.
     */
    private void loadUserFromDb() {
        Observable.create((ObservableOnSubscribe<User>) emitter -> {
                    Context context = getActivity().getApplicationContext();
                    User user = UserDaoImpl.getInstance(context).getCurrentUser();

                    int downTube =PreferenceUtils.getInt2("down.tuber.notification",-1);
                    int syncDataBetweenMultipleDevices =PreferenceUtils.getInt2("sync.data.between.multiple.devices",-1);
                    int autoUpdateSavedPlaylist = PreferenceUtils.getInt2("auto.update.saved.playlist",-1);
                    Logger.e("isVip isAutoUpdatePlaylist " + autoUpdateSavedPlaylist);
                    user.downloadTube = downTube == 1;
                    user.syncMultipleDevice = syncDataBetweenMultipleDevices == 1;
                    user.syncPlaylist = autoUpdateSavedPlaylist == 1;

                    emitter.onNext(user);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(user -> {
                    this.user = user;
                    updateSwitchStates();
                });

    }

    /**
     * Copies the cached fields into the views; it must run on the main thread after loadSettings
     * or a dialog callback has set those fields.
     */
    private void refreshSettingsUi() {
        storagePathText.setText(storagePath);
        wifiSwitch.setChecked(onlyWifi);
        notificationSwitch.setChecked(allowNotification);

        if ("auto".equals(amazonRegion)) {
            amazonRegionText.setText(R.string.amazon_region_auto);
        } else if ("prime".equals(amazonRegion)) {
            amazonRegionText.setText("Prime Video");
        } else {
            // Any other key is shown upper-cased with the default locale; e.g. a stored "jp" is
            // displayed as "JP".
            String text = amazonRegion.toUpperCase(Locale.getDefault());
            amazonRegionText.setText(text);
        }

        // An empty list shows a fixed placeholder. Otherwise Gson parses the JSON array into a
        // List, which is joined with commas; e.g. ["en","fr"] is shown as "en,fr".
        if (TextUtils.isEmpty(languagesJson)) {
            languageText.setText("ui");
        } else {
            Gson gson = new Gson();
            List list = gson.fromJson(languagesJson, List.class);
            languageText.setText(StringUtil.join(list, ","));
        }
    }

    /**
     * The unbind button shows only for a user with a non-empty token. Premium users get the
     * download and playlist switches enabled with their flags, and the sync switch only when they
     * also have a token. Everyone else gets all three switches unchecked and disabled, and the
     * three preferences are reset to -1, so loadUserFromDb later reads them as off.
     */
    private void updateSwitchStates() {
        if (user == null || TextUtils.isEmpty(user.token)) {
            unbindButton.setVisibility(View.GONE);
        } else {
            unbindButton.setVisibility(View.VISIBLE);
        }

        if (user != null && user.getAllPremium()) {
            tuberSwitch.setEnabled(true);
            tuberSwitch.setChecked(user.downloadTube);
            if (!TextUtils.isEmpty(user.token)) {
                syncDeviceSwitch.setEnabled(true);
                syncDeviceSwitch.setChecked(user.syncMultipleDevice);
            } else {
                syncDeviceSwitch.setChecked(false);
                syncDeviceSwitch.setEnabled(false);
            }
            playlistSwitch.setEnabled(true);
            playlistSwitch.setChecked(user.syncPlaylist);
        } else {
            tuberSwitch.setEnabled(false);
            tuberSwitch.setChecked(false);
            syncDeviceSwitch.setChecked(false);
            syncDeviceSwitch.setEnabled(false);
            playlistSwitch.setChecked(false);
            playlistSwitch.setEnabled(false);

            //保存全局设置
            saveParams("down.tuber.notification", -1);
            saveParams("sync.data.between.multiple.devices", -1);
            saveParams("auto.update.saved.playlist", -1);
        }
    }

    /**
     * Handles two keys and ignores the rest. A user-table refresh reloads the user and the
     * switches. A subtitle-language message carries the new JSON array, which replaces the cached
     * value and is shown comma-joined, as in refreshSettingsUi.
     */
    @Override
    public void onMessage(KeyValue message) {
        if("message.user.sqlite.refresh".equals(message.getKey())){
            loadUserFromDb();
        }else  if("message.sub.lang".equals(message.getKey())){
            languagesJson = (String) message.getValue();
            Gson gson = new Gson();
            List list = gson.fromJson(languagesJson, List.class);
            languageText.setText(StringUtil.join(list, ","));
        }
    }

    /**
     * Runs after the view exists, so restored switch states are overwritten first by the stored
     * preferences and then by loadSettings; the message handler added here is removed in
     * onDestroy.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        loadSwitchPrefs();
        loadSettings();
        MirizoDownloaderApp.getInstance().addMessageHandler(this);
    }

    /**
     * Resolves the storage directory and reads the preferences into fields on an IO thread, then
     * emits a single true so the main-thread subscriber can call refreshSettingsUi;
     * bindToLifecycle drops that call if the fragment goes away first.
     */
    public void loadSettings() {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    StorageManager2.DirResult result = storageManager.resolveStoredDirectory();
                    storagePath = result.isSuccess() ? result.getDir().getAbsolutePath() : "";
                    onlyWifi = PreferenceUtils.getBoolean2("only.download.on.wifi", true);
                    allowNotification = PreferenceUtils.getBoolean2("allow.notification", true);
                    amazonRegion = PreferenceUtils.getString2("amazon.region", "auto");
                    languagesJson = PreferenceUtils.getString2("lang", "");
                    emitter.onNext(true);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    refreshSettingsUi();
                });

    }

    public void showAboutDialog() {
        // The dialog is put on screen before the service is started, so it is already showing when
        // the check runs.
        AboutDialog dialog = new AboutDialog(getActivity());
        dialog.display();
        // the dialog shows the result of this check (update.result.state)
        Intent checkIntent = new Intent(getActivity(), ApkUpdateService.class);
        checkIntent.setAction("action_check_apk");
        getActivity().startService(checkIntent);
    }

    /**
     * Pairs with onViewStateRestored for the message handler, and disposes any pending unbind
     * request so its callbacks no longer run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MirizoDownloaderApp.getInstance().removeMessageHandler(this);
        if (unbindDisposable != null) {
            unbindDisposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by DeauthorizeThisDeviceDialog with the entered password. When user.device is 0 and
     * isFreeAccount holds, the stored password is compared with the MD5 of the text and the user
     * is logged out locally, with no network call. Otherwise the username, the MD5 hash and
     * deviceId go to the remote unbind request.
     */
    @Override
    public void onAuthorize(String text) {
        String email = user.username;
        String deviceId = user.deviceId;
        if (user.device == 0 && isFreeAccount(user)) {
            if (user.password.equals(Md5Utils.md5(text))) {
                UserManager.getInstance(getActivity()).logout();
                ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.deauthorize_this_device_success);
            } else {
                ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.deauthorize_this_device_failed);
            }
            return;
        }
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        String url = "https://ssl.vendor.example/auth/mobile_streaming.php?v=2";
        // A true result logs out. On a false result, error code "10103" is handled like success,
        // any other code shows the failure toast, and a false result with no error object shows
        // nothing.
        unbindDisposable = api.mirizoLogout(url, "unbind", email, Md5Utils.md5(text), "md5", deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fabLogoutResult -> {
                    boolean result = fabLogoutResult.result;
                    Logger.e("unBind result" + result);
                    if (result) {
                        UserManager.getInstance(getActivity()).logout();
                        ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.deauthorize_this_device_success);
                    } else {
                        FabLogoutResult.ErrorBean error = fabLogoutResult.error;
                        if (error != null) {
                            String code = error.code;
                            String message = error.message;
                            Logger.e("unBind code" + code + " message " + message);
                            AppSetting.Log(4, String.format("unBind code %s message %s", code, message));
                            if ("10103".equals(code)) {
                                UserManager.getInstance(getActivity()).logout();
                                ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.deauthorize_this_device_success);
                            } else {
                                ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.deauthorize_this_device_failed);
                            }
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    AppSetting.Log(4, String.format("unBind error message %s", throwable.getMessage()));
                    ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.deauthorize_this_device_failed);
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the user on every start, so the switches follow any change to the stored user or
     * flags made while the fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadUserFromDb();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a case, such as the FAQ text registered in initView,
        // do nothing.
        switch (v.getId()) {
            case R.id.title_bar_back_button:
                getActivity().finish();
                break;
            //隐私政策
            case R.id.privacy_policy:
                Intent privacyPolicyIntent = new Intent(getActivity(), FragmentManagerActivity.class);
                privacyPolicyIntent.putExtra("ext.fragment.name", PaymentFragment.class.getName());
                privacyPolicyIntent.putExtra("pay.url", "https://www.vendor.example/privacy.htm");
                getActivity().startActivity(privacyPolicyIntent);
                break;
            //全球区域
            case R.id.amazon_region:
                AmazonRegionDialog amazonRegionDialog = new AmazonRegionDialog(getContext());
                // The chosen key is written to both the field and the preference before the labels
                // are refreshed.
                amazonRegionDialog.setOnSureListener(region -> {
                    amazonRegion = region;
                    PreferenceUtils.putString("amazon.region", region);
                    refreshSettingsUi();
                });
                amazonRegionDialog.showWithRegion(amazonRegion);
                break;

            //字幕语言
            case R.id.settings_subtitle_language:
                Intent subtitleLanguageIntent = new Intent(getActivity(), FragmentManagerActivity.class);
                subtitleLanguageIntent.putExtra("ext.fragment.name", SubtitleLanguageFragment.class.getName());
                getActivity().startActivity(subtitleLanguageIntent);
                break;

            case R.id.download_only_on_wifi:
                // A Switch has already toggled itself before onClick runs, so isChecked() is the
                // new value; once the save completes, the download service is told to re-apply the
                // Wi-Fi rule.
                saveParamsObservable("only.download.on.wifi", wifiSwitch.isChecked())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(saved -> {
                            Logger.e("saveParams result " + String.valueOf(saved));
                            DownloadService.requestWifiOnlyNotify(getActivity());
                        });
                break;
            case R.id.allow_notification:
                saveParams("allow.notification", notificationSwitch.isChecked());
                break;

            case R.id.auto_update_saved_playlist:
                // Playlist and sync flags are stored as 1 or 0 to match the == 1 test in
                // loadUserFromDb.
                saveParams("auto.update.saved.playlist", playlistSwitch.isChecked() ? 1 : 0);
                break;
            case R.id.sync_data:
                saveParams("sync.data.between.multiple.devices", syncDeviceSwitch.isChecked() ? 1 : 0);
                break;

            case R.id.about:
                showAboutDialog();
                break;
            case R.id.settings_share:
                ShareDialog dialog = new ShareDialog(getActivity());
                dialog.show();
                break;
            case R.id.unbind_button:
                // Uses the same non-empty token test that controls the button's visibility; user
                // stays null until loadUserFromDb delivers.
                if (user != null && !TextUtils.isEmpty(user.token)) {
                    DeauthorizeThisDeviceDialog authorizeDialog = new DeauthorizeThisDeviceDialog(getActivity(), this);
                    authorizeDialog.showWithEmail(user.username);
                }
                break;

            case R.id.clear_more_cache:
                // Clears Glide's memory cache here and broadcasts message.clear.cache so other
                // handlers can clear their own data; the toast only reports that cleanup has
                // started.
                Glide.get(getActivity()).clearMemory();
                MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.clear.cache", null));
                ToastUtils.showBottomToast(getActivity().getApplicationContext(), R.string.cleaning_up);
                break;
            case R.id.download_tuber_notification:
                // Saved as 1 or 0; after the save, the download service is asked to run its VIP
                // check.
                saveParamsObservable("down.tuber.notification", tuberSwitch.isChecked() ? 1 : 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(saved -> {
                            Logger.e("saveParams result " + String.valueOf(saved));
                            DownloadService.requestVipCheck(getActivity());
                        });
                break;
            case R.id.feedback:
                Intent feedbackIntent = new Intent(getActivity(), FragmentManagerActivity.class);
                feedbackIntent.putExtra("ext.fragment.name", FeedbackFragment.class.getName());
                getActivity().startActivity(feedbackIntent);
                break;
            case R.id.settings_storage:
                FileStorageSelectDialog fileStorageSelectDialog = new FileStorageSelectDialog(requireContext());
                // Only the field and the label change here; this fragment itself does not write
                // the picked path to preferences.
                fileStorageSelectDialog.setOnSureListener(path -> {
                    storagePath = path;
                    refreshSettingsUi();
                });
                fileStorageSelectDialog.refreshAndShow();
                break;
        }
    }

    /**
     * Creates the storageManager that loadSettings uses, then looks up the views and routes the
     * clickable ones to onClick.
     */
    @Override
    protected void initView(View view) {
        storageManager = StorageManager2.create(requireContext().getApplicationContext());
        view.findViewById(R.id.title_bar_back_button).setOnClickListener(this);

        view.findViewById(R.id.privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.amazon_region).setOnClickListener(this);
        view.findViewById(R.id.settings_subtitle_language).setOnClickListener(this);

        accountLayout = view.findViewById(R.id.settings_account);
        bindLayout = view.findViewById(R.id.settings_bind);
        versionText = view.findViewById(R.id.title_bar_title);
        storagePathText = view.findViewById(R.id.settings_storage_path);

        deviceLayout = view.findViewById(R.id.this_device);
        notificationLayout = view.findViewById(R.id.settings_notification);
        wifiLayout = view.findViewById(R.id.wifi_layout);
        clearCacheLayout = view.findViewById(R.id.clear_more_cache);
        clearCacheLayout.setOnClickListener(this);

        tuberSwitch = view.findViewById(R.id.download_tuber_notification);
        tuberSwitch.setOnClickListener(this);
        wifiSwitch = view.findViewById(R.id.download_only_on_wifi);
        wifiSwitch.setOnClickListener(this);
        syncDeviceSwitch = view.findViewById(R.id.sync_data);
        syncDeviceSwitch.setOnClickListener(this);
        playlistSwitch = view.findViewById(R.id.auto_update_saved_playlist);
        playlistSwitch.setOnClickListener(this);
        notificationSwitch = view.findViewById(R.id.allow_notification);
        notificationSwitch.setOnClickListener(this);

        aboutLayout = view.findViewById(R.id.about);
        aboutLayout.setOnClickListener(this);
        helpLayout = view.findViewById(R.id.feedback);
        helpLayout.setOnClickListener(this);
        shareLayout = view.findViewById(R.id.settings_share);
        shareLayout.setOnClickListener(this);
        feedbackText = view.findViewById(R.id.settings_faq);
        feedbackText.setOnClickListener(this);
        unbindButton = view.findViewById(R.id.unbind_button);
        unbindButton.setOnClickListener(this);

        storageLayout = view.findViewById(R.id.settings_storage);
        storageLayout.setOnClickListener(this);
        amazonRegionText = view.findViewById(R.id.amazon_region_value);
        languageText = view.findViewById(R.id.subtitle_language_value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mirizo_fragment_settings;
    }
}

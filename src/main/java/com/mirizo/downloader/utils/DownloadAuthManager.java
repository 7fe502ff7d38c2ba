package com.mirizo.downloader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.User;
import com.yausername.youtubedl_android.YoutubeDL;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import app.db.UserDaoImpl;
import log.Logger;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class DownloadAuthManager {

    private static DownloadAuthManager instance;

    private User user;

    private DownloadAuthManager() {
    }

    public static DownloadAuthManager getInstance() {
        if (null == instance) {
            instance = new DownloadAuthManager();
        }
        return instance;
    }

    public void configureCdmAuth(User user, String clientId, String deviceId, String filesDir) {
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            String macId = AppInfoUtils.getUniqueId(MirizoDownloaderApp.getInstance());

            boolean isLoggedIn = user != null && !TextUtils.isEmpty(user.token);
            String email = isLoggedIn ? user.username : macId;
            String password = isLoggedIn ? user.password : macId;
            String token = isLoggedIn ? user.token : macId;

            Map<String, String> authMap = new HashMap<>();
            authMap.put("email", email);
            authMap.put("password", password);
            authMap.put("token", token);
            authMap.put("mac_id", macId);
            authMap.put("client_id", clientId);
            authMap.put("app_version", deviceId);

            Map<String, Object> root = new HashMap<>();
            root.put("auth", authMap);

            DumperOptions options = new DumperOptions();
            options.setIndent(2);
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);

            Yaml yamlWriter = new Yaml(options);

            File ymlFile = new File(filesDir, "cdm_client_auth.yml");
            try (Writer writer = new FileWriter(ymlFile)) {
                yamlWriter.dump(root, writer);
            }

            emitter.onNext(ymlFile);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (file.exists()) {
                        Logger.e("writer yml success");
                        YoutubeDL.getInstance().setOption("--cdm-client-auth", file.getAbsolutePath());
                    } else {
                        Logger.e("writer yml fail");
                    }
                }, throwable -> {
                    Logger.e("writer yml fail");
                });
    }

    public int getSiteNameResId(String url) {
        if (SiteUrlUtils.isTverUrl(url)) {
            return R.string.title_suppoet_tver;
        }
        if (SiteUrlUtils.isPornhubUrl(url)) {
            return R.string.title_suppoet_pornhub;
        }
        if (SiteUrlUtils.isM6Url(url)) {
            return R.string.title_suppoet_m6;
        }
        if (SiteUrlUtils.isReelShortUrl(url)) {
            return R.string.title_suppoet_reelhot;
        }
        if (SiteUrlUtils.isTubiUrl(url)) {
            return R.string.title_suppoet_tubi;
        }
        return R.string.premium_monthly_youtube_title;
    }

    public int getFreeSpeedCount(String url) {
        int count;
        if (SiteUrlUtils.isTverUrl(url)) {
            count = PreferenceUtils.getInt2("TVer", 3);
        } else if (SiteUrlUtils.isPornhubUrl(url)) {
            count = PreferenceUtils.getInt2("Pornhub", 3);
        } else if (SiteUrlUtils.isM6Url(url)) {
            count = PreferenceUtils.getInt2("M6 Plus", 3);
        } else if (SiteUrlUtils.isReelShortUrl(url)) {
            count = PreferenceUtils.getInt2("ReelShort", 3);
        } else if (SiteUrlUtils.isTubiUrl(url)) {
            count = PreferenceUtils.getInt2("Tubi", 3);
        } else {
            count = (user == null) ? 0 : user.freeSpeedDownloadItem;
        }
        if (count < 0) {
            return 0;
        }
        return count;
    }

    public String getOption(String url) {
        Logger.e("getOption url %s", url);
        long optionTime;
        int count;
        boolean option;
        if (SiteUrlUtils.isTverUrl(url)) {
            optionTime = (user == null) ? 0 : user.getMemberDeadLineTime(3380);
            count = PreferenceUtils.getInt2("TVer", 3);
            option = user != null && user.getMemberPremium(3380);
        } else if (SiteUrlUtils.isPornhubUrl(url)) {
            optionTime = (user == null) ? 0 : user.getMemberDeadLineTime(3381);
            count = PreferenceUtils.getInt2("Pornhub", 3);
            option = user != null && user.getMemberPremium(3381);
        } else if (SiteUrlUtils.isM6Url(url)) {
            optionTime = (user == null) ? 0 : user.getMemberDeadLineTime(3387);
            count = PreferenceUtils.getInt2("M6 Plus", 3);
            option = user != null && user.getMemberPremium(3387);
        } else if (SiteUrlUtils.isReelShortUrl(url)) {
            optionTime = (user == null) ? 0 : user.getMemberDeadLineTime(3411);
            count = PreferenceUtils.getInt2("ReelShort", 3);
            option = user != null && user.getMemberPremium(3411);
        } else if (SiteUrlUtils.isTubiUrl(url)) {
            optionTime = (user == null) ? 0 : user.getMemberDeadLineTime(3352);
            count = PreferenceUtils.getInt2("Tubi", 3);
            option = user != null && user.getMemberPremium(3352);
        } else {
            optionTime = (user == null) ? 0 : user.getMemberDeadLineTime(3310);
            count = (user == null) ? 0 : user.freeSpeedDownloadItem;
            option = user != null && user.getMemberPremium(3310);
        }
        long primeTime = (user == null) ? 0 : user.getPrimeTime();
        Logger.e("getOption optionTime %d primeTime %d", optionTime, primeTime);
        if ((optionTime > 0 || primeTime > 0)) {
            if (!option) {
                return "expired";
            }
            return "premium";
        }
        if (count < 0) {
            return String.valueOf(0);
        }
        return String.valueOf(count);
    }

    public String getRemainingCount(String url, String option) {
        if ("0".equals(option) || "expired".equals(option)) {
            return "expired";
        } else {
            int count;
            if (SiteUrlUtils.isTverUrl(url) || SiteUrlUtils.isPornhubUrl(url) || SiteUrlUtils.isM6Url(url) || SiteUrlUtils.isTubiUrl(url) || SiteUrlUtils.isReelShortUrl(url)) {
                int freeSpeedCount = getFreeSpeedCount(url);
                count = 3 - (freeSpeedCount >= 0 ? freeSpeedCount : 0);
            } else {
                int freeCount = (user == null) ? 0 : user.freeSpeedDownloadItem;
                count = 5 - (freeCount >= 0 ? freeCount : 0);
            }
            return String.valueOf(count);
        }
    }

    /**
     * The option the buy page is opened with: "expired", or the free downloads used so far.
     */
    public String getPremiumOption(String url, String option) {
        return getRemainingCount(url, option);
    }

    /**
     * Opens the buy page for a site type; the purchase itself happens in the browser.
     */
    public void openPremium(Context context, String type, String option) {
        AppInfoUtils.startBuyNow(user, context, "background_download", type, option);
    }

    public User getUser() {
        return user;
    }

    public void refreshUser(Context context) {
        Observable.create((ObservableOnSubscribe<User>) emitter -> {
            User currentUser = UserDaoImpl.getInstance(context.getApplicationContext()).getCurrentUser();
            emitter.onNext(currentUser);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> this.user = user);
    }

    public void refreshUserWithCallback(Context context, Action action) {
        Observable.create((ObservableOnSubscribe<User>) emitter -> {
            User currentUser = UserDaoImpl.getInstance(context.getApplicationContext()).getCurrentUser();
            emitter.onNext(currentUser);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> this.user = user, throwable -> {
                }, action);
    }

    public boolean isLoggedIn() {
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public void reportBackgroundDownload(Context context) {
        AppInfoUtils.startBuyNow(user, context, "background_download", "youtube", "expired");
    }

    public void reportBeginDownload(Context context, String siteType, String option) {
        AppInfoUtils.startBuyNow(user, context, "begindownload", siteType, option);
    }

    public void reportDownloadTurbo(Context context) {
        AppInfoUtils.startBuyNow(user, context, "download_turbo", "youtube", "expired");
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "download_turbo", "buyNow");
    }

    public void reportMainPage(Context context, String siteType) {
        AppInfoUtils.startBuyNow(user, context, "mainpage", siteType, "expired");
    }

}

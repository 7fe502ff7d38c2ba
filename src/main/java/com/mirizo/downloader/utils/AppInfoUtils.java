/*
 * Helpers for the purchase flow and for device identity. startBuyNow reads the version code and
 * the R.string.language resource and passes them, with the caller's tracking values, to
 * buildBuyUrl. buildBuyUrl picks a host through getBaseUrl and builds the query from the User and
 * the device MAC address. startBuyNow then masks the token for logging and opens the URL. Other
 * members convert dp to pixels, count trial days, read manifest metadata, hash a device id and
 * search cause chains.
 */
package com.mirizo.downloader.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.arialyy.aria.util.CommonUtil;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.User;
import com.streamfab.utils.AppSetting;
import log.Logger;

public abstract class AppInfoUtils {
    /**
     * Scales by display density and rounds to the nearest pixel, so 8dp at density 2.75 gives 22.
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        return Math.round(dp * r.getDisplayMetrics().density);
    }

    /**
     * A null user gives an empty token and username and the try user type. Token, MAC address and
     * username are Base64-encoded without line wrapping, then URI-encoded, so '+', '/' and '='
     * survive as query values. version, source, ref and purchaseCause are appended without any
     * encoding.
     */
    public static String buildBuyUrl(User user, String version, String source, String ref, String purchaseCause, String language, Context context) {
        String baseUrl = getBaseUrl(language);
        String token;
        if (user == null) {
            token = "";
        } else {
            token = user.token;
        }
        String username;
        if (user == null) {
            username = "";
        } else {
            username = user.username;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("streamfab-for-android.htm");
        sb.append("?soft=streamfab_for_android_client");
        sb.append("&token=");
        sb.append(TextUtils.isEmpty(token) ? "" : Uri.encode(Base64.encodeToString(token.getBytes(), Base64.NO_WRAP)));
        sb.append("&c_bm=mediavendor");
        sb.append("&c_app=streamfab_for_android");
        sb.append("&c_ver=");
        sb.append(version);
        sb.append("&client_m=");
        sb.append(Uri.encode(Base64.encodeToString(NetworkUtils.getMacAddress(context).getBytes(), Base64.NO_WRAP)));
        sb.append("&client_e=");
        sb.append(TextUtils.isEmpty(username) ? "" : Uri.encode(Base64.encodeToString(username.getBytes(), Base64.NO_WRAP)));
        String userType;
        // Any positive prime time wins and gives 365 even when options exist. Otherwise at least
        // one option gives paid, and anything else gives try. For source home and a paid user,
        // c_ad ends in _home_paid.
        long primeTime = user == null ? 0 : user.getPrimeTime();
        if (primeTime > 0) {
            userType = "365";
        } else if (user != null && user.getOptionsCount() > 0) {
            userType = "paid";
        } else {
            userType = "try";
        }
        String advertising = "mediavendor_streamfab_for_android_" + source + "_" + userType;
        sb.append("&c_ut=");
        sb.append(userType);
        sb.append("&c_app_from=official");
        sb.append("&c_dt=click");
        sb.append("&c_wh=");
        sb.append(source);
        sb.append("&c_ad=");
        sb.append(advertising);
        sb.append("&c_ex=");
        sb.append(ref);
        sb.append("&c_try=");
        sb.append(purchaseCause);
        return sb.toString();
    }

    /**
     * Maps jp to ja and passes every other value through. startBuyNow reads the raw resource
     * instead, so getBaseUrl still receives jp.
     */
    public static String getLanguage(Context context) {
        String language = context.getString(R.string.language);
        if (language.equals("jp")) {
            return "ja";
        }
        return language;
    }

    public static String getBaseUrl(String language) {
        if ("zh".equals(language)) {
            return "https://zh.mediavendor.example/";
        }
        if ("de".equals(language)) {
            return "https://de.mediavendor.example/";
        }
        if ("fr".equals(language)) {
            return "https://fr.mediavendor.example/";
        }
        if ("jp".equals(language)) {
            return "https://jp.mediavendor.example/";
        }
        return "https://www.mediavendor.example/";
    }

    /**
     * Elapsed days are truncated before subtracting: 36 hours counts as 1 day, so maxDays 7 gives
     * 6. Results at or below zero clamp to 0. A currTime before startTime gives negative days and
     * can exceed maxDays.
     */
    public static int getRemainingDays(long startTime, long currTime, int maxDays) {
        int remainingDays = maxDays - ((int) (((((double) (currTime - startTime)) * 1.0d) / 3600000.0d) / 24.0d));
        if (remainingDays <= 0) {
            return 0;
        }
        return remainingDays;
    }

    /**
     * Null comes back both for an absent entry and for any throw, including a missing metaData
     * bundle.
     */
    public static String getUmengChannel(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null MAC address or android_id is appended as the text null before hashing.
     */
    public static String getUniqueId(Context context) {
        String andoidId = Settings.System.getString(context.getContentResolver(), "android_id");
        String macAddr = NetworkUtils.getDeviceMacAddress();
        Logger.e("getUniqueId android_id %s mac %s", andoidId, macAddr);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(macAddr);
        sb2.append("-");
        sb2.append(andoidId);
        return CommonUtil.getStrMd5(sb2.toString());
    }

    /**
     * isAssignableFrom lets subclasses match. The walk ends at a null cause or at a throwable that
     * is its own cause. Passing no classes yields false.
     */
    public static boolean isCausedBy(Throwable ex, Class<? extends Throwable>... causeExceptionClasses) {
        Class<?> cls = ex.getClass();
        for (Class<? extends Throwable> causeClass : causeExceptionClasses) {
            if (causeClass.isAssignableFrom(cls)) {
                return true;
            }
        }
        // walk the cause chain
        Throwable current = ex;
        while (true) {
            Throwable cause = current.getCause();
            if (cause == null || current == cause) {
                return false;
            }
            for (Class<? extends Throwable> causeClass : causeExceptionClasses) {
                if (causeClass.isAssignableFrom(cause.getClass())) {
                    return true;
                }
            }
            current = cause;
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isAllowed() {
        return true;
    }

    /**
     * wh, ex and cause become c_wh, c_ex and c_try. A failure to start the activity, such as
     * having no browser, is printed and swallowed.
     */
    public static void startBuyNow(User user, Context context, String wh, String ex, String cause) {
        long versionCode = AppVersionUtils.getVersionCode(context);
        String language = context.getResources().getString(R.string.language);
        String url = buildBuyUrl(user, String.valueOf(versionCode), wh, ex, cause, language, context);
        // the login token is masked before the url is logged
        String loggedUrl = url.replaceAll("&token=[^&]*", "&token=***");
        Logger.e("startBuyNow url %s", loggedUrl);
        AppSetting.Log(1, String.format("startBuyNow url %s", loggedUrl));
        try {
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Classifies and rewrites video page URLs. convertAppLink maps app-scheme links to the marker
 * "error", to a web url, or to null when it does not handle them. normalizeUrl rewrites a few
 * hosts into canonical web forms, and getSiteName returns a lowercase site key by testing
 * precompiled host patterns in a fixed order.
 */
package com.mirizo.downloader.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class SiteUrlUtils {
    private static Pattern youtubePattern = Pattern.compile("^https?://([a-z0-9-]+\\.)*youtube\\.com(/.*)?$");
    private static Pattern tverPattern = Pattern.compile("^https?://([a-z0-9-]+\\.)*tver\\.jp(/.*)?$");
    private static Pattern tubiPattern = Pattern.compile("^https?://([a-z0-9-]+\\.)*(tubitv|tubi)\\.(tv|com)(/.*)?$");
    private static Pattern m6Pattern = Pattern.compile("^https?://([a-z0-9-]+\\.)*(m6|w9|6play)\\.fr(/.*)?$");
    private static Pattern reelShortPattern = Pattern.compile("^https?://([a-z0-9-]+\\.)*reelshort\\.com(/.*)?$");
    /**
     * This pattern has no "$", but matches() still requires the whole input to match.
     */
    private static Pattern pornhubPattern = Pattern.compile("^https?://([a-z0-9-]+\\.)*(pornhub|pornhubpremium)\\.com(/.*)?");

    /**
     * Rejected schemes return "error" and unknown schemes return null. For the last scheme, a link
     * containing "/video/" becomes a web url built from its last path segment, so ".../video/123"
     * yields "...?ac=123".
     */
    public static String convertAppLink(String url){
        if(url.startsWith("bilibili://"))
            return "error";
        if(url.startsWith("https://play.google.com"))
            return "error";
        if(url.startsWith("market://"))
            return "error";
        if(url.startsWith("cbs://"))
            return "error";
        if(url.startsWith("omgotv://"))
            return "error";
        if(url.startsWith("hntvmobile://"))
            return "error";
        if(url.startsWith("imgotv://"))
            return "error";
        if(url.startsWith("acfun://")){
            int idx1 = url.lastIndexOf("/");
            int idx2 = url.indexOf("/video/");
            return  (idx2 > -1) && (idx1 > -1) ? "http://m.acfun.cn/v/?ac=" + url.substring(idx1 + 1) : "error";
        }
        return null;
    }

    public static String normalizeUrl(String url){
        try {
            Uri URI = Uri.parse(url);
            String domain = URI.getHost();
            if(!TextUtils.isEmpty(domain)){
                String path =  URI.getPath();
                // Host tests are substring checks, so any host containing the text matches. The
                // path is kept, while the query and fragment are dropped.
                if(!TextUtils.isEmpty(path) && domain.indexOf("bilibili.com")> -1){
                    return "https://www.bilibili.com"+path;
                }else if(!TextUtils.isEmpty(path) && domain.indexOf("mgtv.com")> -1){
                    return "https://w.mgtv.com"+path;
                }else if(!TextUtils.isEmpty(path) && domain.indexOf("m.acfun.cn")> -1){
                    String ac = URI.getQueryParameter("ac");
                    if(!TextUtils.isEmpty(ac)){
                        // The literal "ac" and its value are appended straight after the path, so
                        // path "/v/" with ac=123 gives ".../v/ac123"; with no ac value the
                        // original url is returned.
                        return "https://www.acfun.cn"+path + "ac" + ac;
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return url;
    }



    /**
     * The first matching test wins, and any url that matches none of them, including null or
     * empty, gets "youtube". Names are lowercased with the default locale, so "M6 Plus" becomes
     * "m6 plus".
     */
    public static String getSiteName(String url) {
        if(isTverUrl(url)){
            return "TVer".toLowerCase(Locale.getDefault());
        }else if(isPornhubUrl(url)){
            return "Pornhub".toLowerCase(Locale.getDefault());
        }else if(isM6Url(url)){
            return "M6 Plus".toLowerCase(Locale.getDefault());
        }else if(isReelShortUrl(url)){
            return "ReelShort".toLowerCase(Locale.getDefault());
        }else if(isTubiUrl(url)){
            return "Tubi".toLowerCase(Locale.getDefault());
        }
        return "youtube".toLowerCase(Locale.getDefault());
    }


    public static String getSiteType(String url) {
        return getSiteName(url);
    }

    public static boolean isM6Url(String url) {
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return m6Pattern.matcher(url).matches();
    }

    public static boolean isPornhubUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return pornhubPattern.matcher(url).matches();
    }

    public static boolean isReelShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return reelShortPattern.matcher(url).matches();
    }

    public static boolean isTverUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return tverPattern.matcher(url).matches();
    }

    public static boolean isTubiUrl(String url) {
        return false;
    }

    public static boolean isYoutubeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return youtubePattern.matcher(url).matches();
    }
}

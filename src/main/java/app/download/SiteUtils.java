package app.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirizo.downloader.utils.CacheDirUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.yausername.youtubedl_android.mapper.PlayList;
import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;
import com.yausername.youtubedl_android.utils.YoutubeDLUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Site detection, language rules and the saved analysis files of the download screens.
 * An analysis started from a download screen (analyzeInfo) saves its yt-dlp JSON in the
 * "/jsonOther" cache folder; the browser's check of a page leaves it in the engine's temp folder
 * ("/temp", see AppSetting.setTempPath). The newest file of a kind wins.
 */
public final class SiteUtils {
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private SiteUtils() {
    }

    /**
     * The key of a site that needs a licence ("amazon", "netflix", "unext", "fanza"), or "" for
     * any other site.
     */
    public static String detectService(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        host = host.toLowerCase(Locale.ROOT);
        if (host.contains("amazon.") || host.contains("primevideo.com")) {
            return "amazon";
        }
        if (host.contains("netflix")) {
            return "netflix";
        }
        if (host.contains("unext") || host.contains("hnext")) {
            return "unext";
        }
        if (host.contains("dmm.co.jp")) {
            return "fanza";
        }
        return "";
    }

    /**
     * Language code of the device, e.g. "en" or "ja".
     */
    public static String getUiLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * yt-dlp marks the track in the video's own language with "-orig" ("en-orig").
     */
    public static boolean isOriginalLanguage(String lang) {
        return lang != null && lang.endsWith("-orig");
    }

    /**
     * The code without the "-orig" mark, trimmed; null gives "".
     */
    public static String normalizeLanguage(String lang) {
        if (lang == null) {
            return "";
        }
        String code = lang.trim();
        return isOriginalLanguage(code) ? code.substring(0, code.length() - "-orig".length()) : code;
    }

    /**
     * Code to name of every language the device knows, with regional and script forms too
     * ("pt-BR", "zh-Hans"), named in the app's language.
     */
    public static Map<String, String> loadLanguages(Context context) {
        Locale display = context.getResources().getConfiguration().getLocales().get(0);
        Map<String, String> names = loadUiLanguages(context);
        for (Locale locale : Locale.getAvailableLocales()) {
            if (TextUtils.isEmpty(locale.getLanguage())) {
                continue;
            }
            names.put(locale.toLanguageTag(), locale.getDisplayName(display));
            if (!TextUtils.isEmpty(locale.getScript())) {
                String tag = locale.getLanguage() + "-" + locale.getScript();
                names.put(tag, Locale.forLanguageTag(tag).getDisplayName(display));
            }
        }
        return names;
    }

    /**
     * Code to name of the languages a subtitle can be chosen in, sorted by code.
     */
    public static Map<String, String> loadUiLanguages(Context context) {
        Locale display = context.getResources().getConfiguration().getLocales().get(0);
        Map<String, String> names = new TreeMap<>();
        for (String code : Locale.getISOLanguages()) {
            String name = new Locale(code).getDisplayLanguage(display);
            // Codes the platform cannot name are left out.
            if (!TextUtils.isEmpty(name) && !name.equals(code)) {
                names.put(code, name);
            }
        }
        return names;
    }

    /**
     * The saved info of the analysed video as plain maps ("subtitles", "automatic_captions"), or
     * an empty map when none is saved.
     */
    public static Map loadYoutubeMeta(Context context, boolean analyzeInfo) {
        File file = newestFile(context, analyzeInfo, false);
        if (file == null) {
            return new HashMap(0);
        }
        try {
            return mapper.readValue(file, Map.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new HashMap(0);
        }
    }

    /**
     * The saved info of the analysed video, or null when none is saved or it cannot be read.
     */
    public static VideoInfo loadVideoInfo(Context context, boolean analyzeInfo) {
        File file = newestFile(context, analyzeInfo, false);
        if (file == null) {
            return null;
        }
        try {
            VideoInfo info = mapper.readValue(file, VideoInfo.class);
            info.setJson_path(file.getAbsolutePath());
            return info;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static VideoPlaylist loadVideoPlaylist(Context context, boolean analyzeInfo) {
        File file = newestFile(context, analyzeInfo, true);
        if (file == null) {
            return null;
        }
        try {
            VideoPlaylist playlist = mapper.readValue(file, VideoPlaylist.class);
            playlist.setJson_path(file.getAbsolutePath());
            return playlist;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Path of the saved playlist JSON, or "" when none is saved.
     */
    public static String getPlaylistJsonPath(Context context, boolean analyzeInfo) {
        File file = newestFile(context, analyzeInfo, true);
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * The entries of the playlist JSON at this path as list rows; url falls back to
     * webpage_url. An unreadable file gives an empty list.
     */
    public static ArrayList<PlayList> getPlaylistItems(String jsonPath) {
        ArrayList<PlayList> items = new ArrayList<>();
        if (TextUtils.isEmpty(jsonPath)) {
            return items;
        }
        VideoPlaylist playlist;
        try {
            playlist = mapper.readValue(new File(jsonPath), VideoPlaylist.class);
        } catch (IOException e) {
            e.printStackTrace();
            return items;
        }
        if (playlist.entries == null) {
            return items;
        }
        for (PlayListInfo entry : playlist.entries) {
            PlayList playList = new PlayList();
            playList.type = entry.type;
            playList.webpage_url = TextUtils.isEmpty(entry.url) ? entry.webpage_url : entry.url;
            playList.id = entry.id;
            playList.thumbnail = YoutubeDLUtils.getThumbnail(entry.thumbnail, entry.thumbnails);
            playList.title = entry.title;
            playList.artist = MediaFormatUtils.joinArtists(entry.artists, entry.channel);
            playList.duration = String.valueOf(entry.duration);
            items.add(playList);
        }
        return items;
    }

    /**
     * The Prime Video start page of a region chosen in the settings ("us", "jp", "de", "uk",
     * "prime"); "auto" follows the device's country.
     */
    public static String getStorefrontUrl(String region) {
        if ("auto".equals(region) || TextUtils.isEmpty(region)) {
            String country = getCountry();
            if ("US".equals(country)) {
                region = "us";
            } else if ("JP".equals(country)) {
                region = "jp";
            } else if ("DE".equals(country) || "AT".equals(country)) {
                region = "de";
            } else if ("GB".equals(country)) {
                region = "uk";
            }
        }
        if ("us".equals(region)) {
            return "https://www.amazon.com/gp/video/storefront";
        }
        if ("jp".equals(region)) {
            return "https://www.amazon.co.jp/gp/video/storefront";
        }
        if ("de".equals(region)) {
            return "https://www.amazon.de/gp/video/storefront";
        }
        if ("uk".equals(region)) {
            return "https://www.amazon.co.uk/gp/video/storefront";
        }
        return "https://www.primevideo.com";
    }

    /**
     * Writes the stored account info to user_info.json in dir; empty info removes the file.
     */
    public static void saveUserInfo(String json, String dir) {
        File file = new File(dir, "user_info.json");
        try {
            if (TextUtils.isEmpty(json)) {
                Files.deleteIfExists(file.toPath());
            } else {
                Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The newest saved JSON of a video ("youtube_info_*", "youtube_meta_*") or of a playlist
     * ("youtube_playlist_*", "youtube_meta_list_*").
     */
    private static File newestFile(Context context, boolean analyzeInfo, boolean playlist) {
        File dir = CacheDirUtils.getExternalCacheDir(context, analyzeInfo ? "/jsonOther" : "/temp", true);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        File newest = null;
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".json")) {
                continue;
            }
            boolean isList = name.startsWith("youtube_playlist") || name.startsWith("youtube_meta_list");
            boolean isVideo = !isList && (name.startsWith("youtube_info") || name.startsWith("youtube_meta"));
            if ((playlist ? isList : isVideo) && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }
}

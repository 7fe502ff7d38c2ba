/*
 * Turns a URL that was already probed into a BrowserLikeResult into stored yt-dlp metadata.
 * parseYoutube reads the URL, the metadata path and the probe result from the first YoutubeExt. It
 * then fetches either a single video's info or a playlist. For non-YouTube playlists,
 * checkPlayInfo fills in incomplete entries and may reclassify the result before the list is saved
 * as JSON. The run succeeds only when youtube.json_path ends up non-empty; both outcomes go
 * through reportParse, and the method returns the same YoutubeExt on success or null otherwise.
 * The shared BrowserLikeResult is changed in place.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.domain.YoutubeExt;
import com.mirizo.downloader.utils.BackgroundTask;
import com.mirizo.downloader.utils.SiteUrlUtils;
import com.google.gson.Gson;
import com.ralnoTo.LifeCycleHelper;
import com.yausername.youtubedl_android.YTDL;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;
import com.yausername.youtubedl_android.mapper.VideoSubtitle;

import java.util.ArrayList;

import log.Logger;

/**
 * Background task responsible for parsing media information returned by yt-dlp.
 */
public abstract class YoutubeParseTask extends BackgroundTask {



    @Override
    protected Object doInBackground(Object[] params) {
        // The parameters must be a YoutubeExt array; only the first element is used.
        return parseYoutube((YoutubeExt[]) params);
    }

    /**
     * Entries with an id, a title and a positive duration pass through unchanged. Every other
     * entry with a URL is replaced by a PlayListInfo built from a fresh getInfo call, and entries
     * whose lookup throws are dropped. If nothing survives, the original entries are returned, so
     * a non-empty input never yields an empty list.
     */
    private ArrayList checkPlayInfo(ArrayList entries, String jsonPath, String originalUrl, BrowserLikeResult browserLikeResult) {
        if (entries == null || entries.isEmpty())
            return entries;

        ArrayList checkedList = new ArrayList();
        Logger.e("checkPlayInfo total %d", entries.size());
        Logger.e("checkPlayInfo originalUrl %s", originalUrl);

        VideoInfo cacheVideoInfo = null;
        String json = jsonPath;
        for (int i = 0; i < entries.size(); i++) {
            String url;
            String id = ((PlayListInfo) entries.get(i)).id;
            String title = ((PlayListInfo) entries.get(i)).title;
            int duration = ((PlayListInfo) entries.get(i)).duration;
            url = ((PlayListInfo) entries.get(i)).url;
            String host = ((PlayListInfo) entries.get(i)).type;
            if (TextUtils.isEmpty(url))
                continue;
            // Cancellation stops the scan; the entries collected so far are kept, and the type
            // fix-up below still runs.
            if (isCancelled())
                break;
            // Only lookups made before the first successful getInfo receive jsonPath; once
            // cacheVideoInfo is set, later calls pass null.
            if (cacheVideoInfo != null)
                json = null;
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title) && duration > 0) {
                checkedList.add(entries.get(i));
                continue;
            }
            try {
                cacheVideoInfo = YoutubeDL.getInstance().getInfo(url, json);
                PlayListInfo info = new PlayListInfo();
                info.id = cacheVideoInfo.id;
                info.title = cacheVideoInfo.title;
                info.duration = cacheVideoInfo.duration;
                info.thumbnail = cacheVideoInfo.thumbnail;
                info.thumbnails = cacheVideoInfo.thumbnails;
                // The original entry's type and URL are kept rather than values from the lookup.
                info.type = host;
                info.url = url;
                // Each lookup that returns a JSON path overwrites videoJson, so a later entry
                // replaces an earlier one.
                if(!TextUtils.isEmpty(cacheVideoInfo.json_path)){
                    browserLikeResult.videoJson = cacheVideoInfo.json_path;
                }
                // When the original URL contains this entry's id after its first character and the
                // type is still 0, the page is taken as a video opened inside a list. The type
                // becomes 1, and that video's info is saved under youtube_meta, whose path
                // replaces videoJson. For example, an original URL ending in v=abc matches an
                // entry with id abc. Only the first such entry matches, because the type is no
                // longer 0 afterwards.
                if (!TextUtils.isEmpty(info.id) && !TextUtils.isEmpty(originalUrl) &&
                        browserLikeResult.type == 0 && originalUrl.indexOf(info.id) > 0) {
                    browserLikeResult.type = 1;
                    Gson gson = new Gson();
                    String metaPath = YoutubeDL.getInstance().saveMetaStr(jsonPath, gson.toJson(cacheVideoInfo), "youtube_meta");
                    cacheVideoInfo.setJson_path(metaPath);
                    browserLikeResult.videoJson = metaPath;
                    Logger.e("checkPlayInfo save url %s", url);
                }
                Logger.e("checkPlayInfo url %s id %s duration %d index %d", url, info.id, info.duration, i);
                checkedList.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without such a match the result is classed as a full playlist, type 2.
        if (browserLikeResult.type == 0)
            browserLikeResult.type = 2;
        Logger.e("checkPlayInfo type  %d", browserLikeResult.type);
        if (!checkedList.isEmpty())
            return checkedList;
        return entries;
    }

    /**
     * Sends the outcome twice through LifeCycleHelper: an analysis report carrying the title, or
     * an empty string when the title is empty or null, and a per-site report keyed by the URL's
     * host that carries both subtitle flags.
     */
    private void reportParse(String result, String title, String url, String webName, String error, boolean hasSubtitle, boolean hasAutoSubtitle) {
        LifeCycleHelper.Companion
                .getInstance().analysisReport(url, result, error, webName, !TextUtils.isEmpty(title) ? title : "");
        String host = Uri.parse(url).getHost();
        LifeCycleHelper.Companion
                .getInstance().workWebReport(host, url, false, result, error, hasSubtitle, hasAutoSubtitle);
    }

    protected YoutubeExt parseYoutube(YoutubeExt... params) {
        YoutubeExt youtube = params[0];
        String you_url = youtube.url;
        String jsonPath = youtube.path;

        Logger.e("you_url %s", you_url);
        BrowserLikeResult browserLikeResult = youtube.result;
        String error = null;
        String webName = "";
        boolean hasSubtitles = false;
        boolean hasAutoSubTitles = false;

        try {
            // The type is read before the isM6Url override below, so forcing the result's type to
            // 0 there does not change which branch runs; only the isYouTube change affects the
            // branch.
            int type = browserLikeResult.type;

            if(SiteUrlUtils.isM6Url(you_url)){
                browserLikeResult.isYouTube = true;
                browserLikeResult.type = 0;
            }

            // This single-video path is taken when the probe gave type 0 or less for a URL marked
            // as YouTube. The URL goes through YTDL.getConvertHost before the lookup, and each
            // subtitle flag is true only when getOther() returns a non-empty collection.
            if(type < 1 && browserLikeResult.isYouTube){
                //单视频播放
                String convertHost = YTDL.getConvertHost(you_url);
                VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(convertHost, jsonPath);
                youtube.json_path =(videoInfo == null ? "":videoInfo.getJson_path());
                if (videoInfo != null)
                    webName = videoInfo.title;
                if(videoInfo == null){
                    hasSubtitles = false;
                    hasAutoSubTitles = false;
                }else{
                    hasSubtitles = videoInfo.subtitles == null || videoInfo.subtitles.getOther() == null ? false : (videoInfo.subtitles.getOther().size() > 0 ? true : false);
                    hasAutoSubTitles = videoInfo.automaticCaptions == null || videoInfo.automaticCaptions.getOther() == null ? false : (videoInfo.automaticCaptions.getOther().size() > 0 ? true : false);
                }

            }else{
                // Every other case fetches the URL as a playlist; a null playlist gives an empty
                // type_web and no entries.
                VideoPlaylist videoPlaylist = YoutubeDL.getInstance().getPlayList(you_url, jsonPath);
                youtube.json_path = (videoPlaylist == null ? "":videoPlaylist.getJson_path());
                String playTitle = videoPlaylist == null ? "" : videoPlaylist.title;
                String type_web = (videoPlaylist == null ? "" :videoPlaylist.type);
                Logger.e("web_type %s", type_web);
                // YouTube results and anything yt-dlp does not report as a playlist take this
                // branch. When entries exist, the json_path from the playlist call is kept. The
                // first entry, or the given URL when the probe said type 1, is looked up only for
                // a title fallback and the subtitle flags.
                if(browserLikeResult.isYouTube || !"playlist".equals(type_web)){
                    if (videoPlaylist != null && videoPlaylist.entries != null && videoPlaylist.entries.size() > 0) {
                        String url = videoPlaylist.entries.get(0).url;
                        if(TextUtils.isEmpty(url))
                            url = videoPlaylist.entries.get(0).webpage_url;

                        if(type == 1){
                            url = you_url;
                        }

                        VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(url, jsonPath);
                        if (TextUtils.isEmpty(playTitle)) {
                            playTitle = videoInfo != null ? videoInfo.title : "";
                        }
                        webName = playTitle;
                        if (videoInfo != null) {
                            VideoSubtitle subtitle = videoInfo.subtitles;
                            hasSubtitles = subtitle != null && subtitle.getOther() != null && subtitle.getOther().size() > 0;
                            subtitle = videoInfo.automaticCaptions;
                            hasAutoSubTitles = subtitle != null && subtitle.getOther() != null && subtitle.getOther().size() > 0;
                        }
                    } else if ((!browserLikeResult.isYouTube && !"playlist".equals(type_web)) || TextUtils.isEmpty(type_web)) {
                        String convertHost = YTDL.getConvertHost(you_url);
                        VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(convertHost, jsonPath);
                        youtube.json_path = (videoInfo == null ? "" : videoInfo.getJson_path());
                        if (videoInfo != null) {
                            webName = videoInfo.title;
                        }

                        if(videoInfo == null){
                            hasAutoSubTitles = false;
                            hasSubtitles= false;
                        }else{
                            VideoSubtitle subtitle = videoInfo.subtitles;
                            hasSubtitles = subtitle != null && subtitle.getOther() != null
                                    && subtitle.getOther().size() > 0;
                            subtitle = videoInfo.automaticCaptions;
                            hasAutoSubTitles = subtitle != null && subtitle.getOther() != null
                                    && subtitle.getOther().size() > 0;
                        }
                    } else {
                        // Only a URL marked as YouTube, with a non-empty type_web and no entries,
                        // reaches this branch; the playlist title is used, and the json_path from
                        // the playlist call stands.
                        webName = playTitle;
                    }

                }else{
                    //保存清单
                    videoPlaylist.entries = checkPlayInfo(videoPlaylist.entries, jsonPath, videoPlaylist.originalUrl, browserLikeResult);
                    // checkPlayInfo may have set the result's type and videoJson. The completed
                    // list is then serialized and saved under youtube_meta_list, and the saved
                    // path is set on the playlist object.
                    Gson gson = new Gson();
                    String jsonStr = YoutubeDL.getInstance().saveMetaStr(jsonPath, gson.toJson(videoPlaylist), "youtube_meta_list");
                    videoPlaylist.setJson_path(jsonStr);
                    // A non-empty videoJson means checkPlayInfo recorded a video's metadata, so no
                    // extra lookup is made and both subtitle flags are reported false.
                    if(!TextUtils.isEmpty(browserLikeResult.videoJson)){
                        hasAutoSubTitles = false;
                        hasSubtitles = false;
                    }else{
                        if (videoPlaylist.entries != null && videoPlaylist.entries.size() > 0) {
                            String url = videoPlaylist.entries.get(0).url;
                            if(TextUtils.isEmpty(url))
                                url = videoPlaylist.entries.get(0).webpage_url;
                            if(type == 1){
                                url = you_url;
                            }
                            VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(url, jsonPath);
                            if (TextUtils.isEmpty(playTitle)) {
                                playTitle = videoInfo != null ? videoInfo.title : "";
                            }

                            if(videoInfo == null){
                                hasAutoSubTitles = false;
                                hasSubtitles = false;
                            }else{
                                VideoSubtitle subtitle = videoInfo.subtitles;
                                hasSubtitles = subtitle != null && subtitle.getOther() != null
                                        && subtitle.getOther().size() > 0;
                                subtitle = videoInfo.automaticCaptions;
                                hasAutoSubTitles = subtitle != null && subtitle.getOther() != null
                                        && subtitle.getOther().size() > 0;
                            }

                        }
                    }
                    webName = playTitle;
                }
            }
            // Success depends only on a non-empty json_path; a null info or playlist leaves it
            // empty and falls through to the failure report.
            String json_path = youtube.json_path;
            Logger.e("json_path %s", json_path);
            if(TextUtils.isEmpty(json_path)) {
                Logger.log("parse result error connecting to the internet url" + you_url);
                error = "result return null";
            }else{
                reportParse( "success", webName, you_url, "youtube", "", hasSubtitles, hasAutoSubTitles);
                return youtube;
            }
        } catch (YoutubeDLException e) {
            e.printStackTrace();
            // Only YoutubeDLException is caught here, and its message becomes the reported error.
            error = e.getMessage();
        }
        // Failure reports use an empty title and false subtitle flags, and they say cancel instead
        // of failed when the task was cancelled.
        reportParse( isCancelled()?"cancel":"failed", "", you_url, "youtube", error, false, false);

        return null;
    }
}

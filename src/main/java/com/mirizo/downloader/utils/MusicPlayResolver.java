/*
 * Finds a playable source for a MusicPlay bean and returns that bean with playPath and isOnLine
 * set, or null. The lookup tries a local file path, then a completed music download record, then
 * the bean's http(s) path, a per-video disk cache, a remote entry lookup and finally youtube-dl. A
 * network candidate is accepted only after an HTTP request to it answers 200, and an accepted url
 * is written to the disk cache under the video id. When analyzeInfo is set, metadata is filled
 * along the way and the flag is then cleared. These calls block on network I/O, so they cannot run
 * on Android's main thread.
 */
package com.mirizo.downloader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.openhelper.IApi;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_android.mapper.PlayList;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.utils.YoutubeDLUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import log.Logger;
import retrofit2.Call;
import retrofit2.Response;

public abstract class MusicPlayResolver {
    /**
     * Uses 5 s connect and 5 s read timeouts. getResponseCode sends the request, and only code 200
     * counts, so a 204, a 206 or an error status returns false just like a malformed URL or an I/O
     * failure.
     */
    public static boolean isUrlReachable(String urlString) {
        HttpURLConnection connection = null;
        int responseCode = 0;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            responseCode = connection.getResponseCode();

            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Disconnects in finally so the connection is released on success and on every failure
            // path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String getArtistName(String ext) {
        return MediaFormatUtils.getArtistFromExt(ext);
    }

    /**
     * With analyzeInfo set, it fetches full info, copies the title, duration, uploader, thumbnail
     * and id into the bean, and returns "" when no info comes back. Otherwise it asks youtube-dl
     * only for the play url.
     */
    private static String getYoutubeDlPlayUrl(MusicPlay playBean, boolean analyzeInfo, String url) throws YoutubeDLException {
        if (analyzeInfo) {
            VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(url,null,"music");
            String playUrl = videoInfo == null ? "" : videoInfo.url;
            if(videoInfo!=null){
                applyPlayInfoWithId(playBean,videoInfo.title,String.valueOf(videoInfo.duration),videoInfo.uploader, YoutubeDLUtils.getThumbnail(videoInfo.thumbnail,videoInfo.thumbnails),videoInfo.id);
            }
            return playUrl;
        } else {
            return YoutubeDL.getInstance().getMusicPlayUrl(url);
        }
    }

    /**
     * Runs the Retrofit call synchronously. It returns the entry's url on a successful response
     * with a body, and null on a failed status, an empty body or an IOException.
     */
    private static String getNetPlayUrl(String videoId,MusicPlay playBean){
        Logger.e("getPlayUrlForNet videoId "+videoId);
        Call<PlayList> playListEntry = RetrofitClient.getInstance().createService(IApi.class).getPlayListEntry("http://media-api.example/v1/youtube/entry/" + videoId);
        try {
            Response<PlayList> response = playListEntry.execute();
            if (response.isSuccessful()){
                Logger.e("getPlayUrlForNetSuccess");
                PlayList data = response.body();
                if (data!=null){
                    // Reads the bean's live flag, so metadata is skipped if an earlier step
                    // already filled it.
                    if (playBean.analyzeInfo){
                        applyPlayInfo(playBean, data.title, data.duration, data.artist, data.thumbnail);
                    }
                    playBean.isOnLine = true;
                    return data.url;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.e("getPlayUrlForNet fail");
        return null;
    }



    // Uses the path only when it is a reachable http(s) url, and caches it for the video.
    private static  MusicPlay tryPlayPath(String url, MusicPlay playBean,Context context){
        Logger.e("ping");
        if (!TextUtils.isEmpty(url) &&(url.startsWith("http://") || url.startsWith("https://")) && isUrlReachable(url)) {
            Logger.e("pingSuccess");
            playBean.isOnLine = true;
            playBean.playPath = url;
            // Caches under the current videoId, so a later resolve that skips metadata can find
            // this url through readTempCache.
            DiskCacheUtils.writeTempCache(context, playBean.videoId, url);
            return playBean;
        }
        Logger.e("pingFail");
        return null;
    }

    public static MusicPlay resolvePlayMusic(MusicPlay playBean, Context context){
        try{
            String playPath = playBean.playPath;
            String videoId = playBean.videoId;
            // Read once here. This local copy keeps the original choice for the local-file and
            // cache steps; youtube-dl reads the bean's flag, which applyPlayInfo clears once
            // metadata is filled.
            boolean analyzeInfo = playBean.analyzeInfo;
            Logger.e("analyzeInfo "+analyzeInfo);
            Logger.e("videoId "+videoId);
            Logger.e("playPath playPath "+playPath);
            // Only a non-empty path without an http or https scheme is treated as a file path.
            File local = (!TextUtils.isEmpty(playPath) && !playPath.startsWith("http://") && !playPath.startsWith("https://")) ? new File(playPath) : null;
            // A local file is used directly only when no metadata is wanted; otherwise resolution
            // goes on to the steps that can fill metadata.
            if (local != null && local.exists() && !analyzeInfo) {
                Logger.e("playLocal exit");
                playBean.isOnLine = false;
                playBean.playPath = local.getAbsolutePath();
                return playBean;
            }else{
                // Every later step needs the video id, for the database query, the cache key or
                // the remote lookup, so without one there is nothing left to try.
                if (TextUtils.isEmpty(videoId)){
                    return null;
                }else{
                    // The first element is the where clause, and the rest bind its placeholders in
                    // order: isGroupChild false, this videoId, and mediaType "music".
                    String downLoadArgs[] = new String[]{"isGroupChild=? and downloadPath!='' and videoId=?  and mediaType=?","false",videoId, "music"};
                    DownloadEntity downloadEntity = DbEntity.findFirst(DownloadEntity.class,downLoadArgs);
                    if (downloadEntity != null && downloadEntity.isComplete()){
                        playPath = downloadEntity.getAudioPath();
                        File audioFile = TextUtils.isEmpty(playPath) ? null : new File(playPath);
                        if (audioFile != null && audioFile.exists()){
                            Logger.e("playLocal exit");
                            if (analyzeInfo){
                                // Metadata comes from the download record: the file name without
                                // its extension becomes the title, the media length the duration,
                                // and the artist is read from the record's JSON string.
                                applyPlayInfo(playBean, FileNameUtils.removeFileExtension(downloadEntity.getFileName()), String.valueOf(downloadEntity.getMediaLength()), getArtistName(downloadEntity.getStr()), downloadEntity.getThumbnail());
                            }
                            playBean.isOnLine = false;
                            playBean.playPath = playPath;
                            return playBean;
                        }
                    }
                    // playPath may now hold a missing download's audio path, which tryPlayPath
                    // rejects unless it is an http(s) url.
                    MusicPlay temp = tryPlayPath(playPath,playBean,context);
                    if (temp != null){
                        return temp;
                    }
                    // The disk cache is read only when the original analyzeInfo was false, so a
                    // bean that still needs metadata skips it; an empty cache leaves playPath as
                    // it was.
                    String readTempCache = !TextUtils.isEmpty(videoId) && !analyzeInfo ?   DiskCacheUtils.readTempCache(context, videoId) : "";
                    Logger.e("loadLocal "+readTempCache);
                    if(!TextUtils.isEmpty(readTempCache))
                        playPath = readTempCache;
                    temp = tryPlayPath(playPath,playBean,context);
                    if (temp != null){
                        return temp;
                    }
                    String url = "";
                    if (!TextUtils.isEmpty(videoId)) {
                        url = getNetPlayUrl(videoId,playBean);
                    }
                    Logger.e("netPath "+url);
                    // If the remote lookup gave no url, the last known playPath is pinged instead.
                    temp = tryPlayPath(!TextUtils.isEmpty(url)?url:playPath,playBean,context);
                    if (temp != null){
                        return temp;
                    }
                    url = playBean.url;
                    // Cuts everything from the last "_tubetime" onward, so "abc_tubetime9" becomes
                    // "abc". A marker at index 0 is left in place because lastIndex must be above
                    // 0.
                    int lastIndex = url.lastIndexOf("_tubetime");
                    url = lastIndex > 0 ? url.substring(0, lastIndex) : url;
                    Logger.e("playYoutube_dl url"+url);
                    // Passes the bean's current flag, which getNetPlayUrl may already have
                    // cleared, so youtube-dl is then asked only for the url.
                    String playUrl = getYoutubeDlPlayUrl(playBean, playBean.analyzeInfo, url);
                    // youtube-dl may return nothing at first, so it is asked up to two more times
                    int repeatNum = 2;
                    while (TextUtils.isEmpty(playUrl) && repeatNum-- >0) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        playUrl = getYoutubeDlPlayUrl(playBean, playBean.analyzeInfo, url);
                    }
                    if (!TextUtils.isEmpty(playUrl)){
                        // The id is read again because applyPlayInfoWithId may have replaced it,
                        // and the cache key has to match the id stored in the bean.
                        videoId = playBean.videoId;
                        Logger.e("playYoutube_dl videoId"+videoId);
                        Logger.e("playYoutube_dl path"+playUrl);

                        DiskCacheUtils.writeTempCache(context,videoId,playUrl);
                        playBean.isOnLine = true;
                        playBean.playPath = playUrl;
                        return playBean;
                    }else{
                        Logger.log("parse music path result error connecting to the internet url");

                    }
                }
            }
        }catch (YoutubeDLException youtubeDLException){
            youtubeDLException.printStackTrace();
        }
        return null;
    }

    /**
     * Clearing analyzeInfo stops later steps in the same resolve from fetching metadata again.
     */
    private static void applyPlayInfo(MusicPlay playBean,String title,String duration,String artist,String thumbnail){
        playBean.name = title;
        playBean.duration = duration;
        playBean.actorName = artist;
        playBean.thumbnail = thumbnail;
        playBean.analyzeInfo = false;
    }

    /**
     * Same as applyPlayInfo, but it also replaces the bean's videoId with the id youtube-dl
     * reported.
     */
    private static void applyPlayInfoWithId(MusicPlay playBean, String title, String duration, String artist, String thumbnail,String id){
        playBean.name = title;
        playBean.duration = duration;
        playBean.actorName = artist;
        playBean.thumbnail = thumbnail;
        playBean.videoId = id;
        playBean.analyzeInfo = false;
    }

}

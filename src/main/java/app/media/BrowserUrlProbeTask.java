/*
 * Checks a page URL with yt-dlp and fills a BrowserLikeResult telling the caller whether to offer
 * a download (isShow) and whether the URL is a single video (type 0), a video opened inside a list
 * (type 1) or a playlist page (type 2). doInBackground passes the first parameter to probeUrl,
 * which runs one yt-dlp request on the background thread. YouTube URLs keep their form, while
 * other URLs are normalized first. An empty output or a yt-dlp exception ends with isShow false
 * rather than an exception.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.utils.BackgroundTask;
import com.mirizo.downloader.utils.SiteUrlUtils;
import com.streamfab.utils.AppSetting;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_android.YoutubeDLRequest;

import java.util.Locale;

import log.Logger;

/**
 * Background task that asks yt-dlp whether a URL is supported and
 * classifies it as a single video or a playlist.
 */
public abstract class BrowserUrlProbeTask extends BackgroundTask {

    private Context context;

    public BrowserUrlProbeTask(Context c) {
        this.context = c;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // The parameters must arrive as a String array, because any other array type fails this
        // cast; only the first element is read.
        return probeUrl((String[]) params);
    }

    protected BrowserLikeResult probeUrl(String... params) {
        String webUrlCookie = params[0];
        BrowserLikeResult result = new BrowserLikeResult();
        // The result keeps the URL exactly as given, even when the request below uses the
        // normalized form.
        result.url = webUrlCookie;
        boolean isYoutube = SiteUrlUtils.isYoutubeUrl(webUrlCookie);
        Logger.e("doInBackground isYoutube %b", isYoutube);
        if (isYoutube) {
            result.isYouTube = true;
        }else{
            webUrlCookie = SiteUrlUtils.normalizeUrl(webUrlCookie);
        }

        Logger.e("doInBackground %s", webUrlCookie);
        try {
            YoutubeDLRequest request = new YoutubeDLRequest(webUrlCookie);

            request.setOption("--url-support");
            // For URLs matched by isM6Url the request is limited to the listed extractors, with
            // the generic one excluded.
            if(SiteUrlUtils.isM6Url(webUrlCookie)){
                request.setOption("--use-extractors", "m6fr,-generic");
            }
            String out =  YoutubeDL.getInstance().execute(request, null, false).getOut();
            Logger.e("doInBackground out" + out);
            if(!TextUtils.isEmpty(out)){
                // Any digit 1 anywhere in the output counts as supported, so the verdict does not
                // depend on the rest of the text.
                if(out.contains(String.valueOf(1))){
                    //support
                    result.isShow = true;
                    if(result.isYouTube){
                        Uri url = Uri.parse(webUrlCookie);
                        String path = url.getPath();
                        String listCookie = url.getQueryParameter("list");
                        Logger.e("doInBackground path" + path );
                        // A list query parameter equal to WL in any letter case hides the entry.
                        if (!TextUtils.isEmpty(listCookie)
                                && "wl".equals(listCookie.toLowerCase(Locale.getDefault()))) {
                            //无数据跳转
                            result.isShow = false;
                        }else {
                            // Both slash forms of the coming-soon path are hidden even though
                            // yt-dlp reports them as supported.
                            if("/coming-soon".equals(path) || "/coming-soon/".equals(path)){
                                //当前支持，无法下载是属于未来的视频
                                result.isShow =false;
                            }else{
                                // A /playlist path gives type 2, and any other path carrying a
                                // list parameter gives 1; for example, path /watch with list set
                                // yields 1, and /watch without it falls to type 0.
                                if("/playlist".equals(path) || !TextUtils.isEmpty(listCookie)){
                                    result.type = (("/playlist".equals(path))?2:1);
                                }else {
                                    //视频
                                    result.type = 0;
                                }
                            }
                        }
                    }else{
                        // Supported non-YouTube URLs start as single videos; YoutubeParseTask can
                        // change the type later.
                        result.type = 0;
                    }

                }else{
                    //no support
                    result.isShow = false;
                }
            }else{
                result.isShow = false;
            }

        } catch (YoutubeDLException e) {
            // The exception message is logged through AppSetting before the probe is marked
            // unsupported.
            AppSetting.Log(4, String.format("youtube execute url-support %s", e.getMessage()));
            e.printStackTrace();
            result.isShow = false;
        }
        return result;
    }
}

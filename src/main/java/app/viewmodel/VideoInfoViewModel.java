/*
 * A ViewModel that runs two kinds of background task and publishes their results through LiveData:
 * a browser probe of a URL and a YouTube parse of a YoutubeExt. Each load method cancels the
 * previous task of its kind, then builds an anonymous task subclass whose onPostExecute casts the
 * result and sets it on the matching LiveData, and starts it with execute2. loadBrowserUrl first
 * reads the app's channel and skips YouTube-host URLs on the "googleplay" channel. Tasks are
 * cancelled by cancelTasks and onCleared. statusData is exposed but never set in this class.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.media.BrowserUrlProbeTask;
import app.media.YoutubeParseTask;

import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.domain.YoutubeExt;
import com.mirizo.downloader.utils.AppInfoUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class VideoInfoViewModel extends AndroidViewModel {

    private BrowserUrlProbeTask browserTask;
    private MutableLiveData statusData = new MutableLiveData();

    public VideoInfoViewModel(@NonNull Application application) {
        super(application);
    }

    private MutableLiveData<BrowserLikeResult> browserResults = new MutableLiveData<>();

    private MutableLiveData<YoutubeExt> youtubeResults = new MutableLiveData<>();
    private YoutubeParseTask youtubeTask;

    /**
     * Matches the domain itself or any subdomain. "m.youtube.com" matches "youtube.com", but
     * "notyoutube.com" does not, because the suffix must begin with a dot.
     */
    private static boolean hostMatches(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static boolean isYoutubeUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            // URIs without an authority, such as relative paths or "mailto:" forms, have no host
            // and count as non-YouTube.
            if (host == null) {
                return false;
            }
            // Locale.ROOT keeps the lowercasing independent of the device language.
            String lower = host.toLowerCase(Locale.ROOT);
            return hostMatches(lower, "youtube.com")
                    || hostMatches(lower, "youtu.be")
                    || hostMatches(lower, "youtube-nocookie.com")
                    || hostMatches(lower, "youtubekids.com");
        } catch (URISyntaxException e) {
            return false;
        }
    }

    // The "googleplay" channel does not load YouTube links.
    static boolean isAllowedSource(String umengChannel, String url) {
        return !"googleplay".equals(umengChannel) || !isYoutubeUrl(url);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Any running task is cancelled and its reference released when the ViewModel is cleared.
        if (browserTask != null) {
            browserTask.cancel(true);
            browserTask = null;
        }
        if (youtubeTask != null) {
            youtubeTask.cancel(true);
            youtubeTask = null;
        }
    }

    public void cancelTasks() {
        // Unlike onCleared, this keeps the task fields and skips tasks that are already cancelled.
        if (browserTask != null && !browserTask.isCancelled()) {
            browserTask.cancel(true);
        }

        if (youtubeTask != null && !youtubeTask.isCancelled()) {
            youtubeTask.cancel(true);
        }
    }

    public LiveData getStatusData() {
        return statusData;
    }

    public void loadBrowserUrl(String url) {

        // Only one browser probe is kept; a previous task that is not yet cancelled is cancelled
        // before anything else.
        if (browserTask != null && !browserTask.isCancelled()) {
            browserTask.cancel(true);
        }

        String channel = AppInfoUtils.getUmengChannel(getApplication().getApplicationContext());
        // A blocked URL returns after the old task has been cancelled, so no new task is created
        // and browserResults keeps its last value.
        if (!isAllowedSource(channel, url)) {
            return;
        }

        // setValue must run on the main thread, so publishing here relies on onPostExecute being
        // called there.
        browserTask = new BrowserUrlProbeTask(getApplication().getApplicationContext()) {

            protected void postBrowserResult(BrowserLikeResult results) {

                // The probe's result is cast to BrowserLikeResult and published to browserResults.
                super.onPostExecute(results);

                browserResultsOf(VideoInfoViewModel.this).setValue(results);
            }

            @Override
            protected void onPostExecute(Object parameter) {
                // A result that is not a BrowserLikeResult throws ClassCastException; null passes
                // the cast and is published as null.
                postBrowserResult((BrowserLikeResult) parameter);
            }
        };

        // The URL is passed as the single element of the parameter array.
        browserTask.execute2(new String[]{url});
    }

    public LiveData<BrowserLikeResult> getBrowserResults() {
        return browserResults;
    }

    /**
     * Static accessor that lets the anonymous task subclass reach the private LiveData.
     */
    static MutableLiveData browserResultsOf(VideoInfoViewModel viewModel) {
        return viewModel.browserResults;
    }

    public void loadYoutubeInfo(YoutubeExt youtubeExt) {
        if (youtubeTask != null && !youtubeTask.isCancelled()) {
            youtubeTask.cancel(true);
        }

        // Same pattern as the browser probe, but with no channel check before starting.
        youtubeTask = new YoutubeParseTask() {

            protected void postYoutubeResult(YoutubeExt results) {

                super.onPostExecute(results);

                youtubeResultsOf(VideoInfoViewModel.this).setValue(results);
            }

            @Override
            protected void onPostExecute(Object parameter) {
                postYoutubeResult((YoutubeExt) parameter);
            }
        };

        // The YoutubeExt is passed as the single element of the parameter array.
        youtubeTask.execute2(new YoutubeExt[]{youtubeExt});
    }

    public LiveData<YoutubeExt> getYoutubeResults() {
        return youtubeResults;
    }

    static MutableLiveData youtubeResultsOf(VideoInfoViewModel viewModel) {
        return viewModel.youtubeResults;
    }
}

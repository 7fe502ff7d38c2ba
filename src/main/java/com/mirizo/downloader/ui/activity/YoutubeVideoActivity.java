/*
 * Plays one video in the YMediaPlayerActivity player and keeps a list of related videos beside it.
 * initView reads the id, title, uploader and duration from the launching Intent and shows them.
 * hidePlaylist then fetches StreamInfo for videoUrl on an io thread, and showVideoInfo turns the
 * result into currentVideo and the adapter data. playNext and playItem push currentVideo onto
 * history and playPrevious pops from it. All three set videoUrl, refetch and open the chosen
 * video, and onVideoEnded chains into playNext so related videos play one after another.
 */
package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.arialyy.aria.core.inf.AbsEntity;
import com.mirizo.downloader.domain.MediaVideo;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.utils.MediaFormatUtils;

import app.adapter.MediaVideoAdapter;
import com.mirizo.downloader.R;
import download.AriaTaskHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.ArrayList;
import java.util.List;

public class YoutubeVideoActivity extends YMediaPlayerActivity {

    /**
     * Suffix marker that hidePlaylist cuts from videoUrl, together with everything after it,
     * before the fetch.
     */
    private static final String SPOTL = "_tubetime";

    /**
     * Page URL given to fetchVideoInfo. initView builds it from the intent id, and each track
     * change replaces it with a MediaVideo url.
     */
    private String videoUrl;
    /**
     * Built only in showVideoInfo from fetched data, so it stays null until the first fetch
     * succeeds. While it is null, showPlaylist does nothing and track changes push nothing to
     * history.
     */
    private MediaVideo currentVideo;
    // 播放历史
    private List<MediaVideo> history = new ArrayList<>();

    private String textOrDefault(String text) {
        // Uses the unknown-artist string for both null and an empty string, so the subtitle never
        // starts with a blank name.
        return TextUtils.isEmpty(text) ? getString(R.string.unknown_artist) : text;
    }

    private Single<StreamInfo> fetchVideoInfo(int videoFormat, String videoId) {
        // getInfo runs synchronously when the Single is subscribed, so callers must subscribe on a
        // background scheduler. The same string picks the service and is fetched as a URL, and any
        // exception reaches the subscriber's error callback.
        return Single.fromCallable(() -> StreamInfo.getInfo(NewPipe.getServiceByUrl(videoId), videoId));
    }

    private void updateDownloadState(String videoId) {
        Logger.e("isDownload videoId " + videoId);
        // Emits exactly one boolean and completes. It is true only when an Aria entity exists for
        // the id and is complete, and a missing entity gives false.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            AbsEntity download = AriaTaskHelper.findEntity(videoId);
            if (download == null) {
                emitter.onNext(false);
            } else {
                emitter.onNext(download.isComplete());
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(value -> {
            // A finished download hides the playlist button; any other state shows it.
            if (value != null && value) {
                playlistButton.setVisibility(View.INVISIBLE);
            } else {
                playlistButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showVideoInfo(StreamInfo info) {

        if (info != null) {
            // 视频信息显示
            String video = null;
            List<Image> videoList = info.getThumbnails();
            // Keeps only the first thumbnail's URL; an empty thumbnail list leaves the image null.
            if (!videoList.isEmpty()) video = videoList.get(0)
                    .getUrl();
            // The long duration is narrowed to int before it is stored and formatted.
            currentVideo = new MediaVideo(info.getName(), info.getUploaderName(), video, info.getUrl(), (int) info.getDuration(), false, info.getId());

            // The download-state check runs only when the fetched info carries an id.
            if (!TextUtils.isEmpty(currentVideo.videoid)) {
                updateDownloadState(currentVideo.videoid);
            }

            String name = info.getUploaderName();
            long duration = info.getDuration();
            // 当前播放信息
            subtitleLabel.setText(textOrDefault(name) + " · " + MediaFormatUtils.formatDuration((int) duration));

            // 视频播放列表
            List<MediaVideo> videos = new ArrayList<>();
            List<InfoItem> mediaItems = info.getRelatedItems();
            // Only STREAM items that are StreamInfoItem become entries. Their id is the "v" query
            // parameter of the item url, or null if absent.
            if (mediaItems != null && mediaItems.size() > 0) {
                for (InfoItem item : mediaItems) {
                    InfoItem.InfoType itemType = item.getInfoType();
                    if (InfoItem.InfoType.STREAM == itemType) {
                        // fetch video from media
                        if (item instanceof StreamInfoItem) {
                            StreamInfoItem streamInfo = (StreamInfoItem) item;
                            String id = Uri.parse(streamInfo.getUrl())
                                    .getQueryParameter("v");
                            String itemUrl = null;
                            List<Image> downLoadArray = streamInfo.getThumbnails();
                            if (!downLoadArray.isEmpty()) {
                                itemUrl = downLoadArray.get(0)
                                        .getUrl();
                            }
                            videos.add(new MediaVideo(streamInfo.getName(), streamInfo.getUploaderName(), itemUrl, streamInfo.getUrl(), (int) streamInfo.getDuration(), false, id));
                        }
                    }
                }
            }
            // Replaces the whole list, so a later playNext takes the first related video of this
            // info.
            videoListAdapter.setNewData((List) videos);
        }
    }

    /**
     * Fills the header from values known before the fetch, so the title shows while info loads.
     * showVideoInfo later overwrites the subtitle with fetched data.
     */
    private void bindVideoInfo(String title, String subtitle, int duration, String videoId) {
        titleLabel.setText(title);
        titleText.setText(title);
        subtitleLabel.setText(textOrDefault(subtitle) + " · " + MediaFormatUtils.formatDuration(duration));
    }

    @Override
    public void onVideoEnded() {
        // Advancing on end keeps going only while the last fetch produced at least one related
        // video.
        playNext();
    }

    @Override
    protected void initView() {
        videoListAdapter = new MediaVideoAdapter(null);
        super.initView();

        String videoId = getIntent().getStringExtra("ext.video.videoid");
        // A missing extra leaves videoId null, and the URL then ends in the text "null".
        videoUrl = "https://www.youtube.com/watch?v=" + videoId;

        String title = getIntent().getStringExtra("ext.video.name");
        String subtitle = getIntent().getStringExtra("ext.video.actor");
        // Duration is 0 when the extra is absent.
        int duration = getIntent().getIntExtra("ext.video.duration", 0);
        bindVideoInfo(title, subtitle, duration, videoId);

        // hidePlaylist starts the metadata fetch here. openVideo runs right after it, without
        // waiting for the fetch to finish.
        hidePlaylist();
        openVideo(videoId, title);
    }

    @Override
    public void showPlaylist() {
        // Does nothing until info has been fetched. The info travels as a parcelable under
        // "ext.media.info", inside a Bundle stored under "data".
        if (currentVideo != null) {
            YoutubeInfo info = new YoutubeInfo(currentVideo.url, currentVideo.name, false, true);

            Intent intent = new Intent(this, YoutubeInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ext.media.info", info);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void hidePlaylist() {
        // Example: a URL u + SPOTL + "x" becomes u. A match at index 0 or no match (-1) leaves the
        // URL unchanged.
        int index = videoUrl.lastIndexOf(SPOTL);
        if (index > 0) {
            videoUrl = videoUrl.substring(0, index);
        }
        // The list is cleared, the loader shown and the playlist button hidden. They stay that way
        // until the fetch ends or updateDownloadState shows the button again.
        videoListAdapter.setNewData(new ArrayList<>());
        playlistView.setVisibility(View.GONE);
        playlistLoadingBar.setVisibility(View.VISIBLE);
        playlistButton.setVisibility(View.INVISIBLE);
        fetchVideoInfo(0, videoUrl).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(info -> {
                    playlistLoadingBar.setVisibility(View.GONE);
                    playlistView.setVisibility(View.VISIBLE);
                    showVideoInfo(info);
                }, (e) -> {
                    // On failure the loader gives way to an empty list, and currentVideo keeps its
                    // previous value.
                    playlistView.setVisibility(View.VISIBLE);
                    playlistLoadingBar.setVisibility(View.GONE);
                });
    }

    @Override
    protected void onDestroy() {
        Logger.e("onDestroy");
        if (history != null) {
            history.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void playNext() {
        // Always takes index 0 rather than the entry after the current video, so each step moves
        // to the top related item of the video just fetched.
        List<MediaVideo> videos = (List) videoListAdapter.getData();
        if (videos != null && videos.size() > 0) {
            if (currentVideo != null) {
                history.add(currentVideo);
            }
            MediaVideo posVideo = videos.get(0);
            onVideoOpened();
            videoUrl = posVideo.url;
            // posVideo has already been read at this point. hidePlaylist clears the adapter and
            // refetches for the new videoUrl.
            hidePlaylist();
            bindVideoInfo(posVideo.name, posVideo.actor, posVideo.duration, posVideo.videoid);
            openVideo(posVideo.videoid, posVideo.name);
        }
    }

    @Override
    public void playItem(int pos) {
        List<MediaVideo> videos = (List) videoListAdapter.getData();
        if (videos != null && videos.size() > 0) {
            if (currentVideo != null) {
                history.add(currentVideo);
            }
            // pos must be a valid index into the current adapter data, or get throws.
            MediaVideo posVideo = videos.get(pos);
            onVideoOpened();
            videoUrl = posVideo.url;
            hidePlaylist();
            bindVideoInfo(posVideo.name, posVideo.actor, posVideo.duration, posVideo.videoid);
            openVideo(posVideo.videoid, posVideo.name);
        }
    }

    @Override
    public void playPrevious() {
        if (history != null && !history.isEmpty()) {
            // Takes and removes the last entry, so repeated calls walk back through videos in
            // reverse order. The video being left is not stored anywhere.
            MediaVideo pre = history.get(history.size() - 1);
            history.remove(history.size() - 1);
            onVideoOpened();
            videoUrl = pre.url;
            hidePlaylist();
            bindVideoInfo(pre.name, pre.actor, pre.duration, pre.videoid);
            openVideo(pre.videoid, pre.name);
        }
    }
}

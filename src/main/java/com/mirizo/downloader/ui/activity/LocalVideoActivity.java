/*
 * Plays a downloaded movie named in the launching intent through MediaPlayerActivity, then loads
 * the other completed movie downloads from the download database as its playlist. hidePlaylist
 * does this loading on an I/O thread, deleting records whose file has gone. It hands the list to
 * the adapter on the main thread, where findCurrentIndex locates the playing video. currentIndex
 * is the shared cursor that playItem, playNext, playPrevious and onPlaybackEnded move before each
 * switch through stopVideo, openVideo and showVideoInfo.
 */
package com.mirizo.downloader.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.CompletedTaskAdapter;
import com.mirizo.downloader.R;

public class LocalVideoActivity extends MediaPlayerActivity {
    /**
     * Position of the playing video in the adapter's list; it stays 0 until findCurrentIndex finds
     * a match.
     */
    private int currentIndex;

    /**
     * Compares each entry with the inherited videoPath field and stops at the first match; when
     * nothing matches, or the list is null, currentIndex keeps its old value.
     */
    private void findCurrentIndex(List dataList) {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); ++i) {
                DownloadEntity entity = (DownloadEntity) dataList.get(i);
                String entityPath = entity.getVideoPath();
                if (videoPath.equals(entityPath)) {
                    currentIndex = i;
                    break;
                }
            }

        }
    }

    /**
     * The "Unknown" result is swapped for the localized unknown-artist string.
     */
    private String formatActor(String actor) {
        String artist = MediaFormatUtils.getArtistFromExt(actor);
        return "Unknown".equals(artist) ? getString(R.string.unknown_artist) : artist;
    }

    /**
     * The title goes to both title views, and the subtitle joins the artist read from the given
     * string with the formatted duration.
     */
    private void showVideoInfo(String title, String filePath, int mediaLength) {
        titleLabel.setText(title);
        titleText.setText(title);
        subtitleLabel.setText(formatActor(filePath) + " · " + MediaFormatUtils.formatDuration(mediaLength));
    }

    @Override
    protected void initView() {
        videoListAdapter = new CompletedTaskAdapter(null);
        super.initView();
        // This local shadows the inherited videoPath; findCurrentIndex later compares against the
        // field, not this value.
        String videoPath = this.getIntent().getStringExtra("ext.video.path");
        String videoTitle = this.getIntent().getStringExtra("ext.video.name");
        String filePath = this.getIntent().getStringExtra("ext.video.actor");
        int mediaLength = this.getIntent().getIntExtra("ext.video.duration", 0);
        showVideoInfo(videoTitle, filePath, mediaLength);
        openVideo(videoPath);
        // The playlist starts hidden behind a loading bar with its button invisible; hidePlaylist
        // then loads the entries and swaps the bar for the list.
        playlistView.setVisibility(View.GONE);
        playlistLoadingBar.setVisibility(View.VISIBLE);
        playlistButton.setVisibility(View.INVISIBLE);
        hidePlaylist();
    }

    @Override
    public void playItem(int position) {
        // The position indexes the adapter's current list and also becomes the new cursor for next
        // and previous.
        List dataList = videoListAdapter.getData();
        DownloadEntity entity = (DownloadEntity) dataList.get(position);
        String path = entity.getVideoPath();
        currentIndex = position;
        // Selecting the video already playing does not reopen it.
        if (!videoPath.equals(path)) {
            stopVideo();
            openVideo(path);
            showVideoInfo(FileNameUtils.removeFileExtension(entity.getFileName()), entity.getStr(), (int) entity.getMediaLength());
        }

    }

    /**
     * Needs at least two entries and wraps from the last to the first: with 3 entries and
     * currentIndex 2, the cursor becomes 0.
     */
    @Override
    public void playNext() {
        List dataList = videoListAdapter.getData();
        if (dataList != null && dataList.size() > 1) {
            ++currentIndex;
            if (currentIndex >= dataList.size()) {
                currentIndex = 0;
            }

            DownloadEntity entity = (DownloadEntity) dataList.get(currentIndex);
            String path = entity.getVideoPath();
            stopVideo();
            openVideo(path);
            showVideoInfo(FileNameUtils.removeFileExtension(entity.getFileName()), entity.getStr(), (int) entity.getMediaLength());
        }
    }

    /**
     * Stops at the first entry instead of wrapping: from index 0 it stays 0 and reopens the first
     * video.
     */
    @Override
    public void playPrevious() {
        List dataList = videoListAdapter.getData();
        if (dataList != null && dataList.size() > 1) {
            --currentIndex;
            if (currentIndex < 0) {
                currentIndex = 0;
            }

            DownloadEntity entity = (DownloadEntity) dataList.get(currentIndex);
            String path = entity.getVideoPath();
            stopVideo();
            openVideo(path);
            showVideoInfo(FileNameUtils.removeFileExtension(entity.getFileName()), entity.getStr(), (int) entity.getMediaLength());
        }
    }

    /**
     * Advances automatically when a video finishes. Unlike playNext, it also runs with a single
     * entry, reopening that same video.
     */
    @Override
    public void onPlaybackEnded() {
        List dataList = videoListAdapter.getData();
        if (dataList != null && dataList.size() > 0) {
            ++currentIndex;
            if (currentIndex >= dataList.size()) {
                currentIndex = 0;
            }

            DownloadEntity entity = (DownloadEntity) dataList.get(currentIndex);
            String path = entity.getVideoPath();
            stopVideo();
            openVideo(path);
            showVideoInfo(FileNameUtils.removeFileExtension(entity.getFileName()), entity.getStr(), (int) entity.getMediaLength());
        }
    }

    /**
     * Left empty because the list is loaded by hidePlaylist.
     */
    @Override
    public void showPlaylist() {
    }

    @Override
    public void hidePlaylist() {
        // defer delays the database query until subscription, so it runs on the I/O scheduler
        // chosen below.
        Observable.defer(() -> {
            String orderBy = "order by completeTime desc";
            // A nonzero "movie.order" sorts by file name A to Z; otherwise the newest completed
            // download comes first.
            if (PreferenceUtils.getInt2("movie.order", 0) != 0) {
                orderBy = "order by fileName asc";
            }

            String selection = "isGroupChild=? and downloadPath!='' and isComplete=? and mediaType=?";
            // The where clause is the first element of the array, followed by the three values
            // bound to its placeholders.
            String[] args = new String[]{selection, "false", "true", "movie"};
            List<DownloadEntity> entities = DbEntity.findOrderDatas(DownloadEntity.class, orderBy, args);
            if (entities == null) {
                entities = new ArrayList<>();
            }

            return Observable.fromIterable(entities);
        }).filter((entity) -> {
            String mediaType = entity.getMediaType();
            String videoId = entity.getVideoId();
            if ("movie".equals(mediaType)) {
                String path = entity.getVideoPath();
                File file = null;
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                }

                // Drop records whose downloaded file no longer exists.
                if (file == null || !file.exists()) {
                    String where = "videoId=?  and mediaType=?";
                    String[] deleteArgs = new String[]{where, videoId, "movie"};
                    DbEntity.deleteData(DownloadEntity.class, deleteArgs);
                    return false;
                }
            }

            return true;
        }).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe((dataList) -> {
            playlistLoadingBar.setVisibility(View.GONE);
            playlistView.setVisibility(View.VISIBLE);
            if (videoListAdapter != null) {
                videoListAdapter.setNewData((List) dataList);
            }

            // The cursor is recomputed every time a fresh list arrives.
            findCurrentIndex(dataList);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

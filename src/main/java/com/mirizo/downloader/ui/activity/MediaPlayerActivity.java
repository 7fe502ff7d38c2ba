/*
 * Abstract player screen that plays one video in a VideoView placed inside videoContainer and
 * listens to its completion, error, info and prepared events itself. openVideo resets the progress
 * UI and sets the URI. onPrepared then seeks to lastPosition, starts playback and schedules
 * message 1 on uiHandler 500 ms later. On completion, the activity either hands off to the
 * subclass through onPlaybackEnded when autoPlay is set, or rewinds the UI to zero. After an error
 * or a non-auto completion, isPlaying is set to true, and that makes togglePlayback reload the
 * video instead of pausing or resuming.
 */
package com.mirizo.downloader.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.ToastUtils;

import log.Logger;

public abstract class MediaPlayerActivity extends BaseMediaPlayerActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /**
     * Found in initView before super.initView runs, and emptied when the player is torn down.
     */
    RelativeLayout videoContainer;

    /**
     * Created in initView only if still null, and set back to null on teardown. The getters below
     * return 0 or false once it is null.
     */
    VideoView videoView;
    protected String videoPath;

    /**
     * In landscape, back only switches to portrait. In portrait it tears down the view and
     * finishes with a slide-out animation.
     */
    private void closePlayer() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (videoView != null) {
                videoView.stopPlayback();
                // Listeners are cleared and the container emptied so that no player callback
                // reaches the finishing activity.
                videoView.setOnCompletionListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnInfoListener(null);
                videoView.setOnPreparedListener(null);
                videoContainer.removeAllViews();
                videoView = null;
            }
            finish();
            overridePendingTransition(0, R.anim.anim_out_to_bottom);
        }
    }

    @Override
    public void setSystemVolume(int volume) {

    }

    public void openVideo(String videoPath) {
        this.videoPath = videoPath;
        // Cleared before loading, so togglePlayback pauses or resumes instead of reloading while
        // this video is being prepared. An empty path changes nothing else.
        this.isPlaying = false;
        Logger.debug("openVideo path " + videoPath);
        if (!TextUtils.isEmpty(this.videoPath)) {
            try {
                // Stops pending message 1 until onPrepared schedules it again, and zeroes
                // lastPosition so onPrepared does not seek.
                uiHandler.removeMessages(1);
                lastPosition = 0;
                progressSeekBar.setProgress(0);
                progressSeekBar.setEnabled(false);
                currentTimeText.setText("");
                totalTimeText.setText("");

                loadingBar.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(this.videoPath));
            } catch (Exception e) {
                // If setting the URI fails, the spinner is hidden, because onPrepared, which
                // normally hides it, will not run.
                e.printStackTrace();
                loadingBar.setVisibility(View.GONE);
            }

        }
    }

    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_player;
    }

    @Override
    protected void initView() {
        videoContainer = findViewById(R.id.videoContainer);
        super.initView();

        addBackPressedCallback(this::closePlayer);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic, so a width of 1080 gives 1080 * 9 / 16 = 607.
        int defaultHeight = screenWidth * 9 / 16;// 默认 设置为16:9

        // -1 is MATCH_PARENT, so both bars span the full width.
        setVideoSize(-1, defaultHeight);

        initPlayer(R.string.local_videos);

        if (videoView == null) {
            // Built with the application context to fill the container and centred in it.
            videoView = new VideoView(getApplicationContext());
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -1);
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.addView(videoView, lp2);
        }

        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
    }

    @Override
    public long getDuration() {
        if (videoView == null) {
            return 0;
        }
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (videoView == null) {
            return 0;
        }
        return videoView.getCurrentPosition();
    }

    @Override
    public boolean isPlayingMedia() {
        if (videoView == null) {
            return false;
        }
        return videoView.isPlaying();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("onCompletion ");
        // Without autoPlay, isPlaying is set to true so that the next togglePlayback calls
        // openVideo, and the time, progress and lastPosition go back to zero.
        if (autoPlay) {
            onPlaybackEnded();
        } else {
            this.isPlaying = true;
            if (videoView != null) {
                videoView.stopPlayback();
            }

            updatePlayButton();
            uiHandler.removeMessages(1);
            lastPosition = 0;

            currentTimeText.setText(MediaFormatUtils.formatDurationMillis(0L));
            progressSeekBar.setProgress(0);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnPreparedListener(null);
            videoContainer.removeAllViews();
            videoView = null;
        }

        super.onDestroy();
    }

    /**
     * Returning true marks the error as handled, so the MediaPlayer does not also call
     * onCompletion. isPlaying is set to true so that the next toggle reopens the video.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showBottomToast(getApplicationContext(), R.string.video_play_error);
        Logger.debug("onError what " + what + " extra " + extra);
        this.isPlaying = true;
        loadingBar.setVisibility(View.GONE);
        if (videoView != null) {
            videoView.stopPlayback();
        }

        updatePlayButton();
        uiHandler.removeMessages(1);

        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.debug("onInfo what " + what + " extra " + extra);
        // The spinner is shown while buffering starts and hidden when it ends, and all other info
        // codes are only logged.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingBar.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

            loadingBar.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("onPause");
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer vp) {
        Logger.debug("onPrepared");

        // lastPosition is 0 right after openVideo, so a fresh open starts from the beginning.
        if (lastPosition > 0) {
            videoView.seekTo((int) lastPosition);
        }
        videoView.start();
        loadingBar.setVisibility(View.GONE);
        progressSeekBar.setEnabled(true);
        updatePlayButton();
        scheduleHideController();
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, 500);
    }

    public abstract void onPlaybackEnded();

    @Override
    public void togglePlayback() {
        if (videoView != null) {
            // 当已经出现播放错误时，表明播放器还无法正常播放
            if (isPlaying) {
                openVideo(videoPath);
            } else {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                } else if (videoView != null) {
                    videoView.start();
                }
            }
        }
    }

    @Override
    public void seekTo(int position) {
        if (videoView == null) {
            return;
        }
        videoView.seekTo(position);
    }

    /**
     * The same width and height go to both topBar and bottomBar, and in landscape the controls are
     * shown with the landscape icon, while in portrait they are hidden.
     */
    @Override
    public void setVideoSize(int width, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        lp.width = width;
        lp.height = height;
        topBar.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        bottomBar.setLayoutParams(lp2);

        if (isLandscape) {
            Drawable topDrawable = ContextCompat.getDrawable(this, R.drawable.ic_player_orientation_land);
            orientationButton.setImageDrawable(topDrawable);
            showControls();
        } else {
            Drawable topDrawable = ContextCompat.getDrawable(this, R.drawable.ic_player_orientation);
            orientationButton.setImageDrawable(topDrawable);
            hideControls();
        }
    }

    @Override
    public void resetPlayer() {
        // Resetting only toggles the orientation.
        toggleOrientation();
    }
}

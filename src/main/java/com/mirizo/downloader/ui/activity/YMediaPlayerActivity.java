/*
 * Plays a YouTube video inside an embedded iframe player view and serves it through the base media
 * player activity's playback methods. initView builds the view, a position tracker and a custom
 * controls layer, then starts player initialization. The player becomes usable only in the onReady
 * callback, which stores the player, attaches the tracker and replays any openVideo call made
 * before that. Until then playback queries return 0 or false and commands do nothing. Full-screen
 * changes flip the screen orientation, and both back in portrait and onDestroy detach the
 * listeners and release the view.
 */
package com.mirizo.downloader.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mirizo.downloader.R;
import com.ralnoTo.LifeCycleHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import log.Logger;

public abstract class YMediaPlayerActivity extends BaseMediaPlayerActivity implements YouTubePlayerFullScreenListener {

    private YouTubePlayerTracker playerTracker;
    private DefaultPlayerUiController uiController;
    private YouTubePlayer youTubePlayer;
    private String videoPath;
    private String videoId;
    YouTubePlayerView playerView;
    /**
     * Receives player events from playerView.initialize, and it is the only place youTubePlayer is
     * assigned.
     */
    private AbstractYouTubePlayerListener playerStateListener = new AbstractYouTubePlayerListener() {

        @Override
        public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
            super.onStateChange(youTubePlayer, state);
            Logger.info("onStateChange state" + state);
            // Only ENDED matters here, and only while the base class's autoPlay is set; other
            // states are just logged.
            if (state == PlayerState.ENDED) {
                if (autoPlay) {
                    onVideoEnded();
                }
            }
        }

        @Override
        public void onReady(YouTubePlayer initializedYouTubePlayer) {
            Logger.info("onReady");
            youTubePlayer = initializedYouTubePlayer;
            initializedYouTubePlayer.addListener(playerTracker);
            // openVideo returns early while youTubePlayer is null, so a video requested before the
            // player was ready was stored and is loaded here from the saved path and id.
            openVideo(videoPath, videoId);

        }

    };

    private View.OnClickListener moreClickListener;

    public abstract void onVideoEnded();

    /**
     * Back in landscape only toggles full screen and keeps the activity open. In portrait it
     * runs the same teardown as onDestroy and then finishes.
     */
    private void closePlayer() {
        if (isLandscape) {
            playerView.toggleFullScreen();
        } else {
            if (youTubePlayer != null) {
                youTubePlayer.removeListener(playerTracker);
            }
            if (playerView != null) {
                playerView.release();
                playerView.removeFullScreenListener(this);
                playerView.removeYouTubePlayerListener(playerStateListener);
            }
            finish();
            // 0 means no enter animation for the screen that comes back, while this one slides out
            // to the bottom.
            overridePendingTransition(0, R.anim.anim_out_to_bottom);
        }
    }

    /**
     * The tracker reports seconds as a float, and the cast drops the fraction: 12.8 seconds reads
     * as 12.
     */
    @Override
    public long getCurrentPosition() {
        if (youTubePlayer == null) {
            return 0;
        }
        return (long) playerTracker.getCurrentSecond();
    }

    @Override
    public long getDuration() {
        if (youTubePlayer == null) {
            return 0;
        }
        return (long) playerTracker.getVideoDuration();
    }

    @Override
    public boolean isPlayingMedia() {
        if (youTubePlayer == null) {
            return false;
        }
        return playerTracker.getState() == PlayerState.PLAYING;
    }

    /**
     * Any state other than PLAYING, such as PAUSED, ENDED or BUFFERING, is treated as paused and
     * gets play().
     */
    @Override
    public void togglePlayback() {
        if (youTubePlayer == null) {
            return;
        }
        if (playerTracker.getState() == PlayerState.PLAYING) {
            youTubePlayer.pause();
        } else {
            if (youTubePlayer != null) {
                youTubePlayer.play();
            }
        }
    }

    /**
     * pos goes straight to the player, which takes seconds, matching the whole seconds that
     * getCurrentPosition reports.
     */
    @Override
    public void seekTo(int pos) {
        if (youTubePlayer == null) {
            return;
        }
        youTubePlayer.seekTo(pos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youtube_player;
    }

    @Override
    protected void initView() {
        playerView = findViewById(R.id.youtube_player_view);
        super.initView();
        addBackPressedCallback(this::closePlayer);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The video area keeps a 16:9 shape from the screen width using integer division, so a
        // screen 1080 pixels wide gives 1080 * 9 / 16 = 607 pixels high.
        setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, dm.widthPixels * 9 / 16);

        initPlayer(R.string.up_next);
        // As a lifecycle observer, the view follows this activity's lifecycle events.
        getLifecycle().addObserver(playerView);
        // The tracker must exist before onReady runs, because onReady adds it as a player
        // listener.
        playerTracker = new YouTubePlayerTracker();

        // controls(0) turns off the iframe's own controls, and the DefaultPlayerUiController built
        // in uiController supplies the visible controls instead.
        playerView.initialize(playerStateListener, new IFramePlayerOptions.Builder().controls(0).build());

        playerView.addFullScreenListener(this);

        Drawable previousDrawable = ContextCompat.getDrawable(this, R.drawable.ic_player_skip_previous);
        Drawable nextDrawable = ContextCompat.getDrawable(this, R.drawable.ic_player_skip_next);
        // Each ready callback goes through uiController(player), so all three share one
        // controller, and whichever runs first creates it.
        playerView.getYouTubePlayerWhenReady(player -> uiController(player).setCustomAction1(previousDrawable, v -> playPrevious()));
        playerView.getYouTubePlayerWhenReady(player -> uiController(player).setCustomAction2(nextDrawable, v -> playNext()));

        // uiController is read when the menu button is clicked, and the button gets this listener
        // only after the controller exists.
        moreClickListener = v -> uiController.getMenu().show(v);

        // The 11.x menu button keeps its own icon in both orientations.
        playerView.getYouTubePlayerWhenReady(player -> uiController(player).showMenuButton(true).setMenuButtonClickListener(moreClickListener));

        // -1 means no brightness value is available, and the slider then starts at 50. A value of
        // 0 or below is raised to 0.3 before it is applied to the window. The slider gets the
        // value times 100, so 0.3 becomes 30. The slider is the layout's brightness SeekBar, which
        // the base class wires to setScreenBrightness.
        float brightness = getScreenBrightness();
        if (brightness != -1) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (brightness <= 0.0f) {
                brightness = 0.3f;
            }
            // After the step above, this only catches values between 0 and 0.01: 0.005 becomes
            // 0.01 and the slider gets 1.
            if (brightness < 0.01f) {
                brightness = 0.01f;
            }

            layoutParams.screenBrightness = brightness;
            getWindow().setAttributes(layoutParams);
            brightnessSeekBar.setProgress((int) (brightness * 100));
        } else {
            brightnessSeekBar.setProgress(50);
        }
        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_ytb_watch_video(true);
    }

    /**
     * Entering and leaving full screen both flip orientation, so a back press in landscape, which
     * toggles full screen off, also brings the screen back to portrait.
     */
    @Override
    public void onYouTubePlayerEnterFullScreen() {
        Logger.info("onYouTubePlayerEnterFullScreen");
        toggleOrientation();
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        Logger.info("onYouTubePlayerExitFullScreen");
        toggleOrientation();
    }

    /**
     * Always records the path and id so that onReady can replay them, then returns unless a
     * non-empty path and a ready player are both present.
     */
    public void openVideo(String videoPath, String videoId) {
        this.videoPath = videoPath;
        this.videoId = videoId;
        isPlaying = false;
        Logger.info("openVideo path " + videoPath);
        if (TextUtils.isEmpty(videoPath) || youTubePlayer == null) {
            return;
        }
        try {
            // Drops pending what=1 messages on uiHandler and clears the position, seek bar and
            // time labels before the new video loads. The seek bar stays disabled after this.
            uiHandler.removeMessages(1);
            lastPosition = 0;
            progressSeekBar.setProgress(0);
            progressSeekBar.setEnabled(false);
            currentTimeText.setText("");
            totalTimeText.setText("");
            loadingBar.setVisibility(View.GONE);

            // The stored path, not videoId, is what the player loads, starting at second 0. The
            // helper loads and plays when the lifecycle is resumed and otherwise only cues the
            // video.
            YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), this.videoPath, 0);
        } catch (Exception e) {
            e.printStackTrace();
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info("onDestroy");
        if (youTubePlayer != null) {
            youTubePlayer.removeListener(playerTracker);
        }
        if (playerView != null) {
            playerView.release();
            playerView.removeFullScreenListener(this);
            playerView.removeYouTubePlayerListener(playerStateListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("onPause");
    }

    @Override
    public void resetPlayer() {
        playerView.toggleFullScreen();
    }

    public void onVideoOpened() {
    }

    /** 11.x builds the player's own controls on the ready player: made once, on first use. */
    private DefaultPlayerUiController uiController(YouTubePlayer player) {
        if (uiController == null) {
            uiController = new DefaultPlayerUiController(playerView, player);
            playerView.setCustomPlayerUi(uiController.getRootView());
        }
        return uiController;
    }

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
        lockButton.setVisibility(View.GONE);
    }

    @Override
    public void setSystemVolume(int value) {
        volumeSeekBar.setProgress(value);
    }
}

/*
 * Base screen for a video player: it wires the control buttons, the progress, volume and
 * brightness seek bars, and a playlist RecyclerView, and leaves the playback itself to subclasses
 * through abstract methods. initView must run before initPlayer, and the subclass must assign
 * videoListAdapter before initPlayer, because initPlayer configures the views found in initView
 * and binds that adapter. The UiHandler carries two message kinds: what 1 runs updateProgress,
 * which reposts itself every 500 ms, and what 2 hides the bottom controls 3 s after the last
 * interaction. The flags isSeeking and isAdjustingVolume are shared between the seek-bar callbacks
 * and those periodic or broadcast updates, so a bar the user is dragging is not moved under their
 * finger.
 */
package com.mirizo.downloader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoCardAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.VideoSetting;
import com.mirizo.downloader.ui.view.AlwaysMarqueeTextView;
import com.mirizo.downloader.ui.view.DividerItemDecoration;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import listener.OrientationListener;

/**
 * The activity itself is the listener for all three seek bars, for playlist item clicks and for
 * every control button, and each callback tells its source apart by view id.
 */
public abstract class BaseMediaPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    // --- UI 控件 ---
    RelativeLayout topBar, bottomBar;
    /**
     * Each of these buttons gets this activity as its click listener in initView; lockButton shows
     * or hides bottomBar and flips controlsHidden.
     */
    ImageButton prevButton, playButton, nextButton, orientationButton, playlistButton, backButton, lockButton;
    /**
     * progressSeekBar runs 0..100 as a percentage of getDuration(), volumeSeekBar runs
     * 0..maxVolume of STREAM_MUSIC, and brightnessSeekBar runs 0..100, mapped to a window
     * brightness of progress/100.
     */
    SeekBar progressSeekBar, volumeSeekBar, brightnessSeekBar;
    TextView titleLabel, subtitleLabel, currentTimeText, totalTimeText;
    AlwaysMarqueeTextView titleText;
    RecyclerView playlistView;
    LinearLayout volumePanel, brightnessPanel;
    ProgressBar loadingBar, playlistLoadingBar;
    /**
     * Lives in the playlist header inflated in initPlayer, so it stays null until initPlayer has
     * run.
     */
    protected Switch autoPlaySwitch;

    // --- 状态变量 ---
    protected boolean isLandscape, controlsHidden, isSeeking, isAdjustingVolume, autoPlay;
    protected boolean isPlaying = false;
    /**
     * Last value read from getCurrentPosition() by updateProgress, in the same unit the subclass
     * returns.
     */
    protected long lastPosition;

    // --- 系统服务相关 ---
    protected AudioManager audioManager;
    /**
     * Both are read from STREAM_MUSIC in initPlayer; maxVolume also becomes the volume bar's max.
     */
    protected int maxVolume, currentVolume;
    private OrientationListener orientationListener;
    /**
     * Registered in initPlayer and unregistered and nulled in onDestroy; the null check there
     * covers a screen that never reached initPlayer.
     */
    private VolumeReceiver volumeReceiver;

    // --- 列表适配器 ---
    protected VideoCardAdapter videoListAdapter;
    /**
     * Kept in a field so onDestroy can remove the same decoration instance from playlistView.
     */
    protected DividerItemDecoration itemDecoration;

    // --- Handler ---
    protected final UiHandler uiHandler = new UiHandler(this);

    /**
     * Holds the activity only weakly, so a registration that outlives the screen does not keep it
     * in memory; a broadcast that arrives after the activity is collected is ignored.
     */
    private static class VolumeReceiver extends BroadcastReceiver {
        private final WeakReference<BaseMediaPlayerActivity> activityRef;
        public VolumeReceiver(BaseMediaPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter built in initPlayer contains only this action, so in practice this
            // check always passes for delivered broadcasts.
            if (intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                BaseMediaPlayerActivity activity = activityRef.get();
                if (activity != null) {
                    refreshVolume(activity);
                }
            }
        }

    }

    @Override
    protected boolean shouldApplyInsets() {
        // initView pads the content root for the system bars itself, through WindowInsetsUtils.
        return false;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, which is the
     * main thread because this is created as a field initializer of the activity. Message 1 drives
     * the progress loop and message 2 hides the controls; messages that arrive after the activity
     * is collected do nothing.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<BaseMediaPlayerActivity> activityRef;

        public UiHandler(BaseMediaPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMediaPlayerActivity activity = activityRef.get();
            if (msg.what == 1) {
                if (activity != null) {
                    activity.updateProgress();
                }
            } else if (msg.what == 2) {
                if (activity != null) {
                    activity.hideController();
                }
            }
        }
    }

    /**
     * Static bridge that lets the static VolumeReceiver reach the private syncVolume.
     */
    static void refreshVolume(BaseMediaPlayerActivity activity) {
        activity.syncVolume();
    }

    /**
     * Mirrors the system music volume into the volume bar and passes it to the subclass through
     * setSystemVolume. It returns early while the user is dragging that bar, because the user's
     * own setStreamVolume calls also fire VOLUME_CHANGED broadcasts that would otherwise move the
     * thumb back under their finger.
     */
    private void syncVolume()
    {

        if(isAdjustingVolume)
        {
            return;
        }


        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(volume);
        setSystemVolume(volume);
    }


    /**
     * Only looks up views and registers click listeners; the seek-bar listeners, ranges and the
     * adapter are set later in initPlayer.
     */
    @Override
    protected void initView() {
        topBar = findViewById(R.id.top_bar);
        WindowInsetsUtils.applySystemBarsPadding(findViewById(android.R.id.content));

        bottomBar = findViewById(R.id.bottom_bar);
        prevButton = findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);

        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(this);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        progressSeekBar = findViewById(R.id.seekBar);
        orientationButton = findViewById(R.id.action_orientation);
        orientationButton.setOnClickListener(this);

        playlistButton = findViewById(R.id.action_playlist);
        playlistButton.setOnClickListener(this);

        titleLabel = findViewById(R.id.filename_label);
        subtitleLabel = findViewById(R.id.sub_size_label);
        playlistView = findViewById(R.id.playlist_view);
        backButton = findViewById(R.id.action_back);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.title_text);
        volumePanel = findViewById(R.id.volume_panel);
        volumeSeekBar = findViewById(R.id.seekBar_volume);
        brightnessPanel = findViewById(R.id.brightness_panel);
        brightnessSeekBar = findViewById(R.id.seekBar_brightness);
        currentTimeText = findViewById(R.id.position_label);
        totalTimeText = findViewById(R.id.duration_label);
        lockButton = findViewById(R.id.action_lock);
        lockButton.setOnClickListener(this);

        loadingBar = findViewById(R.id.progress_circular);
        playlistLoadingBar = findViewById(R.id.playlist_process_bar);
        // Taps on touch_view toggle control visibility in onClick.
        findViewById(R.id.touch_view).setOnClickListener(this);
    }
    /**
     * Landscape-style control set: it shows the title and side panels. The lock button is shown
     * only if the bottom bar is already visible, and the orientation icon switches to the
     * back-to-portrait image.
     */
    public void showControls() {
        titleText.setVisibility(View.VISIBLE);
        volumePanel.setVisibility(View.VISIBLE);
        brightnessPanel.setVisibility(View.VISIBLE);
        if (bottomBar.getVisibility() == View.VISIBLE) {
            lockButton.setVisibility(View.VISIBLE);
        }
        orientationButton.setImageResource(R.mipmap.icon_mv_player_back_to_the_vertical_screen);
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE means the window follows the system setting, so that value leaves
     * the window untouched. Any other value is clamped to at least 0.01, so slider progress 0
     * gives 0.0 and is applied as 0.01.
     */
    protected void setScreenBrightness(float brightness)
    {
        if(brightness!=WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            if(brightness<=0)
            {
                brightness = 0.01f;
            }

            if(brightness < 0.01f)
                brightness = 0.01f;

            log.Logger.e("changeAppBrightness "+brightness);
            layoutParams.screenBrightness = brightness;
            this.getWindow().setAttributes(layoutParams);
        }
    }

    protected float getScreenBrightness()
    {
        // This is the window's own override value, which equals BRIGHTNESS_OVERRIDE_NONE (-1) when
        // no override has been set.
        return getWindow().getAttributes().screenBrightness;
    }

    /**
     * Target of message 2: it hides only the lock button and bottom bar, while the title and side
     * panels stay as they are.
     */
    protected void hideController() {
        lockButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    protected void scheduleHideController() {
        log.Logger.e("hideControllerDelayed");
        // Removing the pending message first restarts the 3-second countdown, so each interaction
        // pushes the auto-hide further out instead of stacking several hides.
        uiHandler.removeMessages(2);
        uiHandler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * playerName is a string resource id, passed to TextView.setText(int) for the playlist header
     * title. loadSettings delivers its result through the main-thread scheduler, which runs after
     * this method returns, so autoPlaySwitch has been assigned by the time its subscriber calls
     * setChecked.
     */
    protected void initPlayer(int playerName) {
        loadSettings();
        orientationListener = new OrientationListener(getApplicationContext(), this);

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Matching the bar's max to the stream's step count makes progress equal to the exact
        // volume index passed to setStreamVolume.
        volumeSeekBar.setMax(maxVolume);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(currentVolume);

        brightnessSeekBar.setMax(100);

        LinearLayoutManager header = new LinearLayoutManager(this);
        header.setOrientation(LinearLayoutManager.VERTICAL);
        playlistView.setLayoutManager(header);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_video_list_header, null);
        TextView title = headerView.findViewById(R.id.title);
        title.setText(playerName);
        autoPlaySwitch = headerView.findViewById(R.id.switch_autoPlay);

        // The header holding the title and auto-play switch is added at adapter position 0, above
        // the videos.
        videoListAdapter.addHeaderView(headerView, 0);
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_video_list_footer, null);
        // The footer layout is used as the adapter's empty view, so it appears only when the
        // playlist has no items.
        videoListAdapter.setEmptyView(footerView);
        videoListAdapter.bindToRecyclerView(playlistView);

        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.video_list_divider_height);
        int dividerPadding = getResources().getDimensionPixelSize(R.dimen.video_list_divider_padding);
        itemDecoration = new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, dividerHeight, ContextCompat.getColor(this, R.color.video_list_divider), dividerPadding);

        playlistView.addItemDecoration(itemDecoration);
        playlistView.setAdapter(videoListAdapter);
        videoListAdapter.setOnItemClickListener(this);

        progressSeekBar.setOnSeekBarChangeListener(this);
        // Progress is kept as a percent of duration, so seeking converts with duration * progress
        // / 100.
        progressSeekBar.setMax(100);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        // Tapping the empty view swaps the list for the loading bar and then hands over to the
        // subclass's hidePlaylist.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistLoadingBar.setVisibility(View.VISIBLE);
                playlistView.setVisibility(View.GONE);
                hidePlaylist();
            }
        });

        // Persists the choice under "video.auto.play", the key loadSettings reads back on the next
        // start.
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoPlay = isChecked;
                log.Logger.e("onCheckedChanged "+autoPlay);
                saveParam("video.auto.play",autoPlay);
            }
        });

        volumeReceiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // From API 33 (TIRAMISU) registerReceiver accepts an export flag; this branch passes
        // RECEIVER_EXPORTED, and older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(volumeReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(volumeReceiver, filter);
        }
    }

    /**
     * Reads the preferences on the io scheduler and applies them on the main thread.
     * bindToLifecycle drops the result if the screen's lifecycle ends before the read completes.
     */
    public void loadSettings() {

        Observable.create((ObservableOnSubscribe<VideoSetting>) emitter -> {
            VideoSetting setting = new VideoSetting();

            boolean autoPlay = PreferenceUtils.getBoolean2("video.auto.play", false);

            // An int preference is widened to float, and the default -1 marks "no saved
            // brightness".
            float videoBright = PreferenceUtils.getInt2("video.bright", -1);

            // This branch only logs the window's current brightness and changes nothing.
            if(videoBright==-1)
            {

                log.Logger.e("windowBright "+getScreenBrightness());

            }
            log.Logger.e("videoBright  "+videoBright);

            setting.isAutoPlay = autoPlay;
            setting.videoBright = videoBright;

            emitter.onNext(setting);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(setting -> {

                    autoPlay = setting.isAutoPlay;
                    autoPlaySwitch.setChecked(autoPlay);
                    // With the default -1, which equals BRIGHTNESS_OVERRIDE_NONE, this call does
                    // nothing; the branch below then applies saved values itself.
                    setScreenBrightness(setting.videoBright);
                    // For a saved value, 0 or below becomes 0.3 and the slider mirrors it: a
                    // stored 1 gives full brightness and progress 100, and a stored 0 gives 0.3
                    // and progress 30. With nothing saved, the slider is set to 50 while the
                    // window keeps the system brightness.
                    if(setting.videoBright!=-1.0f)
                    {
                        Window window = this.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        if (setting.videoBright <= 0) {
                            setting.videoBright = 0.3f;
                        }
                        if (setting.videoBright < 0.01f) {
                            setting.videoBright = 0.01f;
                        }
                        layoutParams.screenBrightness = setting.videoBright;
                        window.setAttributes(layoutParams);

                        brightnessSeekBar.setProgress((int)(setting.videoBright*100));

                    }else
                    {
                        brightnessSeekBar.setProgress(50);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Most branches restart the auto-hide timer first; the playlist button does not.
        switch (v.getId()) {
            case R.id.action_back:
                scheduleHideController();
                getOnBackPressedDispatcher().onBackPressed();
                break;
            // Lock toggles controlsHidden. While it is set in landscape, touch_view taps only
            // toggle the lock button and leave the bottom bar hidden.
            case R.id.action_lock:
                scheduleHideController();
                if (controlsHidden) {
                    bottomBar.setVisibility(View.VISIBLE);
                    lockButton.setImageResource(R.mipmap.icon_mv_player_unlock_screen);
                    controlsHidden = false;
                } else {
                    bottomBar.setVisibility(View.GONE);
                    controlsHidden = true;
                    lockButton.setImageResource(R.mipmap.icon_mv_player_lock_screen);
                }
                break;
            case R.id.play_button:
                togglePlayback();
                scheduleHideController();
                // Updates the icon right after togglePlayback, so it is correct only if
                // isPlayingMedia already reflects the new state when togglePlayback returns.
                updatePlayButton();
                break;
            case R.id.prev_button:
                scheduleHideController();
                playPrevious();
                break;
            case R.id.next_button:
                scheduleHideController();
                playNext();

                break;
            case R.id.action_orientation:
                scheduleHideController();
                toggleOrientation();
                break;
            case R.id.action_playlist:
                showPlaylist();
                break;
            // In locked landscape, a tap toggles just the lock button. Otherwise it toggles the
            // bottom bar together with the lock button, and the lock button is only ever shown in
            // landscape.
            case R.id.touch_view:
                {
                    if (isLandscape && controlsHidden) {
                        if (lockButton.getVisibility() == View.VISIBLE) {
                            lockButton.setVisibility(View.GONE);
                        } else {
                            lockButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bottomBar.getVisibility() == View.VISIBLE) {
                            lockButton.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                        } else {
                            if (isLandscape) {
                                lockButton.setVisibility(View.VISIBLE);
                            }
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                    scheduleHideController();
                }
                break;
        }
    }

    public abstract void showPlaylist();

    /**
     * Only requests the orientation; isLandscape is updated later in onConfigurationChanged, once
     * the new configuration arrives.
     */
    protected void toggleOrientation() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        log.Logger.e("onConfigurationChanged newConfig "+newConfig.orientation);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            isLandscape = true;
            WindowInsetsUtils.hideSystemBars(this);
            setVideoSize(-1,-1);
        }else
        {
            isLandscape = false;
            setupSystemBars();
            WindowInsetsUtils.showStatusBars(this);
            // In portrait the video height is set to 9/16 of the screen width; for example, 1080
            // px wide gives 1080 * 9 / 16 = 607 px.
            setVideoSize(-1, getResources().getDisplayMetrics().widthPixels * 9 / 16);
        }
    }

    /**
     * Portrait counterpart of showControls. It also clears controlsHidden, so a lock set in
     * landscape does not carry over, and it resets the orientation icon to the enter-landscape
     * image.
     */
    public void hideControls() {
        controlsHidden = false;
        titleText.setVisibility(View.GONE);
        volumePanel.setVisibility(View.GONE);
        brightnessPanel.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        orientationButton.setImageResource(R.mipmap.icon_mv_player_enter_horizontal_screen);
    }

    @Override
    protected void onDestroy() {
        log.Logger.e("onDestroy");
        orientationListener = null;
        if(volumeReceiver!=null)
        {
            unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
        if(playlistView!=null) {
            playlistView.removeItemDecoration(itemDecoration);
        }

        uiHandler.removeMessages(2);
        uiHandler.removeMessages(1);
        // removeCallbacksAndMessages(null) clears every pending message and runnable, which stops
        // both the progress loop and the auto-hide before the activity is torn down.
        uiHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // orientationListener stays null until initPlayer runs, and it is nulled in onDestroy,
        // hence the guard here and in onResume.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user-driven changes act; programmatic setProgress calls from updateProgress,
        // syncVolume and loadSettings fall through.
        log.Logger.e("onProgressChanged fromUser " + fromUser);
        if (fromUser) {
            scheduleHideController();
            int id = seekBar.getId();
            if (id == R.id.seekBar_brightness) {
                setScreenBrightness(progress / 100.0f);
            } else if (id == R.id.seekBar) {
                // While the user drags, this only previews the target time; the actual seekTo
                // waits for onStopTrackingTouch.
                isSeeking = true;
                long duration = getDuration();
                // The product is computed as a long before the division; for example, duration
                // 200000 and progress 25 give 50000, and then the result is cast to int.
                String timeText = MediaFormatUtils.formatDurationMillis((int) (duration * progress / 100));
                currentTimeText.setText(timeText);
            } else if (id == R.id.seekBar_volume)
            {
                isAdjustingVolume = true;
                // Flag 0 changes the stream volume without showing the system volume UI;
                // isAdjustingVolume makes syncVolume ignore the resulting broadcast.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }
    }

    /**
     * Receives the current STREAM_MUSIC index each time syncVolume runs.
     */
    public abstract void setSystemVolume(int volume);

    @Override
    protected void onResume() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
        super.onResume();
    }

    /**
     * Stops the progress loop while the user drags, so updateProgress does not reposition the
     * thumb mid-drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        log.Logger.e("onStartTrackingTouch");
        scheduleHideController();
        int id = seekBar.getId();
        if (id == R.id.seekBar) {
            isSeeking = true;
            uiHandler.removeMessages(1);
        }
        else if (id == R.id.seekBar_volume)
        {
           isAdjustingVolume = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress loop stays stopped until message 1 is posted again, for example by
        // onStopTrackingTouch or by a subclass.
        uiHandler.removeMessages(1);
    }

    /**
     * Commits a seek, or ends a volume drag. For example, duration 120000 and progress 40 seek to
     * 48000, and the progress loop restarts 1 s later so the player can settle before the bar is
     * read again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        log.Logger.e("onStopTrackingTouch");
        scheduleHideController();
        int id = seekBar.getId();
        if (id == R.id.seekBar) {
            isSeeking = false;
            long duration = getDuration();
            int newPosition = (int) (duration * seekBar.getProgress() / 100);
            seekTo(newPosition);
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessageDelayed(1, 1000);
        }else if (id == R.id.seekBar_volume)
        {
            isAdjustingVolume = false;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        log.Logger.e("onItemClick");
        playItem(position);
    }

    // --- 抽象方法 (由子类实现) ---
    public abstract void hidePlaylist();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean isPlayingMedia();

    public abstract void playNext();

    public abstract void playItem(int position);

    public abstract void togglePlayback();

    public abstract void playPrevious();

    public abstract void seekTo(int position);

    public abstract void setVideoSize(int width, int height);

    public abstract void resetPlayer();

    /**
     * Chooses the icon from the subclass's live playback state instead of a cached flag.
     */
    protected void updatePlayButton() {
        if (isPlayingMedia()) {
            playButton.setImageResource(R.drawable.ic_player_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_player_play);
        }
    }

    /**
     * One tick of the progress loop. While isSeeking is set it returns without reposting, which
     * ends the loop until onStopTrackingTouch restarts it. Otherwise it updates both time labels
     * and sets the bar to a percentage; for example, 30000 of 120000 gives 25. A zero duration
     * skips the division but still reposts.
     */
    public void updateProgress() {
        if (isSeeking) {
            return;
        }

        lastPosition = getCurrentPosition();
        long totalDuration = getDuration();

        currentTimeText.setText(MediaFormatUtils.formatDurationMillis(lastPosition));
        totalTimeText.setText(MediaFormatUtils.formatDurationMillis(totalDuration));

        if (totalDuration != 0) {
            long progress = (lastPosition * 100) / totalDuration;
            progressSeekBar.setProgress((int) progress);
        }

        uiHandler.sendEmptyMessageDelayed(1, 500);
    }
}

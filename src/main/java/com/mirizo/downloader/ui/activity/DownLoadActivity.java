/*
 * Shows the download screen: a pager with three tabs (finished music, finished movies, downloads
 * in progress), a storage usage bar and a mini music player fed by the music service. initView
 * binds the views, builds the tabs, picks the starting tab from the "ext.show.type" extra and
 * binds the service. Play state then arrives through onPlayStateChanged, which drives the cover,
 * texts, play button and the once-a-second progressUpdater on musicHandler. The
 * "download.backstage" preference acts as a one-shot flag: onResume reads it, and
 * showPremiumDialog2 shows the premium offer while it is set and then clears it. releaseResources,
 * run from onDestroy, releases the service and stops the handler work.
 */
package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.dialog.PremiumDialog;
import com.mirizo.downloader.ui.fragment.DownLoadMovieFinishFragment;
import com.mirizo.downloader.ui.fragment.DownLoadMusicFinishFragment;
import com.mirizo.downloader.ui.fragment.DownLoadingFragment;
import com.mirizo.downloader.ui.view.NoScrollViewPager;
import com.mirizo.downloader.ui.view.RoundProgressbar;
import com.mirizo.downloader.ui.view.SimpleViewpagerIndicator;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.StorageManager2;

import app.adapter.MainPagerAdapter;
import log.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DownLoadActivity extends BaseMusicActvity implements IDownActivity, ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnTouchListener {
    /**
     * Set by the first releaseResources call so that later calls return at once.
     */
    private boolean destroyed;
    /**
     * Glide options for the mini player cover, built in initView; loading, error and a null URL
     * all show playlist_bg, sized to mini_player_cover_size on both sides.
     */
    private RequestOptions imageOptions;
    NoScrollViewPager pager;
    TextView storageText;
    SeekBar storageBar;
    ImageButton backButton;
    TextView showMore;
    TextView emptyView;
    RelativeLayout tipLayout;
    SimpleViewpagerIndicator indicator;
    LinearLayout headerLayout;
    RelativeLayout playerLayout;
    ImageView coverImage;
    TextView titleText;
    TextView artistText;
    ImageButton shareButton;
    ImageButton playPauseButton;
    RoundProgressbar progressRing;
    RelativeLayout musicPlayerLayout;
    /**
     * Tab fragments in pager order; the last index is the downloading tab, which is why several
     * checks compare against fragments.size() - 1.
     */
    private List fragments = new ArrayList();
    /**
     * Starting tab index taken from the intent; 0, the finished music tab, when the extra is
     * missing.
     */
    private int showType = 0;
    /**
     * In-memory copy of the "download.backstage" preference; showPremiumDialog2 reads it and then
     * resets both this field and the stored value to false.
     */
    private boolean backgroundDownload = false;
    /**
     * Raw screen coordinates for the swipe gesture on the mini player; onTouch records the press
     * point and the latest move point and compares their difference on release.
     */
    float downX = 0.0F;
    float moveX;
    float deltaX = 0.0F;
    float downY = 0.0F;
    float moveY;
    float deltaY = 0.0F;
    /**
     * Refreshes the progress ring and posts itself again after one second, so it keeps ticking
     * until removeCallbacks is called on musicHandler, as the non-playing states in
     * onPlayStateChanged and both release paths do.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            musicHandler.postDelayed(progressUpdater, 1000L);
        }
    };

    /**
     * Runs on every resume and returns early if the tabs were never filled. When the flag is set
     * and the downloading tab is already showing, the premium dialog appears at once. Otherwise
     * checkMusicStageFlag runs and a set flag stays in memory, so onPageSelected can show the
     * dialog when the user later reaches that tab.
     */
    private void handleBackstage() {
        if (fragments.size() == 0) {
            return;
        }
        backgroundDownload = PreferenceUtils.getBoolean("download.backstage", false);
        Logger.e("showDownloadBack %b", Boolean.valueOf(backgroundDownload));
        if (backgroundDownload) {
            if (pager.getCurrentItem() == fragments.size() - 1) {
                showPremiumDialog2();
            } else {
                checkMusicStageFlag();
            }
        } else {
            checkMusicStageFlag();
        }
    }

    /**
     * Hands the play list dialog the current list, play mode, playing track and backstage state in
     * one call.
     */
    private void showPlayListDialog() {
        playListDialog.showPlayList(getPlayList(), getPlayMode(),
                getPlayingMusic(), isMusicBackstage());
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initView() {
        // The back gesture clears musicHandler before finishing; releasing the service itself
        // waits for onDestroy.
        addBackPressedCallback(this::releaseAndClose);
        // Views must be bound first, because getStorageText below writes to storageBar.
        bindViews();
        showType = this.getIntent().getIntExtra("ext.show.type", 0);
        Logger.e("initView showType%s", Integer.valueOf(showType));
        indicator.setTabsExpanded(false)
                .setTextSize(16)
                .setTabPadding(16)
                .setTextStyle(0)
                .setTextColor(ContextCompat.getColor(this, R.color.download_tab_text))
                .setSelectedTextSize(16)
                .setSelectedTextStyle(0)
                .setSelectedTextColor(ContextCompat.getColor(this, R.color.download_tab_selected_text))
                .setIndicatorHeight(1)
                .setIndicatorColor(ContextCompat.getColor(this, R.color.download_tab_indicator));
        pager.setPagingEnabled(true);
        DownLoadMusicFinishFragment localMusicFragment = new DownLoadMusicFinishFragment();
        DownLoadMovieFinishFragment localMovieFragment = new DownLoadMovieFinishFragment();
        DownLoadingFragment downLoadingFragment = new DownLoadingFragment();
        fragments.add(localMusicFragment);
        fragments.add(localMovieFragment);
        fragments.add(downLoadingFragment);
        // Keeping every tab alive off screen means switching tabs never recreates a fragment.
        pager.setOffscreenPageLimit(fragments.size());
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
        storageText.setText(getStorageText());
        pager.setCurrentItem(showType);
        // The listener is added after the initial setCurrentItem, so the starting tab never passes
        // through onPageSelected; the tip bar is set by hand below, and the premium check comes
        // from handleBackstage in onResume.
        pager.addOnPageChangeListener(this);
        imageOptions = new RequestOptions()
                .placeholder(R.mipmap.playlist_bg)
                .error(R.mipmap.playlist_bg)
                .fallback(R.mipmap.playlist_bg)
                .override(getResources().getDimensionPixelSize(R.dimen.mini_player_cover_size), getResources().getDimensionPixelSize(R.dimen.mini_player_cover_size));
        bindMusicService();
        progressRing.setEnabled(false);
        // The tip bar shows only when the starting tab is the downloading tab, matching what
        // onPageSelected does for later tab changes.
        if (showType == fragments.size() - 1) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        pager = findViewById(R.id.id_down_load_content_viewpager);
        storageText = findViewById(R.id.id_down_load_storage_tv);
        storageBar = findViewById(R.id.id_down_load_storage_progress);
        storageBar.setOnTouchListener(this);

        backButton = findViewById(R.id.id_title_back_image_button);
        backButton.setOnClickListener(this);

        showMore = findViewById(R.id.id_down_loaded_select_tv);
        emptyView = findViewById(R.id.id_down_load_tv);

        tipLayout = findViewById(R.id.id_down_load_pro_bottom_layout);
        indicator = findViewById(R.id.id_title_indicator);
        headerLayout = findViewById(R.id.id_down_load_bottom_layout);
        playerLayout = findViewById(R.id.id_down_load_play_bottom_layout);
        coverImage = findViewById(R.id.id_down_load_playing_image);
        titleText = findViewById(R.id.id_footer_playing_title);
        artistText = findViewById(R.id.id_footer_playing_singer);

        shareButton = findViewById(R.id.id_down_load_playing_list_button);
        shareButton.setOnClickListener(this);
        playPauseButton = findViewById(R.id.id_down_load_playing_controller_button);
        playPauseButton.setOnClickListener(this);
        progressRing = findViewById(R.id.id_down_load_playing_controller_progress_bar);

        musicPlayerLayout = findViewById(R.id.id_download_bottom_controller_layout);
        musicPlayerLayout.setOnClickListener(this);
        musicPlayerLayout.setOnTouchListener(this);
    }

    /**
     * Resolves the download directory, sets storageBar to the percentage used and returns the
     * label text. If the directory cannot be resolved or its total size is not positive, the bar
     * is set to 0 and both sizes are formatted as 0.
     */
    public String getStorageText() {
        StorageManager2.DirResult dirResult = StorageManager2.create(getApplicationContext())
                .resolveStoredDirectory();
        if (!dirResult.isSuccess()) {
            storageBar.setProgress(0);
            return formatStorageText(0, 0);
        }
        String path = dirResult.getDir().getAbsolutePath();
        long totalSpace = FileNameUtils.getTotalSpace(path);
        long freeSpace = FileNameUtils.getAvailableSpace(path);
        storageBar.setMax(100);
        if (totalSpace <= 0) {
            storageBar.setProgress(0);
            return formatStorageText(0, 0);
        }
        // The used share is (total - free) * 100 / total, kept at two decimals with rounding mode
        // 4 (half up) and then truncated by intValue. For example, 64 GB total with 16 GB free
        // gives 75.00, so 75.
        int progress = BigDecimal.valueOf(totalSpace - freeSpace)
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(totalSpace), 2, 4)
                .intValue();
        Logger.e("getSdcardSize progress%s", progress);
        storageBar.setProgress(progress);
        return formatStorageText(freeSpace, totalSpace);
    }

    /**
     * Builds the storage label, then the free size, a slash, the total size and the "available"
     * label.
     */
    private String formatStorageText(long freeBytes, long totalBytes) {
        String totalSpace = FileNameUtils.formatFileSize(totalBytes);
        String availableSpace = FileNameUtils.formatFileSize(freeBytes);
        return getString(R.string.storage_label) + ": " + availableSpace + "/" + totalSpace + " " + getString(R.string.storage_available);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable and message on musicHandler,
     * not only the progress ticker.
     */
    private void releaseAndClose() {
        musicHandler.removeCallbacks(progressUpdater);
        musicHandler.removeCallbacksAndMessages(null);
        closeActivity();
    }

    /**
     * Only the first call does any work. It releases the music service, stops all handler work,
     * detaches the pager listener, empties the tab list and releases the indicator if it was
     * bound.
     */
    public void releaseResources() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        releaseService();
        musicHandler.removeCallbacks(progressUpdater);
        musicHandler.removeCallbacksAndMessages(null);
        pager.removeOnPageChangeListener(this);
        fragments.clear();
        if (indicator != null) {
            indicator.release();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the downloading tab shows the tip bar and gives a pending background-download
        // flag its chance at the premium dialog.
        if (position == fragments.size() - 1) {
            showPremiumDialog2();
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The title back button finishes directly without first clearing musicHandler; that happens
     * later in releaseResources.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_title_back_image_button) {
            closeActivity();
        } else if (view.getId() == R.id.id_down_load_playing_controller_button) {
            togglePlayPause();
        } else if (view.getId() == R.id.id_down_load_playing_list_button) {
            showPlayListDialog();
        } else if (view.getId() == R.id.id_download_bottom_controller_layout) {
            // Tapping the mini player opens the full player, which slides in from the bottom.
            Intent intent = new Intent(this, MusicPlayActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.anim_in_from_bottom, R.anim.anim_none);
        }
    }

    /**
     * Writes the artist, or the unknown-artist string when it is empty, followed by the service's
     * track duration. Nothing changes when no service is bound, and a RemoteException is printed
     * while the text is left as it was.
     */
    public void showArtist(String artist) {
        try {
            if (musicService != null) {
                int duration = musicService.getDuration();
                if (TextUtils.isEmpty(artist)) {
                    artist = getResources().getString(R.string.unknown_artist);
                }
                artistText.setText(artist + " · " + MediaFormatUtils.formatDurationMillis(duration));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the ring to the percentage played. Multiplying by 100L keeps the product in long so
     * that long positions cannot overflow int; for example, 90,000 ms into a 360,000 ms track
     * gives 25. A zero duration is skipped to avoid dividing by zero, which leaves the ring
     * unchanged.
     */
    public void updateProgress() {
        try {
            if (musicService != null) {
                int currentPosition = musicService.getPosition();
                int duration = musicService.getDuration();
                if (duration != 0) {
                    long progress = currentPosition * 100L / duration;
                    progressRing.setProgress((int) progress);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshUi() {
    }

    /**
     * Shows the offer only when the flag is set. Dismissing it sends a cancel report, while
     * upgrading reports the background download and sends a buy report. In either case the flag is
     * then cleared in memory and in preferences.
     */
    public void showPremiumDialog2() {
        if (backgroundDownload) {
            PremiumDialog dialog = new PremiumDialog(this, "");
            dialog.setCloseListener(new PremiumDialog.PremiumCloseListener() {
                @Override
                public void onDismiss() {
                    ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "youtube", "cancel");
                }

                @Override
                public void onUpgrade(String source) {
                    DownloadAuthManager.getInstance().reportBackgroundDownload(DownLoadActivity.this);
                    ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "youtube", "buyNow");
                }
            });
            dialog.showWithContent(R.mipmap.premium_download_down, R.string.background_download_premium, "background_download_dialog");
        }

        backgroundDownload = false;
        saveParam("download.backstage", false);
    }

    @Override
    public void onPlayStateChanged(MusicPlay music) {
        // No track: stop ticking, restore the placeholder cover and start icon, disable the
        // button, and blank the texts and the ring.
        if (music == null) {
            musicHandler.removeCallbacks(progressUpdater);
            Glide.with(this).load(R.mipmap.playlist_bg).into(coverImage);
            playPauseButton.setImageResource(R.mipmap.icon_footer_start);
            playPauseButton.setEnabled(false);
            progressRing.setProgress(0);
            titleText.setText("");
            artistText.setText("");
            return;
        }
        int playState = music.playState;
        String musicTitle = music.name;
        String musicCoverUrl = music.thumbnail;
        String artist = music.actorName;
        if (TextUtils.isEmpty(artist)) {
            artist = getApplicationContext().getResources().getString(R.string.unknown_artist);
        }

        // The title is shown without its file extension, and a missing or failing cover falls back
        // to playlist_bg through imageOptions.
        titleText.setText(FileNameUtils.removeFileExtension(musicTitle));
        Glide.with(this).load(musicCoverUrl).apply(imageOptions).into(coverImage);
        // Keeps an open play list dialog pointing at the track that is now playing.
        if (playListDialog != null && playListDialog.isShowing()) {
            playListDialog.setCurrentPlay(music);
        }

        Logger.e("updatePlayState%s", playState);
        switch (playState) {
            case -1:
            case 0:
            case 1:
            case 5:
                // These states stop the ticker and zero the ring, but the updateProgress call that
                // follows may set the ring again from the service position.
                musicHandler.removeCallbacks(progressUpdater);
                progressRing.setProgress(0);
                playPauseButton.setEnabled(true);
                updateProgress();
                showArtist(artist);
                playPauseButton.setImageResource(R.mipmap.icon_footer_start);
                break;
            case 2:
            case 3:
                updateProgress();
                showArtist(artist);
                playPauseButton.setEnabled(true);
                playPauseButton.setImageResource(R.mipmap.icon_footer_pause);
                // Removing before posting keeps a single ticker pending; otherwise each repeated
                // callback for these states would add another runnable and refresh faster than
                // once a second.
                musicHandler.removeCallbacks(progressUpdater);
                musicHandler.postDelayed(progressUpdater, 1000L);
                break;
            // State 4 keeps the last progress and shows the start icon, but stops the ticking.
            case 4:
                updateProgress();
                showArtist(artist);
                playPauseButton.setEnabled(true);
                playPauseButton.setImageResource(R.mipmap.icon_footer_start);
                musicHandler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public int getPlayMode() {
        return super.getPlayMode();
    }

    /**
     * A cleared list is handled the same way as having no playing track.
     */
    @Override
    public void onClearStateChanged(boolean isAllCleared) {
        onPlayStateChanged(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadAuthManager.getInstance().refreshUser(this);
        Logger.e("onCreate");
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
        Logger.e("onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.e("onNewIntent%s", Integer.valueOf(showType));
        Logger.e("onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background-download flag is checked again each time the screen returns to the front.
        handleBackstage();
        Logger.e("onResume");
    }

    // A horizontal swipe on the mini player switches to the next or previous track.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch on the storage bar keeps the user from dragging it.
        if (R.id.id_down_load_storage_progress == v.getId()) {
            return true;
        }
        if (R.id.id_download_bottom_controller_layout == v.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getRawX();
                    moveY = event.getRawY();
                    return true;
                // A release counts as a swipe when horizontal travel exceeds 100 px and vertical
                // travel stays under 100 px. For example, a press at x 500 with a last move at x
                // 350 gives a deltaX of 150, a leftward swipe, which plays the next track; a
                // rightward swipe plays the previous one. Returning false for anything else lets
                // the view's own click handling run.
                case MotionEvent.ACTION_UP:
                    boolean handled = false;
                    deltaX = downX - moveX;
                    deltaY = downY - moveY;
                    if (deltaX - 100.0F > 0.0F && Math.abs(deltaY) < 100.0F) {
                        handled = true;
                        playNext();
                    } else if (deltaX + 100.0F < 0.0F && Math.abs(deltaY) < 100.0F) {
                        handled = true;
                        playPrevious();
                    }

                    downY = 0.0F;
                    moveX = 0.0F;
                    moveY = 0.0F;
                    return handled;
                default:
                    return true;
            }
        }

        return false;
    }
}

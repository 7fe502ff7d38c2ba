/*
 * Binds the DownLoadActivity layout into the activity's fields. This covers a NoScrollViewPager
 * for download content, a tab indicator, the storage text and seek bar, the bottom bars, and a
 * now-playing strip with cover, title, artist, menu, play controller and RoundProgressbar. Four
 * views get click listeners and two get touch listeners; the bottom controller layout gets both
 * kinds. Each listener is built with this binding and the activity, and each listening view is
 * held privately so unbind can detach exactly what was attached. Every listed id must be present
 * with the stated type, or the constructor throws partway through.
 */
package com.mirizo.downloader.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.NoScrollViewPager;
import com.mirizo.downloader.ui.view.RoundProgressbar;
import com.mirizo.downloader.ui.view.SimpleViewpagerIndicator;

public class DownLoadActivity_ViewBinding implements Unbinder {
  private DownLoadActivity target;

  /**
   * Holds the storage SeekBar only so unbind can remove its touch listener; this view has no click
   * listener.
   */
  private View storageProgressView;

  private View backView;

  private View playingMenuView;

  private View playControllerView;

  private View bottomControllerView;

  /**
   * Lint flags views that get an OnTouchListener without performClick handling; this annotation
   * silences that warning for the two setOnTouchListener calls below.
   */
  @SuppressLint("ClickableViewAccessibility")
  public DownLoadActivity_ViewBinding(final DownLoadActivity target, View source) {
    this.target = target;

    View view;
    // The pager is cast to the app's NoScrollViewPager, so the layout must use that class at
    // R.id.download_content.
    target.mDownLoadContentViewPager = Utils.findRequiredViewAsType(source, R.id.download_content, "field 'mDownLoadContentViewPager'", NoScrollViewPager.class);
    target.mStorageTv = Utils.findRequiredViewAsType(source, R.id.storage_tv, "field 'mStorageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.storage_progress, "field 'mStorageProgress' and method 'onTouch'");
    target.mStorageProgress = Utils.castView(view, R.id.storage_progress, "field 'mStorageProgress'", SeekBar.class);
    storageProgressView = view;
    view.setOnTouchListener(new DownLoadStorageTouchListener(this, target));
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DownLoadBackClickListener(this, target));
    target.mSelectTextView = Utils.findRequiredViewAsType(source, R.id.download_select, "field 'mSelectTextView'", TextView.class);
    target.mDownLoadTextView = Utils.findRequiredViewAsType(source, R.id.download_download, "field 'mDownLoadTextView'", TextView.class);
    target.mProBottomLayout = Utils.findRequiredViewAsType(source, R.id.download_pro_bottom, "field 'mProBottomLayout'", RelativeLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", SimpleViewpagerIndicator.class);
    target.mDownLoadBottomLayout = Utils.findRequiredViewAsType(source, R.id.download_bottom, "field 'mDownLoadBottomLayout'", LinearLayout.class);
    target.mDownLoadPlayBottomLayout = Utils.findRequiredViewAsType(source, R.id.not_download_bottom, "field 'mDownLoadPlayBottomLayout'", RelativeLayout.class);
    // Ids and field names differ in several places here: R.id.cover feeds
    // mDownLoadPlayingImageView, and R.id.not_download_bottom feeds mDownLoadPlayBottomLayout. The
    // id is what decides which view lands in each field.
    target.mDownLoadPlayingImageView = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mDownLoadPlayingImageView'", ImageView.class);
    target.mPlayingTitleTextView = Utils.findRequiredViewAsType(source, R.id.playing_title, "field 'mPlayingTitleTextView'", TextView.class);
    target.mPlayingSingerTextView = Utils.findRequiredViewAsType(source, R.id.playing_artist, "field 'mPlayingSingerTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playing_menu, "field 'mPlayingMenuImageButton' and method 'onClick'");
    target.mPlayingMenuImageButton = Utils.castView(view, R.id.playing_menu, "field 'mPlayingMenuImageButton'", ImageButton.class);
    playingMenuView = view;
    view.setOnClickListener(new DownLoadPlayingMenuClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.playing_controller, "field 'mPlayControllerImageButton' and method 'onClick'");
    target.mPlayControllerImageButton = Utils.castView(view, R.id.playing_controller, "field 'mPlayControllerImageButton'", ImageButton.class);
    playControllerView = view;
    view.setOnClickListener(new DownLoadPlayControllerClickListener(this, target));
    target.mPlayProgressBar = Utils.findRequiredViewAsType(source, R.id.play_progressbar, "field 'mPlayProgressBar'", RoundProgressbar.class);
    // The description lists the field and both methods, so a failed lookup names everything that
    // depends on R.id.download_bottom_controller.
    view = Utils.findRequiredView(source, R.id.download_bottom_controller, "field 'mDownloadBottomControllerLayout', method 'onClick', and method 'onTouch'");
    target.mDownloadBottomControllerLayout = Utils.castView(view, R.id.download_bottom_controller, "field 'mDownloadBottomControllerLayout'", RelativeLayout.class);
    bottomControllerView = view;
    // Both listeners go on the same view. A View stores click and touch listeners separately, so
    // setting one does not replace the other.
    view.setOnClickListener(new DownLoadBottomControllerClickListener(this, target));
    view.setOnTouchListener(new DownLoadBottomControllerTouchListener(this, target));
  }

  @Override
  public void unbind() {
    DownLoadActivity target = this.target;
    // A second unbind throws here because the first one nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownLoadContentViewPager = null;
    target.mStorageTv = null;
    target.mStorageProgress = null;
    target.mBack = null;
    target.mSelectTextView = null;
    target.mDownLoadTextView = null;
    target.mProBottomLayout = null;
    target.mIndicator = null;
    target.mDownLoadBottomLayout = null;
    target.mDownLoadPlayBottomLayout = null;
    target.mDownLoadPlayingImageView = null;
    target.mPlayingTitleTextView = null;
    target.mPlayingSingerTextView = null;
    target.mPlayingMenuImageButton = null;
    target.mPlayControllerImageButton = null;
    target.mPlayProgressBar = null;
    target.mDownloadBottomControllerLayout = null;

    // The storage view had only a touch listener, so only that is cleared. The bottom controller
    // had both kinds, so both are cleared before its reference is dropped.
    storageProgressView.setOnTouchListener(null);
    storageProgressView = null;
    backView.setOnClickListener(null);
    backView = null;
    playingMenuView.setOnClickListener(null);
    playingMenuView = null;
    playControllerView.setOnClickListener(null);
    playControllerView = null;
    bottomControllerView.setOnClickListener(null);
    bottomControllerView.setOnTouchListener(null);
    bottomControllerView = null;
  }
}

/*
 * Binds the BaseMediaPlayerActivity layout into the activity's fields: playback buttons, seek bars
 * for position, volume and brightness, time labels, title texts, a RecyclerView and two progress
 * bars. It also attaches click listeners to eight views. Seven of those are also stored in
 * activity fields; the hide-controller view is reachable only through this binding. The shown
 * subclass calls this constructor first and this unbind last, so its extra field is bound after
 * these and cleared before them. unbind may run once.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.AlwaysMarqueeTextView;

public class BaseMediaPlayerActivity_ViewBinding implements Unbinder {
  private BaseMediaPlayerActivity target;

  /**
   * There are eight View references below, one per click source. Each exists only so unbind can
   * call setOnClickListener(null) on the same view the constructor set.
   */
  private View lastView;

  private View playControllerView;

  private View nextView;

  private View playBackView;

  private View downloadView;

  private View backView;

  private View lockScreenView;

  private View hideControllerView;

  public BaseMediaPlayerActivity_ViewBinding(final BaseMediaPlayerActivity target, View source) {
    this.target = target;

    View view;
    // Plain field bindings use findRequiredViewAsType, which finds and casts in one step. The
    // description string is what appears in the exception text when, for example,
    // R.id.media_play_layout is absent or is not a RelativeLayout.
    target.mMediaPlayLayout = Utils.findRequiredViewAsType(source, R.id.media_play_layout, "field 'mMediaPlayLayout'", RelativeLayout.class);
    target.mMediaControllerLayout = Utils.findRequiredViewAsType(source, R.id.media_control_layout, "field 'mMediaControllerLayout'", RelativeLayout.class);
    // The find-then-castView pair is used where a view is both a field and a click source. One
    // lookup serves both, so the listener goes on exactly the instance stored in mLastButton.
    view = Utils.findRequiredView(source, R.id.last_button, "field 'mLastButton' and method 'onClick'");
    target.mLastButton = Utils.castView(view, R.id.last_button, "field 'mLastButton'", ImageButton.class);
    lastView = view;
    view.setOnClickListener(new BaseMediaPlayerLastClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.play_controller_button, "field 'mPlayControllerButton' and method 'onClick'");
    target.mPlayControllerButton = Utils.castView(view, R.id.play_controller_button, "field 'mPlayControllerButton'", ImageButton.class);
    playControllerView = view;
    view.setOnClickListener(new BaseMediaPlayerPlayControllerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", ImageButton.class);
    nextView = view;
    view.setOnClickListener(new BaseMediaPlayerNextClickListener(this, target));
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.play_back, "field 'mMediaPlayFullScreenPlayBackButton' and method 'onClick'");
    target.mMediaPlayFullScreenPlayBackButton = Utils.castView(view, R.id.play_back, "field 'mMediaPlayFullScreenPlayBackButton'", ImageButton.class);
    playBackView = view;
    view.setOnClickListener(new BaseMediaPlayerPlayBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClick'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", ImageButton.class);
    downloadView = view;
    view.setOnClickListener(new BaseMediaPlayerDownloadClickListener(this, target));
    target.mMediaPlayNameTv = Utils.findRequiredViewAsType(source, R.id.media_play_name, "field 'mMediaPlayNameTv'", TextView.class);
    target.mMediaPlayAuthorTv = Utils.findRequiredViewAsType(source, R.id.media_play_author, "field 'mMediaPlayAuthorTv'", TextView.class);
    // The RecyclerView is only bound here; this binding sets no listener or adapter on it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'onClick'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new BaseMediaPlayerBackClickListener(this, target));
    // The screen title is cast to the app's AlwaysMarqueeTextView, so a plain TextView at
    // R.id.screen_title_tv fails the cast and throws.
    target.mScreenTitleTv = Utils.findRequiredViewAsType(source, R.id.screen_title_tv, "field 'mScreenTitleTv'", AlwaysMarqueeTextView.class);
    target.mVolumeLayout = Utils.findRequiredViewAsType(source, R.id.volume_layout, "field 'mVolumeLayout'", LinearLayout.class);
    target.mVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_seek_bar, "field 'mVolumeSeekBar'", SeekBar.class);
    target.mBrightnesLayout = Utils.findRequiredViewAsType(source, R.id.brightness_layout, "field 'mBrightnesLayout'", LinearLayout.class);
    target.mBrightnesSeekBar = Utils.findRequiredViewAsType(source, R.id.brightness_seek_bar, "field 'mBrightnesSeekBar'", SeekBar.class);
    target.mScreenCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.screen_current_time, "field 'mScreenCurrentTimeTv'", TextView.class);
    target.mScreenTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.screen_total_time, "field 'mScreenTotalTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_screen_button, "field 'mLockScreenButton' and method 'onClick'");
    target.mLockScreenButton = Utils.castView(view, R.id.lock_screen_button, "field 'mLockScreenButton'", ImageButton.class);
    lockScreenView = view;
    view.setOnClickListener(new BaseMediaPlayerLockScreenClickListener(this, target));
    target.mMvProgressBar = Utils.findRequiredViewAsType(source, R.id.mv_progressBar, "field 'mMvProgressBar'", ProgressBar.class);
    target.mListProgressBar = Utils.findRequiredViewAsType(source, R.id.list_progressBar, "field 'mListProgressBar'", ProgressBar.class);
    // R.id.hide_media_controller_button has no activity field; only hideControllerView keeps it,
    // for use in unbind.
    view = Utils.findRequiredView(source, R.id.hide_media_controller_button, "method 'onClick'");
    hideControllerView = view;
    view.setOnClickListener(new BaseMediaPlayerHideControllerClickListener(this, target));
  }

  @Override
  public void unbind() {
    BaseMediaPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first turns a repeated unbind into an IllegalStateException rather than a
    // NullPointerException on the view references cleared below.
    this.target = null;

    // All 22 activity fields set in the constructor are released here, so the activity no longer
    // references the layout's views after unbinding.
    target.mMediaPlayLayout = null;
    target.mMediaControllerLayout = null;
    target.mLastButton = null;
    target.mPlayControllerButton = null;
    target.mNextButton = null;
    target.mSeekBar = null;
    target.mMediaPlayFullScreenPlayBackButton = null;
    target.mDownloadButton = null;
    target.mMediaPlayNameTv = null;
    target.mMediaPlayAuthorTv = null;
    target.mRecyclerView = null;
    target.mBackButton = null;
    target.mScreenTitleTv = null;
    target.mVolumeLayout = null;
    target.mVolumeSeekBar = null;
    target.mBrightnesLayout = null;
    target.mBrightnesSeekBar = null;
    target.mScreenCurrentTimeTv = null;
    target.mScreenTotalTimeTv = null;
    target.mLockScreenButton = null;
    target.mMvProgressBar = null;
    target.mListProgressBar = null;

    // Listeners are detached in the same order they were attached, and each view reference is
    // nulled right after its listener is removed.
    lastView.setOnClickListener(null);
    lastView = null;
    playControllerView.setOnClickListener(null);
    playControllerView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    playBackView.setOnClickListener(null);
    playBackView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    backView.setOnClickListener(null);
    backView = null;
    lockScreenView.setOnClickListener(null);
    lockScreenView = null;
    hideControllerView.setOnClickListener(null);
    hideControllerView = null;
  }
}

/*
 * Connects the BaseMainActivity layout (content container, bottom bar, home, tabs, settings,
 * player area and download counter) to the activity's fields, and routes clicks from five views to
 * listeners built with this binding and the activity. The constructor resolves every view by id
 * against source. Any absent or mistyped required view throws IllegalStateException and leaves the
 * activity partly bound. unbind may follow once: it nulls the fields, then strips the listeners
 * from the views it kept.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class BaseMainActivity_ViewBinding implements Unbinder {
  private BaseMainActivity target;

  /**
   * The bottom bar layout has no activity field, so this reference is the only way unbind can
   * reach it to remove its listener.
   */
  private View bottomBarView;

  private View homeView;

  private View tabsView;

  private View settingView;

  private View playerLayoutView;

  /**
   * Lookups run in the order written. If, for example, R.id.settings is missing, mContentView
   * through mDownloader are already assigned when the exception escapes.
   */
  public BaseMainActivity_ViewBinding(final BaseMainActivity target, View source) {
    this.target = target;

    View view;
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.container_fl, "field 'mContentView'", FrameLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.home, "field 'mHome'", ImageButton.class);
    homeView = view;
    view.setOnClickListener(new BaseMainHomeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tabs, "field 'mTabs' and method 'onClick'");
    target.mTabs = Utils.castView(view, R.id.tabs, "field 'mTabs'", ImageButton.class);
    tabsView = view;
    view.setOnClickListener(new BaseMainTabsClickListener(this, target));
    target.mBottomBarPlayingBg = Utils.findRequiredViewAsType(source, R.id.play_icon_bg, "field 'mBottomBarPlayingBg'", ImageView.class);
    target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", ImageView.class);
    target.mDownloader = Utils.findRequiredViewAsType(source, R.id.downloader, "field 'mDownloader'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.settings, "field 'mSettingButton' and method 'onClick'");
    target.mSettingButton = Utils.castView(view, R.id.settings, "field 'mSettingButton'", ImageButton.class);
    settingView = view;
    view.setOnClickListener(new BaseMainSettingClickListener(this, target));
    target.mTabsTv = Utils.findRequiredViewAsType(source, R.id.tabs_tv, "field 'mTabsTv'", TextView.class);
    target.mDownloadNumTv = Utils.findRequiredViewAsType(source, R.id.download_num, "field 'mDownloadNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bottom_play_layout, "field 'mPlayerLayout' and method 'onClick'");
    target.mPlayerLayout = Utils.castView(view, R.id.bottom_play_layout, "field 'mPlayerLayout'", RelativeLayout.class);
    playerLayoutView = view;
    view.setOnClickListener(new BaseMainPlayerLayoutClickListener(this, target));
    // This view is only a click source, not a field, which is why its description string mentions
    // just the method.
    view = Utils.findRequiredView(source, R.id.bottom_bar_layout, "method 'onClick'");
    bottomBarView = view;
    view.setOnClickListener(new BaseMainBottomBarClickListener(this, target));
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first means the clearing below works on the local,
    // while any later unbind sees null and throws.
    BaseMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mBottomLayout = null;
    target.mHome = null;
    target.mTabs = null;
    target.mBottomBarPlayingBg = null;
    target.mPlayIcon = null;
    target.mDownloader = null;
    target.mSettingButton = null;
    target.mTabsTv = null;
    target.mDownloadNumTv = null;
    target.mPlayerLayout = null;

    // Detaching the listeners drops the views' hold on them; each listener was built with this
    // binding and the activity.
    homeView.setOnClickListener(null);
    homeView = null;
    tabsView.setOnClickListener(null);
    tabsView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    playerLayoutView.setOnClickListener(null);
    playerLayoutView = null;
    bottomBarView.setOnClickListener(null);
    bottomBarView = null;
  }
}

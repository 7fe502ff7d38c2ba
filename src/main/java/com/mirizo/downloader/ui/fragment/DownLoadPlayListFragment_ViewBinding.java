/*
 * Wires DownLoadPlayListFragment to its layout. The constructor finds each id under the given root
 * view, casts it to the field's type and assigns the field. It gives the play mode icon, liked
 * songs row, select button and add button a click listener that forwards to target.onClick, and
 * keeps those four views in fields so unbind can detach the listeners. unbind clears the target
 * reference, nulls every bound field and removes the listeners; it can run only once per instance,
 * and a second call throws IllegalStateException.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.google.android.material.tabs.TabLayout;

public class DownLoadPlayListFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private DownLoadPlayListFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View view2131296852;

  private View view2131296625;

  private View view2131296635;

  private View view2131296634;

  /**
   * source is the root that is searched; a missing id or a view of the wrong type fails here with
   * a message built from the description string.
   */
  public DownLoadPlayListFragment_ViewBinding(final DownLoadPlayListFragment target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener, which is why the view is also
    // stored in a field of its own.
    view = Utils.findRequiredView(source, R.id.play_mode_icon, "field 'mPlayModeIcon' and method 'onClick'");
    target.mPlayModeIcon = Utils.castView(view, R.id.play_mode_icon, "field 'mPlayModeIcon'", ImageButton.class);
    view2131296852 = view;
    // The debouncing wrapper filters rapid repeat clicks before doClick runs, so one burst of taps
    // does not reach onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no handler are found and cast in one call, and no extra reference is kept for
    // them.
    target.mPlayModeTv = Utils.findRequiredViewAsType(source, R.id.play_mode_tv, "field 'mPlayModeTv'", TextView.class);
    target.mDownloadPlayListLikedLayout = Utils.findRequiredViewAsType(source, R.id.download_play_list_liked_layout, "field 'mDownloadPlayListLikedLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.liked_songs_layout, "field 'mLikedSongsLayout' and method 'onClick'");
    target.mLikedSongsLayout = Utils.castView(view, R.id.liked_songs_layout, "field 'mLikedSongsLayout'", LinearLayout.class);
    view2131296625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLikedSongsCount = Utils.findRequiredViewAsType(source, R.id.liked_songs_count, "field 'mLikedSongsCount'", TextView.class);
    target.mLikedSongsTracks = Utils.findRequiredViewAsType(source, R.id.liked_songs_tracks, "field 'mLikedSongsTracks'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_list_select_button, "field 'mPlayListSelectButton' and method 'onClick'");
    target.mPlayListSelectButton = Utils.castView(view, R.id.play_list_select_button, "field 'mPlayListSelectButton'", ImageButton.class);
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_load_play_list_add_button, "field 'mDownLoadPlayListAddButton' and method 'onClick'");
    target.mDownLoadPlayListAddButton = Utils.castView(view, R.id.down_load_play_list_add_button, "field 'mDownLoadPlayListAddButton'", ImageButton.class);
    view2131296634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabLayout'", TabLayout.class);
    target.mPlayListViewPager = Utils.findRequiredViewAsType(source, R.id.play_list_viewpager, "field 'mPlayListViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DownLoadPlayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so that a repeated call hits the guard above instead of
    // clearing twice.
    this.target = null;

    target.mPlayModeIcon = null;
    target.mPlayModeTv = null;
    target.mDownloadPlayListLikedLayout = null;
    target.mLikedSongsLayout = null;
    target.mLikedSongsCount = null;
    target.mLikedSongsTracks = null;
    target.mPlayListSelectButton = null;
    target.mDownLoadPlayListAddButton = null;
    target.mTabLayout = null;
    target.mPlayListViewPager = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable after unbind.
    view2131296852.setOnClickListener(null);
    view2131296852 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
    view2131296635.setOnClickListener(null);
    view2131296635 = null;
    view2131296634.setOnClickListener(null);
    view2131296634 = null;
  }
}

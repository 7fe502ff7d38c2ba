/*
 * Extends the media-player binding with one field, mAddView. The base constructor binds its views
 * first, then R.id.media_play_add_layout is bound; unbind clears mAddView before delegating to the
 * base.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class MediaPlayerActivity_ViewBinding extends BaseMediaPlayerActivity_ViewBinding {
  /**
   * This reference is kept apart from the base's own target because it is typed as
   * MediaPlayerActivity, which assigning mAddView needs. Each class nulls and checks its own copy.
   */
  private MediaPlayerActivity target;

  public MediaPlayerActivity_ViewBinding(MediaPlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mAddView = Utils.findRequiredViewAsType(source, R.id.media_play_add_layout, "field 'mAddView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MediaPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddView = null;

    super.unbind();
  }
}

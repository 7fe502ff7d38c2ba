/*
 * Extends the base playlist binding with click handling for eight toolbar and bottom-menu views of
 * PlayListFragment, each given its own listener object built from this binding and the fragment.
 * It binds no fields of its own; the superclass constructor binds the shared ones first. unbind
 * detaches all eight listeners and then hands over to the superclass so it can clear what it
 * bound.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class PlayListFragment_ViewBinding extends BasePlayListFragment_ViewBinding {
  /**
   * Kept apart from the superclass's own reference so this class can detect a second unbind by
   * itself.
   */
  private PlayListFragment target;

  private View viewDownloadAll;

  private View viewSaveStatus;

  private View viewEditMore;

  private View viewChangeView;

  private View viewBackButton;

  private View viewBottomMenuDownload;

  private View viewBottomMenuDelete;

  private View viewBottomMenuDownloadAll;

  public PlayListFragment_ViewBinding(final PlayListFragment target, View source) {
    // The base binding runs first, so any fields it sets on the fragment exist before a listener
    // here is attached.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.download_all, "method 'onClick'");
    viewDownloadAll = view;
    view.setOnClickListener(new PlayListDownloadAllClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.save_status,"method 'onClick'");
    viewSaveStatus = view;
    view.setOnClickListener(new PlayListSaveStatusClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.edit_more, "method 'onClick'");
    viewEditMore = view;
    view.setOnClickListener(new PlayListEditMoreClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.change_view, "method 'onClick'");
    viewChangeView = view;
    view.setOnClickListener(new PlayListChangeViewClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    viewBackButton = view;
    view.setOnClickListener(new PlayListBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.bottom_menu_download, "method 'onClick'");
    viewBottomMenuDownload = view;
    view.setOnClickListener(new PlayListBottomDownloadClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.bottom_menu_delete, "method 'onClick'");
    viewBottomMenuDelete = view;
    view.setOnClickListener(new PlayListBottomDeleteClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.bottom_menu_download_all, "method 'onClick'");
    viewBottomMenuDownloadAll = view;
    view.setOnClickListener(new PlayListBottomDownloadAllClickListener(this, target));
  }

  @Override
  public void unbind() {
    // Throws on a second call; clearing target first marks this binding as spent before the
    // listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDownloadAll.setOnClickListener(null);
    viewDownloadAll = null;
    viewSaveStatus.setOnClickListener(null);
    viewSaveStatus = null;
    viewEditMore.setOnClickListener(null);
    viewEditMore = null;
    viewChangeView.setOnClickListener(null);
    viewChangeView = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewBottomMenuDownload.setOnClickListener(null);
    viewBottomMenuDownload = null;
    viewBottomMenuDelete.setOnClickListener(null);
    viewBottomMenuDelete = null;
    viewBottomMenuDownloadAll.setOnClickListener(null);
    viewBottomMenuDownloadAll = null;

    // The superclass is unbound last, after this class has released its own views.
    super.unbind();
  }
}

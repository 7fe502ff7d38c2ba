/*
 * Receives Aria download-scheduler callbacks for a ListSelectFragment: setListener stores the
 * fragment, and each cancelled DownloadTask is passed to its refreshDownloadTask, so setListener
 * must run before any callback.
 */
package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

public final class ListSelectFragment$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private ListSelectFragment fragment;

  @Override
  public void setListener(Object listener) {
    this.fragment = (ListSelectFragment) listener;
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    fragment.refreshDownloadTask(task);
  }
}

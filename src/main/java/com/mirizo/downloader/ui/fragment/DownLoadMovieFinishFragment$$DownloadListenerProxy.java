/*
 * Passes Aria download scheduler events on to a DownLoadMovieFinishFragment. setListener stores
 * the fragment, then each cancel or complete event is forwarded to it, so setListener has to run
 * before any event arrives.
 */
package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

/**
 * 代理类，请不要修改这个类
 * {@link DownLoadMovieFinishFragment}
 */
public final class DownLoadMovieFinishFragment$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private DownLoadMovieFinishFragment obj;
  @Override public void setListener(Object obj) {
    this.obj = (DownLoadMovieFinishFragment) obj;
  }

  @Override public void onTaskCancel(DownloadTask task) {
    obj.removeCancelledTask(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.onMovieTaskComplete(task);
  }

}

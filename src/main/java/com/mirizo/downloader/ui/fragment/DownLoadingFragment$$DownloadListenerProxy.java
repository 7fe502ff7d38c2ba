/*
 * Forwards each Aria scheduler callback for download tasks to the matching handle method of one
 * DownLoadingFragment. setListener must run before the first callback, since every forwarding
 * method calls through obj.
 */
package com.mirizo.downloader.ui.fragment;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

/**
 * Target class: {@link com.mirizo.downloader.ui.fragment.DownLoadingFragment}
 */
public final class DownLoadingFragment$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private DownLoadingFragment obj;

  /**
   * The cast throws ClassCastException for anything that is not a DownLoadingFragment. A later
   * call replaces the earlier target.
   */
  public void setListener(Object obj) {
    this.obj = (DownLoadingFragment) obj;
  }

  public void onPre(DownloadTask task) {
    obj.handlePre(task);
  }

  public void onTaskCancel(DownloadTask task) {
    obj.handleTaskCancel(task);
  }

  public void onTaskComplete(DownloadTask task) {
    obj.handleTaskComplete(task);
  }

  public void onTaskFail(DownloadTask task, Exception e) {
    obj.handleTaskFail(task, e);
  }

  public void onTaskPre(DownloadTask task) {
    obj.handleTaskPre(task);
  }

  public void onTaskResume(DownloadTask task) {
    obj.handleTaskResume(task);
  }

  public void onTaskRunning(DownloadTask task) {
    obj.handleTaskRunning(task);
  }

  public void onTaskStart(DownloadTask task) {
    obj.handleTaskStart(task);
  }

  public void onTaskStop(DownloadTask task) {
    obj.handleTaskStop(task);
  }

  public void onWait(DownloadTask task) {
    obj.handleWait(task);
  }
}

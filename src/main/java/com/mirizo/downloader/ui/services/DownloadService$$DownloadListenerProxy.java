/*
 * Forwards each Aria download-scheduler callback to the matching handle method of one
 * DownloadService, with onWait going to handleTaskWait; the only state kept is that service.
 */
package com.mirizo.downloader.ui.services;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

/** Generated proxy for listeners to the current class */
public final class DownloadService$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {

  private DownloadService obj;

  @Override
  public void setListener(Object obj) {
    // The object passed in must be a DownloadService or this cast throws ClassCastException; until
    // this runs obj is null, so every forwarding call throws NullPointerException.
    this.obj = (DownloadService) obj;
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
   obj.handleTaskCancel(task);
  }


  @Override
  public void onTaskComplete(DownloadTask task) {
   obj.handleTaskComplete(task);
  }


  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
   obj.handleTaskFail(task, e);
  }


  @Override
  public void onTaskResume(DownloadTask task) {
   obj.handleTaskResume(task);
  }


  @Override
  public void onTaskRunning(DownloadTask task) {
   obj.handleTaskRunning(task);
  }


  @Override
  public void onTaskStart(DownloadTask task) {
   obj.handleTaskStart(task);
  }


  @Override
  public void onTaskStop(DownloadTask task) {
   obj.handleTaskStop(task);
  }


  @Override
  public void onWait(DownloadTask task) {
   obj.handleTaskWait(task);
  }


}

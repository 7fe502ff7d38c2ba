// Stands in for com.arialyy.aria.core.scheduler.AbsSchedulerListener (Aria download manager): the base of the
// generated *$$DownloadListenerProxy classes that Aria calls, on the main thread, for each task event.
package com.arialyy.aria.core.scheduler;

public abstract class AbsSchedulerListener<TASK, ENTITY> {

    public abstract void setListener(Object obj);

    public void onWait(TASK task) {
    }

    public void onPre(TASK task) {
    }

    public void onTaskPre(TASK task) {
    }

    public void onTaskResume(TASK task) {
    }

    public void onTaskStart(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskCancel(TASK task) {
    }

    public void onTaskFail(TASK task, Exception e) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }
}

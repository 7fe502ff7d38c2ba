// Stands in for com.arialyy.aria.core.inf.AbsEntity (Aria download manager, modified build): the state of a task,
// kept in Aria's SQLite database (each field is a column).
package com.arialyy.aria.core.inf;

import com.arialyy.aria.orm.DbEntity;

public abstract class AbsEntity extends DbEntity implements IEntity {
    long fileSize;
    long currentProgress;
    int state = STATE_WAIT;
    int percent;
    String convertSpeed;
    /** The extend field (setExtendField). */
    String str;
    boolean isComplete;
    long completeTime;
    long stopTime;

    public abstract String getKey();

    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getCurrentProgress() { return currentProgress; }
    public void setCurrentProgress(long currentProgress) { this.currentProgress = currentProgress; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public void setPercent(int percent) { this.percent = percent; }
    public String getConvertSpeed() { return convertSpeed; }
    public String getStr() { return str; }
    public void setStr(String str) { this.str = str; }
    public boolean isComplete() { return isComplete; }
    public void setComplete(boolean complete) { isComplete = complete; }
    public void setCompleteTime(long completeTime) { this.completeTime = completeTime; }
    public void setStopTime(long stopTime) { this.stopTime = stopTime; }
}

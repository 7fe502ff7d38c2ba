// Stands in for com.arialyy.aria.core.config.DownloadConfig (Aria download manager): how many tasks run at once
// and the speed limit (KB/s, 0 = none).
package com.arialyy.aria.core.config;

public class DownloadConfig {
    private volatile int maxTaskNum = 2;
    private volatile int maxSpeed;
    private Runnable onChange;

    public int getMaxTaskNum() {
        return maxTaskNum;
    }

    public DownloadConfig setMaxTaskNum(int maxTaskNum) {
        this.maxTaskNum = maxTaskNum;
        if (onChange != null) onChange.run();
        return this;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public DownloadConfig setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        return this;
    }

    /** The scheduler starts waiting tasks when more may run. */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }
}

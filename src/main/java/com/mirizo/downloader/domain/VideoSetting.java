/*
 * Holds two video settings: whether playback starts automatically, and brightness.
 */
package com.mirizo.downloader.domain;

public class VideoSetting {
    /**
     * 是否自动播放
     */
    public boolean isAutoPlay;
    /**
     * 视频的亮度设置
     */
    public float videoBright;
}

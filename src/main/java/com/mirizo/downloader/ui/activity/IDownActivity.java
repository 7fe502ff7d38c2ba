/*
 * Declares no methods; DownLoadActivity implements it as a marker type.
 */
package com.mirizo.downloader.ui.activity;

public interface IDownActivity {
}

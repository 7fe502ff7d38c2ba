/*
 * Callbacks a main screen implements for the download flow: showing an error with a suggestion,
 * toggling a loading state, and reacting to URL parsing, format choice and the start of a
 * download.
 */
package com.mirizo.downloader.ui.activity;

import app.download.OpenPageCallback;

public interface IMainActivity {
    void showErrorDialog(String detail, String suggestion, String url);

    void setLoading(boolean loading);

    void onDownloadStarted(String url, String format, int type, OpenPageCallback callback);

    void onFormatChosen(String url, String format, String resolution, String extra);

    void onUrlParsed(String url, String site, String method);
}

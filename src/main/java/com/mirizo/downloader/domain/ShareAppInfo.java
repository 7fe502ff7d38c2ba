/*
 * Holds a package name, a class name, an app label and an icon Drawable for one app, all stored as
 * given by the constructor.
 */
package com.mirizo.downloader.domain;

import android.graphics.drawable.Drawable;

public class ShareAppInfo {
   public String packageName;

   public String classNmae;

    public String appName;

    public Drawable mIcon;

    public ShareAppInfo(String packageName, String classNmae, String appName, Drawable mIcon) {
        this.packageName = packageName;
        this.classNmae = classNmae;
        this.appName = appName;
        this.mIcon = mIcon;
    }
}

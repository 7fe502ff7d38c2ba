/*
 * Holds a version string paired with the URL it can be downloaded from.
 */
package com.yausername.youtubedl_android.mapper;

public class DownDl {
     public String version;
     public String downloadUrl;

    public DownDl(String version_res, String downloadUrl_res) {
        this.version = version_res;
        this.downloadUrl = downloadUrl_res;
    }
}

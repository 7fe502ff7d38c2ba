/*
 * Wrapper holding one HomeMediaData under data.
 */
package com.mirizo.downloader.domain;

public class HomeMusicData {
    public HomeMediaData data;
}

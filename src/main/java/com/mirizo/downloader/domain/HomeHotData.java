/*
 * Response wrapper holding an int code and a list of HomeMediaData.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class HomeHotData {
    public int code;
    public List<HomeMediaData> data;
}

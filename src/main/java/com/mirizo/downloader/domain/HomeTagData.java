/*
 * Response wrapper holding an int code and a list of HomeTagMediaData.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class HomeTagData {

    public int code;
    public List<HomeTagMediaData> data;
}

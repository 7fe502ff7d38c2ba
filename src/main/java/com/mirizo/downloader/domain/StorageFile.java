/*
 * Names a storage location with its path and an image resource, and is Serializable so it can be
 * written as a whole.
 */
package com.mirizo.downloader.domain;

import java.io.Serializable;

public class StorageFile implements Serializable {
    public String name;
    public String path;
    public int imageRes;

    public StorageFile(String name, String path, int imageRes) {
        this.name = name;
        this.path = path;
        this.imageRes = imageRes;
    }
}

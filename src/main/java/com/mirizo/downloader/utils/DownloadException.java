/*
 * Checked exception that carries only a message string.
 */
package com.mirizo.downloader.utils;

public class DownloadException extends Exception{
    public DownloadException(String message){
        super(message);
    }
}

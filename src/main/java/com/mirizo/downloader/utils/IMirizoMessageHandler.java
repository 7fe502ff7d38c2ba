/*
 * Callback interface: implementers receive one KeyValue per onMessage call.
 */
package com.mirizo.downloader.utils;

public interface IMirizoMessageHandler {
  public void onMessage(KeyValue paramKeyValue);
}

/*
 * Holds IDs of two raw resources, entries 0 and 1 of type 0x10.
 */
package com.mirizo.downloader;

public final class R$raw {
  public static final int ayp_youtube_player = 2131755008;

  public static final int yt_dlp = 2131755009;

  private R$raw() {}
}

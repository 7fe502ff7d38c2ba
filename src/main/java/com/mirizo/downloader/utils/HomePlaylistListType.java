/*
 * Gson type token capturing List<HomePlaylist> for JSON array parsing.
 */
package com.mirizo.downloader.utils;

import com.mirizo.downloader.domain.HomePlaylist;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HomePlaylistListType extends TypeToken<List<HomePlaylist>> {

}

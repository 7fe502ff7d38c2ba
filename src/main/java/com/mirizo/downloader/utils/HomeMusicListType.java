/*
 * Gson type token capturing List<HomeMusic> for JSON array parsing.
 */
package com.mirizo.downloader.utils;

import com.mirizo.downloader.domain.HomeMusic;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HomeMusicListType extends TypeToken<List<HomeMusic>> {

}

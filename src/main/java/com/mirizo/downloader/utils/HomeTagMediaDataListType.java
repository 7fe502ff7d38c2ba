/*
 * Gson type token capturing List<HomeTagMediaData> for parsing JSON arrays.
 */
package com.mirizo.downloader.utils;

import com.mirizo.downloader.domain.HomeTagMediaData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HomeTagMediaDataListType extends TypeToken<List<HomeTagMediaData>> {

}

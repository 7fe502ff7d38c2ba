package com.mirizo.downloader.ui.fragment;

import com.mirizo.downloader.domain.WebSite;
import com.mirizo.downloader.domain.WebSiteItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the websites asset for WebsitesFragment and records the position of each letter header.
 */
class WebsiteListSource implements ObservableOnSubscribe<List<WebSiteItem>> {

    private final WebsitesFragment fragment;
    // Filled on the io thread; WebsitesFragment takes it on the main thread with the list.
    final Map<String, Integer> siteIndexes = new HashMap<>();

    WebsiteListSource(WebsitesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<List<WebSiteItem>> emitter) throws Exception {
        JSONArray jsonArray = new JSONArray(fragment.readAssetText("websites-list.json"));
        List<WebSiteItem> list = new ArrayList<>();
        siteIndexes.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String name = jsonObject.getString("name");
            if (jsonObject.optBoolean("isHead", false)) {
                siteIndexes.put(name, list.size());
                list.add(new WebSiteItem(true, name));
            } else {
                list.add(new WebSiteItem(new WebSite(0, name, jsonObject.optString("url", ""))));
            }
        }
        emitter.onNext(list);
        emitter.onComplete();
    }
}

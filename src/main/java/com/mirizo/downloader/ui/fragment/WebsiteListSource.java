package com.mirizo.downloader.ui.fragment;

import com.mirizo.downloader.domain.WebSite;
import com.mirizo.downloader.domain.WebSiteItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the websites asset for WebsitesFragment and records the position of each letter header.
 */
class WebsiteListSource implements ObservableOnSubscribe<List<WebSiteItem>> {

    private final WebsitesFragment fragment;

    WebsiteListSource(WebsitesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<List<WebSiteItem>> emitter) throws Exception {
        JSONArray jsonArray = new JSONArray(fragment.readAssetText("websites-list.json"));
        List<WebSiteItem> list = new ArrayList<>();
        fragment.siteIndexes.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String name = jsonObject.getString("name");
            if (jsonObject.optBoolean("isHead", false)) {
                fragment.siteIndexes.put(name, list.size());
                list.add(new WebSiteItem(true, name));
            } else {
                list.add(new WebSiteItem(new WebSite(0, name, jsonObject.optString("url", ""))));
            }
        }
        emitter.onNext(list);
        emitter.onComplete();
    }
}

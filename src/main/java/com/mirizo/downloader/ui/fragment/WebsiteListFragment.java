package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WebSiteAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.WebSite;
import com.mirizo.downloader.domain.WebSiteItem;
import com.mirizo.downloader.ui.view.AZSideBarView;
import com.mirizo.downloader.utils.AppInfoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsiteListFragment extends BaseSyncFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private WebSiteAdapter adapter;
    private static final Set<String> youtubeHosts = new HashSet<String>(Arrays.asList("m.youtube.com", "music.youtube.com", "youtu.be", "youtube-nocookie.com", "youtube.com", "youtubekids.com"));
    TextView titleView;
    RecyclerView recyclerView;
    TextView emptyView;
    AZSideBarView sideBar;
    // header name -> position of that header in the list
    private Map<String, Integer> letterPositions = new HashMap<>();

    private void setupList() {
        titleView.setText(getActivity().getResources().getString(R.string.setting_website_list));
        emptyView.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WebSiteAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        sideBar.setOnLetterChangeListener(new AZSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The map only gets the names of header entries, so a letter with no header gives
                // null and the list does not scroll.
                final Integer pos = letterPositions.get(letter);
                if (pos == null || pos == -1) {
                    return;
                }
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
            }
        });
    }

    /**
     * Sites are excluded only for the "googleplay" channel. Header entries pass through this check
     * too, so a header whose name matched a host would also be dropped.
     */
    static boolean isExcludedSite(String channel, String name) {
        return "googleplay".equals(channel) && youtubeHosts.contains(name);
    }


    /**
     * readLine strips line endings and the lines are joined with nothing between them, so a JSON
     * string split across lines loses its break. On any read error the error is only printed, and
     * whatever was read so far is returned.
     */
    public String readAssetFile(String fileName) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getResources().getAssets().open(fileName), "UTF-8"), 8192);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Header positions are taken as list.size() before the header is added and after exclusions,
     * so they index the emitted list. For example, header "A", two sites, then header "B" gives
     * A=0 and B=3.
     */
    public void loadWebsites() {
        String channel = AppInfoUtils.getUmengChannel(getActivity().getApplicationContext());
        final Map<String, Integer> positions = new HashMap<>();
        Observable.create((ObservableOnSubscribe<List<WebSiteItem>>) emitter -> {
                    //read from assets
                    String json = readAssetFile("websites-list.json");
                    // Malformed JSON throws here and ends the stream, so nothing is emitted and
                    // the adapter keeps its empty list.
                    JSONArray jsonArray = new JSONArray(json);
                    final List<WebSiteItem> list = new ArrayList<>();
                    // Filled into a map of this load only, so positions from an earlier load
                    // cannot point into the new list.
                    positions.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String name = jsonObject.getString("name");
                        // A missing "isHead" means a site entry, and a missing "url" becomes "".
                        boolean isHead = jsonObject.has("isHead") ? jsonObject.getBoolean("isHead") : false;
                        String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                        if (isExcludedSite(channel, name)) {
                            continue;
                        }
                        // A header keeps only its name, and the side bar looks positions up by
                        // that name, so header names must equal the side bar letters.
                        if (isHead) {
                            positions.put(name, list.size());
                            list.add(new WebSiteItem(isHead, name));
                            continue;
                        }
                        list.add(new WebSiteItem(new WebSite(0, name, url)));
                    }
                    emitter.onNext(list);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe((List<WebSiteItem> websites) -> {
                    letterPositions = positions;
                    if (null != this.adapter) {
                        this.adapter.setNewData(websites);
                    }
                }, throwable -> throwable.printStackTrace());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist. setupList must run first so the adapter exists when the
        // load finishes. Otherwise the null check drops the result.
        setupList();
        loadWebsites();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.website_list_all;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            getActivity().finish();
        }
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        titleView = view.findViewById(R.id.titleView);
        recyclerView = view.findViewById(R.id.website_list);
        emptyView = view.findViewById(R.id.empty);
        sideBar = view.findViewById(R.id.sideBar);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, and headers are not selectable.
        WebSiteItem webSiteItem = (WebSiteItem) this.adapter.getData().get(position);
        if (webSiteItem.isHeader) {
            return;
        }
        WebSite website = (WebSite) webSiteItem.t;
        Intent intent = new Intent();
        intent.putExtra("website", website.name);
        intent.setData(Uri.parse(website.url));
        // Result code 101 carries the site name as the "website" extra and its URL as the intent
        // data.
        getActivity().setResult(101, intent);
        getActivity().finish();
    }
}

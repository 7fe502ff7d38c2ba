package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.MovieAdapter;

import app.download.SiteUtils;

import log.Logger;

/**
 * Lists subtitle languages plus a "ui" entry meaning "follow the UI language". The selection is
 * stored as a JSON array of tags under "lang".
 */
public class SubtitleLanguageFragment extends BaseSyncFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    TextView titleText;
    RecyclerView recyclerView;
    TextView hintText;
    private MovieAdapter adapter;
    private Gson gson;

    private void setupViews() {
        titleText.setText(getActivity().getResources().getString(R.string.subtitle_language_list));
        hintText.setVisibility(View.INVISIBLE);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(1);
        recyclerView.setLayoutManager(lm);
        adapter = new MovieAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Writes the selected tags on an io thread, then broadcasts the same JSON as
     * "message.sub.lang" on the main thread. Errors only print a stack trace.
     */
    private void saveSelectedLanguages(List<String> selectedTags, List<MovieInfo> infos) {
        List<String> selectedCopy = new ArrayList<>(selectedTags);
        List<MovieInfo> infosCopy = new ArrayList<>(infos);
        Single.fromCallable(() -> {
                    // keep the selection in the order of the adapter's data
                    List<String> tags = new ArrayList<>();
                    // The order follows infos, not the click order, and tags absent from infos are
                    // dropped. Example: infos ui, en, fr with selection [fr, ui] stores
                    // ["ui","fr"].
                    for (MovieInfo info : infosCopy) {
                        if (selectedCopy.contains(info.getContent())) {
                            tags.add(info.getContent());
                        }
                    }
                    String result = gson.toJson(tags);
                    PreferenceUtils.putString("lang", result);
                    return result;
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Logger.printf("save ui %s", result);
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.sub.lang", result));
                }, Throwable::printStackTrace);
    }

    /**
     * Builds the option list and the stored selection on an io thread and hands both to the
     * adapter on the main thread while the lifecycle binding allows.
     */
    public void loadLanguageOptions() {
        Observable.create((ObservableOnSubscribe<Map<String, List>>) emitter -> {
                    Map<String, List> result = new HashMap<>();
                    Map<String, String> ui = SiteUtils.loadUiLanguages(getActivity());
                    List<MovieInfo> all = new ArrayList<>();
                    List<String> selects = new ArrayList<>();

                    MovieInfo followInfo = new MovieInfo("subtitle", getActivity().getResources().getString(R.string.follow_ui_language), "ui", "subtitle", 0);
                    // If no UI languages load, both lists stay empty and the adapter receives
                    // empty data with no selection.
                    if (ui != null) {
                        for (String k : ui.keySet()) {
                            all.add(new MovieInfo("subtitle", ui.get(k), k, "subtitle", 0));
                        }
                        // The follow-UI entry always comes first; the others follow the map's key
                        // iteration order.
                        all.add(0, followInfo);
                        String tagString = PreferenceUtils.getString2("lang", "");
                        // With nothing stored yet, "ui" is selected by default.
                        if (TextUtils.isEmpty(tagString)) {
                            selects.add("ui");
                        } else {
                            // The stored value is read back as a JSON array of tag strings; a
                            // stored JSON null or an empty array also falls back to "ui".
                            List list = gson.fromJson(tagString, List.class);
                            if (list != null) {
                                selects.addAll(list);
                            }
                            if (selects.size() <= 0) {
                                selects.add("ui");
                            }
                        }
                    }
                    result.put("all", all);
                    result.put("select", selects);
                    emitter.onNext(result);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    List<MovieInfo> all = result.get("all");
                    List<String> selects = result.get("select");
                    adapter.replaceDataAndSelection(all, selects);
                });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        setupViews();
        loadLanguageOptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sub_language_list_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        switch (v.getId()) {
            case R.id.return_sub_ui:
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.return_sub_ui).setOnClickListener(this);
        titleText = root.findViewById(R.id.setting_title);
        recyclerView = root.findViewById(R.id.recyclerView);
        hintText = root.findViewById(R.id.hint_text);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        MovieInfo info = this.adapter.getData().get(position);
        String tag = info.getContent();
        List<String> tags = this.adapter.getSelectedContents();
        // At least one entry always stays selected.
        if (tags.contains(tag)) {
            // at least one entry stays selected; removing the last one falls back to "ui"
            if (tags.size() == 1) {
                // Deselecting "ui" when it is the only selection is ignored, and nothing is saved.
                if ("ui".equals(tag)) {
                    return;
                } else {
                    tags.remove(tag);
                    tags.add("ui");
                    this.adapter.setSelectedContents(tags);
                }
            } else {
                tags.remove(tag);
                this.adapter.setSelectedContents(tags);
            }
        } else {
            tags.add(tag);
            this.adapter.setSelectedContents(tags);
        }

        // Saves after every accepted change, reading the selection back from the adapter.
        saveSelectedLanguages(this.adapter.getSelectedContents(), this.adapter.getData());
    }
}

package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoTo.LifeCycleHelper;

import log.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.download.SiteUtils;
import app.viewmodel.PlayerStateViewModel;
import base.BaseFragment;
import java.util.Locale;

/**
 * Lets the user pick one resolution and any number of audio and subtitle tracks for a single
 * service. It then posts the choice to the shared PlayerStateViewModel as a DownloadInfo.
 */
public class NetflixInfoFragment extends BaseFragment {

    @BindView(R.id.resolutionTv)
    TextView resolutionTv;
    @BindView(R.id.audioTv)
    TextView audioTv;
    @BindView(R.id.subtitleTv)
    TextView subtitleTv;
    @BindView(R.id.downloadBu)
    Button downloadBu;

    /**
     * Each map is keyed by service name. bindMetaInfo only ever fills the serviceName key, so a
     * lookup under any other name returns null.
     */
    private ArrayMap<String, List<MovieInfo>> resolutionMap = new ArrayMap<>();
    private ArrayMap<String, List<MovieInfo>> audioMap = new ArrayMap<>();
    private ArrayMap<String, List<MovieInfo>> subtitleMap = new ArrayMap<>();

    /**
     * The selected lists hold the same MovieInfo objects that sit in the maps, and contains/remove
     * compare them with MovieInfo.equals. selectedResolutions holds at most one entry, and index 0
     * is the choice.
     */
    private List<MovieInfo> selectedResolutions = new ArrayList<>();
    private List<MovieInfo> selectedAudios = new ArrayList<>();
    private List<MovieInfo> selectedSubtitles = new ArrayList<>();
    private MetaInfo metaInfo;
    /**
     * This "none" entry is only shown in the subtitle dialog. Its key "none" is what the subtitle
     * listener and the download branch test for.
     */
    private MovieInfo defaultMovie;
    /**
     * All three maps are filled and read under this key, and it is also sent in DownloadInfo.
     */
    private String serviceName = "netflix";
    private List<String> selectedLanguages;
    private PlayerStateViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_netflix;
    }

    /**
     * bindMetaInfo must fill the maps before the callback from initLanguages runs
     * refreshSelections, which reads them.
     */
    // Runs once the bound views exist, since the default selections write to them.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class);

        metaInfo = getArguments().getParcelable("ext.media.info");
        bindMetaInfo(metaInfo);
        initLanguages();

        String none = getContext().getString(R.string.none);
        defaultMovie = new MovieInfo("none", none, none, "subtitle", 0);

        // The button's enabled state follows the view model's flag, not the local selections.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), aBoolean -> {
            downloadBu.setEnabled((Boolean) aBoolean);
        });

        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_drm_analysis_result(true);
    }

    private void initLanguages() {
        // The preference read and JSON parse run on the io scheduler. refreshSelections touches
        // views, so its result is observed on the main thread. bindToLifecycle drops the result if
        // the fragment's lifecycle ends first.
        Single.fromCallable(() -> {
            String lang = PreferenceUtils.getString2("lang", "");
            loadLanguage(lang);
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    refreshSelections(serviceName);
                }, Throwable::printStackTrace);
    }

    /**
     * An empty preference selects only the UI language. Otherwise the stored value is read as a
     * JSON list, e.g. ["ui","fr"].
     */
    private void loadLanguage(String lang) {
        String ui_Language = SiteUtils.getUiLanguage();
        Logger.debug("ui_Language %s", ui_Language);
        if (TextUtils.isEmpty(lang)) {
            selectedLanguages = new ArrayList<>();
            selectedLanguages.add(ui_Language);
        } else {
            selectedLanguages = new Gson().fromJson(lang, List.class);
        }
    }


    /**
     * Case-insensitive prefix match using the default locale: a selected "en" matches the name
     * "en-us". The entry "ui" stands for the current UI language. An empty language list matches
     * nothing.
     */
    private boolean matchesLanguage(String name) {
        Logger.debug("isSelectLanguage %s", name);
        for (String lang : selectedLanguages) {
            Logger.debug("isSelectLanguage lang %s", lang);
            if ("ui".equals(lang)) {
                lang = SiteUtils.getUiLanguage();
            }
            if (name.toLowerCase(Locale.getDefault()).startsWith(lang.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Resets all three selections to their defaults. Resolution gets the first entry. Audio gets
     * the tracks whose converted title starts with the UI language, else the first track.
     * Subtitles get those matching the saved languages, else the first one. A missing or empty
     * list leaves its selection empty.
     */
    public void refreshSelections(String serviceName) {
        List<MovieInfo> resolutions = resolutionMap.get(serviceName);
        selectedResolutions.clear();

        if (resolutions != null && resolutions.size() > 0) {
            selectedResolutions.add(resolutions.get(0));
            resolutionTv.setText(resolutions.get(0).getTitle());
        } else {
            resolutionTv.setText("");
        }

        List<MovieInfo> audios = audioMap.get(serviceName);
        selectedAudios.clear();

        if (audios != null && audios.size() > 0) {
            String ui_Language = SiteUtils.getUiLanguage();
            for (MovieInfo audio : audios) {
                String title = audio.getTitle().toLowerCase(Locale.getDefault());
                Logger.debug("audio title %s", title);
                String convertTitle = SiteUtils.normalizeLanguage(title);
                Logger.debug("audio convert title %s", convertTitle);

                // Audio defaults look only at the UI language, while subtitle defaults use the
                // saved language list.
                if (convertTitle.trim().startsWith(ui_Language)) {
                    if (!selectedAudios.contains(audio)) {
                        selectedAudios.add(audio);
                    }
                }
            }

            // Ensures at least one audio track is selected whenever any exist.
            if (selectedAudios.size() == 0) {
                selectedAudios.add(audios.get(0));
            }
        }
        updateAudioText(selectedAudios);

        List<MovieInfo> subtitles = subtitleMap.get(serviceName);
        selectedSubtitles.clear();
        if (subtitles != null && subtitles.size() > 0) {
            for (MovieInfo subtitle : subtitles) {
                String name = subtitle.getTitle().toLowerCase(Locale.getDefault());
                Logger.debug("subtitle title %s", name);
                String convertTitle = SiteUtils.normalizeLanguage(name);
                Logger.debug("subtitle convert title %s", convertTitle);
                if (matchesLanguage(convertTitle)) {
                    if (!selectedSubtitles.contains(subtitle)) {
                        selectedSubtitles.add(subtitle);
                    }
                }
            }
            if (selectedSubtitles.size() == 0) {
                selectedSubtitles.add(subtitles.get(0));
            }
        }
        updateSubtitleText(selectedSubtitles);
    }

    /**
     * Each dialog receives a copy of the current selection as its preselection, while its listener
     * edits the live list.
     */
    @OnClick({R.id.resolutionTv, R.id.audioTv, R.id.subtitleTv, R.id.downloadBu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resolutionTv:
                List<MovieInfo> resolutions = resolutionMap.get(serviceName);
                List<MovieInfo> defaultSelectedResolutions = new ArrayList<>();
                defaultSelectedResolutions.addAll(selectedResolutions);
                DownloadSettingDialog resolutionDialog = new DownloadSettingDialog(getContext());
                resolutionDialog.updateOptions(resolutions, defaultSelectedResolutions, R.string.resolution);
                resolutionDialog.setOnSelectListener((f1, isSelected) -> {
                    // Resolution is single-choice, so the pick replaces any earlier choice instead
                    // of being added.
                    selectedResolutions.clear();
                    selectedResolutions.add(f1);
                    resolutionTv.setText(f1.getTitle());
                });
                resolutionDialog.show();
                break;
            case R.id.audioTv:
                List<MovieInfo> audios = audioMap.get(serviceName);
                List<MovieInfo> defaultSelectedAudios = new ArrayList<>();
                defaultSelectedAudios.addAll(selectedAudios);
                DownloadSettingDialog audioDialog = new DownloadSettingDialog(getContext());
                audioDialog.updateOptions(audios, defaultSelectedAudios, R.string.audio);
                audioDialog.setOnSelectListener((f1, isSelected) -> {
                    // Audio is multi-choice. Deselecting every track empties the list, which
                    // leaves the label blank and sends no audio.
                    if (isSelected) {
                        selectedAudios.add(f1);
                    } else {
                        selectedAudios.remove(f1);
                    }
                    updateAudioText(selectedAudios);
                });
                audioDialog.show();
                break;
            case R.id.subtitleTv:
                List<MovieInfo> subtitles = subtitleMap.get(serviceName);

                // The "none" entry is listed first and is preselected when no subtitle is chosen.
                List<MovieInfo> displaySubtitles = new ArrayList<>();
                displaySubtitles.add(defaultMovie);
                displaySubtitles.addAll(subtitles);
                List<MovieInfo> defaultSelectedSubtitles = new ArrayList<>();
                if (selectedSubtitles == null || selectedSubtitles.size() == 0) {
                    defaultSelectedSubtitles.add(defaultMovie);
                } else {
                    defaultSelectedSubtitles.addAll(selectedSubtitles);
                }
                DownloadSettingDialog subtitleDialog = new DownloadSettingDialog(getContext());
                subtitleDialog.updateOptions(displaySubtitles, defaultSelectedSubtitles, R.string.subtitle);
                subtitleDialog.setOnSelectListener((f1, isSelected) -> {
                    if (isSelected) {
                        // Choosing "none" clears every subtitle. "none" itself is never added, so
                        // the label falls back to R.string.none.
                        if (f1.getKey().equals("none")) {
                            selectedSubtitles.clear();
                        } else {
                            selectedSubtitles.add(f1);
                        }
                    } else {
                        selectedSubtitles.remove(f1);
                    }
                    updateSubtitleText(selectedSubtitles);
                });
                subtitleDialog.show();
                break;

            case R.id.downloadBu:
                List<String> audioList = new ArrayList<>();
                if (selectedAudios != null && selectedAudios.size() > 0) {
                    for (MovieInfo movieInfo : selectedAudios) {
                        Logger.debug("audio %s", movieInfo.getTitle());
                        audioList.add(movieInfo.getTitle());
                    }
                }

                List<String> subList = new ArrayList<>();
                if (selectedSubtitles != null && selectedSubtitles.size() > 0) {
                    for (MovieInfo movieInfo : selectedSubtitles) {
                        // Keeps the "none" entry out of the request.
                        if (movieInfo.getKey().equals("none")) {
                            continue;
                        }
                        Logger.debug("subtitle %s", movieInfo.getTitle());
                        subList.add(movieInfo.getTitle());
                    }
                }
                // The resolution is sent by its content (the JSON value), while audio and
                // subtitles are sent by title (the JSON key).
                String resolution = selectedResolutions.size() == 0 ? "" : selectedResolutions.get(0).getContent();

                DownloadInfo downloadInfo = new DownloadInfo(audioList, subList, serviceName, resolution);
                viewModel.getPlaybackState().setValue(downloadInfo);

                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("drm_result",
                        "netflix",
                        "click");
                break;
        }
    }


    /**
     * Resolutions arrive as a JSON array of one-key objects; audio and subtitles arrive as a
     * single JSON object. For example, [{"1080p":"1920x1080"}] gives title "1080p" and content
     * "1920x1080". Malformed JSON or the wrong shape makes Gson throw, and b stops.
     */
    private void bindMetaInfo(MetaInfo metaInfo) {
        String resolutionList = metaInfo.getResolutionList();
        List<MovieInfo> resolutions = parseJsonArrayToMovies(serviceName, resolutionList, "resolution");
        resolutionMap.put(serviceName, resolutions);

        String lstAudio = metaInfo.getLstAudio();
        List<MovieInfo> audios = parseJsonObjectToMovies(serviceName, lstAudio, "audio");
        audioMap.put(serviceName, audios);

        String lstSubtitle = metaInfo.getLstSubtitle();
        List<MovieInfo> subtitles = parseJsonObjectToMovies(serviceName, lstSubtitle, "subtitle");
        subtitleMap.put(serviceName, subtitles);
    }

    private List<MovieInfo> parseJsonArrayToMovies(String key, String jsonArray, String dataType) {
        JsonArray array = JsonParser.parseString(jsonArray).getAsJsonArray();
        List<MovieInfo> movieInfos = new ArrayList<>();
        for (JsonElement element : array) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);

            JsonObject tmp = element.getAsJsonObject();

            // If an element has several keys, each overwrites the previous, so the last one wins.
            // An empty object yields a MovieInfo with no title or content.
            for (String name : tmp.keySet()) {
                String value = tmp.get(name).getAsString();
                movieInfo.setTitle(name);
                movieInfo.setContent(value);
            }

            movieInfo.setDataType(dataType);
            movieInfos.add(movieInfo);
        }
        return movieInfos;
    }

    private List<MovieInfo> parseJsonObjectToMovies(String key, String jsonObject, String dataType) {
        JsonObject object = JsonParser.parseString(jsonObject).getAsJsonObject();
        List<MovieInfo> movieInfos = new ArrayList<>();
        // Gson's JsonObject keeps insertion order, so list order follows the JSON. That order
        // decides which track is "first" when refreshSelections falls back.
        for (String name : object.keySet()) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);

            // getAsString throws if a value is an object or array.
            String value = object.get(name).getAsString();
            movieInfo.setTitle(name);
            movieInfo.setContent(value);
            movieInfo.setDataType(dataType);

            movieInfos.add(movieInfo);
        }
        return movieInfos;
    }

    /**
     * The label shows content values, not titles.
     */
    public void updateAudioText(List<MovieInfo> movieInfos) {
        if (movieInfos == null || movieInfos.size() == 0) {
            audioTv.setText("");
        } else {
            String audios = joinContents(",", movieInfos);
            audioTv.setText(audios);
        }
    }

    /**
     * An empty subtitle selection shows R.string.none rather than a blank, unlike audio.
     */
    public void updateSubtitleText(List<MovieInfo> movieInfos) {
        if (movieInfos == null || movieInfos.size() == 0) {
            subtitleTv.setText(R.string.none);
        } else {
            String subtitles = joinContents(",", movieInfos);
            subtitleTv.setText(subtitles);
        }
    }

    /**
     * The separator goes only between items: contents "en" and "fr" give "en,fr". A null or empty
     * list gives "".
     */
    public String joinContents(String separator, List<MovieInfo> movieInfos) {
        if (movieInfos == null || movieInfos.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (MovieInfo item : movieInfos) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(separator);
            }
            stringBuilder.append(item.getContent());
        }
        return stringBuilder.toString();
    }
}

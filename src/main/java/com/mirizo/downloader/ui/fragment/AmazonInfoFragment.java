/*
 * Parses per-bitrate resolution, audio and subtitle options from the MetaInfo argument into maps
 * keyed by bitrate, then fills default choices for the first bitrate once the preferred languages
 * are loaded. Choosing a bitrate resets every other choice through selectBitrate. Resolution is a
 * single choice, while audio and subtitles toggle entries in lists. The selection fields are
 * shared by the dialogs, the label updaters and the download click, which turns them into a
 * DownloadInfo; the download button follows the view model's loading state.
 */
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
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.parse.BitrateAdaptionInfo;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.mirizo.downloader.utils.PreferenceUtils;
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
import java.util.Set;

/**
 * Lets the user pick bitrate, resolution, audio tracks and subtitles from the media info in the
 * arguments, then publishes the choice as a DownloadInfo on the activity-scoped PlayerStateViewModel.
 */
public class AmazonInfoFragment extends BaseFragment {

    @BindView(R.id.bitrateTv)
    TextView bitrateTv;
    @BindView(R.id.resolutionTv)
    TextView resolutionTv;
    @BindView(R.id.audioTv)
    TextView audioTv;
    @BindView(R.id.subtitleTv)
    TextView subtitleTv;
    @BindView(R.id.downloadBu)
    Button downloadBu;

    /**
     * Parcelable from the ext.media.info argument; onActivityCreated needs it present.
     */
    private MetaInfo metaInfo;

    private PlayerStateViewModel viewModel;

    /**
     * One entry per bitrate adaption, using the bitrate key as key, title and content; these keys
     * index the three maps below.
     */
    private List<MovieInfo> bitrates = new ArrayList<>();

    //每个码率对应的清晰度，音频和字幕
    private ArrayMap<String, List<MovieInfo>> resolutionsByBitrate = new ArrayMap<>();
    private ArrayMap<String, List<MovieInfo>> audiosByBitrate = new ArrayMap<>();
    private ArrayMap<String, List<MovieInfo>> subtitlesByBitrate = new ArrayMap<>();

    /**
     * Null when there are no bitrates; readers then use "" as the map key, which finds no options.
     */
    private MovieInfo selectedBitrate;
    /**
     * Holds at most one entry, which the resolution dialog replaces via set(0, ...).
     */
    private List<MovieInfo> selectedResolutions = new ArrayList<>();
    private List<MovieInfo> selectedAudios = new ArrayList<>();
    private List<MovieInfo> selectedSubtitles = new ArrayList<>();
    /**
     * Dialog-only entry with key "none"; choosing it clears the subtitles, and it is skipped when
     * a DownloadInfo is built.
     */
    private MovieInfo noneOption;
    /**
     * Language prefixes for subtitle defaults; an entry "ui" stands for the current UI language.
     */
    private List<String> languages;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_amazon_info;
    }

    /**
     * Reads the lang preference off the main thread, then applies defaults for the current bitrate
     * on the main thread, so the defaults wait for the language list.
     */
    private void loadLanguages() {
        Single.fromCallable(() -> {
            // An empty value makes parseLanguages fall back to the UI language alone.
            String sLanguage = PreferenceUtils.getString2("lang", "");
            parseLanguages(sLanguage);
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(b -> {
                    String bitrate = (selectedBitrate == null) ? "" : selectedBitrate.getKey();
                    selectBitrate(bitrate);
                }, Throwable::printStackTrace);
    }

    private void parseLanguages(String sLanguage) {
        String ui_language = SiteUtils.getUiLanguage();
        Logger.e("ui_Language %s", ui_language);
        if (TextUtils.isEmpty(sLanguage)) {
            languages = new ArrayList<>();
            languages.add(ui_language);
        } else {
            // The stored value is a JSON array of language strings, which Gson decodes into a raw
            // List.
            languages = new Gson().fromJson(sLanguage, List.class);
        }
    }

    /**
     * Case-insensitive prefix match against each preferred language, e.g. with languages ui and fr
     * and UI language en, fr-ca and en-us match while de does not.
     */
    private boolean isLanguageSelected(String language) {
        Logger.e("isSelectLanguage %s", language);
        for (String lang : languages) {
            Logger.e("isSelectLanguage lang %s", lang);
            if ("ui".equals(lang)) {
                lang = SiteUtils.getUiLanguage();
            }
            if (language.toLowerCase(Locale.getDefault()).startsWith(lang.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }

    // Runs once the bound views exist, since the default selections write to them.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so the host shares the DownloadInfo and loading state with this
        // fragment.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class);

        metaInfo = getArguments().getParcelable("ext.media.info");
        // Fills bitrates and the three maps before the default bitrate is taken from them.
        loadBitrates(metaInfo.getLstBitrateAdaptionInfos());
        selectedBitrate = (bitrates == null || bitrates.size() == 0) ? null : bitrates.get(0);
        // Defaults are applied asynchronously once the languages load, not at this point.
        loadLanguages();
        String title = getContext().getString(R.string.none);
        noneOption = new MovieInfo("none", title, title, "subtitle", 0);

        // The download button's enabled state mirrors each loading state value.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), enabled -> {
            downloadBu.setEnabled((Boolean) enabled);
        });
        // Sets the DRM analysis result flag on the shared base lifecycle and reports a drm_result
        // event for amazon.
        LifeCycleHelper.Companion.getInstance()
                .getBaseLifeCycle()
                .set_drm_analysis_result(true);

        ReportDataHelper.Companion.getInstance().sendMoreUIDatas(
                "drm_result", "amazon", "click");
    }

    /**
     * Resets all choices for a bitrate key: the first resolution, audios in the UI language and
     * subtitles in the preferred languages, each falling back to the first entry; an unknown key
     * leaves every choice empty.
     */
    public void selectBitrate(String bitrateName) {
        bitrateTv.setText(bitrateName);

        List<MovieInfo> lstResolution = resolutionsByBitrate.get(bitrateName);
        selectedResolutions.clear();
        if (lstResolution != null && lstResolution.size() > 0) {
            selectedResolutions.add(lstResolution.get(0));
            resolutionTv.setText(lstResolution.get(0).getTitle());
        } else {
            resolutionTv.setText("");
        }

        List<MovieInfo> audios = audiosByBitrate.get(bitrateName);
        selectedAudios.clear();
        if (audios != null && audios.size() > 0) {
            // Audio titles are lowercased, normalized and trimmed, then matched by prefix against
            // the UI language only, e.g. UI language en picks a normalized en-us but not de.
            String ui_language = SiteUtils.getUiLanguage();
            for (MovieInfo audio : audios) {
                String title = audio.getTitle().toLowerCase(Locale.getDefault());
                Logger.e("audio title %s", title);

                title = SiteUtils.normalizeLanguage(title);
                Logger.e("audio convert title %s", title);
                title = title.trim();
                // contains relies on MovieInfo.equals, so an entry already chosen is not added
                // twice.
                if (title.startsWith(ui_language) && !selectedAudios.contains(audio)) {
                    selectedAudios.add(audio);
                }
            }
            // With no language match the first audio is chosen, so a non-empty audio list yields
            // at least one choice.
            if (selectedAudios.size() == 0) {
                selectedAudios.add(audios.get(0));
            }
        }
        showAudioNames(selectedAudios);

        List<MovieInfo> subtitles = subtitlesByBitrate.get(bitrateName);
        selectedSubtitles.clear();
        if (subtitles != null && subtitles.size() > 0) {
            for (MovieInfo subtitle : subtitles) {
                String title = subtitle.getTitle().toLowerCase(Locale.getDefault());
                Logger.e("subtitle title %s", title);
                title = SiteUtils.normalizeLanguage(title);
                Logger.e("subtitle convert title %s", title);
                // Subtitles may match any preferred language through isLanguageSelected; unlike
                // audio titles, these are not trimmed.
                if (isLanguageSelected(title) && !selectedSubtitles.contains(subtitle)) {
                    selectedSubtitles.add(subtitle);
                }
            }
            if (selectedSubtitles.size() == 0) {
                selectedSubtitles.add(subtitles.get(0));
            }
        }
        showSubtitleNames(selectedSubtitles);
    }

    @OnClick({R.id.bitrateTv, R.id.resolutionTv, R.id.audioTv, R.id.subtitleTv, R.id.downloadBu})
    public void onClick(View view) {
        if (view.getId() == R.id.bitrateTv) {
            List<MovieInfo> source = bitrates;
            List<MovieInfo> selected = new ArrayList<>();
            selected.add(selectedBitrate);
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(source, selected, R.string.amazon_bitrate);
            // Picking a bitrate overwrites the resolution, audio and subtitle choices made so far.
            dialog.setOnSelectListener((bitrate, checked) -> {
                selectedBitrate = bitrate;
                selectBitrate(bitrate.getKey());
            });
            dialog.show();
        } else if (view.getId() == R.id.resolutionTv) {
            String bitrate = (selectedBitrate == null) ? "" : selectedBitrate.getKey();
            List<MovieInfo> source = resolutionsByBitrate.get(bitrate);
            List<MovieInfo> selected = new ArrayList<>();
            selected.addAll(selectedResolutions);
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(source, selected, R.string.amazon_resolution);
            dialog.setOnSelectListener((resolution, checked) -> {
                // set(0, ...) needs an existing entry, which selectBitrate adds whenever the
                // bitrate has resolutions.
                selectedResolutions.set(0, resolution);
                resolutionTv.setText(resolution.getTitle());
            });
            dialog.show();
        } else if (view.getId() == R.id.audioTv) {
            String bitrate = (selectedBitrate == null) ? "" : selectedBitrate.getKey();
            List<MovieInfo> source = audiosByBitrate.get(bitrate);
            List<MovieInfo> selected = new ArrayList<>();
            selected.addAll(selectedAudios);
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(source, selected, R.string.amazon_audio);
            // Each callback toggles one audio; unchecking every audio leaves the label blank.
            dialog.setOnSelectListener((audio, checked) -> {
                if (checked) {
                    selectedAudios.add(audio);
                } else {
                    selectedAudios.remove(audio);
                }
                showAudioNames(selectedAudios);
            });
            dialog.show();
        } else if (view.getId() == R.id.subtitleTv) {
            String bitrate = (selectedBitrate == null) ? "" : selectedBitrate.getKey();
            List<MovieInfo> subtitles = subtitlesByBitrate.get(bitrate);
            List<MovieInfo> source = new ArrayList<>();
            // noneOption leads the list and shows as checked when no subtitle is chosen.
            source.add(noneOption);
            if (subtitles != null) {
                source.addAll(subtitles);
            }
            List<MovieInfo> selected = new ArrayList<>();
            if (selectedSubtitles == null || selectedSubtitles.size() == 0) {
                selected.add(noneOption);
            } else {
                selected.addAll(selectedSubtitles);
            }
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(source, selected, R.string.amazon_subtitle);
            dialog.setOnSelectListener((subtitle, checked) -> {
                if (checked) {
                    // Checking none clears the list instead of adding itself, so none never sits
                    // beside real subtitles.
                    if (subtitle.getKey().equals("none")) {
                        selectedSubtitles.clear();
                    } else {
                        selectedSubtitles.add(subtitle);
                    }
                } else {
                    selectedSubtitles.remove(subtitle);
                }
                showSubtitleNames(selectedSubtitles);
            });
            dialog.show();
        } else if (view.getId() == R.id.downloadBu) {
            // Audio and subtitle choices are sent by title, the bitrate by key and the resolution
            // by content rather than title.
            List<String> audios = new ArrayList<>();
            if (selectedAudios != null && selectedAudios.size() > 0) {
                for (MovieInfo audio : selectedAudios) {
                    audios.add(audio.getTitle());
                }
            }
            List<String> subtitles = new ArrayList<>();
            if (selectedSubtitles != null && selectedSubtitles.size() > 0) {
                for (MovieInfo subtitle : selectedSubtitles) {
                    if (subtitle.getKey().equals("none")) {
                        continue;
                    }
                    subtitles.add(subtitle.getTitle());
                }
            }
            String selectedBitrateStr = selectedBitrate == null ? "" : selectedBitrate.getKey();
            String selectedResolution = selectedResolutions.size() == 0 ? "" : selectedResolutions.get(0).getContent();

            DownloadInfo info = new DownloadInfo(audios, subtitles, selectedBitrateStr, selectedResolution);
            // LiveData.setValue must run on the main thread, which this click handler does.
            viewModel.getPlaybackState().setValue(info);
        }
    }

    /**
     * Expects a JSON array of objects; every key/value pair sets title and content, so with
     * several pairs the last one iterated wins, e.g. [{"k1":"v1"}] gives title k1 and content v1.
     * A value Gson cannot read as a string makes getAsString throw.
     */
    private List<MovieInfo> parseMovieInfos(String key, String data, String type) {
        JsonArray array = JsonParser.parseString(data).getAsJsonArray();
        List<MovieInfo> movieInfos = new ArrayList<>();
        for (JsonElement element : array) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);

            JsonObject object = element.getAsJsonObject();
            Set<String> keys = object.keySet();
            for (String k : keys) {
                JsonElement value = object.get(k);
                String v = value.getAsString();
                movieInfo.setTitle(k);
                movieInfo.setContent(v);
            }
            movieInfo.setDataType(type);
            movieInfos.add(movieInfo);
        }
        return movieInfos;
    }

    private void loadBitrates(List<BitrateAdaptionInfo> bitrateAdaptionInfos) {
        // Null or empty input leaves bitrates empty, so selectedBitrate stays null.
        if (bitrateAdaptionInfos == null || bitrateAdaptionInfos.size() == 0) return;
        for (BitrateAdaptionInfo bitrateAdaptionInfo : bitrateAdaptionInfos) {
            String s = bitrateAdaptionInfo.getKey();
            MovieInfo movieInfo = new MovieInfo(s, s, s, "bitrate", 0);
            bitrates.add(movieInfo);

            List<MovieInfo> resolutions = parseMovieInfos(s, bitrateAdaptionInfo.getLstResolution(), "resolution");
            // A repeated bitrate key adds a second list entry, but the map keeps only the later
            // lists.
            resolutionsByBitrate.put(s, resolutions);
            List<MovieInfo> audios = parseMovieInfos(s, bitrateAdaptionInfo.getLstAudio(), "audio");
            audiosByBitrate.put(s, audios);
            List<MovieInfo> subtitles = parseMovieInfos(s, bitrateAdaptionInfo.getLstSubtitle(), "subtitle");
            subtitlesByBitrate.put(s, subtitles);
        }
    }

    public void showAudioNames(List<MovieInfo> selectedAudios) {
        if (selectedAudios == null || selectedAudios.size() == 0) {
            audioTv.setText("");
        } else {
            String names = joinTitles(",", selectedAudios);
            audioTv.setText(names);
        }
    }

    public void showSubtitleNames(List<MovieInfo> selectedSubtitles) {
        if (selectedSubtitles == null || selectedSubtitles.size() == 0) {
            // An empty subtitle choice shows the localized none label, while an empty audio choice
            // shows blank.
            subtitleTv.setText(R.string.none);
        } else {
            String names = joinTitles(",", selectedSubtitles);
            subtitleTv.setText(names);
        }
    }

    /**
     * Joins titles with the separator and no padding, e.g. titles A and B with "," give "A,B";
     * null or empty input gives "".
     */
    public String joinTitles(String split, List<MovieInfo> data) {
        if (data == null || data.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (MovieInfo movieInfo : data) {
            if (builder.length() > 0) {
                builder.append(split);
            }
            builder.append(movieInfo.getTitle());
        }
        return builder.toString();
    }
}

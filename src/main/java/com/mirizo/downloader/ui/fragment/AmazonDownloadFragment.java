package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.download.SiteUtils;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.parse.BitrateAdaptionInfo;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoTo.LifeCycleHelper;

import app.viewmodel.PlayerStateViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import log.Logger;

/**
 * Offers one bitrate choice. For that bitrate it offers one resolution and several audio tracks
 * and subtitles, then sends the choice as a DownloadInfo.
 */
public class AmazonDownloadFragment extends BaseSyncFragment implements View.OnClickListener {
    private List<MovieInfo> bitrateOptions = new ArrayList<>();
    /**
     * These three maps are keyed by the bitrate key, so every lookup must use
     * selectedBitrate.getKey().
     */
    private ArrayMap<String, List<MovieInfo>> resolutionOptions = new ArrayMap<>();
    private ArrayMap<String, List<MovieInfo>> audioOptions = new ArrayMap<>();
    private ArrayMap<String, List<MovieInfo>> subtitleOptions = new ArrayMap<>();

    private List<MovieInfo> selectedResolutions = new ArrayList<>();
    private List<MovieInfo> selectedAudios = new ArrayList<>();
    private List<MovieInfo> selectedSubtitles = new ArrayList<>();

    /**
     * Filled off the main thread by loadLanguages. Entries equal to "ui" stand for the current UI
     * language.
     */
    private List<String> selectedLanguages;
    private MovieInfo selectedBitrate;

    TextView bitrateText;

    TextView resolutionText;

    TextView audioText;

    TextView subtitleText;

    Button downloadButton;

    private MetaInfo metaInfo;
    private PlayerStateViewModel downloadViewModel;

    /**
     * Its key "none" is a sentinel: choosing it clears the subtitles, and it is skipped when
     * building the download.
     */
    private MovieInfo noneSubtitle;

    /**
     * An empty preference means only the UI language. Otherwise the stored value must be a JSON
     * array of strings, since isLanguageSelected treats every element as a String.
     */
    private void loadLanguages(String languageJson) {
        String uiLanguage = SiteUtils.getUiLanguage();
        Logger.e("ui_Language %s", uiLanguage);
        if (TextUtils.isEmpty(languageJson)) {
            selectedLanguages = new ArrayList<>();
            selectedLanguages.add(uiLanguage);
        } else {
            selectedLanguages = new Gson().fromJson(languageJson, List.class);
        }
    }

    /**
     * Case-insensitive prefix match in the default locale, so "en" matches "english" and "en-us".
     * selectedLanguages must already be loaded.
     */
    private boolean isLanguageSelected(String name) {
        Logger.e("isSelectLanguage %s", name);
        for (String lang : selectedLanguages) {
            Logger.e("isSelectLanguage lang %s", lang);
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
     * With null or empty input every option list stays empty, so selectedBitrate ends up null.
     */
    private void buildOptions(List<BitrateAdaptionInfo> bitrateInfos) {
        if (bitrateInfos == null || bitrateInfos.size() == 0) {
            return;
        }
        for (BitrateAdaptionInfo bitrateInfo : bitrateInfos) {
            String key = bitrateInfo.getKey();
            // The bitrate key doubles as the lookup key into the resolution, audio and subtitle
            // maps.
            MovieInfo bitrateOption = new MovieInfo(key, key, key, "bitrate", 0);
            bitrateOptions.add(bitrateOption);
            List<MovieInfo> resolutionItems = parseOptions(key, bitrateInfo.getLstResolution(), "resolution");
            resolutionOptions.put(key, resolutionItems);

            List<MovieInfo> audioItems = parseOptions(key, bitrateInfo.getLstAudio(), "audio");
            audioOptions.put(key, audioItems);

            List<MovieInfo> subtitleItems = parseOptions(key, bitrateInfo.getLstSubtitle(), "subtitle");
            subtitleOptions.put(key, subtitleItems);

        }
    }

    /**
     * The preference is read on the io thread. The default selection runs afterwards on the main
     * thread, because subtitle matching needs selectedLanguages. On error nothing is preselected.
     */
    private void loadLanguageThenSelect() {
        Single
                .fromCallable(() -> {
                    String languages = PreferenceUtils.getString2("lang", "");
                    loadLanguages(languages);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(result -> {
                    // With no bitrate the key is "", every map lookup misses, and the result is no
                    // resolution, no audio and subtitle text "none".
                    selectBitrate(selectedBitrate == null ? "" : selectedBitrate.getKey());
                }, Throwable::printStackTrace);
    }

    /**
     * Each element must be a JSON object of string values. Title and content are overwritten per
     * key, so the last key wins. {"1080p":"1920x1080"} gives title "1080p" and content
     * "1920x1080". Malformed JSON or non-string values throw.
     */
    private List<MovieInfo> parseOptions(String key, String jsonArray, String dataType) {
        JsonArray resolutionBodies = JsonParser.parseString(jsonArray).getAsJsonArray();
        List<MovieInfo> resolutionOptions = new ArrayList<>();
        for (JsonElement element : resolutionBodies) {
            MovieInfo item = new MovieInfo();
            item.setKey(key);
            JsonObject obj = element.getAsJsonObject();
            for (String k : obj.keySet()) {
                String vt = obj.get(k).getAsString();
                item.setTitle(k);
                item.setContent(vt);
            }
            item.setDataType(dataType);
            resolutionOptions.add(item);
        }
        return resolutionOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class);
        // The "ext.media.info" argument is required, since the next line dereferences it.
        metaInfo = getArguments().getParcelable("ext.media.info");
        buildOptions(metaInfo.getLstBitrateAdaptionInfos());
        // Must follow buildOptions so the first parsed bitrate becomes the default.
        selectedBitrate = this.bitrateOptions != null && this.bitrateOptions.size() != 0 ? this.bitrateOptions.get(0) : null;
        loadLanguageThenSelect();
        String noneTitle = getContext().getString(R.string.none);
        noneSubtitle = new MovieInfo("none", noneTitle, noneTitle, "subtitle", 0);
        downloadViewModel.getLoadingState().observe(this, enabled -> this.downloadButton.setEnabled((Boolean) enabled));
        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_drm_analysis_result(true);
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("drm_result", "amazon", "click");
    }

    /**
     * The delimiter goes only between items, so [English, French] with "," gives "English,French".
     */
    public String joinTitles(String delimiter, List<MovieInfo> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (MovieInfo info : list) {
            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            sb.append(info.getTitle());
        }
        return sb.toString();
    }

    public void refreshAudioText(List<MovieInfo> selectedAudios) {
        if (selectedAudios == null || selectedAudios.size() == 0) {
            audioText.setText("");
            return;
        }
        String selectedAudiosText = joinTitles(",", selectedAudios);
        audioText.setText(selectedAudiosText);
    }

    /**
     * title is a bitrate key. All three selections are reset from that bitrate's options.
     */
    public void selectBitrate(String title) {
        bitrateText.setText(title);
        List<MovieInfo> resolutionOptions = this.resolutionOptions.get(title);
        selectedResolutions.clear();
        if (resolutionOptions != null && resolutionOptions.size() > 0) {
            selectedResolutions.add(resolutionOptions.get(0));
            resolutionText.setText(resolutionOptions.get(0).getTitle());
        } else {
            resolutionText.setText("");
        }

        List<MovieInfo> audioOptions = this.audioOptions.get(title);
        selectedAudios.clear();
        if (audioOptions != null && audioOptions.size() > 0) {
            String ui_Language = SiteUtils.getUiLanguage();
            for (MovieInfo opt : audioOptions) {
                String audioLanguageName = opt.getTitle().toLowerCase(Locale.getDefault());
                Logger.e("audio title %s", audioLanguageName);
                audioLanguageName = SiteUtils.normalizeLanguage(audioLanguageName);
                Logger.e("audio convert title %s", audioLanguageName);
                // Audio defaults follow the UI language only, not the saved languages. If nothing
                // matches, the first track is taken.
                if (audioLanguageName.trim().startsWith(ui_Language)) {
                    if (!selectedAudios.contains(opt)) {
                        selectedAudios.add(opt);
                    }
                }
            }
            if (selectedAudios.size() == 0) {
                selectedAudios.add(audioOptions.get(0));
            }
        }
        refreshAudioText(selectedAudios);

        List<MovieInfo> subtitleOptions = this.subtitleOptions.get(title);
        selectedSubtitles.clear();
        if (subtitleOptions != null && subtitleOptions.size() > 0) {
            for (MovieInfo opt : subtitleOptions) {
                String subtitleLanguageName = opt.getTitle().toLowerCase(Locale.getDefault());
                Logger.e("subtitle title %s", subtitleLanguageName);
                subtitleLanguageName = SiteUtils.normalizeLanguage(subtitleLanguageName);
                Logger.e("subtitle convert title %s", subtitleLanguageName);
                // Subtitles follow the saved languages. If none match, the first subtitle is taken
                // rather than none.
                if (isLanguageSelected(subtitleLanguageName)) {
                    if (!selectedSubtitles.contains(opt)) {
                        selectedSubtitles.add(opt);
                    }
                }
            }
            if (selectedSubtitles.size() == 0) {
                selectedSubtitles.add(subtitleOptions.get(0));
            }
        }
        refreshSubtitleText(selectedSubtitles);
    }

    public void refreshSubtitleText(List<MovieInfo> selectedSubtitles) {
        if (selectedSubtitles == null || selectedSubtitles.size() == 0) {
            // An empty selection shows the "none" string rather than blank text.
            subtitleText.setText(R.string.none);
            return;
        }
        String selectedAudiosText = joinTitles(",", selectedSubtitles);
        subtitleText.setText(selectedAudiosText);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bitrateText) {
            List<MovieInfo> selected = new ArrayList<>();
            selected.add(this.selectedBitrate);
            DownloadSettingDialog bitrateDialog = new DownloadSettingDialog(getContext());
            bitrateDialog.updateOptions(bitrateOptions, selected, R.string.file_size_bitrate);
            bitrateDialog.setOnSelectListener((movieInfo, isSelected) -> {
                selectedBitrate = movieInfo;
                selectBitrate(movieInfo.getKey());
            });
            bitrateDialog.show();
        } else if (id == R.id.resolutionText) {
            String selectTitle = selectedBitrate != null ? selectedBitrate.getKey() : "";
            List<MovieInfo> list = resolutionOptions.get(selectTitle);
            List<MovieInfo> selected = new ArrayList<>();
            selected.addAll(selectedResolutions);
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(list, selected, R.string.resolution_title);
            dialog.setOnSelectListener((item, selectedItem) -> {
                // Resolution is single choice: slot 0, filled by selectBitrate, is replaced rather
                // than appended to.
                selectedResolutions.set(0, item);
                resolutionText.setText(item.getTitle());
            });
            dialog.show();
        } else if (id == R.id.audioText) {
            String selectTitle = selectedBitrate != null ? selectedBitrate.getKey() : "";
            List<MovieInfo> list = audioOptions.get(selectTitle);
            List<MovieInfo> selected = new ArrayList<>();
            selected.addAll(selectedAudios);
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(list, selected, R.string.audio_title);
            dialog.setOnSelectListener((item, selectedItem) -> {
                // Audio is multi-select. Deselecting every track leaves an empty list, and an
                // empty audio list is then sent.
                if (selectedItem) {
                    selectedAudios.add(item);
                } else {
                    selectedAudios.remove(item);
                }
                refreshAudioText(selectedAudios);
            });
            dialog.show();
        } else if (id == R.id.subtitleText) {
            String selectTitle = selectedBitrate != null ? selectedBitrate.getKey() : "";
            List<MovieInfo> list = subtitleOptions.get(selectTitle);
            List<MovieInfo> options = new ArrayList<>();
            // The none entry is listed first and shown as selected whenever no real subtitle is
            // chosen.
            options.add(noneSubtitle);
            if (list != null) {
                options.addAll(list);
            }
            List<MovieInfo> selected = new ArrayList<>();
            if (selectedSubtitles != null && selectedSubtitles.size() != 0) {
                selected.addAll(selectedSubtitles);
            } else {
                selected.add(noneSubtitle);
            }
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(options, selected, R.string.subtitle_title);
            dialog.setOnSelectListener((item, selectedItem) -> {
                if (selectedItem) {
                    // Selecting none clears the real subtitles without storing the sentinel
                    // itself.
                    if (item.getKey().equals("none")) {
                        selectedSubtitles.clear();
                    } else {
                        selectedSubtitles.add(item);
                    }
                } else {
                    selectedSubtitles.remove(item);
                }
                refreshSubtitleText(selectedSubtitles);
            });
            dialog.show();
        } else if (id == R.id.downloadButton) {
            List<String> audio = new ArrayList<>();
            if (selectedAudios != null && selectedAudios.size() > 0) {
                for (MovieInfo item : selectedAudios) {
                    audio.add(item.getTitle());
                }
            }
            List<String> selectedSubs = new ArrayList<>();
            if (this.selectedSubtitles != null && this.selectedSubtitles.size() > 0) {
                for (MovieInfo sub : this.selectedSubtitles) {
                    // The sentinel is never sent as a subtitle name.
                    if (sub.getKey().equals("none")) {
                        continue;
                    }
                    selectedSubs.add(sub.getTitle());
                }
            }
            String selectedBitrateValue = selectedBitrate == null ? "" : selectedBitrate.getKey();
            // Resolution is sent as its content value, while audio and subtitles are sent as
            // titles.
            String selectedResolutionItem = selectedResolutions.size() == 0 ? "" : selectedResolutions.get(0).getContent();
            DownloadInfo downloadInfo = new DownloadInfo(audio, selectedSubs, selectedBitrateValue, selectedResolutionItem);
            downloadViewModel.getPlaybackState().setValue(downloadInfo);
        }
    }

    @Override
    protected void initView(View view) {
        bitrateText = view.findViewById(R.id.bitrateText);
        bitrateText.setOnClickListener(this);

        resolutionText = view.findViewById(R.id.resolutionText);
        resolutionText.setOnClickListener(this);

        audioText = view.findViewById(R.id.audioText);
        audioText.setOnClickListener(this);

        subtitleText = view.findViewById(R.id.subtitleText);
        subtitleText.setOnClickListener(this);

        downloadButton = view.findViewById(R.id.downloadButton);
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.amazon_download;
    }
}

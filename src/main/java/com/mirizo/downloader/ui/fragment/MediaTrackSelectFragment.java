package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoTo.LifeCycleHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.download.SiteUtils;
import log.Logger;
import app.viewmodel.PlayerStateViewModel;

public class MediaTrackSelectFragment extends BaseSyncFragment implements View.OnClickListener {

    private MetaInfo metaInfo;

    /**
     * 分辨率选项
     */
    TextView resolutionText;
    /**
     * 音轨选项
     */
    TextView audioText;
    /**
     * 字幕选项
     */
    TextView subtitleText;
    /**
     * 下载按钮
     */
    Button downloadButton;

    /**
     * keyed by service name
     */
    private ArrayMap<String, List<MovieInfo>> resolutionMap = new ArrayMap<>();

    /**
     * Like resolutionMap, only the serviceName key is ever written.
     */
    private ArrayMap<String, List<MovieInfo>> audioMap = new ArrayMap<>();

    private ArrayMap<String, List<MovieInfo>> subtitleMap = new ArrayMap<>();


    /**
     * Holds at most one entry; the resolution dialog replaces slot 0 instead of adding.
     */
    private List<MovieInfo> selectedResolutions = new ArrayList<>();

    private List<MovieInfo> selectedAudio = new ArrayList<>();

    private List<MovieInfo> selectedSubtitles = new ArrayList<>();


    /**
     * Entries are language prefixes; "ui" stands for the current UI language and is resolved when
     * matched.
     */
    private List<String> selectedLanguages;

    private PlayerStateViewModel viewModel;

    private String serviceName = "netflix";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_track_select;
    }

    @Override
    protected void initView(View view) {
        resolutionText = view.findViewById(R.id.download_resolution_tag);
        resolutionText.setOnClickListener(this);

        audioText = view.findViewById(R.id.download_audio_tag);
        audioText.setOnClickListener(this);

        subtitleText = view.findViewById(R.id.download_subtitle_tag);
        subtitleText.setOnClickListener(this);

        downloadButton = view.findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);


    }

    private void loadLanguagePrefs(String langs) {
        String ui_Language = SiteUtils.getUiLanguage();
        Logger.e("ui_Language %s", ui_Language);
        // With no stored preference, subtitles default to the UI language only.
        if (TextUtils.isEmpty(langs)) {
            selectedLanguages = new ArrayList<>();
            selectedLanguages.add(ui_Language);
        } else {
            Gson gson = new Gson();
            // Expects a JSON array of language strings, for example ["ui","fr"].
            selectedLanguages = gson.fromJson(langs, List.class);
        }

    }

    private boolean isLanguageSelected(String contentLanguage) {
        Logger.e("isSelectLanguage %s", contentLanguage);
        for (String language : this.selectedLanguages) {
            Logger.e("isSelectLanguage lang %s", language);
            if ("ui".equals(language)) {
                language = SiteUtils.getUiLanguage();
            }
            // Case-insensitive prefix match, so content "en-us" matches a selected "en". An empty
            // selected entry matches every language.
            String lowerCase = contentLanguage.toLowerCase(Locale.getDefault());
            String selLower = language.toLowerCase(Locale.getDefault());
            if (lowerCase.startsWith(selLower)) {
                return true;
            }
        }
        return false;
    }

    private void parseMetaInfo(MetaInfo metaInfo) {
        String jsonString = metaInfo.getResolutionList();
        // The resolution data is a JSON array, while the audio and subtitle data are JSON objects,
        // so they use different parsers.
        List<MovieInfo> list = parseResolutionList(serviceName, jsonString, "resolution");
        resolutionMap.put(serviceName, list);

        String jsonStringAudio = metaInfo.getLstAudio();
        List<MovieInfo> listAudio = parseTrackList(serviceName, jsonStringAudio, "audio");
        audioMap.put(serviceName, listAudio);

        String jsonStringSubtitle = metaInfo.getLstSubtitle();
        List<MovieInfo> listSubtitle = parseTrackList(serviceName, jsonStringSubtitle, "subtitle");
        subtitleMap.put(serviceName, listSubtitle);
    }


    private void initTrackSelection() {
        // Preferences are read off the main thread. applyTracks must run only after
        // selectedLanguages is set, because subtitle matching iterates it.
        Single.fromCallable(() -> {
            String langs = PreferenceUtils.getString2("lang", "");
            loadLanguagePrefs(langs);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> applyTracks(serviceName), Throwable::printStackTrace);
    }

    private MovieInfo defaultTrack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class);
        metaInfo = getArguments().getParcelable("ext.media.info");
        // The maps must be filled before initTrackSelection, whose callback reads them in
        // applyTracks.
        parseMetaInfo(metaInfo);
        initTrackSelection();

        String title = getContext().getString(R.string.no_subtitle_selected);
        // Sentinel "no subtitle" entry. Its key "none" differs from the service-name keys of real
        // tracks and is tested for in onClick.
        defaultTrack = new MovieInfo("none", title, title, "subtitle", 0);

        // The download button is enabled only while the view model's loading state is true.
        viewModel.getLoadingState().observe(this, aBoolean -> downloadButton.setEnabled((Boolean) aBoolean));

        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle()
                .set_drm_analysis_result(true);
    }

    public String joinContents(String connector, List<MovieInfo> list) {
        // Returns "" for null or empty. Otherwise contents are joined with connector, for example
        // "English" and "French" with "," give "English,French".
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (MovieInfo movieInfo : list) {
            if (builder.length() > 0) {
                builder.append(connector);
            }
            builder.append(movieInfo.getContent());
        }
        return builder.toString();
    }

    public void showAudioSummary(List<MovieInfo> list) {
        if (list == null || list.size() == 0) {
            audioText.setText("");
            return;
        }
        String joinContents = joinContents(",", list);
        audioText.setText(joinContents);
    }

    public void applyTracks(String key) {
        //apply resolution :first item
        List<MovieInfo> list = resolutionMap.get(key);
        selectedResolutions.clear();
        if (list != null && list.size() > 0) {
            selectedResolutions.add(list.get(0));
            resolutionText.setText(list.get(0).getTitle());
        } else {
            resolutionText.setText("");
        }

        //apply audio
        List<MovieInfo> audios = audioMap.get(key);
        this.selectedAudio.clear();
        if (audios != null && audios.size() > 0) {
            // Audio defaults to tracks whose normalized title starts with the UI language, not the
            // stored preference list.
            String ui_Language = SiteUtils.getUiLanguage();

            for (MovieInfo audio : audios) {

                String inputLang = audio.getTitle().toLowerCase(Locale.getDefault());
                Logger.e("audio title %s", inputLang);
                String ctang = SiteUtils.normalizeLanguage(inputLang);
                Logger.e("audio convert title %s", ctang);
                if (ctang.trim().startsWith(ui_Language) && !this.selectedAudio.contains(audio)) {
                    this.selectedAudio.add(audio);
                }
            }

            // If no audio track matches, the first track is used so the selection is never empty
            // when tracks exist.
            if (this.selectedAudio.size() == 0) {
                MovieInfo audioItem = audios.get(0);
                this.selectedAudio.add(audioItem);
            }

        }

        showAudioSummary(this.selectedAudio);

        //subtitle
        List<MovieInfo> subtitles = subtitleMap.get(key);
        this.selectedSubtitles.clear();
        if (subtitles != null && subtitles.size() > 0) {

            for (MovieInfo subtitle : subtitles) {
                String inputLang = subtitle.getTitle().toLowerCase(Locale.getDefault());
                Logger.e("subtitle title %s", inputLang);
                String ctang = SiteUtils.normalizeLanguage(inputLang);
                Logger.e("subtitle convert title %s", ctang);
                // Subtitles, unlike audio, are matched against the stored preference list.
                if (isLanguageSelected(ctang)) {
                    if (!this.selectedSubtitles.contains(subtitle)) {
                        this.selectedSubtitles.add(subtitle);
                    }
                }
            }
            // Falls back to the first subtitle when no preferred language matches.
            if (this.selectedSubtitles.size() == 0) {
                MovieInfo item = subtitles.get(0);
                this.selectedSubtitles.add(item);
            }
        }

        showSubtitleSummary(this.selectedSubtitles);
    }

    public void showSubtitleSummary(List<MovieInfo> list) {
        // An empty selection shows the "no subtitle" text rather than a blank field.
        if (list == null || list.size() == 0) {
            subtitleText.setText(R.string.no_subtitle_selected);
            return;
        }
        String joinContents = joinContents(",", list);
        subtitleText.setText(joinContents);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_resolution_tag) {
            String key = serviceName;
            List<MovieInfo> infos = resolutionMap.get(key);
            List<MovieInfo> selectedInfos = new ArrayList<>();
            selectedInfos.addAll(selectedResolutions);
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(infos, selectedInfos, R.string.resolution);
            dialog.setOnSelectListener((value, isCheck) -> {
                // The dialog choice replaces any earlier selection, keeping exactly one
                // resolution.
                selectedResolutions.clear();
                selectedResolutions.add(value);
                resolutionText.setText(value.getTitle());
            });
            dialog.show();
        } else if (id == R.id.download_audio_tag) {
            String key = serviceName;
            List<MovieInfo> infos = audioMap.get(key);
            List<MovieInfo> selectedInfos = new ArrayList<>();
            selectedInfos.addAll(selectedAudio);
            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(infos, selectedInfos, R.string.audio);
            // Checking adds and unchecking removes. No minimum is enforced, so the list may become
            // empty and show a blank summary.
            dialog.setOnSelectListener((value, isCheck) -> {
                if (isCheck) {
                    selectedAudio.add(value);
                } else {
                    selectedAudio.remove(value);
                }
                showAudioSummary(selectedAudio);
            });
            dialog.show();
        } else if (id == R.id.download_subtitle_tag) {
            String key = serviceName;
            List<MovieInfo> infos = subtitleMap.get(key);
            List<MovieInfo> allInfos = new ArrayList<>();
            // The sentinel is listed first and shown as selected whenever no real subtitle is
            // chosen.
            allInfos.add(defaultTrack);
            allInfos.addAll(infos);

            List<MovieInfo> selectedInfos = new ArrayList<>();
            if (this.selectedSubtitles == null || this.selectedSubtitles.size() == 0) {
                selectedInfos.add(defaultTrack);
            } else {
                selectedInfos.addAll(selectedSubtitles);
            }

            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(allInfos, selectedInfos, R.string.subtitle);
            dialog.setOnSelectListener((value, isCheck) -> {
                if (isCheck) {
                    String key1 = value.getKey();
                    // Picking "none" clears every real subtitle.
                    if (key1.equals("none")) {
                        selectedSubtitles.clear();
                    } else {
                        selectedSubtitles.add(value);
                    }
                } else {
                    selectedSubtitles.remove(value);
                }
                showSubtitleSummary(selectedSubtitles);
            });
            dialog.show();
        } else if (id == R.id.download_button) {
            List<String> audioTracks = new ArrayList<>();
            if (this.selectedAudio != null && this.selectedAudio.size() > 0) {
                for (MovieInfo movieInfo : this.selectedAudio) {
                    Logger.e("audio %s", movieInfo.getTitle());
                    String digit = movieInfo.getTitle();
                    audioTracks.add(digit);
                }
            }

            List<String> subtitleTracks = new ArrayList<>();
            if (this.selectedSubtitles != null && this.selectedSubtitles.size() > 0) {
                for (MovieInfo movieInfo : this.selectedSubtitles) {
                    // The sentinel is never sent as a track.
                    if (movieInfo.getKey().equals("none")) {
                        continue;
                    }
                    Logger.e("subtitle %s", movieInfo.getTitle());
                    // Audio and subtitle tracks are sent by title, which holds the JSON key. The
                    // resolution is sent by content, which holds the JSON value.
                    String digit = movieInfo.getTitle();
                    subtitleTracks.add(digit);
                }
            }
            String qualityTrack;
            if (this.selectedResolutions.size() == 0) {
                qualityTrack = "";
            } else {
                MovieInfo trackInfo = this.selectedResolutions.get(0);
                qualityTrack = trackInfo.getContent();
            }
            DownloadInfo info = new DownloadInfo(audioTracks, subtitleTracks, serviceName, qualityTrack);

            viewModel.getPlaybackState().setValue(info);

            ReportDataHelper.Companion.getInstance()
                    .sendMoreUIDatas("drm_result", "netflix", "click");
        }
    }


    private List<MovieInfo> parseResolutionList(String key, String jsonString, String dataType) {
        // Each array element is an object; if it has several keys, the last one iterated wins.
        // [{"HD":"1080"},{"SD":"480"}] yields two entries with titles "HD" and "SD".
        JsonArray jsonArray = JsonParser.parseString(jsonString).getAsJsonArray();
        List<MovieInfo> list = new ArrayList<>();
        for (JsonElement item : jsonArray) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);
            JsonObject object = item.getAsJsonObject();
            Set<String> keySet = object.keySet();
            for (String titleName : keySet) {
                String resolutionName = object.get(titleName).getAsString();
                movieInfo.setTitle(titleName);
                movieInfo.setContent(resolutionName);
            }
            movieInfo.setDataType(dataType);
            list.add(movieInfo);
        }
        return list;
    }

    private List<MovieInfo> parseTrackList(String key, String jsonString, String dataType) {
        // Key order follows the JSON, since Gson's JsonObject keeps insertion order, so the first
        // key becomes the fallback track in applyTracks.
        JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
        Set<String> keySet = jsonObject.keySet();
        List<MovieInfo> list = new ArrayList<>();
        for (String itemKey : keySet) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);
            // getAsString throws if a value is not a primitive.
            String titleName = jsonObject.get(itemKey).getAsString();
            movieInfo.setTitle(itemKey);
            movieInfo.setContent(titleName);
            movieInfo.setDataType(dataType);
            list.add(movieInfo);
        }
        return list;
    }
}

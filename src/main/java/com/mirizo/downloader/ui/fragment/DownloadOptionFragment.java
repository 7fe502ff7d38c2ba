/*
 * Lets the user pick a download type (video or music), a quality, subtitle languages and a
 * subtitle format for one media item, then posts the choices as a DownloadInfo on a shared
 * PlayerStateViewModel. onCreate reads the YoutubeInfo argument and either runs an analysis
 * through VideoInfoViewModel first or goes straight to loadSubtitlesAsync. loadSubtitlesAsync
 * reads saved preferences and metadata on an IO thread, then calls applySubtitles and initOptions
 * on the main thread. Each row click opens a DownloadSettingDialog that edits the shared selected
 * lists, which showOptions and startDownload read. The download button goes through canDownload,
 * which lets the download run only when the access option from DownloadAuthManager is "premium"
 * and otherwise shows an upgrade dialog whose callbacks return to this fragment.
 */
package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.domain.YoutubeExt;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.ui.dialog.AnalyzingDialog;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;
import com.mirizo.downloader.ui.dialog.FreeExpiredPremiumDialog;
import com.mirizo.downloader.ui.dialog.FreePremiumDialog;
import com.mirizo.downloader.ui.dialog.PremiumDialog;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.utils.SiteUrlUtils;
import com.mirizo.downloader.utils.CacheDirUtils;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.viewmodel.PlayerStateViewModel;
import app.viewmodel.VideoInfoViewModel;
import app.download.SiteUtils;

/**
 * 下载设置界面
 */
public class DownloadOptionFragment extends BaseSyncFragment
        implements PremiumDialog.PremiumCloseListener, FreePremiumDialog.PremiumCloseListener,
        FreeExpiredPremiumDialog.PremiumCloseListener, View.OnClickListener {

    //下载类型
    TextView descriptionView;

    //清晰度
    TextView resolutionView;

    //字幕描述
    TextView subtitleView;

    //字幕格式
    TextView subtitleOptionView;
    /**
     * Label beside the subtitle row; applySubtitles hides it along with the subtitle views when no
     * tracks are found.
     */
    TextView subtitleLabel;

    //下载
    Button downloadButton;

    //选项
    private List resolutionOptions = new ArrayList();

    /**
     * Keyed by download type ("movie" or "music"), the quality choices and the subtitle format
     * choices that initOptions builds; showOptions and the click handler look lists up by
     * selectedMovie's key.
     */
    private ArrayMap<String, List> resolutionsByKey = new ArrayMap<>();
    private ArrayMap<String, List> subtitleOptionsByKey = new ArrayMap<>();

    /**
     * Every subtitle track that applySubtitles found, regular and automatic, in the order the
     * metadata maps gave them.
     */
    private List allSubtitles = new ArrayList();

    /**
     * Current picks: selectedResolutions and selectedSubtitleOptions hold at most one entry each
     * and are read at index 0 by startDownload, while selectedSubtitles holds any number of
     * tracks.
     */
    private List selectedSubtitleOptions = new ArrayList();
    private List selectedResolutions = new ArrayList();
    private List selectedSubtitles = new ArrayList();

    /**
     * Preferred subtitle language prefixes, taken from the "lang" preference or, when that is
     * empty, just the UI language; isLanguageSelected matches track codes against them.
     */
    private List languages;

    /**
     * Current download type option, key "movie" or "music"; its key selects the lists in
     * resolutionsByKey and subtitleOptionsByKey.
     */
    private MovieInfo selectedMovie;
    /**
     * Activity-scoped model carrying the loading flag that drives the button, the chosen
     * DownloadInfo and the analysis result.
     */
    private PlayerStateViewModel downloadViewModel;
    private YoutubeInfo youtubeInfo;

    /**
     * Pseudo-track with key "none", offered first in the subtitle dialog; choosing it clears the
     * track selection.
     */
    private MovieInfo noneOption;
    /**
     * Saved default subtitle format per type, read from preferences with defaults "remux" and
     * "lrc", and replaced when the user picks a format.
     */
    private String videoSubOption;
    private String musicSubOption;
    /**
     * Language display names from SiteUtils.loadLanguages, looked up by normalized language code.
     */
    private Map subtitleNames;
    private VideoInfoViewModel analyzeViewModel;
    private AnalyzingDialog analyzingDialog;
    /**
     * The analyzing dialog appears only if the analysis takes longer than 500 ms; onAnalyzeResult
     * and onDestroy remove the pending task.
     */
    private Handler analyzingHandler;
    private final Runnable showAnalyzingTask = this::showAnalyzingDialog;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Asks DownloadAuthManager to refresh the user before any premium check in this fragment
        // runs.
        DownloadAuthManager.getInstance().refreshUser(getActivity());

        // The fragment depends on this argument; without an "ext.media.info" parcelable
        // youtubeInfo is null and the next access to it throws.
        youtubeInfo = (YoutubeInfo) getArguments().getParcelable("ext.media.info");

        // Scoped to the activity, so the host and this fragment share one instance and its
        // LiveData.
        downloadViewModel =
                new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                        .get(PlayerStateViewModel.class);

        // With analyzeInfo set the media is analyzed first, and subtitle loading waits for the
        // result; otherwise subtitles load at once.
        if (youtubeInfo.analyzeInfo) {
            startAnalyze();
        } else {
            loadSubtitlesAsync();
        }

        String none = getContext().getString(R.string.subtitle_none);
        // The key "none" is what the subtitle dialog listener and startDownload test for.
        noneOption = new MovieInfo("none", none, none, "subtitle", 0);

        // Mirrors the shared loading flag onto the download button while the fragment is active.
        downloadViewModel.getLoadingState().observe(this, enabled -> downloadButton.setEnabled((Boolean) enabled));
    }

    @Override
    public void onDestroy() {
        // Cancels the analysis if one was started, as closing the analyzing dialog does.
        super.onDestroy();
        if (analyzingHandler != null) {
            analyzingHandler.removeCallbacks(showAnalyzingTask);
        }
        if (analyzeViewModel != null) {
            analyzeViewModel.cancelTasks();
        }
    }

    @Override
    public void onDismiss() {
        // Close-listener callback from the premium dialogs; sends the cancel choice as a UI event.
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "download_background", "cancel");
    }

    /**
     * Concatenates the titles of MovieInfo items with the delimiter between them; for example,
     * titles English and French with "," give "English,French". A null or empty list gives "", and
     * any element that is not a MovieInfo fails the cast.
     */
    public String joinTitles(String delimiter, List list) {
        if (list == null || list.size() == 0) {
            return "";
        }

        StringBuilder text = new StringBuilder();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            MovieInfo item = (MovieInfo) iter.next();
            if (text.length() > 0) {
                text.append(delimiter);
            }
            text.append(item.getTitle());
        }
        return text.toString();
    }

    @Override
    public void onUpgrade(String url) {
        // Upgrade callback: looks up the site name, access option and remaining count for the URL,
        // reports the download start with them, then sends the buyNow event.
        String type = SiteUrlUtils.getSiteName(url);
        String option = DownloadAuthManager.getInstance().getOption(url);
        String remaining = DownloadAuthManager.getInstance().getRemainingCount(url, option);
        log.Logger.e("onGoPremiumClick type %s option %s ", type, remaining);
        DownloadAuthManager.getInstance().reportBeginDownload(getActivity(), type, remaining);
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "download_background", "buyNow");
    }

    @Override
    public void onContinue() {
        // Continue callback: downloads with the current choices without calling canDownload again,
        // then reports the event.
        startDownload();
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "download_background", "continue");
    }

    /**
     * Resets the quality and subtitle format rows for a download type; initOptions calls it for
     * the default type and the type dialog calls it after each change.
     */
    public void showOptions(MovieInfo option) {
        descriptionView.setText(option.getContent());

        List list = resolutionsByKey.get(option.getKey());
        selectedResolutions.clear();
        if (list != null && list.size() > 0) {
            // Premium users start at the first (high) quality and others at index 2, which is the
            // low entry in both the four-item movie list and the three-item music list.
            int index = isPremium() ? 0 : 2;
            selectedResolutions.add(list.get(index));
            resolutionView.setText(((MovieInfo) list.get(index)).getTitle());
        } else {
            resolutionView.setText("");
        }

        // Format picks only apply when tracks exist; with no tracks the format selection is
        // emptied, so startDownload sends no format.
        if (allSubtitles != null && allSubtitles.size() > 0) {
            list = subtitleOptionsByKey.get(option.getKey());
            selectedSubtitleOptions.clear();
            // Preselects the format whose content equals the saved default for the type, for
            // example "remux" for movie; if no entry matches, the selection stays empty and the
            // row keeps its old text.
            String selected = "movie".equals(option.getKey()) ? videoSubOption : musicSubOption;
            if (list != null && list.size() > 0) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    MovieInfo subtitle = (MovieInfo) iterator.next();
                    if (subtitle.getContent().equals(selected)) {
                        selectedSubtitleOptions.add(subtitle);
                        subtitleOptionView.setText(subtitle.getTitle());
                        break;
                    }
                }
            } else {
                subtitleOptionView.setText("");
            }
        } else {
            selectedSubtitleOptions.clear();
        }
        // Re-renders the subtitle row, which also shows or hides the format row.
        updateSubtitleText(selectedSubtitles);
    }

    public void updateSubtitleText(List selection) {
        // With no tracks selected the row shows the none label and the format row is hidden;
        // otherwise the format row is visible and the row shows the joined titles.
        if (selection == null || selection.size() == 0) {
            subtitleView.setText(R.string.subtitle_none);
            subtitleOptionView.setVisibility(View.INVISIBLE);
            return;
        }

        subtitleOptionView.setVisibility(View.VISIBLE);
        String subtitleText = joinTitles(",", selection);
        subtitleView.setText(subtitleText);
    }

    public boolean checkPremium() {
        // Gate for premium-only qualities: non-premium users get the high-quality PremiumDialog
        // with this fragment as close listener and a false result; premium users get true.
        if (!isPremium()) {
            PremiumDialog dialog = new PremiumDialog(getActivity(), youtubeInfo.url);
            dialog.showWithContent(R.mipmap.premium_download_hd_content, R.string.premium_high_quality, "high_quality_dialog");
            dialog.setCloseListener(this);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.description) {
            // Type row: lists both types with the current one marked; a pick closes the dialog and
            // refreshes the dependent rows through showOptions.
            List options = new ArrayList();
            options.add(selectedMovie);

            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(resolutionOptions, options, R.string.title_select_type);
            dialog.setOnSelectListener((MovieInfo option, boolean selected) -> {
                dialog.dismiss();
                selectedMovie = option;
                showOptions(option);
            });
            dialog.show();
            return;
        }

        List options;
        List selectOptions;
        if (id == R.id.resolution) {

            // With no type chosen the key is "" and the lookup gives null options.
            String type = selectedMovie != null ? selectedMovie.getKey() : "";
            options = resolutionsByKey.get(type);

            // The marked entries go to the dialog as a new list, so only the listener below
            // changes selectedResolutions.
            selectOptions = new ArrayList();
            selectOptions.addAll(selectedResolutions);

            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(options, selectOptions, R.string.title_select_quality);
            dialog.setOnSelectListener((option, selected) -> {
                // The listener does not dismiss the dialog; each pick replaces the single selected
                // quality.
                selectedResolutions.set(0, option);
                resolutionView.setText(option.getTitle());
            });
            dialog.setOnSelectVipListener(() -> checkPremium());
            dialog.show();
            return;
        }

        if (id == R.id.subtitle) {
            // Multi-select subtitle dialog: the none entry comes first and is marked when no track
            // is selected.
            options = new ArrayList();
            options.add(noneOption);
            if (allSubtitles != null) {
                options.addAll(allSubtitles);
            }
            selectOptions = new ArrayList();
            if (selectedSubtitles == null || selectedSubtitles.size() == 0) {
                selectOptions.add(noneOption);
            } else {
                selectOptions.addAll(selectedSubtitles);
            }

            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(options, selectOptions, R.string.title_select_subtitles);
            dialog.setOnSelectListener((option, selected) -> {
                // Selecting none clears every track, selecting a track adds it and unselecting
                // removes it; none itself is never stored in selectedSubtitles by this listener.
                if (selected) {
                    if (option.getKey().equals("none")) {
                        selectedSubtitles.clear();
                    } else {
                        selectedSubtitles.add(option);
                    }
                } else {
                    selectedSubtitles.remove(option);
                }

                updateSubtitleText(selectedSubtitles);
            });
            dialog.show();
            return;
        }

        if (id == R.id.subtitle_option) {

            // Format choices depend on the current type key, in the same way as the quality row.
            String type = selectedMovie != null ? selectedMovie.getKey() : "";
            options = subtitleOptionsByKey.get(type);

            selectOptions = new ArrayList();
            selectOptions.addAll(selectedSubtitleOptions);

            DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
            dialog.updateOptions(options, selectOptions, R.string.title_select_subtitles);
            dialog.setOnSelectListener((option, selected) -> {
                dialog.dismiss();
                // Replaces the current format with the chosen one. The
                // choice is also kept per type, and startDownload saves it as the next default.
                selectedSubtitleOptions.clear();
                selectedSubtitleOptions.add(option);
                if ("movie".equals(type)) {
                    videoSubOption = option.getContent();
                } else {
                    musicSubOption = option.getContent();
                }
                subtitleOptionView.setText(option.getTitle());
            });
            dialog.show();
            return;
        }


        // The download runs only when canDownload allows it; otherwise canDownload has already
        // shown an upgrade dialog.
        if (id == R.id.download && canDownload()) {
            startDownload();
        }
    }

    @Override
    protected void initView(View contentView) {
        // Binds the rows and sends their clicks to onClick; the subtitle label gets no click
        // handling.
        descriptionView = contentView.findViewById(R.id.description);
        descriptionView.setOnClickListener(this);

        resolutionView = contentView.findViewById(R.id.resolution);
        resolutionView.setOnClickListener(this);

        subtitleView = contentView.findViewById(R.id.subtitle);
        subtitleView.setOnClickListener(this);

        subtitleOptionView = contentView.findViewById(R.id.subtitle_option);
        subtitleOptionView.setOnClickListener(this);

        subtitleLabel = contentView.findViewById(R.id.tv_subtitle_label);

        downloadButton = contentView.findViewById(R.id.download);
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_option;
    }

    /**
     * Builds a DownloadInfo from the current selections and posts it on the shared model for the
     * host to act on.
     */
    private void startDownload() {
        List languages = new ArrayList();
        List automaticCaptions = new ArrayList();
        // Splits tracks by key: titles of "subtitle_auto" tracks go to automaticCaptions and all
        // others to languages, so both lists hold display titles, not codes. For example, a
        // regular English track and an automatic French(Translated) track give languages [English]
        // and captions [French(Translated)]. A "none" entry, or no tracks at all, drops the format
        // choice.
        if (selectedSubtitles != null && selectedSubtitles.size() > 0) {
            for (Iterator iter = selectedSubtitles.iterator(); iter.hasNext(); ) {
                MovieInfo subtitle = (MovieInfo) iter.next();
                if (subtitle.getKey().equals("none")) {
                    selectedSubtitleOptions.clear();
                    break;
                } else if ("subtitle_auto".equals(subtitle.getKey())) {
                    automaticCaptions.add(subtitle.getTitle());
                } else {
                    languages.add(subtitle.getTitle());
                }
            }
        } else {
            selectedSubtitleOptions.clear();
        }


        String selectedMovieKey = selectedMovie == null ? "" : selectedMovie.getKey();
        List subtitleOptions = new ArrayList();
        String subtitleOption =
                selectedSubtitleOptions.size() == 0 ? "" :
                        ((MovieInfo) selectedSubtitleOptions.get(0)).getContent();
        // Only a non-empty format is sent, and it is saved as the default for the current type;
        // loadSubtitlesAsync reads it back as videoSubOption or musicSubOption next time.
        if (!TextUtils.isEmpty(subtitleOption)) {
            subtitleOptions.add(subtitleOption);

            String optionKey = "movie".equals(selectedMovieKey) ? "video.sub.option" : "music.sub.option";
            saveParams(optionKey, subtitleOption);
        }

        // Quality goes out as the entry's content, such as "high" or "360p", or "" when nothing is
        // selected.
        String img_quality = selectedResolutions.size() == 0 ? "" :
                ((MovieInfo) selectedResolutions.get(0)).getContent();

        DownloadInfo downloadInfo = new DownloadInfo(subtitleOptions, languages, automaticCaptions, selectedMovieKey, img_quality);
        downloadViewModel.getPlaybackState().setValue(downloadInfo);
    }

    private boolean isPremium() {
        // With no URL or no user the result is true; otherwise every option except "0" and
        // "expired" counts as premium, unlike canDownload, which requires exactly "premium".
        String url = youtubeInfo.url;
        User user = DownloadAuthManager.getInstance().getUser();
        if (TextUtils.isEmpty(url) || user == null) {
            return true;
        }

        String option = DownloadAuthManager.getInstance().getOption(url);
        log.Logger.e("isPremium url %s option %s", url, option);

        return !"0".equals(option)
                && !"expired".equals(option);
    }

    private boolean canDownload() {
        // An empty URL blocks the download without a dialog.
        String url = youtubeInfo.url;
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String option = DownloadAuthManager.getInstance().getOption(youtubeInfo.url);
        log.Logger.e("downloadInfo url %s option %s", url, option);

        // Only "premium" passes; "0" shows the no-free-count dialog, "expired" shows the expired
        // dialog and any other value shows the free premium dialog, each with this fragment as
        // close listener.
        if ("premium".equals(option)) {
            return true;
        }

        if ("0".equals(option)) {
            showNoFreeCountDialog();
        } else if ("expired".equals(option)) {
            showExpiredDialog();
        } else {
            showFreePremiumDialog();
        }
        return false;
    }

    private void startAnalyze() {
        // A non-empty playlist needs no analysis, so subtitles load directly.
        if (youtubeInfo.playLists != null && youtubeInfo.playLists.size() != 0) {
            loadSubtitlesAsync();
            return;
        }

        // Activity-scoped and created with an AndroidViewModelFactory, which hands the model the
        // Application.
        analyzeViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(VideoInfoViewModel.class);
        analyzeViewModel.getYoutubeResults().observe(this, (ext) -> onAnalyzeResult(ext));

        // The analysis request points at an external cache subfolder, and the extra's type is 2
        // for playlists and 0 otherwise.
        File cacheDir = CacheDirUtils.getExternalCacheDir(getActivity(), "/jsonOther", true);
        BrowserLikeResult extra = new BrowserLikeResult();
        extra.isYouTube = true;
        extra.type = youtubeInfo.isPlaylist ? 2 : 0;
        YoutubeExt ext = new YoutubeExt(youtubeInfo.url, cacheDir.getAbsolutePath(), null, extra);
        analyzeViewModel.loadYoutubeInfo(ext);
        // If the result arrives within 500 ms, onAnalyzeResult removes this task and the analyzing
        // dialog never appears.
        analyzingHandler = new Handler();
        analyzingHandler.postDelayed(showAnalyzingTask, 500L);
    }

    private void loadLanguages(String json) {
        // Fills languages from the saved JSON list, or with just the UI language when nothing is
        // saved; Gson parses a JSON string array into a List of strings.
        String lang = SiteUtils.getUiLanguage();
        log.Logger.e("ui_Language %s", lang);
        if (TextUtils.isEmpty(json)) {
            languages = new ArrayList();
            languages.add(lang);
        } else {
            languages = new Gson().fromJson(json, List.class);
        }
    }

    private boolean hasLanguageKey(Map map, String key) {
        // True when any key of the map, normalized by SiteUtils, equals the given code ignoring
        // case; a null or empty map gives false.
        if (map == null || map.size() == 0) {
            return false;
        }

        for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
            String lang = (String) iter.next();
            String language = SiteUtils.normalizeLanguage(lang);
            if (language.equalsIgnoreCase(key)) {
                return true;
            }
        }

        return false;
    }

    private String getSubtitleDisplayName(String lang) {
        // Looks up the normalized code in subtitleNames and falls back to the raw code; a name
        // that is found gets " (Original)" appended when SiteUtils marks the code as original.
        String title = subtitleNames != null && subtitleNames.size() != 0 ? (String) subtitleNames.get(SiteUtils.normalizeLanguage(lang)) : "";
        if (TextUtils.isEmpty(title)) {
            title = lang;
        } else if (SiteUtils.isOriginalLanguage(lang)) {
            title += " (Original)";
        }
        return title;
    }

    private boolean isLanguageSelected(String key, boolean isOriginal) {
        log.Logger.e("isSelectLanguage %s", key);
        // Case-insensitive prefix match in the default locale against each preferred language; for
        // example, preference "en" matches "en", "en-US" and "en-GB". For original tracks key plus
        // "-orig" is also tested, so preference "en-orig" matches key "en".
        for (Iterator iter = languages.iterator(); iter.hasNext(); ) {
            String lang = (String) iter.next();
            log.Logger.e("isSelectLanguage lang %s", lang);
            // An entry "ui" stands for the current UI language.
            if ("ui".equals(lang)) {
                lang = SiteUtils.getUiLanguage();
            }
            if (key.toLowerCase(Locale.getDefault()).startsWith(lang.toLowerCase(Locale.getDefault()))) {
                return true;
            }
            if (isOriginal
                    && (key + "-orig").toLowerCase(Locale.getDefault()).startsWith(lang.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }

        return false;
    }

    private void loadSubtitlesAsync() {
        // Reads preferences, language names and metadata on an IO thread, then applies them on the
        // main thread; bindToLifecycle ties the subscription to the fragment's lifecycle.
        Single.fromCallable(() -> {
            loadLanguages(PreferenceUtils.getString2("lang", ""));
            subtitleNames = SiteUtils.loadLanguages(getActivity());
            videoSubOption = PreferenceUtils.getString2("video.sub.option", "remux");
            musicSubOption = PreferenceUtils.getString2("music.sub.option", "lrc");
            // When playLists is non-null an empty map is passed on and no metadata is read;
            // otherwise SiteUtils.loadYoutubeMeta supplies it.
            return youtubeInfo.playLists != null && youtubeInfo.playLists.size() >= 0 ? new HashMap(0) : SiteUtils.loadYoutubeMeta(getActivity().getApplicationContext(), youtubeInfo.analyzeInfo);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(map -> {
                    applySubtitles(map);
                    initOptions();
                }, e -> {
                    // On failure the options are still built, with no subtitle tracks.
                    e.printStackTrace();
                    applySubtitles(new HashMap(0));
                    initOptions();
                });

    }

    /**
     * Turns the metadata's "subtitles" and "automatic_captions" maps, keyed by language code, into
     * MovieInfo tracks and preselects those that match the preferred languages.
     */
    private void applySubtitles(Map meta) {
        Map subtitles = null;
        if (meta != null && meta.size() > 0) {
            subtitles = meta.containsKey("subtitles") ? (Map) meta.get("subtitles") : null;
            if (subtitles != null) {
                for (Iterator iter = subtitles.keySet().iterator(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    // Entries keyed live_chat or danmaku are left out of both track lists.
                    if (key.equals("live_chat") || key.equals("danmaku")) {
                        continue;
                    }
                    String title = getSubtitleDisplayName(key);
                    // Regular tracks use key "subtitle" with the raw code as content; every one is
                    // listed, but only preferred ones are preselected.
                    MovieInfo option = new MovieInfo("subtitle", key, title, "subtitle", 0);
                    allSubtitles.add(option);
                    if (isLanguageSelected(key, SiteUtils.isOriginalLanguage(key))) {
                        selectedSubtitles.add(option);
                    }
                }
            }

            Map automaticCaptions = meta.containsKey("automatic_captions") ? (Map) meta.get("automatic_captions") : null;
            if (automaticCaptions != null) {
                for (Iterator iter = automaticCaptions.keySet().iterator(); iter.hasNext(); ) {
                    String lang = (String) iter.next();
                    if (lang.equals("live_chat") || lang.equals("danmaku")) {
                        continue;
                    }
                    String language = SiteUtils.normalizeLanguage(lang);
                    // skip automatic captions already available as regular subtitles
                    if (!isLanguageSelected(language, SiteUtils.isOriginalLanguage(lang)) || hasLanguageKey(subtitles, language)) {
                        continue;
                    }
                    String title = getSubtitleDisplayName(lang);

                    // Automatic captions are added only when preferred, so each one listed is also
                    // preselected; key "subtitle_auto" and the "(Translated)" suffix on the title
                    // mark them.
                    MovieInfo option = new MovieInfo("subtitle_auto", lang, title + "(Translated)", "subtitle", 0);
                    allSubtitles.add(option);
                    selectedSubtitles.add(option);
                }
            }
        }

        // With no tracks every subtitle row is hidden; with tracks but no preferred match, the
        // first track is preselected so a download carries at least one.
        if (allSubtitles.size() == 0) {
            subtitleLabel.setVisibility(View.INVISIBLE);
            subtitleOptionView.setVisibility(View.INVISIBLE);
            subtitleView.setVisibility(View.INVISIBLE);
        } else if (selectedSubtitles.size() == 0) {
            selectedSubtitles.add(allSubtitles.get(0));
        }
    }

    private void initOptions() {
        // Builds the two download types in the order movie, music, each with its own quality list
        // and subtitle format list, then selects the first type and fills the rows.
        resolutionOptions.add(new MovieInfo("movie", getContext().getString(R.string.download_type_video), getContext().getString(R.string.download_type_video), "bitrate", 0));
        resolutionOptions.add(new MovieInfo("music", getContext().getString(R.string.download_type_music), getContext().getString(R.string.download_type_music), "bitrate", 0));

        for (Iterator iter = resolutionOptions.iterator(); iter.hasNext(); ) {
            MovieInfo option = (MovieInfo) iter.next();
            if ("movie".equals(option.getKey())) {
                // This local list shadows the field of the same name. Movie offers four qualities
                // (high, general, low, 360p) and four formats starting with remux; music offers
                // three qualities and four formats starting with lrc.
                List resolutionOptions = new ArrayList();
                resolutionOptions.add(new MovieInfo("resolution", getContext().getString(R.string.video_quality_high), "high", "resolution", 1));
                resolutionOptions.add(new MovieInfo("resolution", getContext().getString(R.string.video_quality_general), "general", "resolution", 1));
                resolutionOptions.add(new MovieInfo("resolution", getContext().getString(R.string.video_quality_low), "low", "resolution", 0));
                resolutionOptions.add(new MovieInfo("resolution", "360P", "360p", "resolution", 0));
                resolutionsByKey.put(option.getKey(), resolutionOptions);

                List subtitleOptions = new ArrayList();
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_remux), "remux", "subtitle_option", 0));
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_srt), "srt", "subtitle_option", 0));
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_vtt), "vtt", "subtitle_option", 0));
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_ttml), "ttml", "subtitle_option", 0));
                subtitleOptionsByKey.put(option.getKey(), subtitleOptions);
            } else if ("music".equals(option.getKey())) {
                List resolutionOptions = new ArrayList();
                resolutionOptions.add(new MovieInfo("resolution", getContext().getString(R.string.audio_quality_high), "high", "resolution", 1));
                resolutionOptions.add(new MovieInfo("resolution", getContext().getString(R.string.audio_quality_general), "general", "resolution", 1));
                resolutionOptions.add(new MovieInfo("resolution", getContext().getString(R.string.audio_quality_low), "low", "resolution", 0));
                resolutionsByKey.put(option.getKey(), resolutionOptions);

                List subtitleOptions = new ArrayList();
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_lrc), "lrc", "subtitle_option", 0));
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_srt), "srt", "subtitle_option", 0));
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_vtt), "vtt", "subtitle_option", 0));
                subtitleOptions.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_ttml), "ttml", "subtitle_option", 0));
                subtitleOptionsByKey.put(option.getKey(), subtitleOptions);
            }
        }

        // Here resolutionOptions is the field again, holding movie then music, so movie becomes
        // the selected type.
        selectedMovie = resolutionOptions != null && resolutionOptions.size() != 0 ? (MovieInfo) resolutionOptions.get(0) : null;
        showOptions(selectedMovie);
    }

    private void showAnalyzingDialog() {
        // Runs from the delayed task; closing the dialog cancels the analysis and finishes the
        // host activity.
        analyzingDialog = new AnalyzingDialog(getContext());
        analyzingDialog.setListener(() -> {
            if (analyzeViewModel != null) {
                analyzeViewModel.cancelTasks();
            }

            getActivity().finish();
        });
        analyzingDialog.show();
    }

    private void showExpiredDialog() {
        // Shows the expired text with the site's name and an upgrade button, with this fragment as
        // close listener.
        int nameResId = DownloadAuthManager.getInstance().getSiteNameResId(youtubeInfo.url);
        FreeExpiredPremiumDialog dialog = new FreeExpiredPremiumDialog(getActivity(), youtubeInfo.url);
        dialog.showExpired(R.string.free_downloads_expired_tip, nameResId, R.string.upgrade_to_premium);
        dialog.setCloseListener(this);
    }

    private void showFreePremiumDialog() {
        // Shows the free dialog with the site's free speed count and name.
        int freeSpeedCount = DownloadAuthManager.getInstance().getFreeSpeedCount(youtubeInfo.url);
        int nameResId = DownloadAuthManager.getInstance().getSiteNameResId(youtubeInfo.url);
        FreePremiumDialog dialog = new FreePremiumDialog(getActivity(), youtubeInfo.url);
        dialog.showFree(freeSpeedCount, nameResId);
        dialog.setCloseListener(this);
    }

    private void showNoFreeCountDialog() {
        // Uses the same dialog class as the expired case, with the used-up text and a buy-now
        // button.
        int nameResId = DownloadAuthManager.getInstance().getSiteNameResId(youtubeInfo.url);
        FreeExpiredPremiumDialog dialog = new FreeExpiredPremiumDialog(getActivity(), youtubeInfo.url);
        dialog.showExpired(R.string.free_downloads_used_up_tip, nameResId, R.string.buy_now);
        dialog.setCloseListener(this);
    }

    private void onAnalyzeResult(YoutubeExt ext) {
        // Ends the analyzing phase by removing the pending dialog task and closing the dialog if
        // it is showing. A non-null result starts subtitle loading and is posted through
        // getErrorState on the shared model; a null result shows a failure toast and disables the
        // download button.
        if (analyzingHandler != null) {
            analyzingHandler.removeCallbacks(showAnalyzingTask);
        }
        if (analyzingDialog != null && analyzingDialog.isShowing()) {
            analyzingDialog.dismiss();
        }

        if (ext != null) {
            loadSubtitlesAsync();
            downloadViewModel.getErrorState().setValue(ext);
        } else {
            ToastUtils.showCenterToast(getContext().getApplicationContext(), R.string.toast_analyze_failed);
            downloadButton.setEnabled(false);
        }
    }
}

/*
 * Drives the download-options screen for one media item. onCreate reads the item from the
 * arguments and either starts a background analysis through VideoInfoViewModel or goes straight to
 * loading subtitle data. loadSubtitleData reads saved language and format preferences and the
 * subtitle metadata off the main thread; parseSubtitles then builds the subtitle choices, and
 * initOptions builds the fixed bitrate, resolution and format tables and selects the first
 * bitrate. Clicks open DownloadSettingDialog pickers that rewrite the selection fields. The
 * download button checks the url's option through DownloadAuthManager, shows an upgrade dialog
 * when refused, and otherwise submitDownload packs the selection into a DownloadInfo.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.dialog.AnalyzingDialog;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;
import com.mirizo.downloader.ui.dialog.FreeExpiredPremiumDialog;
import com.mirizo.downloader.ui.dialog.FreePremiumDialog;
import com.mirizo.downloader.ui.dialog.PremiumDialog;
import app.viewmodel.PlayerStateViewModel;
import app.viewmodel.VideoInfoViewModel;
import app.download.SiteUtils;
import com.mirizo.downloader.utils.CacheDirUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.SiteUrlUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.domain.YoutubeExt;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.google.gson.Gson;
import com.yausername.youtubedl_android.mapper.PlayList;

import log.Logger;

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
import java.util.Set;

/**
 * Lets the user pick bitrate (video or music), resolution, subtitle languages and subtitle format,
 * then posts the choice to PlayerStateViewModel.
 */
public class YoutubeInfoFragment extends BaseSyncFragment implements PremiumDialog.PremiumCloseListener, FreePremiumDialog.PremiumCloseListener, FreeExpiredPremiumDialog.PremiumCloseListener {
    /**
     * Fields are package-private because the generated binding class assigns them directly.
     */
    @BindView(R.id.tv_bitrate)
    TextView bitrateTv;
    @BindView(R.id.tv_resolution)
    TextView resolutionTv;
    @BindView(R.id.tv_subtitle)
    TextView subtitleTv;
    @BindView(R.id.tv_subtitle_option)
    TextView subtitleOptionTv;
    @BindView(R.id.tv_subtitle_title)
    TextView subtitleTitleTv;
    @BindView(R.id.bu_download)
    Button downloadBu;
    /**
     * Parcelable read from the arguments under "ext.media.info"; its url drives every option
     * lookup and its flags choose between analysis and direct loading.
     */
    private YoutubeInfo youtubeInfo;
    /**
     * The two bitrate choices, keyed "movie" and "music", filled by initOptions.
     */
    private List<MovieInfo> bitrateOptions = new ArrayList<>();
    /**
     * Resolution lists keyed by bitrate key; lookups use the selected bitrate's key, so a null
     * bitrate looks up "" and finds nothing.
     */
    private ArrayMap<String, List<MovieInfo>> resolutionOptions = new ArrayMap<>();
    /**
     * Subtitle-format lists keyed by bitrate key, built alongside resolutionOptions.
     */
    private ArrayMap<String, List<MovieInfo>> subtitleOptions = new ArrayMap<>();
    private MovieInfo selectedBitrate;
    /**
     * Pseudo-entry with key "none", listed first in the subtitle picker; choosing it clears the
     * selected subtitles.
     */
    private MovieInfo noneSubtitle;
    /**
     * Remembered format content per bitrate kind, loaded from preferences with defaults "remux"
     * and "lrc"; selectBitrate preselects the format whose content matches.
     */
    private String videoSubOption;
    private String musicSubOption;
    private VideoInfoViewModel taskViewModel;
    /**
     * Every subtitle entry parsed from metadata: manual ones with key "subtitle" and automatic
     * ones with key "subtitle_auto".
     */
    private List<MovieInfo> subtitleChoices = new ArrayList<>();
    /**
     * selectedSubtitleOption and selectedResolution hold at most one entry, and
     * selectedResolution's set(0, ...) needs that entry to exist.
     */
    private List<MovieInfo> selectedSubtitleOption = new ArrayList<>();
    private List<MovieInfo> selectedResolution = new ArrayList<>();
    /**
     * Subtitles currently picked, possibly mixing manual and automatic entries; submitDownload
     * splits them by key.
     */
    private List<MovieInfo> selectedSubtitles = new ArrayList<>();
    /**
     * Maps a normalized language code to a display name for getLanguageName.
     */
    private Map<String, String> languageNames;
    /**
     * Language prefixes to preselect; an entry "ui" stands for the current UI language.
     */
    private List<String> selectedLanguages;
    private AnalyzingDialog loadingDialog;
    private PlayerStateViewModel viewModel;
    /**
     * Used to post showCancelTask 500 ms after analysis starts; the task is removed when a result
     * arrives or the fragment is destroyed, so the cancel dialog only appears for slow analyses.
     */
    private Handler analyzingHandler;
    private final Runnable showCancelTask = this::showCancelDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youtube_info;
    }

    // The views are bound by ButterKnife.
    @Override
    protected void initView(View root) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadAuthManager.getInstance().refreshUser(getActivity());
        // The arguments must carry a YoutubeInfo under this key; the code below dereferences it
        // without a check.
        youtubeInfo = getArguments().getParcelable("ext.media.info");
        // Activity-scoped, so this instance is shared with anything else in the activity that
        // requests PlayerStateViewModel the same way.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class);
        // Items flagged for analysis go through startAnalysis, which itself falls back to
        // loadSubtitleData when playlist entries are already present.
        if (youtubeInfo.analyzeInfo) {
            startAnalysis();
        } else {
            loadSubtitleData();
        }

        String none = getContext().getString(R.string.subtitle_none);
        // Keyed "none" so the subtitle listener and submitDownload recognise it by key rather than
        // by identity.
        noneSubtitle = new MovieInfo("none", none, none, "subtitle", 0);

        // The download button follows the shared flag, which is observed against this fragment.
        viewModel.getLoadingState().observe(this, selected -> downloadBu.setEnabled((Boolean) selected));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending cancel dialog and any running analysis so neither outlives the
        // fragment.
        if (analyzingHandler != null) {
            analyzingHandler.removeCallbacks(showCancelTask);
        }
        if (taskViewModel != null) {
            taskViewModel.cancelTasks();
        }
    }

    /**
     * Continuing from a premium dialog downloads with the current selection without running
     * checkDownloadAllowed again, then reports the choice.
     */
    @Override
    public void onContinue() {
        submitDownload();
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "download_background", "continue");
    }

    /**
     * One handler for all five clickable views, branching on view id.
     */
    @OnClick({R.id.tv_bitrate, R.id.tv_resolution, R.id.tv_subtitle, R.id.tv_subtitle_option, R.id.bu_download})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bitrate) {
            // The bitrate picker is single choice: the current bitrate is its only preselected
            // entry, it dismisses on pick, and selectBitrate re-derives the dependent selections.
            List<MovieInfo> infos = new ArrayList<>();
            infos.add(selectedBitrate);
            DownloadSettingDialog selectDialog = new DownloadSettingDialog(getContext());
            selectDialog.updateOptions(bitrateOptions, infos, R.string.title_select_type);
            selectDialog.setOnSelectListener((movieInfo, s) -> {
                selectDialog.dismiss();
                selectedBitrate = movieInfo;
                selectBitrate(selectedBitrate);
            });
            selectDialog.show();
        } else if (v.getId() == R.id.tv_resolution) {
            MovieInfo bitrate = selectedBitrate;
            String bitrateType = bitrate != null ? bitrate.getKey() : "";
            // Four entries for "movie", three for "music", as built by initOptions.
            List<MovieInfo> resolutionInfos = resolutionOptions.get(bitrateType);
            // The dialog gets a copy, so only the listener below writes back to
            // selectedResolution.
            List<MovieInfo> copy = new ArrayList<>();
            copy.addAll(selectedResolution);
            DownloadSettingDialog selectDialog = new DownloadSettingDialog(getContext());
            selectDialog.updateOptions(resolutionInfos, copy, R.string.title_select_quality);
            selectDialog.setOnSelectListener((movieInfo, s) -> {
                // Replaces the single resolution entry in place; this listener does not dismiss
                // the dialog.
                selectedResolution.set(0, movieInfo);
                resolutionTv.setText(movieInfo.getTitle());
            });
            // Answers with checkPremiumOrPrompt, which also shows the premium dialog whenever it
            // returns false.
            selectDialog.setOnSelectVipListener(() -> {
                return checkPremiumOrPrompt();
            });
            selectDialog.show();
        } else if (v.getId() == R.id.tv_subtitle) {
            // The subtitle picker is multi-choice: the none entry first, then every parsed
            // subtitle.
            List<MovieInfo> allSubtitleChoices = new ArrayList<>();
            allSubtitleChoices.add(noneSubtitle);
            if (subtitleChoices != null) {
                allSubtitleChoices.addAll(subtitleChoices);
            }

            List<MovieInfo> copy = new ArrayList<>();
            // With nothing selected, the none entry is shown as the selection.
            if (selectedSubtitles != null && selectedSubtitles.size() != 0) {
                copy.addAll(selectedSubtitles);
            } else {
                copy.add(noneSubtitle);
            }

            DownloadSettingDialog selectDialog = new DownloadSettingDialog(getContext());
            selectDialog.updateOptions(allSubtitleChoices, copy, R.string.title_select_subtitles);
            selectDialog.setOnSelectListener((movieInfo, selected) -> {
                /*选中 none 时清空其他已选语言*/
                if (selected) {
                    if (movieInfo.getKey().equals("none")) {
                        selectedSubtitles.clear();
                    } else {
                        selectedSubtitles.add(movieInfo);
                    }
                } else {
                    // Deselecting removes the entry using MovieInfo's equals.
                    selectedSubtitles.remove(movieInfo);
                }
                // The summary label and the visibility of the format row are refreshed after every
                // toggle.
                showSubtitleSummary(selectedSubtitles);
            });
            selectDialog.show();

        } else if (v.getId() == R.id.tv_subtitle_option) {
            MovieInfo bitrate = selectedBitrate;
            String bitrateType = bitrate != null ? bitrate.getKey() : "";
            // "movie" offers remux, srt, vtt and ttml; "music" offers lrc, srt, vtt and ttml.
            List<MovieInfo> resolutionInfos = subtitleOptions.get(bitrateType);
            List<MovieInfo> copy = new ArrayList<>();
            copy.addAll(selectedSubtitleOption);
            DownloadSettingDialog selectDialog = new DownloadSettingDialog(getContext());
            selectDialog.updateOptions(resolutionInfos, copy, R.string.title_select_subtitles);
            selectDialog.setOnSelectListener((movieInfo, selected) -> {
                selectDialog.dismiss();
                // Keeps exactly one format selected.
                selectedSubtitleOption.clear();
                selectedSubtitleOption.add(movieInfo);
                // Remembered per bitrate kind in memory only; submitDownload persists it.
                if ("movie".equals(bitrateType)) {
                    videoSubOption = movieInfo.getContent();
                } else {
                    musicSubOption = movieInfo.getContent();
                }
                subtitleOptionTv.setText(movieInfo.getTitle());
            });
            selectDialog.show();
        } else if (v.getId() == R.id.bu_download) {
            // checkDownloadAllowed has already shown the matching dialog when it returns false.
            if (checkDownloadAllowed()) {
                submitDownload();
            }
        }
    }

    /**
     * Manual subtitles go to the language list and automatic ones to a separate list, both by
     * title, which holds the raw subtitle key. A none entry stops the scan and clears the format,
     * as does an empty selection; entries before a none entry are kept. Example: manual en plus
     * automatic de with format srt on movie gives languages [en], auto [de], formats [srt], and
     * saves srt under "video.sub.option".
     */
    private void submitDownload() {
        List<String> subtitleLanguageList = new ArrayList<>();
        List<String> autoSubtitles = new ArrayList<>();
        if (selectedSubtitles != null && selectedSubtitles.size() > 0) {
            for (MovieInfo i : selectedSubtitles) {
                if (i.getKey().equals("none")) {
                    selectedSubtitleOption.clear();
                    break;
                } else if ("subtitle_auto".equals(i.getKey())) {
                    autoSubtitles.add(i.getTitle());
                } else {
                    subtitleLanguageList.add(i.getTitle());
                }
            }
        } else {
            selectedSubtitleOption.clear();
        }



        // An unset bitrate yields "", which the checks below treat like music because only "movie"
        // is tested.
        String bitrate = selectedBitrate == null ? "" : selectedBitrate.getKey();

        List<String> subtitleFormats = new ArrayList<>();
        /*存放字幕格式*/
        String subtitleFormat;
        // The content of the single selected format entry, e.g. "srt"; empty when nothing is
        // selected.
        if (selectedSubtitleOption.size() == 0) {
            subtitleFormat = "";
        } else {
            subtitleFormat = selectedSubtitleOption.get(0).getContent();
        }
        if (!TextUtils.isEmpty(subtitleFormat)) {
            subtitleFormats.add(subtitleFormat);
            String option;
            if ("movie".equals(bitrate)) {
                option = "video.sub.option";
            } else {
                option = "music.sub.option";
            }

            // Saved under the kind-specific key that loadSubtitleData reads back as the default
            // next time.
            saveParams(option, subtitleFormat);
        }


        // Sent as content, e.g. "high" or "360p", not as the displayed title.
        String resolution = selectedResolution.size() == 0 ? "" : selectedResolution.get(0).getContent();
        DownloadInfo info = new DownloadInfo(subtitleFormats, subtitleLanguageList, autoSubtitles, bitrate, resolution);
        viewModel.getPlaybackState().setValue(info);
    }

    /**
     * Only the "premium" option allows the download, and an empty url is refused with no dialog.
     * Otherwise "0" shows the used-up dialog, "expired" the expired dialog, and any other value,
     * null included, the free-quota dialog.
     */
    private boolean checkDownloadAllowed() {
        String url = youtubeInfo.url;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String option = DownloadAuthManager.getInstance().getOption(youtubeInfo.url);
        Logger.e("downloadInfo url %s option %s", url, option);
        if ("premium".equals(option)) {
            return true;
        }
        if ("0".equals(option)) {
            showNoPremiumDialog();
        } else if ("expired".equals(option)) {
            showExpiredDialog();
        } else {
            showQuotaDialog();
        }
        return false;
    }

    /**
     * Builds the fixed option tables for each bitrate key, then selects the first bitrate and lets
     * selectBitrate derive the resolution and format defaults. Each call appends to the lists
     * without clearing them.
     */
    private void initOptions() {
        bitrateOptions.add(new MovieInfo("movie", getContext().getString(R.string.download_type_video), getContext().getString(R.string.download_type_video), "bitrate", 0));
        bitrateOptions.add(new MovieInfo("music", getContext().getString(R.string.download_type_music), getContext().getString(R.string.download_type_music), "bitrate", 0));

        for (MovieInfo i : bitrateOptions) {
            if ("movie".equals(i.getKey())) {
                // Order matters: selectBitrate picks index 0 ("high") for premium users and index
                // 2 ("low") otherwise.
                List<MovieInfo> resolutionList = new ArrayList<>();
                resolutionList.add(new MovieInfo("resolution", getContext().getString(R.string.video_quality_high), "high", "resolution", 1));
                resolutionList.add(new MovieInfo("resolution", getContext().getString(R.string.video_quality_general), "general", "resolution", 1));
                resolutionList.add(new MovieInfo("resolution", getContext().getString(R.string.video_quality_low), "low", "resolution", 0));
                resolutionList.add(new MovieInfo("resolution", "360P", "360p", "resolution", 0));
                resolutionOptions.put(i.getKey(), resolutionList);

                List<MovieInfo> subtitleFormatList = new ArrayList<>();
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_remux), "remux", "subtitle_option", 0));
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_srt), "srt", "subtitle_option", 0));
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_vtt), "vtt", "subtitle_option", 0));
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_ttml), "ttml", "subtitle_option", 0));
                subtitleOptions.put(i.getKey(), subtitleFormatList);
            } else if ("music".equals(i.getKey())) {
                List<MovieInfo> resolutionList = new ArrayList<>();
                resolutionList.add(new MovieInfo("resolution", getContext().getString(R.string.audio_quality_high), "high", "resolution", 1));
                resolutionList.add(new MovieInfo("resolution", getContext().getString(R.string.audio_quality_general), "general", "resolution", 1));
                resolutionList.add(new MovieInfo("resolution", getContext().getString(R.string.audio_quality_low), "low", "resolution", 0));
                resolutionOptions.put(i.getKey(), resolutionList);

                List<MovieInfo> subtitleFormatList = new ArrayList<>();
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_lrc), "lrc", "subtitle_option", 0));
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_srt), "srt", "subtitle_option", 0));
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_vtt), "vtt", "subtitle_option", 0));
                subtitleFormatList.add(new MovieInfo("subtitle_option", getContext().getString(R.string.subtitle_format_ttml), "ttml", "subtitle_option", 0));
                subtitleOptions.put(i.getKey(), subtitleFormatList);
            }
        }
        // The list was just filled, so this picks the "movie" entry.
        selectedBitrate = bitrateOptions == null || bitrateOptions.size() == 0 ? null : bitrateOptions.get(0);
        selectBitrate(selectedBitrate);
    }

    /**
     * When the item already has playlist entries, analysis is skipped and subtitle data loads
     * directly.
     */
    private void startAnalysis() {
        if (youtubeInfo.playLists != null && youtubeInfo.playLists.size() != 0) {
            loadSubtitleData();
            return;
        }
        // Activity-scoped, while the result observer below is tied to this fragment's lifecycle.
        taskViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(VideoInfoViewModel.class);
        taskViewModel.getYoutubeResults().observe(this, result -> handleAnalysisResult(result));

        // Cache subdirectory whose path is passed to YoutubeExt for the analysis.
        File localExternalFilesDir = CacheDirUtils.getExternalCacheDir(getActivity(), "/jsonOther", true);
        BrowserLikeResult browserLikeResult = new BrowserLikeResult();
        browserLikeResult.isYouTube = true;
        browserLikeResult.type = youtubeInfo.isPlaylist ? 2 : 0;
        YoutubeExt youtubeDownloadInfo = new YoutubeExt(youtubeInfo.url, localExternalFilesDir.getAbsolutePath(), null, browserLikeResult);
        taskViewModel.loadYoutubeInfo(youtubeDownloadInfo);

        // Created on the main thread in onCreate, so it posts to the main looper.
        analyzingHandler = new Handler();
        analyzingHandler.postDelayed(showCancelTask, 500);
    }

    /**
     * Returns true for premium users; otherwise shows the high-quality upsell dialog with this
     * fragment as its close listener and returns false.
     */
    public boolean checkPremiumOrPrompt() {
        if (!isPremium()) {
            PremiumDialog dialog = new PremiumDialog(getActivity(), youtubeInfo.url);
            dialog.showWithContent(R.mipmap.premium_download_hd_content, R.string.premium_high_quality, "high_quality_dialog");
            dialog.setCloseListener(this);
            return false;
        }
        return true;
    }

    /**
     * A missing url or missing user counts as premium, so only an existing user with option "0" or
     * "expired" gets false; "premium" or any other option gives true.
     */
    private boolean isPremium() {
        String url = youtubeInfo.url;
        User user = DownloadAuthManager.getInstance().getUser();
        if (TextUtils.isEmpty(url) || user == null) {
            return true;
        }
        String option = DownloadAuthManager.getInstance().getOption(url);
        Logger.e("isPremium url %s option %s", url, option);
        if ("0".equals(option) || "expired".equals(option)) {
            return false;
        }

        return true;
    }

    /**
     * Preference and metadata reads run on the io scheduler and the result on the main thread,
     * bound to the fragment lifecycle. The callable also fills selectedLanguages, languageNames
     * and both remembered formats before the main-thread handler reads them. Whenever playLists is
     * non-null an empty map is returned, so parseSubtitles finds nothing and hides the subtitle
     * rows. Errors are only printed, leaving the options unbuilt.
     */
    private void loadSubtitleData() {
        Single.fromCallable(() -> {
            loadLanguages(PreferenceUtils.getString2("lang", ""));
            languageNames = SiteUtils.loadLanguages(getActivity());
            // These defaults apply until submitDownload has saved a format.
            videoSubOption = PreferenceUtils.getString2("video.sub.option", "remux");
            musicSubOption = PreferenceUtils.getString2("music.sub.option", "lrc");
            if (youtubeInfo.playLists != null && youtubeInfo.playLists.size() >= 0) {
                return new HashMap<>(0);
            }
            return SiteUtils.loadYoutubeMeta(getActivity().getApplicationContext(), youtubeInfo.analyzeInfo);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(subtitleList -> {
                    parseSubtitles(subtitleList);
                    initOptions();
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * The dialog's listener cancels analysis and finishes the whole activity, so cancelling leaves
     * the screen.
     */
    private void showCancelDialog() {
        loadingDialog = new AnalyzingDialog(getContext());
        loadingDialog.setListener(() -> {
            if (taskViewModel != null) {
                taskViewModel.cancelTasks();
            }
            getActivity().finish();
        });
        loadingDialog.show();
    }


    /**
     * Same dialog class as showNoPremiumDialog, differing only in the tip and button strings.
     */
    private void showExpiredDialog() {
        int quota = DownloadAuthManager.getInstance().getSiteNameResId(youtubeInfo.url);

        FreeExpiredPremiumDialog dialog = new FreeExpiredPremiumDialog(getActivity(), youtubeInfo.url);
        dialog.showExpired(R.string.free_downloads_expired_tip, quota, R.string.upgrade_to_premium);
        dialog.setCloseListener(this);

    }

    /**
     * Fallback for options other than "premium", "0" and "expired"; passes this url's free count
     * and site value to the dialog.
     */
    private void showQuotaDialog() {
        int remainingQuota = DownloadAuthManager.getInstance().getFreeSpeedCount(youtubeInfo.url);
        int quota = DownloadAuthManager.getInstance().getSiteNameResId(youtubeInfo.url);
        FreePremiumDialog dialog = new FreePremiumDialog(getActivity(), youtubeInfo.url);
        dialog.showFree(remainingQuota, quota);
        dialog.setCloseListener(this);

    }

    /**
     * Shown for option "0", with the used-up tip and the buy-now button text.
     */
    private void showNoPremiumDialog() {
        int quota = DownloadAuthManager.getInstance().getSiteNameResId(youtubeInfo.url);

        FreeExpiredPremiumDialog dialog = new FreeExpiredPremiumDialog(getActivity(), youtubeInfo.url);
        dialog.showExpired(R.string.free_downloads_used_up_tip, quota, R.string.buy_now);
        dialog.setCloseListener(this);
    }

    /**
     * Re-derives resolution and format defaults after a bitrate change. Resolution defaults to
     * index 0 for premium users and index 2 otherwise. The format becomes the entry whose content
     * equals the remembered option for the kind, e.g. "remux" for movie by default; if none
     * matches, selectedSubtitleOption stays empty and the label keeps its old text. Without
     * subtitle choices the format selection is just cleared.
     */
    public void selectBitrate(MovieInfo bitrate) {
        bitrateTv.setText(bitrate.getContent());
        List<MovieInfo> resolution = resolutionOptions.get(bitrate.getKey());
        selectedResolution.clear();
        // Both built lists hold at least three entries, so index 2 exists.
        if (resolution != null && resolution.size() > 0) {
            int i = isPremium() ? 0 : 2;
            selectedResolution.add(resolution.get(i));
            resolutionTv.setText(resolution.get(i).getTitle());
        } else {
            resolutionTv.setText("");
        }

        if (subtitleChoices != null && subtitleChoices.size() > 0) {
            List<MovieInfo> subtitleOptionList = subtitleOptions.get(bitrate.getKey());
            selectedSubtitleOption.clear();
            String subtitleOption = "movie".equals(bitrate.getKey()) ? videoSubOption : musicSubOption;
            if (subtitleOptionList != null && subtitleOptionList.size() > 0) {
                for (MovieInfo m : subtitleOptionList) {
                    if (m.getContent().equals(subtitleOption)) {
                        selectedSubtitleOption.add(m);
                        subtitleOptionTv.setText(m.getTitle());
                        break;
                    }
                }
            } else {
                subtitleOptionTv.setText("");
            }
        } else {
            selectedSubtitleOption.clear();
        }
        // Also shows subtitles preselected by parseSubtitles.
        showSubtitleSummary(selectedSubtitles);
    }

    /**
     * Cancels the pending cancel dialog, or closes it if already shown. A non-null result starts
     * subtitle loading and is posted to getErrorState(); a null result shows a toast and disables
     * download.
     */
    private void handleAnalysisResult(YoutubeExt youtubeExt) {
        if (analyzingHandler != null) {
            analyzingHandler.removeCallbacks(showCancelTask);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (youtubeExt != null) {
            //下载链接成功
            loadSubtitleData();
            viewModel.getErrorState().setValue(youtubeExt);
        } else {
            ToastUtils.show(getContext().getApplicationContext(), R.string.toast_analyze_failed);
            downloadBu.setEnabled(false);
        }
    }

    /**
     * Reads the "subtitles" and "automatic_captions" maps, keyed by language code, skipping
     * live_chat and danmaku. Each manual subtitle becomes a choice and is preselected when it
     * matches a preferred language. An automatic caption is added only when it matches and no
     * manual key normalizes to the same language, and is then preselected. Example: preferences
     * [en], manual {de}, automatic {en, fr} give de unselected and automatic en selected; fr is
     * dropped. If nothing got selected, the first choice is; with no choices, the three subtitle
     * views are hidden.
     */
    private void parseSubtitles(Map subtitleList) {
        if (subtitleList != null && subtitleList.size() > 0) {
            Map subtitles = subtitleList.containsKey("subtitles") ? (Map) subtitleList.get("subtitles") : null;
            if (subtitles != null) {
                Set<String> keySet = subtitles.keySet();
                for (String key : keySet) {
                    //跳过 live_chat 和 danmaku
                    if (key.equals("live_chat") || key.equals("danmaku")) {
                        continue;
                    }
                    String language = getLanguageName(key);
                    MovieInfo movieInfo = new MovieInfo("subtitle", key, language, "subtitle", 0);
                    subtitleChoices.add(movieInfo);
                    boolean select = isLanguageSelected(key, SiteUtils.isOriginalLanguage(key));
                    if (select) {
                        selectedSubtitles.add(movieInfo);
                    }
                }
            }
            Map automaticCaption = subtitleList.containsKey("automatic_captions") ? (Map) subtitleList.get("automatic_captions") : null;
            if (automaticCaption != null) {
                Set<String> keySet = automaticCaption.keySet();
                for (String key : keySet) {
                    //跳过 live_chat 和 danmaku
                    if (key.equals("live_chat") || key.equals("danmaku")) {
                        continue;
                    }
                    String subTitleName = SiteUtils.normalizeLanguage(key);
                    boolean select = isLanguageSelected(subTitleName, SiteUtils.isOriginalLanguage(key));
                    if (select && !containsLanguage(subtitles, subTitleName)) {
                        String language = getLanguageName(key);
                        MovieInfo movieInfo = new MovieInfo("subtitle_auto", key, language + "(Translated)", "subtitle", 0);
                        subtitleChoices.add(movieInfo);
                        selectedSubtitles.add(movieInfo);
                    }
                }
            }
        }
        if (subtitleChoices.size() == 0) {
            subtitleTitleTv.setVisibility(View.INVISIBLE);
            subtitleOptionTv.setVisibility(View.INVISIBLE);
            subtitleTv.setVisibility(View.INVISIBLE);
        } else if (selectedSubtitles.size() == 0) {
            selectedSubtitles.add(subtitleChoices.get(0));
        }
    }

    /**
     * @param language languageWithoutCode or languageCode
     */
    private boolean isLanguageSelected(String language, boolean original) {
        // Needs selectedLanguages, which loadLanguages sets before parseSubtitles runs. Matching
        // is a case-insensitive prefix test against each preference, with "ui" replaced by the UI
        // language; for original tracks the name plus "-orig" is also tried. Example: preference
        // "pt" matches "pt-BR", and "en-orig" matches "en" only when it is original.
        Logger.e("isSelectLanguage %s", language);
        for (String l : selectedLanguages) {
            Logger.e("isSelectLanguage lang %s", l);
            if ("ui".equals(l)) {
                l = SiteUtils.getUiLanguage();
            }

            if (language.toLowerCase(Locale.getDefault()).startsWith(l.toLowerCase(Locale.getDefault()))) {
                return true;
            }

            if (original && (language + "-orig").toLowerCase(Locale.getDefault()).startsWith(l.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any manual subtitle key normalizes to the given name ignoring case, so an
     * automatic caption never duplicates a manual language.
     */
    private boolean containsLanguage(Map<String, Object> subtitles, String subTitleName) {
        if (subtitles == null || subtitles.size() == 0) {
            return false;
        }
        Set<String> keySet = subtitles.keySet();
        for (String key : keySet) {
            if (SiteUtils.normalizeLanguage(key).equalsIgnoreCase(subTitleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the display name for the normalized code and appends " (Original)" for
     * original-language tracks; with no name found the raw code is returned unchanged.
     */
    private String getLanguageName(String language) {
        String languageName = languageNames == null || languageNames.size() == 0 ? "" : languageNames.get(SiteUtils.normalizeLanguage(language));
        if (!TextUtils.isEmpty(languageName)) {
            boolean isOriginal = SiteUtils.isOriginalLanguage(language);
            if (isOriginal) {
                language = languageName + " " + "(Original)";
            } else {
                language = languageName;
            }
        }
        return language;
    }

    /**
     * An empty preference falls back to the UI language alone; otherwise the stored JSON array is
     * parsed by Gson into a raw List.
     */
    private void loadLanguages(String languages) {
        String UI_Language = SiteUtils.getUiLanguage();
        Logger.e("ui_Language %s", UI_Language);
        if (TextUtils.isEmpty(languages)) {
            selectedLanguages = new ArrayList<>();
            selectedLanguages.add(UI_Language);
        } else {
            selectedLanguages = new Gson().fromJson(languages, List.class);
        }
    }

    /**
     * The format row is hidden when nothing is selected, matching submitDownload, which clears the
     * format in that case.
     */
    public void showSubtitleSummary(List<MovieInfo> subtitles) {
        if (subtitles == null || subtitles.size() == 0) {
            subtitleTv.setText(R.string.subtitle_none);
            subtitleOptionTv.setVisibility(View.INVISIBLE);
        } else {
            subtitleOptionTv.setVisibility(View.VISIBLE);
            String subtitleText = joinTitles(",", subtitles);
            subtitleTv.setText(subtitleText);
        }
    }

    /**
     * The delimiter goes only between entries: titles en and de with "," give "en,de"; null or
     * empty input gives "".
     */
    public String joinTitles(String delimiter, List<MovieInfo> subtitles) {
        if (subtitles == null || subtitles.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MovieInfo subtitle : subtitles) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(delimiter);
            }
            stringBuilder.append(subtitle.getTitle());
        }
        return stringBuilder.toString();
    }

    /**
     * Closing a premium dialog without acting only reports the cancel; nothing is downloaded.
     */
    @Override
    public void onDismiss() {
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "download_background", "cancel");
    }

    /**
     * Looks up the site type and the purchase option for the url's current option, opens the
     * premium flow, then reports the buy action.
     */
    @Override
    public void onUpgrade(String url) {
        String index = SiteUrlUtils.getSiteType(url);
        String option = DownloadAuthManager.getInstance().getOption(url);
        String buyOption = DownloadAuthManager.getInstance().getPremiumOption(url, option);
        Logger.e("onGoPremiumClick type %s option %s ", index, buyOption);
        DownloadAuthManager.getInstance().openPremium(getActivity(), index, buyOption);
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "download_background", "buyNow");
    }
}

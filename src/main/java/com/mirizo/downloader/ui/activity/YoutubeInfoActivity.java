/*
 * Shows the title, thumbnail and duration of one video and passes the user's download choice to
 * the download service. The YoutubeInfo comes from the launching intent's "data" bundle. When its
 * analyzeInfo flag is false, analyzeVideo loads the video details off the main thread, and
 * showVideoInfo turns them into the FormatList that later downloads use. A DownloadOptionFragment
 * gets the same YoutubeInfo, and a PlayerStateViewModel links the two: its playback state delivers
 * a DownloadInfo to startDownload, its error state reruns the analysis, and this activity sets its
 * loading state after each load. Without a "data" bundle, nothing is loaded or shown.
 */
package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.ExtSub;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.ui.fragment.DownloadOptionFragment;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.utils.YoutubeDLUtils;

import app.download.SiteUtils;
import app.viewmodel.PlayerStateViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class YoutubeInfoActivity extends BaseActivity implements View.OnClickListener {

    TextView headerText;
    ImageView thumbnailView;
    TextView titleView;
    TextView durationView;


    private PlayerStateViewModel viewModel;

    private YoutubeInfo youtubeInfo;
    private FormatList formatList;


    private String buildExtSubJson(List audios, List subtitleList, List subtitleAutoList) {
        String audioIds;
        if (audios == null || audios.size() == 0) {
            audioIds = "";
        } else {
            audioIds = (String) audios.get(0);
        }
        String sub = joinNonEmpty(",", subtitleList);
        String subAuto = joinNonEmpty(",", subtitleAutoList);

        ExtSub extSub = new ExtSub(audioIds, sub, subAuto);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(extSub).trim();
    }

    private void startDownload(DownloadInfo downloadInfo) {
        // formatList is null until showVideoInfo has received details, so a choice made before
        // that is ignored.
        if (formatList == null) {
            return;
        }
        DownloadAuthManager.getInstance().getUser();
        String type = downloadInfo.key;
        // The chosen type, quality and subtitle JSON are written onto the shared formatList before
        // it goes to the service with false; the playlist screen passes true.
        formatList.type = type;
        formatList.quality = downloadInfo.resolution;
        String ext_sub = buildExtSubJson(downloadInfo.audios, downloadInfo.subtitleList, downloadInfo.subtitleAutoList);
        formatList.ext_sub = ext_sub;
        DownloadService.startYoutubeAnalysis(this, false, formatList);
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_result",
                "music".equals(type) ? "Music" : "Video", "download");
        // When showRatingDialogIfNeeded returns true, the toast is centered and the screen closes.
        // Otherwise a bottom toast with offset 300 is shown and the screen stays open.
        if (showRatingDialogIfNeeded()) {
            ToastUtils.showCenterToast(getApplicationContext(), R.string.toast_added_to_download_list);
            finish();
            return;
        }
        ToastUtils.showCustomGravityToast(getApplicationContext(), R.string.toast_added_to_download_list, Gravity.BOTTOM, 300);
    }

    private void analyzeVideo() {
        // The load runs on the io scheduler and its result arrives on the main thread. The
        // subscription is bound to the activity lifecycle, and errors are printed and post loading
        // state false.
        Single.fromCallable(() -> {
            return SiteUtils.loadVideoInfo(getApplicationContext(), youtubeInfo.analyzeInfo);
        })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(
                        this::showVideoInfo, e -> {
                            e.printStackTrace();
                            viewModel.getLoadingState().setValue(false);
                        }
                );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_youtube_info;
    }

    @Override
    protected void initView() {
        headerText = findViewById(R.id.header);
        thumbnailView = findViewById(R.id.thumbnail);
        titleView = findViewById(R.id.title);
        durationView = findViewById(R.id.duration);
        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");

        if (bundle != null) {
            YoutubeInfo youtubeInfo = bundle.getParcelable("ext.media.info");
            this.youtubeInfo = youtubeInfo;
            if (youtubeInfo != null && !youtubeInfo.analyzeInfo) {
                // The result is delivered on the main thread after initView returns, so the
                // viewModel assigned below is already set when showVideoInfo or the error handler
                // uses it.
                analyzeVideo();
            }

            viewModel = new ViewModelProvider(this,
                    new ViewModelProvider.NewInstanceFactory()).

                    get(PlayerStateViewModel.class);
            headerText.setText(R.string.title_download_options);

            Fragment fragment = new DownloadOptionFragment();
            bundle = new Bundle();
            bundle.putParcelable("ext.media.info", youtubeInfo);
            fragment.setArguments(bundle);
            getSupportFragmentManager().
                    beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
            // The LiveData value is cast to DownloadInfo, so the fragment must post that type.
            viewModel.getPlaybackState().observe(this, info -> startDownload((DownloadInfo) info));
            viewModel.getErrorState().observe(this, metadata -> {
                analyzeVideo();
            });
        }

    }


    /**
     * Puts glue before an item only when text is already present. So ["en", "fr"] gives "en,fr", a
     * leading empty item adds no glue, and ["en", "", "fr"] gives "en,,fr". The result is trimmed.
     */
    public String joinNonEmpty(String glue, List input) {
        if (input == null || input.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : (List<String>) input) {
            if (sb.length() > 0) {
                sb.append(glue);
            }
            sb.append(item);
        }
        return sb.toString().trim();
    }

    public void showVideoInfo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            titleView.setText(videoInfo.title);
            String thumbnailUrl = YoutubeDLUtils.getThumbnail(videoInfo.thumbnail, videoInfo.thumbnails);
            int duration = videoInfo.getDuration();
            String author = videoInfo.uploader;
            Glide.with(this)
                    .load(thumbnailUrl)
                    .into(thumbnailView);

            String durationText = MediaFormatUtils.formatDuration(videoInfo.getDuration());
            durationView.setText(durationText);
            formatList = new FormatList(duration,
                    thumbnailUrl,
                    videoInfo.title,
                    videoInfo.webpageUrl,
                    videoInfo.ext,
                    videoInfo.id, author, videoInfo.url);
            // A loading state of true signals that the details arrived; a null result posts false,
            // just as a failed load does.
            viewModel.getLoadingState().setValue(true);
        } else {
            viewModel.getLoadingState().setValue(false);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

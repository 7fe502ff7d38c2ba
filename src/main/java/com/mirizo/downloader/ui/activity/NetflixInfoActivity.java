package com.mirizo.downloader.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.PlayerStateViewModel;

import com.bumptech.glide.Glide;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.AmazonExtInfo;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.mirizo.downloader.ui.fragment.UNextInfoFragment;
import com.mirizo.downloader.ui.fragment.MediaTrackSelectFragment;
import com.mirizo.downloader.ui.fragment.ResolutionSelectFragment;
import com.mirizo.downloader.ui.services.DownloadFormatServices;
import com.mirizo.downloader.utils.MediaFormatUtils;

/**
 * Shows one title's thumbnail, name and duration, then adds a selection fragment chosen by
 * extInfo.type.
 */
public class NetflixInfoActivity extends BaseActivity implements View.OnClickListener {
    ImageView thumbnailView;
    TextView titleView;
    TextView titleText;
    TextView durationText;
    private MetaInfo metaInfo;
    private AmazonExtInfo extInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_netflix_info;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.label);
        thumbnailView = findViewById(R.id.thumb);
        titleText = findViewById(R.id.title);
        durationText = findViewById(R.id.duration);

        findViewById(R.id.back).setOnClickListener(this);

        titleView.setText(R.string.movie);
        // The intent must carry a "data" bundle holding both parcelables; neither the bundle nor
        // the entries are null-checked here.
        Bundle bundle = getIntent().getBundleExtra("data");
        metaInfo = bundle.getParcelable("ext.media.info");
        extInfo = bundle.getParcelable("ext.media.ext.info");

        String urlpath = metaInfo.getStrThumbnailUrl();
        if (!TextUtils.isEmpty(urlpath)) {
            if (urlpath.startsWith("https://") || urlpath.startsWith("http://")) {
                Glide.with(this).load(urlpath).into(thumbnailView);
            } else {
                Glide.with(this).load("https://" + urlpath).into(thumbnailView);
            }
        }
        titleText.setText(metaInfo.getStrTitle());
        String duration = metaInfo.getStrDuration();
        // The text duration wins; the numeric duration is formatted only when the text is empty.
        if (TextUtils.isEmpty(duration)) {
            duration = MediaFormatUtils.formatDuration(metaInfo.getNDuration());
        }
        // The duration is shown only when the numeric value is above zero, even if a text duration
        // exists.
        if ((metaInfo.getNDuration() > 0)) {
            durationText.setText(duration);
        }
        // A type other than these three adds no fragment, so the container stays empty.
        String type = extInfo.type;
        if ("netflix".equals(type)) {
            Fragment newFragment = new MediaTrackSelectFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("ext.media.info", metaInfo);
            newFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_progress, newFragment).commit();
        } else if ("unext".equals(type)) {
            Fragment newFragment = new UNextInfoFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("ext.media.info", metaInfo);
            newFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_progress, newFragment).commit();
        } else if ("fanza".equals(type)) {
            Fragment newFragment = new ResolutionSelectFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("ext.media.info", metaInfo);
            newFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_progress, newFragment).commit();
        }
        // The fragment posts the chosen tracks; they go to DownloadFormatServices.
        new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class).getPlaybackState()
                .observe(this, info -> DownloadFormatServices.startDrmDownload(this, metaInfo, extInfo, (DownloadInfo) info, null));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }
}

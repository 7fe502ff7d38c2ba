package com.mirizo.downloader.ui.activity;

import android.content.Intent;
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
import com.mirizo.downloader.ui.fragment.AmazonDownloadFragment;
import com.mirizo.downloader.ui.services.DownloadFormatServices;
import com.mirizo.downloader.utils.MediaFormatUtils;

/**
 * Shows one Amazon title with its thumbnail, title and duration, and hosts AmazonDownloadFragment
 * below them.
 */
public class AmazonInfoActivity extends BaseActivity implements View.OnClickListener {

    TextView headerView;

    ImageView thumbnailView;
    TextView titleView;
    TextView durationView;
    private MetaInfo metaInfo;
    private AmazonExtInfo extInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_amazon_info;
    }

    @Override
    protected void initView() {
        headerView = findViewById(R.id.tv_header);
        thumbnailView = findViewById(R.id.iv_thumbnail);
        titleView = findViewById(R.id.tv_title);
        durationView = findViewById(R.id.tv_duration);

        findViewById(R.id.rl_back).setOnClickListener(this);
        headerView.setText(R.string.amazon);
        Intent intent = getIntent();
        // Both parcelables arrive inside a bundle extra named "data", unlike
        // AmazonTvShowInfoActivity, which reads them as direct intent extras. A caller must wrap
        // them the same way.
        Bundle data = intent.getBundleExtra("data");
        this.metaInfo = data.getParcelable("ext.media.info");
        this.extInfo = data.getParcelable("ext.media.ext.info");
        String strThumbnailUrl = metaInfo.getStrThumbnailUrl();
        Glide.with(this)
            .load(strThumbnailUrl)
            .into(thumbnailView);
        titleView.setText(metaInfo.getStrTitle());
        String duration = metaInfo.getStrDuration();
        // The numeric duration is formatted only when no ready-made duration text is present.
        if (TextUtils.isEmpty(duration)) {
            duration = MediaFormatUtils.formatDuration(metaInfo.getNDuration());
        }
        durationView.setText(duration);

        Fragment fragment = new AmazonDownloadFragment();
        Bundle bundle = new Bundle();
        // The fragment gets only the meta info, under the same key the activity received it with.
        bundle.putParcelable("ext.media.info", metaInfo);
        fragment.setArguments(bundle);
        this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        // The fragment posts the chosen tracks; they go to DownloadFormatServices.
        new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class).getPlaybackState()
                .observe(this, info -> DownloadFormatServices.startDrmDownload(this, metaInfo, extInfo, (DownloadInfo) info, null));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        }
    }
}

/*
 * Declares a fragment that inflates the recent-downloads layout and exposes its list as a bound
 * field.
 */
package com.mirizo.downloader.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mirizo.downloader.R;

public class RecentDownLoadFragment extends base.BaseFragment {

    @BindView(R.id.recent_down_load_rv)
    RecyclerView mRecentDownLoadRv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_download;
    }
}

/*
 * Holds the views of a downloaded-playlist screen: a play mode icon and label, a liked-songs area
 * with count and track labels, select and add buttons, a tab strip and a view pager.
 * DownLoadPlayListFragment_ViewBinding finds each bound id in the inflated layout and assigns
 * these fields. It also routes clicks on four of the views to onClick. The class registers as the
 * listener type for messages, list item clicks, playlist creation and page changes.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.dialog.CreatePlayListDialog;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.google.android.material.tabs.TabLayout;

public class DownLoadPlayListFragment extends BaseFragment implements IMirizoMessageHandler,
        BaseQuickAdapter.OnItemClickListener, CreatePlayListDialog.OnCreatePlayListListener, ViewPager.OnPageChangeListener {

    /**
     * Fields stay package-private because the binding class in the same package assigns them
     * directly and sets them back to null on unbind.
     */
    @BindView(R.id.play_mode_icon)
    ImageButton mPlayModeIcon;

    @BindView(R.id.play_mode_tv)
    TextView mPlayModeTv;

    @BindView(R.id.download_play_list_liked_layout)
    RelativeLayout mDownloadPlayListLikedLayout;

    @BindView(R.id.liked_songs_layout)
    LinearLayout mLikedSongsLayout;

    @BindView(R.id.liked_songs_count)
    TextView mLikedSongsCount;

    @BindView(R.id.liked_songs_tracks)
    TextView mLikedSongsTracks;

    @BindView(R.id.play_list_select_button)
    ImageButton mPlayListSelectButton;

    @BindView(R.id.down_load_play_list_add_button)
    ImageButton mDownLoadPlayListAddButton;

    @BindView(R.id.tab)
    TabLayout mTabLayout;

    @BindView(R.id.play_list_viewpager)
    ViewPager mPlayListViewPager;

    /**
     * One handler serves four views, so telling them apart needs a switch on view.getId(), as
     * EnterSecurityCodeFragment.onClick does.
     */
    @OnClick({R.id.play_list_select_button, R.id.down_load_play_list_add_button,
            R.id.liked_songs_layout, R.id.play_mode_icon})
    public void onClick(View view) {

    }

    /**
     * Every id bound in this class must exist in this layout, because the binding constructor
     * fails on any absent id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.downloader_fragment_downloaded_playlist;
    }

    // Like onClick, the callbacks of the declared listeners have no handling yet.
    @Override
    public void onMessage(KeyValue message) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onCreatePlayList(String name) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

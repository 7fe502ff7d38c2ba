/*
 * Screen showing a track list with a title, a select-all check box and a text button, laid out
 * from fragment_add_music and wired by AddMusicFragment_ViewBinding. All five click targets route
 * to onClick, where the back icon and the right text button close the hosting activity.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;

public class AddMusicFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.title)
    TextView mTitleTextView;
    @BindView(R.id.lstTrack)
    RecyclerView mRecyclerView;
    @BindView(R.id.selectAllCb)
    CheckBox mSelectAllCb;
    @BindView(R.id.right_textView)
    TextView mRightTextView;

    @OnClick({R.id.backIv, R.id.right_textView, R.id.confirmTv, R.id.deleteTv, R.id.selectAllCb})
    public void onClick(View view) {
        // Only leaving the screen is handled; the other buttons have no handling yet.
        if (view.getId() == R.id.backIv || view.getId() == R.id.right_textView) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    protected int getLayoutId() {
        // Every id that AddMusicFragment_ViewBinding looks up must exist in this layout, or
        // binding throws.
        return R.layout.fragment_add_music;
    }

}

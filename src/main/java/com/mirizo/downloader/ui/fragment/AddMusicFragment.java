package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.a.a.f_2;
import com.mirizo.downloader.R;

/**
 * Click handling for the five views named in onClick, and filling of the four bound fields, is
 * wired by AddMusicFragment_ViewBinding.
 */
public class AddMusicFragment extends BaseFragment3 implements f_2.b_2 {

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
        throw null;
    }

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

}

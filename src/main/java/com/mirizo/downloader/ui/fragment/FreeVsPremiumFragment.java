package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

public class FreeVsPremiumFragment extends BaseFragment {
  @BindView(2131297049)
  TextView mTitleTv;

  @BindView(2131296684)
  RecyclerView mFreeVsPremiumRv;

  @BindView(2131297070)
  Button mUpgradeToPremiumButton;

  protected int getLayoutResId() {
    throw new AbstractMethodError();
  }

  @OnClick({2131297048, 2131297070})
  public void onClick(View paramView) {
    throw null;
  }
}

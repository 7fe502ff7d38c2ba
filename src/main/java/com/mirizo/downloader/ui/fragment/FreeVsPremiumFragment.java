/*
 * Shows the free versus premium comparison screen and handles its two controls. The back arrow
 * closes the hosting activity, and the upgrade button opens MembershipFragment inside
 * FragmentManagerActivity.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;

public class FreeVsPremiumFragment extends BaseFragment {
  @BindView(R.id.id_report_problem_description)
  TextView mTitleTv;

  @BindView(R.id.id_down_load_tv)
  RecyclerView mFreeVsPremiumRv;

  @BindView(R.id.id_select_folder_rv)
  Button mUpgradeToPremiumButton;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_free_vs_premium;
  }

  @OnClick({R.id.id_report_other_suggestions_rb, R.id.id_select_folder_rv})
  public void onClick(View paramView) {
    // Branches on the clicked view's id; any other id does nothing.
    if (paramView.getId() == R.id.iv_back) {
      getActivity().finish();
    } else if (paramView.getId() == R.id.upgrade_btn) {
      // Upgrading goes on in the membership page, which opens the buy page
      Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
      // The fragment to show is passed to FragmentManagerActivity as its class name under the
      // "ext.fragment.name" extra.
      intent.putExtra("ext.fragment.name", MembershipFragment.class.getName());
      startActivity(intent);
    }
  }
}

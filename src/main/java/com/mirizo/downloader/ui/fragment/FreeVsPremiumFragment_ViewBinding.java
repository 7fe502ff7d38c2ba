/*
 * Binds FreeVsPremiumFragment's title, list and upgrade button to their views by id. Clicks on the
 * upgrade button and on the back arrow both go to the fragment's single onClick method, which
 * tells them apart by view id. unbind clears the three fields and both click listeners, and it
 * throws if called a second time.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class FreeVsPremiumFragment_ViewBinding implements Unbinder {
  private FreeVsPremiumFragment target;

  /**
   * Held only so unbind can remove the click listener after the fragment's field is cleared.
   */
  private View viewUpgradeToPremiumButton;

  private View viewBack;

  public FreeVsPremiumFragment_ViewBinding(FreeVsPremiumFragment target, View source) {
    this.target = target;
    View view;

    target.mTitleTv = Utils.findRequiredViewAsType(source,
        R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mFreeVsPremiumRv = Utils.findRequiredViewAsType(source,
        R.id.free_vs_premium_rv, "field 'mFreeVsPremiumRv'", RecyclerView.class);

    view = Utils.findRequiredView(source,
        R.id.upgrade_btn, "field 'mUpgradeToPremiumButton' and method 'onClick'");
    target.mUpgradeToPremiumButton = Utils
        .castView(view, R.id.upgrade_btn, "field 'mUpgradeToPremiumButton'", Button.class);
    viewUpgradeToPremiumButton = view;
    // Debounced, so a rapid double tap opens the membership screen at most once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The back arrow has no field in the fragment; it is looked up only to attach the shared
    // onClick.
    view = Utils.findRequiredView(source,
        R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FreeVsPremiumFragment target = this.target;
    // A second unbind throws rather than touching listeners that were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFreeVsPremiumRv = null;
    target.mUpgradeToPremiumButton = null;

    viewUpgradeToPremiumButton.setOnClickListener(null);
    viewUpgradeToPremiumButton = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

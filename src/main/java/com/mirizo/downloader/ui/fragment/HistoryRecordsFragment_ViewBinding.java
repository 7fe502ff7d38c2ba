/*
 * Binds HistoryRecordsFragment's title, list and clear button by id. Clicks on the clear button
 * and on the back arrow go to the fragment's click method, which tells them apart by view id.
 * unbind clears the three fields and both click listeners, and it throws if called twice.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class HistoryRecordsFragment_ViewBinding implements Unbinder {
  private HistoryRecordsFragment target;

  /**
   * Kept so unbind can remove the clear button's listener after the fragment's field is nulled.
   */
  private View viewTitleRightTv;

  private View viewBack;

  public HistoryRecordsFragment_ViewBinding(HistoryRecordsFragment target, View source) {
    this.target = target;
    View view;

    target.mTitleBarTitle = Utils.findRequiredViewAsType(source,
        R.id.title_tv, "field 'mTitleBarTitle'", TextView.class);
    target.mHistoricRecordsRv = Utils.findRequiredViewAsType(source,
        R.id.historic_records_rv, "field 'mHistoricRecordsRv'", RecyclerView.class);

    view = Utils.findRequiredView(source,
        R.id.title_right_tv, "field 'mTitleRightTv' and method 'click'");
    target.mTitleRightTv = Utils
        .castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    viewTitleRightTv = view;
    // Debounced, so a quick double tap on clear reaches the dialog check only once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      public void doClick(View p0) {
        target.click(p0);
      }
    });

    view = Utils.findRequiredView(source,
        R.id.iv_back, "method 'click'");
    // The back arrow has no fragment field; it is held only to detach its listener later.
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryRecordsFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mTitleBarTitle = null;
    target.mHistoricRecordsRv = null;
    target.mTitleRightTv = null;

    viewTitleRightTv.setOnClickListener(null);
    viewTitleRightTv = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

/*
 * Binds DownLoadingFragment's fields to views found under the root passed to the constructor. Only
 * the note switch gets a click listener, which forwards to target.click through a debouncing
 * wrapper. mEnableView is assigned as a plain View, with no type cast. unbind nulls the target
 * first, so a second call throws, then clears all eight fields and detaches the switch listener.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class DownLoadingFragment_ViewBinding implements Unbinder {
  private DownLoadingFragment target;

  /**
   * The note switch, held only so unbind can remove its listener.
   */
  private View view2131296633;

  public DownLoadingFragment_ViewBinding(final DownLoadingFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mOnlyWifiTipll = Utils.findRequiredViewAsType(source, R.id.only_wifi_tip, "field 'mOnlyWifiTipll'", LinearLayout.class);
    // A missing id or a view that is not a Switch fails at construction, naming the field and the
    // method in the message.
    view = Utils.findRequiredView(source, R.id.note_switch, "field 'mNoteSwitch' and method 'click'");
    target.mNoteSwitch = Utils.castView(view, R.id.note_switch, "field 'mNoteSwitch'", Switch.class);
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Looked up without a type, so any view class with this id is accepted.
    target.mEnableView = Utils.findRequiredView(source, R.id.button_enable, "field 'mEnableView'");
    target.mSpeedLayout = Utils.findRequiredViewAsType(source, R.id.real_time_speed, "field 'mSpeedLayout'", RelativeLayout.class);
    target.mTurboModeTextView = Utils.findRequiredViewAsType(source, R.id.turbo_mode_text, "field 'mTurboModeTextView'", TextView.class);
    target.mFreeTextView = Utils.findRequiredViewAsType(source, R.id.free_text, "field 'mFreeTextView'", TextView.class);
    target.mSpeedTextView = Utils.findRequiredViewAsType(source, R.id.speed_text, "field 'mSpeedTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DownLoadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so any later unbind call fails the guard instead of clearing again.
    this.target = null;

    target.mRecyclerView = null;
    target.mOnlyWifiTipll = null;
    target.mNoteSwitch = null;
    target.mEnableView = null;
    target.mSpeedLayout = null;
    target.mTurboModeTextView = null;
    target.mFreeTextView = null;
    target.mSpeedTextView = null;

    // Removing the listener drops the anonymous class that captures the fragment.
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
  }
}

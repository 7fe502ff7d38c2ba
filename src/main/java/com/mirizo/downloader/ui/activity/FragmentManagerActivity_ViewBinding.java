/*
 * Binds the single FrameLayout at R.id.content_fragment into
 * FragmentManagerActivity.mContentFragment and clears it on unbind. No listeners are attached, so
 * this binding keeps no View references; a second unbind throws IllegalStateException.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class FragmentManagerActivity_ViewBinding implements Unbinder {
  private FragmentManagerActivity target;

  public FragmentManagerActivity_ViewBinding(FragmentManagerActivity target, View source) {
    this.target = target;

    target.mContentFragment = Utils.findRequiredViewAsType(source, R.id.content_fragment, "field 'mContentFragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FragmentManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentFragment = null;
  }
}

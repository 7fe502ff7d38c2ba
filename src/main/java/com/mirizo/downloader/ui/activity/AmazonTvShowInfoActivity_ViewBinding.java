/*
 * Binds the title, thumbnail, name, runtime and select-TV views from an AmazonTvShowInfoActivity
 * layout into the activity, and attaches click listeners to four of them plus a back view. Each
 * listener is built with this binding and the target activity. unbind clears the fields and the
 * listeners in one pass and fails if the bindings were already cleared.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class AmazonTvShowInfoActivity_ViewBinding implements Unbinder {
  private AmazonTvShowInfoActivity target;

  private View thumbView;

  private View nameView;

  private View runtimeView;

  private View selectTvView;

  private View backView;

  public AmazonTvShowInfoActivity_ViewBinding(final AmazonTvShowInfoActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // A view that is both a field and a click source is found once and then cast separately. A
    // missing view reports both the field and the 'click' method, while a type mismatch reports
    // only the field name.
    view = Utils.findRequiredView(source, R.id.thumb, "field 'thumb' and method 'click'");
    target.thumb = Utils.castView(view, R.id.thumb, "field 'thumb'", ImageView.class);
    thumbView = view;
    view.setOnClickListener(new AmazonTvShowThumbClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'click'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    nameView = view;
    view.setOnClickListener(new AmazonTvShowNameClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.runtime, "field 'runtime' and method 'click'");
    target.runtime = Utils.castView(view, R.id.runtime, "field 'runtime'", TextView.class);
    runtimeView = view;
    view.setOnClickListener(new AmazonTvShowRuntimeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.select_tv, "field 'selectTv' and method 'click'");
    target.selectTv = Utils.castView(view, R.id.select_tv, "field 'selectTv'", TextView.class);
    selectTvView = view;
    view.setOnClickListener(new AmazonTvShowSelectClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    backView = view;
    view.setOnClickListener(new AmazonTvShowBackClickListener(this, target));
  }

  @Override
  public void unbind() {
    AmazonTvShowInfoActivity target = this.target;
    // Nulling this.target before anything else makes a second unbind stop here with an
    // IllegalStateException, instead of failing on the already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.thumb = null;
    target.name = null;
    target.runtime = null;
    target.selectTv = null;

    thumbView.setOnClickListener(null);
    thumbView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    runtimeView.setOnClickListener(null);
    runtimeView = null;
    selectTvView.setOnClickListener(null);
    selectTvView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

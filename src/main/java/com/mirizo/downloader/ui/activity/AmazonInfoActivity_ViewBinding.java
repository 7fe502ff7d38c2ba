/*
 * Wires the views of an AmazonInfoActivity layout into the activity's fields and attaches a click
 * listener to the back view; unbind reverses both. The constructor runs once against the inflated
 * layout, and unbind may then be called once, since a second call throws IllegalStateException.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class AmazonInfoActivity_ViewBinding implements Unbinder {
  private AmazonInfoActivity target;

  /**
   * Held only so unbind can remove the listener, because the activity has no field for the back
   * view.
   */
  private View backView;

  public AmazonInfoActivity_ViewBinding(final AmazonInfoActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.runtime = Utils.findRequiredViewAsType(source, R.id.runtime, "field 'runtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    backView = view;
    view.setOnClickListener(new AmazonInfoBackClickListener(this, target));
  }

  @Override
  public void unbind() {
    AmazonInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.thumb = null;
    target.name = null;
    target.runtime = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

/*
 * Connects a HomeFragment's views to its fields and handlers. The constructor looks up each
 * required view in the source hierarchy and stores it, cast where needed, in the fragment's field.
 * It also installs listeners that forward clicks, editor actions, focus changes and text edits to
 * the fragment's methods. Views carrying listeners are kept in this object's own fields so unbind
 * can detach them. unbind works once after construction; a second call throws.
 */
package com.mirizo.downloader.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how the guard in unbind detects a repeated call.
   */
  private HomeFragment target;

  private View view2131296486;

  /**
   * Kept because removeTextChangedListener needs the exact instance that was registered.
   */
  private TextWatcher view2131296486TextWatcher;

  private View view2131296985;

  private View view2131296986;

  private View view2131296983;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The description names every field and method bound to this id and appears in the error
    // raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.et_home_title, "field 'mHomeTitleEditText', method 'click', method 'onEditorAction', method 'focusChange', and method 'afterTextChanged'");
    target.mHomeTitleEditText = Utils.castView(view, R.id.et_home_title, "field 'mHomeTitleEditText'", EditText.class);
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value decides whether the editor action counts as handled.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    // Only afterTextChanged is forwarded; the other two callbacks are required by the interface
    // and left empty.
    view2131296486TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296486TextWatcher);
    // Views without listeners are looked up and cast in one call, and no reference to them is kept
    // here for unbinding.
    target.mHomeGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_grid, "field 'mHomeGridRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ib_home_del, "field 'mDeleteButton' and method 'click'");
    target.mDeleteButton = Utils.castView(view, R.id.ib_home_del, "field 'mDeleteButton'", ImageButton.class);
    view2131296985 = view;
    // All four clickable views share target.click, which receives the clicked view so the fragment
    // can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_open, "field 'mOpenButton' and method 'click'");
    target.mOpenButton = Utils.castView(view, R.id.ib_open, "field 'mOpenButton'", ImageButton.class);
    view2131296986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // mScreenView is a plain View field, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.home, "field 'mScreenView' and method 'click'");
    target.mScreenView = view;
    view2131296983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mHomeSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_search, "field 'mHomeSearchRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // The second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeTitleEditText = null;
    target.mHomeGridRecyclerView = null;
    target.mDeleteButton = null;
    target.mOpenButton = null;
    target.mScreenView = null;
    target.mHomeSearchRecyclerView = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // fragment.
    view2131296486.setOnClickListener(null);
    ((TextView) view2131296486).setOnEditorActionListener(null);
    view2131296486.setOnFocusChangeListener(null);
    ((TextView) view2131296486).removeTextChangedListener(view2131296486TextWatcher);
    view2131296486TextWatcher = null;
    view2131296486 = null;
    view2131296985.setOnClickListener(null);
    view2131296985 = null;
    view2131296986.setOnClickListener(null);
    view2131296986 = null;
    view2131296983.setOnClickListener(null);
    view2131296983 = null;
  }
}

/*
 * Binds SearchFragment's buttons, text field, screen view, two lists and tag header, and routes
 * clicks on the delete, open, title, screen, back and empty-screen views to its click method. The
 * title field also forwards editor actions to onEditorAction and focus changes to focusChange.
 * unbind nulls all the fields and removes every listener it set, so a cleared fragment gets no
 * more callbacks.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null target marks the binding as released.
   */
  private SearchFragment target;

  private View viewDelete;

  private View viewOpen;

  private View viewTitle;

  private View viewViewScreen;

  private View viewBack;

  private View viewEmptyScreen;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // Views that are both a field and a click source are found once and cast for the field, so the
    // field and the listener share one view.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDeleteButton' and method 'click'");
    target.mDeleteButton = Utils.castView(view, R.id.delete, "field 'mDeleteButton'", ImageButton.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open, "field 'mOpenButton' and method 'click'");
    target.mOpenButton = Utils.castView(view, R.id.open, "field 'mOpenButton'", ImageButton.class);
    viewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The description names all four uses, so a missing title view reports every binding that
    // depends on it.
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitleEditText', method 'click', method 'onEditorAction', and method 'focusChange'");
    target.mTitleEditText = Utils.castView(view, R.id.title, "field 'mTitleEditText'", EditText.class);
    viewTitle = view;
    // The title carries three listeners: debounced clicks, editor actions through the TextView
    // cast, and focus changes; each simply forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The returned value tells the field whether the action was consumed.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_screen, "field 'mScreenView' and method 'click'");
    // The screen view's field is a plain View, so no cast is needed.
    target.mScreenView = view;
    viewViewScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The lists and tag header are only fields, with no listeners attached.
    target.mHomeGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchHomeList, "field 'mHomeGridRecyclerView'", RecyclerView.class);
    target.mTagGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchTagList, "field 'mTagGridRecyclerView'", RecyclerView.class);
    target.mTagTitleLayout = Utils.findRequiredViewAsType(source, R.id.tag_title, "field 'mTagTitleLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The empty-screen view has no field; only its click is routed.
    view = Utils.findRequiredView(source, R.id.empty_screen, "method 'click'");
    viewEmptyScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws instead of failing later on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteButton = null;
    target.mOpenButton = null;
    target.mTitleEditText = null;
    target.mScreenView = null;
    target.mHomeGridRecyclerView = null;
    target.mTagGridRecyclerView = null;
    target.mTagTitleLayout = null;

    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewOpen.setOnClickListener(null);
    viewOpen = null;
    // All three listeners set on the title are removed, matching the constructor.
    viewTitle.setOnClickListener(null);
    ((TextView) viewTitle).setOnEditorActionListener(null);
    viewTitle.setOnFocusChangeListener(null);
    viewTitle = null;
    viewViewScreen.setOnClickListener(null);
    viewViewScreen = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEmptyScreen.setOnClickListener(null);
    viewEmptyScreen = null;
  }
}

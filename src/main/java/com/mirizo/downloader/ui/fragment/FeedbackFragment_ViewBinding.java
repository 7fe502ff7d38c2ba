/*
 * Wires a FeedbackFragment to its inflated layout. The constructor looks up each required view by
 * id and stores it in the fragment's fields. It routes radio check changes, touches on the
 * description box and clicks on the submit and back controls to the fragment's checkedChanged,
 * onTouch and click methods. It must run after the layout exists, because every lookup is required
 * and throws if an id is missing or has the wrong type. unbind reverses this: it nulls the
 * fragment's fields and detaches every listener, and it can run only once per binding.
 */
package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private FeedbackFragment target;

  /**
   * Each view* field keeps the raw view that received a listener, so unbind can still remove that
   * listener after the fragment's own fields have been nulled.
   */
  private View viewReportProblemDescription;

  private View viewReportDownloadUnavailableRb;

  private View viewReportTheRequestSupportsTheSiteRb;

  private View viewReportOtherSuggestionsRb;

  private View viewBack;

  private View viewSubmitButton;

  /**
   * Lint flags views that get a touch listener without their own click handling; this suppresses
   * the warning for the description box's touch listener.
   */
  @SuppressLint({"ClickableViewAccessibility"})
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;
    View view;

    target.mTitleBarTitle = Utils.findRequiredViewAsType(source,
        R.id.title_tv, "field 'mTitleBarTitle'", TextView.class);

    // Each view is looked up once, cast for the fragment field, kept for unbind and given a
    // listener. The quoted description only appears in the exception message when the id is absent
    // or the view has the wrong type.
    view = Utils.findRequiredView(source,
        R.id.order_id_rb, "field 'mReportDownloadUnavailableRb' and method 'checkedChanged'");
    target.mReportDownloadUnavailableRb = Utils
        .castView(view, R.id.order_id_rb, "field 'mReportDownloadUnavailableRb'",
            RadioButton.class);
    viewReportDownloadUnavailableRb = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {

          // All three radio buttons forward to the same checkedChanged, which receives the button
          // and its new checked state. The fragment has to tell them apart by the button passed
          // in.
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.checkedChanged(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.order_id_rb4,
        "field 'mReportTheRequestSupportsTheSiteRb' and method 'checkedChanged'");
    target.mReportTheRequestSupportsTheSiteRb = Utils.castView(view, R.id.order_id_rb4,
        "field 'mReportTheRequestSupportsTheSiteRb'", RadioButton.class);
    viewReportTheRequestSupportsTheSiteRb = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.checkedChanged(p0, p1);
          }
        });
    view = Utils.findRequiredView(source,
        R.id.order_id_rb2, "field 'mReportOtherSuggestionsRb' and method 'checkedChanged'");
    target.mReportOtherSuggestionsRb = Utils.castView(view, R.id.order_id_rb2,
        "field 'mReportOtherSuggestionsRb'", RadioButton.class);
    viewReportOtherSuggestionsRb = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.checkedChanged(p0, p1);
          }
        });
    // Only the group's buttons get listeners; the group itself gets none.
    target.mReportRadioGroup = Utils.findRequiredViewAsType(source,
        R.id.rg_id, "field 'mReportRadioGroup'", RadioGroup.class);

    view = Utils.findRequiredView(source,
        R.id.order_id_tcadf, "field 'mReportProblemDescription' and method 'onTouch'");
    target.mReportProblemDescription = Utils
        .castView(view, R.id.order_id_tcadf, "field 'mReportProblemDescription'",
            EditText.class);
    viewReportProblemDescription = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View p0, MotionEvent p1) {
        // Whatever onTouch returns is passed back to the view; true would consume the event and
        // stop the box's own handling.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source,
        R.id.order_id_sendbtn, "field 'mSubmitButton' and method 'click'");
    target.mSubmitButton = Utils
        .castView(view, R.id.order_id_sendbtn, "field 'mSubmitButton'", Button.class);
    viewSubmitButton = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one's handling has
    // posted back to the main thread, so a quick double tap on submit calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mReportTitle = Utils.findRequiredViewAsType(source,
        R.id.order_id_tv_a, "field 'mReportTitle'", TextView.class);
    target.mReportUrl = Utils.findRequiredViewAsType(source,
        R.id.order_id_tv_b, "field 'mReportUrl'", TextView.class);
    target.mProblemIsNullError = Utils.findRequiredViewAsType(source,
        R.id.order_id_tv_2e, "field 'mProblemIsNullError'", TextView.class);
    target.mSubmitFailed = Utils.findRequiredViewAsType(source,
        R.id.order_id_tv_aa, "field 'mSubmitFailed'", TextView.class);
    // The back arrow has no field, only a click handler. It shares click with the submit button,
    // and click receives the tapped view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'click'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarTitle = null;
    target.mReportDownloadUnavailableRb = null;
    target.mReportTheRequestSupportsTheSiteRb = null;
    target.mReportOtherSuggestionsRb = null;
    target.mReportRadioGroup = null;
    target.mReportProblemDescription = null;
    target.mSubmitButton = null;
    target.mReportTitle = null;
    target.mReportUrl = null;
    target.mProblemIsNullError = null;
    target.mSubmitFailed = null;

    ((CompoundButton) viewReportDownloadUnavailableRb).setOnCheckedChangeListener(null);
    viewReportDownloadUnavailableRb = null;

    ((CompoundButton) viewReportTheRequestSupportsTheSiteRb).setOnCheckedChangeListener(null);
    viewReportTheRequestSupportsTheSiteRb = null;

    ((CompoundButton) viewReportOtherSuggestionsRb).setOnCheckedChangeListener(null);
    viewReportOtherSuggestionsRb = null;

    // Touch and click listeners are removed so the views no longer reach the fragment once it has
    // been released.
    viewReportProblemDescription.setOnTouchListener(null);
    viewReportProblemDescription = null;

    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

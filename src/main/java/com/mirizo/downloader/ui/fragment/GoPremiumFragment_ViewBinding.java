/*
 * Binds GoPremiumFragment's header, account and premium views by id. It hooks four clickable
 * controls to the fragment's onClick: the comparison link, the upgrade button, the back arrow and
 * the user area. The comparison link is also routed to onTouch. unbind nulls the 18 view fields it
 * set on the fragment, removes each listener it attached, and throws if called twice.
 */
package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.CircleImageView;

public class GoPremiumFragment_ViewBinding implements Unbinder {
  private GoPremiumFragment target;

  /**
   * These view fields exist only so unbind can detach listeners after the fragment's fields are
   * nulled.
   */
  private View viewGoFreeVsPremiumTv;

  /**
   * The user area has no field in the fragment; this reference is its only handle for removing the
   * click listener.
   */
  private View viewUserSave;

  private View viewBack;

  private View viewUpgradeToPremiumButton;

  /**
   * Suppresses the lint warning raised by attaching a touch listener to the comparison link.
   */
  @SuppressLint("ClickableViewAccessibility")
  public GoPremiumFragment_ViewBinding(GoPremiumFragment target,
                                       View source) {
    this.target = target;
    View view;

    // These plain lookups throw if an id is missing or the view has the wrong type, and the quoted
    // field name appears in the message.
    target.mScrollView = Utils.findRequiredViewAsType(source,
        R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source,
        R.id.header_layout, "field 'mHeaderLayout'", RelativeLayout.class);
    target.mTitleBarTitle = Utils.findRequiredViewAsType(source,
        R.id.title_tv, "field 'mTitleBarTitle'", TextView.class);
    target.mHeaderBgImageView = Utils.findRequiredViewAsType(source,
        R.id.header_bg_iv, "field 'mHeaderBgImageView'", ImageView.class);
    target.mUserLayout = Utils.findRequiredViewAsType(source,
        R.id.user_layout, "field 'mUserLayout'", RelativeLayout.class);
    target.mNoLoginLayout = Utils.findRequiredViewAsType(source,
        R.id.no_login_layout, "field 'mNoLoginLayout'", LinearLayout.class);
    target.mLoginFlagPromptTv = Utils.findRequiredViewAsType(source,
        R.id.login_flag_prompt_tv, "field 'mLoginFlagPromptTv'", TextView.class);
    target.mLoginLayout = Utils.findRequiredViewAsType(source,
        R.id.login_layout, "field 'mLoginLayout'", LinearLayout.class);
    target.mUserImageView = Utils.findRequiredViewAsType(source,
        R.id.user_iv, "field 'mUserImageView'", CircleImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source,
        R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mPremiumIv = Utils.findRequiredViewAsType(source,
        R.id.premium_iv, "field 'mPremiumIv'", ImageView.class);
    target.mPrimeIv = Utils.findRequiredViewAsType(source,
        R.id.prime_iv, "field 'mPrimeIv'", ImageView.class);
    target.mEmailTv = Utils.findRequiredViewAsType(source,
        R.id.email_tv, "field 'mEmailTv'", TextView.class);
    target.mPremiumExclusiveTv = Utils.findRequiredViewAsType(source,
        R.id.premium_exclusive_tv, "field 'mPremiumExclusiveTv'", TextView.class);
    target.mPremiumfeeTv = Utils.findRequiredViewAsType(source,
        R.id.premium_fee_tv, "field 'mPremiumfeeTv'", TextView.class);
    target.mExclusivePrivilegesRv = Utils.findRequiredViewAsType(source,
        R.id.exclusive_privileges_rv, "field 'mExclusivePrivilegesRv'", RecyclerView.class);

    // The comparison link gets both a click and a touch listener. The touch listener runs first
    // and the fragment returns false from it, so the view's own handling still performs the click.
    view = Utils.findRequiredView(source,
        R.id.compare_membership_tv, "field 'mGoFreeVsPremiumTv', method 'onClick', and method 'onTouch'");

    target.mGoFreeVsPremiumTv = Utils
        .castView(view, R.id.compare_membership_tv, "field 'mGoFreeVsPremiumTv'", TextView.class);
    viewGoFreeVsPremiumTv = view;
    // Debounced, so repeated taps arriving before the main thread catches up open the comparison
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils
        .findRequiredView(source, R.id.premium_upgrade_btn, "field 'mUpgradeToPremiumButton' and method 'onClick'");

    target.mUpgradeToPremiumButton = Utils.castView(view, R.id.premium_upgrade_btn,
        "field 'mUpgradeToPremiumButton'", Button.class);
    viewUpgradeToPremiumButton = view;
    // The upgrade button shares onClick with the other three controls, and onClick chooses its
    // action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The back arrow and the user area are looked up only for their click listeners and get no
    // fragment field.
    view = Utils.findRequiredView(source,
        R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source,
        R.id.ll_user_save, "method 'onClick'");
    viewUserSave = view;
    // In the fragment, a click on the user area opens the login screen only while no logged-in
    // user is loaded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GoPremiumFragment target = this.target;
    // Clearing target before the work means a second unbind throws instead of reusing nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mHeaderLayout = null;
    target.mTitleBarTitle = null;
    target.mHeaderBgImageView = null;
    target.mUserLayout = null;
    target.mNoLoginLayout = null;
    target.mLoginFlagPromptTv = null;
    target.mLoginLayout = null;
    target.mUserImageView = null;
    target.mUserNameTv = null;
    target.mPremiumIv = null;
    target.mPrimeIv = null;
    target.mEmailTv = null;
    target.mPremiumExclusiveTv = null;
    target.mPremiumfeeTv = null;
    target.mExclusivePrivilegesRv = null;
    target.mGoFreeVsPremiumTv = null;
    target.mUpgradeToPremiumButton = null;

    // Both listeners set in the constructor are removed from the comparison link.
    viewGoFreeVsPremiumTv.setOnClickListener(null);
    viewGoFreeVsPremiumTv.setOnTouchListener(null);
    viewGoFreeVsPremiumTv = null;

    viewUpgradeToPremiumButton.setOnClickListener(null);
    viewUpgradeToPremiumButton = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    viewUserSave.setOnClickListener(null);
    viewUserSave = null;
  }
}

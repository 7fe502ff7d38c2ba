package com.mirizo.downloader.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.chad.library.a.a.f_2;
import com.mirizo.downloader.event.BusEventListener;
import com.mirizo.downloader.ui.view.CircleImageView;
import com.mirizo.downloader.widget.dialog.AuthorizeDialog;

/**
 * The view fields below are filled by GoPremiumFragment_ViewBinding and are null again after its
 * unbind().
 */
public class GoPremiumFragment extends BaseFragment implements BusEventListener, AuthorizeDialog.AuthorizeDialogListener, f_2.b_2 {
  @BindView(2131296685)
  TextView mGoFreeVsPremiumTv;

  @BindView(2131296686)
  NestedScrollView mScrollView;

  @BindView(2131296688)
  ImageView mHeaderBgImageView;

  @BindView(2131296689)
  RelativeLayout mHeaderLayout;

  @BindView(2131297049)
  TextView mTitleBarTitle;

  @BindView(2131297064)
  CircleImageView mUserImageView;

  @BindView(2131297065)
  RelativeLayout mUserLayout;

  @BindView(2131297066)
  TextView mUserNameTv;

  @BindView(2131296961)
  ImageView mPremiumIv;

  @BindView(2131296968)
  ImageView mPrimeIv;

  @BindView(2131296967)
  TextView mEmailTv;

  @BindView(2131296963)
  LinearLayout mLoginLayout;

  @BindView(2131296965)
  LinearLayout mNoLoginLayout;

  @BindView(2131296966)
  Button mUpgradeToPremiumButton;

  @BindView(2131296805)
  TextView mLoginFlagPromptTv;

  @BindView(2131296937)
  TextView mPremiumExclusiveTv;

  @BindView(2131296804)
  TextView mPremiumfeeTv;

  @BindView(2131296938)
  RecyclerView mExclusivePrivilegesRv;

  protected int getLayoutResId() {
    throw new AbstractMethodError();
  }

  /**
   * Four ids share onClick, which must tell them apart by view id. The debounced listeners drop
   * rapid repeat taps.
   */
  @OnClick({2131297048, 2131297008, 2131296685, 2131296966})
  public void onClick(View paramView) {
    throw null;
  }

  /**
   * The returned value decides whether the touch is consumed. The same view also has a click
   * listener, which will not fire if the touch is consumed.
   */
  @OnTouch({2131296685})
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    throw null;
  }
}

/*
 * Shows the premium account screen. On each start it reads the current user from the local
 * database off the main thread and shows either the logged-in card, with name, email and the
 * premium and prime badges, or the log-in prompt. While the fragment exists it listens for
 * app-wide messages: it reloads the user when the stored user changes and shows an AuthorizeDialog
 * on an unauthorize message. That dialog's callbacks either open a license authorizations page in
 * a browser or log the user out. Clicks open the login, comparison or membership screens inside
 * FragmentManagerActivity.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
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

import app.db.UserDaoImpl;
import app.user.UserManager;
import base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.AuthorizeDialog;
import com.mirizo.downloader.ui.view.CircleImageView;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GoPremiumFragment extends BaseFragment implements IMirizoMessageHandler, AuthorizeDialog.OnAuthorizeListener, BaseQuickAdapter.OnItemClickListener {
  @BindView(R.id.id_down_load_window_close_button)
  TextView mGoFreeVsPremiumTv;

  @BindView(R.id.id_down_load_window_mp3_cb)
  NestedScrollView mScrollView;

  @BindView(R.id.id_down_load_window_single_top_cb)
  ImageView mHeaderBgImageView;

  @BindView(R.id.id_down_load_window_video_cb)
  RelativeLayout mHeaderLayout;

  @BindView(R.id.id_report_problem_description)
  TextView mTitleBarTitle;

  @BindView(R.id.id_search_grid_list)
  CircleImageView mUserImageView;

  @BindView(R.id.id_search_head)
  RelativeLayout mUserLayout;

  @BindView(R.id.id_search_history_search_delete)
  TextView mUserNameTv;

  @BindView(R.id.id_pay_browse_close)
  ImageView mPremiumIv;

  @BindView(R.id.id_play_list_bg_iv)
  ImageView mPrimeIv;

  @BindView(R.id.id_play_add_music_rv)
  TextView mEmailTv;

  @BindView(R.id.id_pay_browse_title)
  LinearLayout mLoginLayout;

  @BindView(R.id.id_pay_browser_progress_bar)
  LinearLayout mNoLoginLayout;

  @BindView(R.id.id_play_add_music_all)
  Button mUpgradeToPremiumButton;

  @BindView(R.id.id_info_subtitle_format_content)
  TextView mLoginFlagPromptTv;

  @BindView(R.id.id_music_player_singer)
  TextView mPremiumExclusiveTv;

  @BindView(R.id.id_info_subtitle_content)
  TextView mPremiumfeeTv;

  @BindView(R.id.id_mv_refreshing_progress_bar)
  RecyclerView mExclusivePrivilegesRv;

  /**
   * The last user read by loadUser. It is null until the first read completes, and onClick treats
   * null the same as logged out.
   */
  private User user;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_go_premium;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Paired with the unregister in onDestroy
    MirizoDownloaderApp.getInstance().registerMessageHandler(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reloading on every start means that returning from a screen opened here shows the stored
    // user as it is now.
    loadUser();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
  }

  /**
   * Reads the stored user on the io thread and shows either the account or the log-in prompt.
   */
  private void loadUser() {
    // subscribeOn moves the database read to the io scheduler, and observeOn delivers the result
    // on the main thread, where views may be changed. bindToLifecycle disposes the subscription
    // when the fragment's lifecycle ends, so views are not updated after that.
    Observable.<User>create(emitter -> {
      emitter.onNext(UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser());
      emitter.onComplete();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
        .subscribe(user1 -> {
          user = user1;
          // A null or empty token counts as logged out, which hides the login layout and blanks
          // the name and email.
          boolean loggedIn = !TextUtils.isEmpty(user1.token);
          mLoginLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
          mNoLoginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
          mUserNameTv.setText(loggedIn ? user1.name : "");
          mEmailTv.setText(loggedIn ? user1.username : "");
          // The badges follow the user's own fields regardless of login state; the prime badge
          // shows only when getPrimeTime is above 0.
          mPremiumIv.setVisibility(user1.getAllPremium() ? View.VISIBLE : View.GONE);
          mPrimeIv.setVisibility(user1.getPrimeTime() > 0 ? View.VISIBLE : View.GONE);
        });
  }

  /**
   * Shared by all three navigation branches. It starts FragmentManagerActivity with the fragment's
   * class name under "ext.fragment.name".
   */
  private void open(Class<?> fragment) {
    Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
    intent.putExtra("ext.fragment.name", fragment.getName());
    startActivity(intent);
  }

  @OnClick({R.id.id_report_other_suggestions_rb, R.id.id_premium_dialog_button, R.id.id_down_load_window_close_button, R.id.id_play_add_music_all})
  public void onClick(View paramView) {
    // Any id not handled below is ignored.
    int id = paramView.getId();
    if (id == R.id.iv_back) {
      getActivity().finish();
    } else if (id == R.id.ll_user_save) {
      // Opens the login screen only when not logged in
      if (user == null || TextUtils.isEmpty(user.token)) {
        open(LoginFragment.class);
      }
    } else if (id == R.id.compare_membership_tv) {
      open(FreeVsPremiumFragment.class);
    } else if (id == R.id.premium_upgrade_btn) {
      open(MembershipFragment.class);
    }
  }

  @OnTouch({R.id.id_down_load_window_close_button})
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    // Underlines the link while pressed; false lets the click through
    SpannableString content = new SpannableString(mGoFreeVsPremiumTv.getText().toString());
    // Only ACTION_DOWN gives a span over the whole text, for example 0 to 7 for a 7-character
    // label. Every other action, such as up, move or cancel, passes 0 as the end instead of the
    // length.
    int end = paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN ? content.length() : 0;
    content.setSpan(new UnderlineSpan(), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    mGoFreeVsPremiumTv.setText(content);
    return false;
  }

  @Override
  public void onMessage(KeyValue keyValue) {
    // Message keys are matched by exact string; messages with any other key are ignored.
    if ("message.user.sqlite.refresh".equals(keyValue.getKey())) {
      loadUser();
    } else if ("message.unauthorize".equals(keyValue.getKey())) {
      // The message value is cast to AuthorizeInfo. This fragment is passed as the dialog's
      // listener, so onAuthorize or close runs next.
      new AuthorizeDialog(getActivity(), (AuthorizeInfo) keyValue.getValue(), this).show();
    }
  }

  @Override
  public void onAuthorize(AuthorizeInfo info) {
    // The page address is the base url resource passed through AppInfoUtils.getBaseUrl, followed
    // by the member path and the token from the dialog.
    String url = AppInfoUtils.getBaseUrl(getString(R.string.base_url)) + "member?a=license_authorizations&soft=mobileapp_android&token=" + info.token;
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (Exception e) {
      // If no app can open the link, starting the activity throws; the exception is printed and
      // the screen stays as it was.
      e.printStackTrace();
    }
  }

  @Override
  public void close() {
    // The authorize dialog's close callback logs the user out through UserManager.
    UserManager.getInstance(getActivity()).logout();
  }

  /**
   * The privileges list only shows what premium adds; its rows open nothing.
   */
  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
  }
}

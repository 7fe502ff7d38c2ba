package com.mirizo.downloader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.streamfab.utils.AppSetting;

import app.db.UserDaoImpl;
import base.BaseFragment;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class UserCenterFeedBackFragment extends BaseFragment implements TextWatcher {

    @BindView(R.id.title_bar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.email_et)
    EditText mEmailEt;
    @BindView(R.id.type_radio_group)
    RadioGroup mTypeRadioGroup;
    @BindView(R.id.problem_rg)
    RadioButton mProblemRg;
    @BindView(R.id.advice_rg)
    RadioButton mAdviceRg;
    @BindView(R.id.content_et)
    EditText mReportProblemDescription;
    @BindView(R.id.problem_is_null)
    TextView mProblemIsNullTv;
    @BindView(R.id.usercenter_submit_button)
    Button mSubmitButton;
    @BindView(R.id.submit_failed_tv)
    TextView mSubmitFailed;
    @BindView(R.id.usercenter_email_is_null)
    TextView mUserCenterEmailIsNullTv;

    Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private FeedbackReceiver feedbackReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.f_feedback_layout;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        loadUserEmail();
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("feedback");
    }

    /**
     * Registered here and unregistered in onDestroy(). The submit result arrives only through this
     * broadcast.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        feedbackReceiver = new FeedbackReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.stream.fab.feedback");
        ContextCompat.registerReceiver(getActivity(), feedbackReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @OnClick({R.id.back_imageview, R.id.usercenter_submit_button})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back_imageview:
                getActivity().finish();
                break;
            case R.id.usercenter_submit_button:
                submitFeedback();
                break;
        }
    }

    /**
     * The user is read off the main thread, and the field is filled on the main thread.
     * bindToLifecycle ends the subscription with the fragment.
     */
    private void loadUserEmail() {
        Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> e) throws Exception {
                User user = UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser();
                e.onNext(user);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        initEmailField(user.username);
                    }
                });
    }

    /**
     * Holds the fragment weakly so the registered receiver does not keep a finished fragment
     * alive. A broadcast after collection is ignored.
     */
    private static class FeedbackReceiver extends BroadcastReceiver {

        WeakReference<UserCenterFeedBackFragment> fragmentRef;

        public FeedbackReceiver(UserCenterFeedBackFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.stream.fab.feedback".equals(intent.getAction())) {
                UserCenterFeedBackFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    boolean result = intent.getBooleanExtra("data", false);
                    fragment.onFeedbackResult(result);
                }
            }
        }
    }

    /**
     * Both tips are hidden first so only the first failing check shows. Checks run in order: empty
     * email, email format, empty description.
     */
    private void submitFeedback() {
        mProblemIsNullTv.setVisibility(View.INVISIBLE);
        mUserCenterEmailIsNullTv.setVisibility(View.INVISIBLE);
        String description = mReportProblemDescription.getText().toString();
        String email_str = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email_str)) {
            mUserCenterEmailIsNullTv.setVisibility(View.VISIBLE);
            return;
        }
        if (!emailPattern.matcher(email_str).matches()) {
            mUserCenterEmailIsNullTv.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(description)) {
            mProblemIsNullTv.setVisibility(View.VISIBLE);
            return;
        }
        // The button stays disabled until onFeedbackResult re-enables it from the broadcast.
        mSubmitButton.setText(R.string.submiting);
        mSubmitButton.setEnabled(false);
        mSubmitFailed.setVisibility(View.INVISIBLE);
        AppSetting.app_SendFeedback(email_str, description, getContext().getApplicationContext());
    }

    /**
     * Listeners are added after setText, so prefilling the email does not fire onTextChanged.
     */
    private void initEmailField(final String userEmail) {
        mTitleBarTitle.setText(R.string.feedback);
        mEmailEt.setText(userEmail);
        mReportProblemDescription.addTextChangedListener(this);
        mEmailEt.addTextChangedListener(this);
    }

    private void onFeedbackResult(boolean success) {
        if (success) {
            Logger.e("sendFeedback result true");
            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", SuccessfulFeedbackFragment.class.getName());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            Logger.e("sendFeedback result fail");
            mSubmitFailed.setVisibility(View.VISIBLE);
        }
        mSubmitButton.setText(R.string.submit_1);
        mSubmitButton.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedbackReceiver != null) {
            getActivity().unregisterReceiver(feedbackReceiver);
        }
        Logger.e("onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before super so no callback reaches views being released.
        mReportProblemDescription.removeTextChangedListener(this);
        mEmailEt.removeTextChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 邮箱
        if (!TextUtils.isEmpty(mEmailEt.getText().toString())) {
            mProblemIsNullTv.setVisibility(View.INVISIBLE);
        }
        // 填写问题描述时，隐藏 邮箱错误提示
        if (!TextUtils.isEmpty(mReportProblemDescription.getText().toString())) {
            mUserCenterEmailIsNullTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * While the description box can scroll, the parent is asked not to steal the gesture; that is
     * released on finger up. Returning false lets the EditText still handle the touch.
     */
    @OnTouch(R.id.content_et)
    public boolean onTouch(View v, MotionEvent event) {
        if (isScrollable(mReportProblemDescription)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // ACTION_MASK strips the pointer index bits so multi-touch events compare correctly.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    /**
     * scrollRange is text height minus visible height. For example, 500 - (300 - 20 - 20) = 240,
     * so scrollY 0 gives 0 < 239, which is true. When text fits, the range is zero or negative and
     * scrollY 0 gives false.
     */
    public static boolean isScrollable(EditText editText) {
        int scrollEdge = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText
                .getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            return scrollEdge > 0 || scrollEdge < (scrollRange - 1);
        }
    }
}

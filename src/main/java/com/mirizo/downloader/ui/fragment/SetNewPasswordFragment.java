/*
 * Collects a new password after the reset code step and submits it together with the email and
 * code taken from the launching intent. onActivityCreated reads the two extras, onTextChanged
 * enables the confirm button once the field holds at least eight characters, and a confirm click
 * runs submitNewPassword. That method rejects an all-digit password locally, then sends the reset
 * request and finishes the activity when the server reports success.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mirizo.downloader.R;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.RetrofitClient;
import com.jaeger.library.StatusBarUtil;

import base.BaseFragment;
import log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

/**
 * 设置新密码的操作
 */

public class SetNewPasswordFragment extends BaseFragment {
    @BindView(R.id.tv_titlebar)
    TextView mTitleTv;
    @BindView(R.id.et_set_new_password)
    EditText mSetNewPasswordEt;
    @BindView(R.id.tv_set_new_password_error)
    TextView mInputErrorTv;
    @BindView(R.id.tv_confirm)
    TextView mSubmitTv;
    @BindView(R.id.iv_set_new_password_is_ok)
    ImageView mSetNewPasswordIv;
    @BindView(R.id.ll_content)
    LinearLayout mContentLayout;
    @BindView(R.id.rl_titlebar)
    RelativeLayout mTitleLayout;

    /**
     * Intent extra keys read in onActivityCreated(). The screen that starts this one must use the same strings.
     */
    public static String EXTRA_EMAIL = "set.new.password.email";
    public static String EXTRA_CODE = "set.new.password.code";

    private String email;
    private String code;

    /**
     * The * also matches an empty string, so a password that trims to nothing is rejected by the
     * same check.
     */
    Pattern digitsPattern = Pattern.compile("[0-9]*");

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_new_password;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initTitleBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Either value stays null if the launching intent lacks the extra, and it is then passed
        // to the request as is.
        email = intent.getStringExtra(EXTRA_EMAIL);
        code = intent.getStringExtra(EXTRA_CODE);
    }

    private void initTitleBar() {
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, mContentLayout);
        StatusBarUtil.setLightMode(getActivity());
        mTitleTv.setText(R.string.set_new_password);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.tv_confirm, R.id.fl_titlebar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                submitNewPassword();
                break;
            case R.id.fl_titlebar_back:
                getActivity().finish();
                break;
        }
    }

    @OnTextChanged(R.id.et_set_new_password)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count uses untrimmed text, so eight spaces enable the button. submitNewPassword then
        // trims that input to "", which matches digitsPattern and shows the all-number message.
        if (s.length() >= 8) {
            mSubmitTv.setEnabled(true);
        } else {
            mSubmitTv.setEnabled(false);
        }
    }

    private void submitNewPassword() {
        // The tick and the error line are hidden first, so only this attempt's outcome is shown.
        mSetNewPasswordIv.setVisibility(View.INVISIBLE);
        mInputErrorTv.setVisibility(View.INVISIBLE);
        mSubmitTv.setText(R.string.submiting);
        String password = mSetNewPasswordEt.getText().toString().trim();
        // an all-digit password is rejected
        if (digitsPattern.matcher(password).matches()) {
            mInputErrorTv.setVisibility(View.VISIBLE);
            mInputErrorTv.setText(R.string.no_all_number);
            mSubmitTv.setText(R.string.submit);
            return;
        }

        IApi accountApi = RetrofitClient.getInstance().createService(IApi.class);
        String language = AppInfoUtils.getLanguage(getActivity());
        // The request runs on the IO scheduler and delivers its result on the main thread, bound
        // to the fragment's lifecycle.
        accountApi.resetComplete("https://m.app.example/app/reset_pw.php?t=complete", code, email, password, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    if (result.status) {
                        Logger.log("SetNewPasswordFragment 修改密码成功 ");
                        mSubmitTv.setText("");
                        mSetNewPasswordIv.setVisibility(View.VISIBLE);
                        // On success the tick replaces the button label and the activity closes at
                        // once, returning to whatever screen lies beneath it.
                        getActivity().finish();
                    } else {
                        mInputErrorTv.setVisibility(View.VISIBLE);
                        // On failure the server's content is shown as given. Both failure paths
                        // restore the submit label that replaced the "submitting" text.
                        mInputErrorTv.setText(result.content);
                        mSubmitTv.setText(R.string.submit);
                    }
                }, throwable -> {
                    mInputErrorTv.setText(R.string.network_error_retry);
                    mInputErrorTv.setVisibility(View.VISIBLE);
                    mSubmitTv.setText(R.string.submit);
                });

    }
}

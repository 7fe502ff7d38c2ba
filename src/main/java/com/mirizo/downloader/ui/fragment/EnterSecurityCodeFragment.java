/*
 * Screen for entering a four-character verification code sent to an email, in either a sign-up or
 * a password-reset flow. onActivityCreated reads the flow flag and the email from the host
 * activity's intent, and the resend and check paths both branch on them, so they need to be set
 * before a click arrives. Resending validates the address and requests a code; in the reset flow
 * it first asks the server whether the email exists and only then requests the code. Checking
 * joins the four boxes into one code and sends it with the encoded email. On success it opens the
 * next step in FragmentManagerActivity and finishes this activity; each failure is shown in
 * mErrorTv.
 */
package com.mirizo.downloader.ui.fragment;

import base.BaseFragment;
import log.Logger;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.mirizo.downloader.R;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.util.ApiException;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.domain.SignUpResult;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

/**
 * <p>
 * 验证码输入页面
 */
public class EnterSecurityCodeFragment extends BaseFragment {
    /**
     * 是否是注册账号页面
     */
    private boolean isSignUp;
    /**
     * 验证码对应用户的邮箱
     */
    private String email;

    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.activity_title_tv)
    TextView mTitleTv;
    @BindView(R.id.code_1)
    EditText mCode1;
    @BindView(R.id.code_2)
    EditText mCode2;
    @BindView(R.id.code_3)
    EditText mCode3;
    @BindView(R.id.code_4)
    EditText mCode4;
    @BindView(R.id.code_button)
    TextView mCodeButton;
    @BindView(R.id.send_again_tv)
    TextView mSendAgainTv;
    @BindView(R.id.success_iv)
    ImageView mSuccessIv;
    @BindView(R.id.error_tv)
    TextView mErrorTv;
    /**
     * 邮箱格式正则表达式
     */
    private final Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");


    /**
     * Applies the translucent status bar against mContentLayout with alpha 0 and switches to light
     * mode; it runs from onViewStateRestored, so it is applied again whenever the views are
     * restored.
     */
    private void initTitleBar() {
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, mContentLayout);
        StatusBarUtil.setLightMode(getActivity());
        mTitleTv.setText(R.string.enter_security_code);
    }

    /**
     * 再次发送验证码
     */
    private void sendVerificationCode() {
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so no request
        // is sent without an address.
        if (TextUtils.isEmpty(email)) {
            mErrorTv.setText(R.string.email_format_error);
            mErrorTv.setVisibility(View.VISIBLE);
            return;
        }
        if (isSignUp) {
            //验证邮箱格式
            if (!emailPattern.matcher(email).matches()) {
                mErrorTv.setText(R.string.email_format_error);
                mErrorTv.setVisibility(View.VISIBLE);
                return;
            }
            IApi api = RetrofitClient.getInstance().createService(IApi.class);
            String deviceId = AppInfoUtils.getLanguage(getActivity());
            // The request runs on an io thread and results return on the main thread;
            // bindToLifecycle ties the subscription to the fragment's lifecycle.
            api.getVerificationCode("https://m.vendor.example/app/register.php?t=per", email,
                    deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(signUpResult -> {
                        // A false status carries the server's reason in content, which is shown as
                        // is; a thrown error gets the generic network message instead.
                        if (signUpResult.status) {
                            ToastUtils.show(getActivity(), R.string.enter_security_code_reminder);
                        } else {
                            mErrorTv.setText(signUpResult.content);
                            mErrorTv.setVisibility(View.VISIBLE);
                        }
                    }, throwable -> {
                        mErrorTv.setText(R.string.network_exception);
                        mErrorTv.setVisibility(View.VISIBLE);
                    });
        } else {
            IApi api = RetrofitClient.getInstance().createService(IApi.class);
            String deviceId = AppInfoUtils.getLanguage(getActivity());
            //验证邮箱是否存在
            api.resetCheckEmail("https://m.vendor.example/app/reset_pw.php?t=checkmail", email, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<SignUpResult, Observable<SignUpResult>>() {
                        @Override
                        public Observable<SignUpResult> apply(SignUpResult result) {
                            if (result.status) {
                                return api.getVerificationCode("https://m.vendor.example/app/reset_pw.php?t=per", email, deviceId);
                            } else {
                                return Observable.error(new ApiException(result.content));
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(signUpResult -> {
                        // Only the code request's result arrives here, because a failed email
                        // check never emits a value.
                        if (signUpResult.status) {
                            ToastUtils.show(getActivity(), R.string.enter_security_code_reminder);
                        } else {
                            Logger.e("SignUpFragment 验证码发送失败" + signUpResult.content);
                            mErrorTv.setText(signUpResult.content);
                            mErrorTv.setVisibility(View.VISIBLE);
                        }
                    }, throwable -> {
                        // ApiException carries the server's email-check message; any other error
                        // is treated as a network problem.
                        if (throwable instanceof ApiException) {
                            mErrorTv.setText(throwable.getMessage());
                            mErrorTv.setVisibility(View.VISIBLE);
                        } else {
                            mErrorTv.setText(R.string.network_exception);
                            mErrorTv.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * 验证验证码
     */
    private void checkCode() {
        // The two flows differ only in the endpoint the code is checked against.
        if (isSignUp) {
            verifySecurityCode("https://m.vendor.example/app/register.php?t=check&hash=");
        } else {
            verifySecurityCode("https://m.vendor.example/app/reset_pw.php?t=check&hash=");
        }

    }

    private void verifySecurityCode(String url) {
        // Hides earlier success or error markers before a new attempt; INVISIBLE keeps the error
        // line's space, so the layout does not shift.
        mSuccessIv.setVisibility(View.GONE);
        mErrorTv.setVisibility(View.INVISIBLE);
        // Boxes are joined in order, for example "4","7","0","2" gives "4702"; the button is only
        // enabled once all four boxes are non-empty.
        String code = mCode1.getText().toString()
                + mCode2.getText().toString()
                + mCode3.getText().toString()
                + mCode4.getText().toString();
        String requestUrl = url + code + "&mail=" + Uri.encode(email);
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        api.checkVerificationCode(requestUrl, AppInfoUtils.getLanguage(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(baseResult -> {
                    // Clearing the button label and showing mSuccessIv marks the success before
                    // the screen is left.
                    if (baseResult.status) {
                        mCodeButton.setText("");
                        mSuccessIv.setVisibility(View.VISIBLE);
                        Logger.e("EnterSecurityCodeFragment 验证码验证成功");
                        // The target fragment's class name travels under "ext.fragment.name",
                        // together with the email and the verified code under that fragment's own
                        // keys.
                        Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                        if (isSignUp) {
                            intent.putExtra("ext.fragment.name", SignUpFragment2.class.getName());
                            intent.putExtra(SignUpFragment2.emailExtraKey, email);
                            intent.putExtra(SignUpFragment2.codeExtraKey, code);
                        } else {
                            intent.putExtra("ext.fragment.name", SetNewPasswordFragment.class.getName());
                            intent.putExtra(SetNewPasswordFragment.EXTRA_EMAIL, email);
                            intent.putExtra(SetNewPasswordFragment.EXTRA_CODE, code);
                        }
                        startActivity(intent);
                        // Finishing the host activity removes this screen, so back navigation from
                        // the next step does not return to it.
                        getActivity().finish();
                    } else {
                        Logger.e("EnterSecurityCodeFragment 验证码验证失败" + baseResult.content);
                        mErrorTv.setText(baseResult.content);
                        mErrorTv.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    mErrorTv.setText(R.string.network_exception);
                    mErrorTv.setVisibility(View.VISIBLE);
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.downloader_fragment_enter_security_code;
    }

    /**
     * The title bar setup runs here, after the views exist and their state has been restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initTitleBar();
    }

    /**
     * Both values come from the host activity's intent; a missing flag defaults to the reset flow,
     * and a missing email leaves email null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        isSignUp = intent.getBooleanExtra("is.sign.up", false);
        email = intent.getStringExtra("operation.email");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatch by view id: back closes the host activity, the resend text requests a new code and
     * the code button checks the entered code.
     */
    @OnClick({R.id.back_button, R.id.send_again_tv, R.id.code_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.send_again_tv:
                sendVerificationCode();
                break;
            case R.id.code_button:
                checkCode();
                break;
            default:
                break;
        }
    }

    /**
     * count == 1 means one character was inserted, so deletions and multi-character pastes skip
     * this block. One handler serves all four boxes, so focus tells which box changed, and focus
     * moves on only when the next box is empty. For example, typing into box 1 while box 2 is
     * empty moves focus to box 2, but if box 2 already holds a digit, focus stays. This method
     * only ever enables the code button, once all four boxes hold text.
     */
    @OnTextChanged({R.id
            .code_1, R.id.code_2, R.id.code_3, R.id.code_4})
    public void onTextChanged(CharSequence text, int start, int before, int count) {

        if (count == 1) {
            if (mCode2.hasFocus() && TextUtils.isEmpty(mCode3.getText().toString())) {
                mCode3.requestFocus();
            } else if (mCode3.hasFocus() && TextUtils.isEmpty(mCode4.getText().toString())) {
                mCode4.requestFocus();
            } else if (mCode1.hasFocus() && TextUtils.isEmpty(mCode2.getText().toString())) {
                mCode2.requestFocus();
            }

            if (!TextUtils.isEmpty(mCode1.getText().toString())
                    && !TextUtils.isEmpty(mCode2.getText().toString())
                    && !TextUtils.isEmpty(mCode3.getText().toString())
                    && !TextUtils.isEmpty(mCode4.getText().toString())) {
                mCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * Underlines the whole resend text while pressed. On release or cancel it rebuilds the text
     * from a plain string, which drops the earlier underline; the zero-length span there covers no
     * characters. Returning false leaves the event unconsumed, so the click listener still fires.
     */
    @OnTouch(R.id.send_again_tv)
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                SpannableString string = new SpannableString(mSendAgainTv.getText().toString());
                string.setSpan(new UnderlineSpan(), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSendAgainTv.setText(string);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                string = new SpannableString(mSendAgainTv.getText().toString());
                string.setSpan(new UnderlineSpan(), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSendAgainTv.setText(string);
                break;
            default:
                break;
        }
        return false;
    }
}

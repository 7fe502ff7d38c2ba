/*
 * Runs the email step of sign-up and of password reset on one screen, chosen by the "is.sign.up"
 * boolean extra that onActivityCreated reads into isSignUp. onViewStateRestored sets the title and
 * prompt for that mode, and the text and focus callbacks keep the validity tick, the send button
 * and the prompt line up to date while the user types. A click on the send button runs
 * sendVerificationCode, which validates the address and makes a network request. On success it
 * opens EnterSecurityCodeFragment inside FragmentManagerActivity, passing the email, and finishes
 * the current activity.
 */
package com.mirizo.downloader.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.mirizo.downloader.R;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.ui.dialog.OkDialog;
import com.mirizo.downloader.util.ApiException;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.jaeger.library.StatusBarUtil;

import base.BaseFragment;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class SendVerificationCodeFragment extends BaseFragment {
    @BindView(R.id.et_send_verification_code_email)
    EditText mEmailEt;
    @BindView(R.id.iv_send_verification_code_email)
    ImageView mEmailIsOkIv;
    @BindView(R.id.tv_send_verification_code)
    TextView mSendButton;
    @BindView(R.id.tv_titlebar)
    TextView mTitleBarTv;
    @BindView(R.id.tv_send_verification_code_tips)
    TextView mPromptTv;
    @BindView(R.id.rl_send_verification_code_email)
    RelativeLayout mResetPasswordLayout;
    @BindView(R.id.tv_sign_up_prompt)
    TextView mErrorTv;
    @BindView(R.id.iv_send_verification_code_send_success)
    ImageView mSendSuccessIv;
    @BindView(R.id.ll_content)
    LinearLayout mContentLayout;
    private final Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    // true when the screen is used for sign-up instead of password reset
    private boolean isSignUp;

    /**
     * Shows every failure in mErrorTv. In sign-up mode that view's idle state is a green success
     * prompt, so its colour is switched to the danger colour before errors and back to green when
     * reset.
     */
    private void sendVerificationCode() {
        // In sign-up mode the green prompt is restored first, so an error from an earlier attempt
        // does not stay on screen.
        if (isSignUp) {
            mErrorTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_009A61));
            mErrorTv.setText(R.string.verification_code_send_succeed);
            mErrorTv.setVisibility(View.VISIBLE);
        } else {
            mErrorTv.setVisibility(View.INVISIBLE);
        }
        String email = mEmailEt.getText().toString().trim();
        // The empty check runs in both modes; the pattern check below runs only for sign-up,
        // because reset mode already keeps the button disabled until the text matches.
        if (TextUtils.isEmpty(email)) {
            if (isSignUp) {
                mErrorTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDanger));
            }
            mErrorTv.setText(R.string.enter_valid_email);
            mErrorTv.setVisibility(View.VISIBLE);
            return;
        }
        if (isSignUp) {
            if (!emailPattern.matcher(email).matches()) {
                mErrorTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDanger));
                mErrorTv.setText(R.string.enter_valid_email);
                mErrorTv.setVisibility(View.VISIBLE);
                return;
            }
            mSendButton.setText(R.string.sending);
            // The value from AppInfoUtils.getLanguage is passed as the request's third argument.
            String deviceId = AppInfoUtils.getLanguage(getActivity());
            // The request runs on the IO scheduler and its result is delivered on the main thread.
            // Both callbacks first restore the button's sign-up label, which replaces the
            // "sending" text.
            RetrofitClient.getInstance().createService(IApi.class)
                    .getVerificationCode("https://m.app.example/app/register.php?t=per", email, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(result -> {
                        mSendButton.setText(R.string.sign_up);
                        if (result.status) {
                            // The next screen opens only after the user confirms the dialog. The
                            // extras carry the fragment class name, the sign-up flag and the
                            // email, and the target screen reads them under these exact keys.
                            Dialog dialog = new OkDialog(
                                    getActivity(), email, v -> {
                                Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                                intent.putExtra("ext.fragment.name", EnterSecurityCodeFragment.class.getName());
                                intent.putExtra("is.sign.up", true);
                                intent.putExtra("operation.email", email);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            });
                            // Showing a dialog for an activity that is finishing would fail, so
                            // the dialog is skipped in that case.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                dialog.show();
                            }
                        } else {
                            mErrorTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDanger));
                            // showError leaves the current text in place when the server sends
                            // empty content, so the user still sees a message.
                            showError(result.content);
                            mErrorTv.setVisibility(View.VISIBLE);
                        }
                    }, throwable -> {
                        mSendButton.setText(R.string.sign_up);
                        mErrorTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDanger));
                        mErrorTv.setText(R.string.network_error_retry);
                        mErrorTv.setVisibility(View.VISIBLE);
                    });
        } else {
            // Reset mode uses two chained requests. The first checks that the email is known; only
            // if that succeeds is the code requested.
            mSendButton.setText(R.string.obtaining);
            mSendSuccessIv.setVisibility(View.INVISIBLE);
            IApi accountApi = RetrofitClient.getInstance().createService(IApi.class);
            String deviceId = AppInfoUtils.getLanguage(getActivity());
            accountApi.resetCheckEmail("https://m.app.example/app/reset_pw.php?t=checkmail", email, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .flatMap(checkEmailResult -> {
                        // A failed check becomes an ApiException that carries the server's
                        // message. The error callback can then tell it apart from a network
                        // failure and show that message.
                        if (checkEmailResult.status) {
                            return accountApi.getVerificationCode("https://m.app.example/app/reset_pw.php?t=per", email, deviceId);
                        }
                        return Observable.error(new ApiException(checkEmailResult.content));
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.status) {
                            Logger.log("SignUpFragment 验证码发送成功");
                            // The label is cleared so the success tick can take the button's place
                            // before the next screen opens.
                            mSendButton.setText("");
                            mSendSuccessIv.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                            intent.putExtra("ext.fragment.name", EnterSecurityCodeFragment.class.getName());
                            intent.putExtra("operation.email", email);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } else {
                            Logger.log("SignUpFragment 验证码发送失败" + result.content);
                            showError(result.content);
                            mErrorTv.setVisibility(View.VISIBLE);
                            mSendButton.setText(R.string.send);
                        }
                    }, throwable -> {
                        // An ApiException means the email check was refused, so its message is
                        // shown. Any other throwable is treated as a network failure.
                        if (throwable instanceof ApiException) {
                            showError(throwable.getMessage());

                        } else {
                            mErrorTv.setText(R.string.network_error_retry);
                        }
                        mErrorTv.setVisibility(View.VISIBLE);
                        mSendButton.setText(R.string.send);
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_verification_code;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // isSignUp is already set here, because the fragment lifecycle calls onActivityCreated
        // before this method.
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, mContentLayout);
        StatusBarUtil.setLightMode(getActivity());
        if (isSignUp) {
            mTitleBarTv.setText(R.string.sign_up);
            mPromptTv.setVisibility(View.GONE);
            mSendButton.setText(R.string.sign_up);
            mErrorTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_009A61));
            mErrorTv.setText(R.string.verification_code_send_succeed);
            mErrorTv.setVisibility(View.VISIBLE);
            // The button is enabled up front because onTextChanged only toggles it in reset mode.
            mSendButton.setEnabled(true);
        } else {
            mTitleBarTv.setText(R.string.reset_password);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag defaults to false, so an intent without the extra opens the password-reset
        // variant.
        isSignUp = getActivity().getIntent().getBooleanExtra("is.sign.up", false);
    }

    /**
     * Null or empty input is ignored and the previous text is kept. Callers set visibility
     * themselves.
     */
    public void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            mErrorTv.setText(error);
        }
    }

    @Override
    public void onDestroyView() {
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

    /**
     * The send button and the title-bar back button share this handler; back simply finishes the
     * hosting activity.
     */
    @OnClick({R.id.tv_send_verification_code, R.id.fl_titlebar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_verification_code:
                sendVerificationCode();
                break;
            case R.id.fl_titlebar_back:
                getActivity().finish();
                break;
        }
    }

    @OnTextChanged(R.id.et_send_verification_code_email)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!isSignUp) {
            mErrorTv.setText("");
            mErrorTv.setVisibility(View.INVISIBLE);
        } else {
            mErrorTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_009A61));
            mErrorTv.setText(R.string.verification_code_send_succeed);
        }
        if (!TextUtils.isEmpty(s)) {
            if (emailPattern.matcher(s).matches()) {
                mEmailIsOkIv.setVisibility(View.VISIBLE);
                if (!isSignUp) {
                    mSendButton.setEnabled(true);
                }
            } else {
                mEmailIsOkIv.setVisibility(View.GONE);
                if (!isSignUp) {
                    mSendButton.setEnabled(false);
                }
            }
        } else {
            if (!isSignUp) {
                mSendButton.setEnabled(false);
            }
        }
    }

    /**
     * The tick is hidden while the field has focus and shown again on blur only for a valid
     * address. Because focusing already hid it, an invalid address leaves the tick hidden.
     */
    @OnFocusChange(R.id.et_send_verification_code_email)
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mResetPasswordLayout.setBackgroundResource(R.drawable.shape_sign_up_ed_focused_bg);
            mEmailIsOkIv.setVisibility(View.GONE);
        } else {
            mResetPasswordLayout.setBackgroundResource(R.drawable.shape_sign_up_ed_bg);
            String email = mEmailEt.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                if (emailPattern.matcher(email).matches()) {//匹配，就现实验证通过标志
                    mEmailIsOkIv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}

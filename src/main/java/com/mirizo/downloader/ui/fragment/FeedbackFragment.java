/*
 * Shows a feedback form that checks an email and a message, passes them to
 * AppSetting.app_SendFeedback, and then waits for the outcome as a broadcast. Setup runs in a
 * fixed order. onCreate registers the receiver, initView binds the widgets, and onActivityCreated
 * loads the current user's email off the main thread and only then attaches the text watchers.
 * After a send, the button stays disabled until FeedbackReceiver delivers the boolean result.
 * Success opens another fragment host and closes this screen; failure shows the failure text.
 */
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

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.streamfab.utils.AppSetting;

import app.db.UserDaoImpl;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import log.Logger;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackFragment extends BaseSyncFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener {

    TextView statusText;

    EditText emailEditText;

    RadioGroup typeGroup;

    RadioButton typeRadioFirst;

    RadioButton typeRadioSecond;

    EditText messageEditText;

    TextView messageError;

    Button submitButton;

    TextView failureText;

    TextView emailError;

    private FeedbackReceiver feedbackReceiver;

    Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fillEmail also attaches the text watchers, so validation hints only react to typing once
        // this user lookup has returned.
        loadUserEmail();
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("feedback");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        statusText = view.findViewById(R.id.statusText);
        emailEditText = view.findViewById(R.id.txtEmail);
        typeGroup = view.findViewById(R.id.radioGroup);
        typeRadioFirst = view.findViewById(R.id.radioQuestion);
        typeRadioSecond = view.findViewById(R.id.radioSuggestion);
        messageEditText = view.findViewById(R.id.txtMessage);
        messageEditText.setOnTouchListener(this);
        messageError = view.findViewById(R.id.txtMessageError);
        submitButton = view.findViewById(R.id.btnSend);
        submitButton.setOnClickListener(this);
        failureText = view.findViewById(R.id.failureText);
        emailError = view.findViewById(R.id.txtEmailError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance, across any view recreation. RECEIVER_NOT_EXPORTED keeps other apps
        // from sending to it.
        feedbackReceiver = new FeedbackReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.stream.fab.feedback");
        ContextCompat.registerReceiver(requireActivity(), feedbackReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the watchers that fillEmail attached; removing a watcher that was never added
        // does nothing.
        messageEditText.removeTextChangedListener(this);
        emailEditText.removeTextChangedListener(this);
        super.onDestroyView();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().finish();
                break;
            case R.id.btnSend:
                submitFeedback();
                break;
        }
    }

    private void loadUserEmail() {
        // The DAO lookup runs on the IO scheduler and its result arrives on the main thread.
        // bindToLifecycle ties the subscription to the fragment's lifecycle, so a result that
        // arrives late is not delivered.
        Observable.create((ObservableEmitter<User> e) -> {
            e.onNext(UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser());
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(user -> fillEmail(user.username));
    }

    private void fillEmail(String email) {
        statusText.setText(R.string.feedback_status);
        emailEditText.setText(email);
        messageEditText.addTextChangedListener(this);
        emailEditText.addTextChangedListener(this);
    }

    /**
     * Static nested receiver that holds the fragment only through a WeakReference. It ignores
     * other actions and a cleared reference. The result is read from the boolean extra "data",
     * which defaults to false, so a missing extra counts as a failure.
     */
    private static class FeedbackReceiver extends BroadcastReceiver {

        WeakReference activityRef;

        public FeedbackReceiver(FeedbackFragment activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("org.stream.fab.feedback".equals(action)) {
                FeedbackFragment feedbackFragment = (FeedbackFragment) activityRef.get();
                if (feedbackFragment != null) {
                    boolean result = intent.getBooleanExtra("data", false);
                    callOnFeedbackResult(feedbackFragment, result);
                }
            }
        }
    }

    static void callOnFeedbackResult(FeedbackFragment fragment, boolean result) {
        fragment.onFeedbackSent(result);
    }

    /**
     * On success, starts FragmentManagerActivity with the extra that names UnderlineTouchFragment,
     * then finishes the current activity. On failure it only reveals failureText. Either way the
     * button returns to its normal text and is enabled again, which undoes what submitFeedback
     * set.
     */
    private void onFeedbackSent(boolean result) {
        if (result) {
            Logger.e("sendFeedback result true");
            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", UnderlineTouchFragment.class.getName());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            Logger.e("sendFeedback result fail");
            failureText.setVisibility(View.VISIBLE);
        }
        submitButton.setText(R.string.feedback_submit);
        submitButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Hides each field's error as soon as that field is non-empty, whichever field fired the
     * change. Errors only reappear through submitFeedback.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(emailEditText.getText().toString())) {
            emailError.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(messageEditText.getText().toString())) {
            messageError.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Checks run in order: empty email, then an email that does not match the pattern, then an
     * empty message. The first failure shows its error and returns, so at most one error is
     * visible after a submit. When all checks pass, the button is disabled against repeat sends
     * and the outcome arrives later through FeedbackReceiver.
     */
    private void submitFeedback() {
        messageError.setVisibility(View.INVISIBLE);
        emailError.setVisibility(View.INVISIBLE);
        String message = messageEditText.getText().toString();
        String email = emailEditText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailError.setVisibility(View.VISIBLE);
            return;
        }
        Matcher matcher = emailPattern.matcher(email);
        if (!matcher.matches()) {
            emailError.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(message)) {
            messageError.setVisibility(View.VISIBLE);
            return;
        }
        submitButton.setText(R.string.feedback_submitting);
        submitButton.setEnabled(false);
        failureText.setVisibility(View.INVISIBLE);
        AppSetting.app_SendFeedback(email, message, getContext().getApplicationContext());
    }

    /**
     * scrollRange is the text layout height minus the inner box height, which is the view height
     * less the top and bottom compound padding. For example, layout 600 in a 400 view with 20+20
     * padding gives 240, so scrollY 0 returns true because 0 < 239. Text shorter than the box
     * gives a negative range, and scrollY 0 then returns false.
     */
    public static boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    /**
     * While the message can scroll, asks the parent not to intercept touches, so drags move the
     * text and not the outer container; ACTION_UP releases that request. Returning false lets the
     * EditText handle the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canScroll(messageEditText)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
}

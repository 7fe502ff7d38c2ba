package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mirizo.downloader.R;

import log.Logger;

/**
 * The title is underlined while pressed. Tapping the title or the return button finishes the
 * activity.
 */
public class UnderlineTouchFragment extends BaseSyncFragment implements View.OnClickListener, View.OnTouchListener {
    TextView titleText;

    private void setupUi() {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setupUi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_underline_touch_layout;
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.titleText:
            case R.id.return_sub_ui:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.print("onTouch" + event.getAction());

        // underline the text while pressed, clear it on release or cancel
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Rebuilding from plain text drops any earlier spans, then underlines the whole
                // text.
                SpannableString mContent = new SpannableString(titleText.getText().toString());

                mContent.setSpan(new UnderlineSpan(), 0,
                        mContent.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(mContent);
                break;
            case MotionEvent.ACTION_UP:
                // A zero-length span underlines nothing, so this only clears the underline left by
                // ACTION_DOWN.
                mContent = new SpannableString(titleText.getText().toString());

                mContent.setSpan(new UnderlineSpan(), 0,
                        0,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(mContent);
                break;

            case MotionEvent.ACTION_CANCEL:
                mContent = new SpannableString(titleText.getText().toString());

                mContent.setSpan(new UnderlineSpan(), 0,
                        0,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(mContent);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener on the title still
        // fires.
        return false;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.return_sub_ui).setOnClickListener(this);
        titleText = root.findViewById(R.id.titleText);
        titleText.setOnClickListener(this);
        titleText.setOnTouchListener(this);
    }
}

/*
 * Shows the screen that confirms feedback was sent, where both the close image and the back text
 * finish the hosting activity. The back text also reacts to touches: pressing it underlines its
 * label, and lifting or cancelling the touch redraws it plain. mBackTv and both handlers are bound
 * through Butter Knife from the layout that getLayoutId names.
 */
package com.mirizo.downloader.ui.fragment;

import base.BaseFragment;
import log.Logger;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.mirizo.downloader.R;

public class SuccessfulFeedbackFragment extends BaseFragment {

    @BindView(R.id.back_tv)
    TextView mBackTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_successfully_feedback;
    }

    private void initView() {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.close_iv, R.id.back_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
            case R.id.back_tv:
                // Both ids fall into one branch, so either view closes the whole activity, not
                // only this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @OnTouch(R.id.back_tv)
    public boolean onTouch(View v, MotionEvent event) {
        Logger.print("onTouch" + event.getAction());
        // underline the text while it is pressed
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The label is rebuilt from toString(), which drops any earlier spans, and is then
                // underlined across its full length; a five-character label, for example, gets a
                // span from 0 to 5.
                SpannableString spannableString1 = new SpannableString(mBackTv.getText().toString());
                spannableString1.setSpan(new UnderlineSpan(), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBackTv.setText(spannableString1);
                break;
            case MotionEvent.ACTION_UP:
                // Rebuilding from toString() is what removes the underline, since the span added
                // here covers the empty range 0 to 0 and marks no characters.
                SpannableString spannableString2 = new SpannableString(mBackTv.getText().toString());
                spannableString2.setSpan(new UnderlineSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBackTv.setText(spannableString2);
                break;
            case MotionEvent.ACTION_CANCEL:
                SpannableString spannableString3 = new SpannableString(mBackTv.getText().toString());
                spannableString3.setSpan(new UnderlineSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBackTv.setText(spannableString3);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and the tap still reaches onClick.
        return false;
    }
}

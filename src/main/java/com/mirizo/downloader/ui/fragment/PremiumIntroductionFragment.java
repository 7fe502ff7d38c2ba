package com.mirizo.downloader.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.ContentViewPager;

public class PremiumIntroductionFragment extends BaseFragment3 {

    @BindView(R.id.pager)
    ContentViewPager mViewPager;
    @BindView(R.id.continue_btn)
    Button mUpgradeToPremiumButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_premium;
    }

    /**
     * Continue goes back to the main fragment and cancel goes back to the video list. In both
     * cases the event is posted after navigating.
     */
    @OnClick({R.id.btn_cancel, R.id.continue_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_btn:
                backToMainFragment();
                sendContinue2VideoListEvent();
                break;
            case R.id.btn_cancel:
                backToVideoListFragment();
                sendGoPremiumEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Returning true consumes every touch on intro_click_view, so nothing beneath it receives one.
     */
    @OnTouch({R.id.intro_click_view})
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}

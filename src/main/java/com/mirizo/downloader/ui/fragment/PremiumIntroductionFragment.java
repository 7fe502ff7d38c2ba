/*
 * Presents the premium introduction screen with a pager and two buttons; both buttons close the
 * hosting activity and send a report event, and a touch overlay swallows every touch that lands on
 * it.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import base.BaseFragment;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.ContentViewPager;
import com.mirizo.downloader.utils.DownloadAuthManager;

public class PremiumIntroductionFragment extends BaseFragment {

    @BindView(R.id.pager)
    ContentViewPager mViewPager;
    @BindView(R.id.continue_btn)
    Button mUpgradeToPremiumButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_premium;
    }

    /**
     * Both close the screen, back to the one that opened it. Continue is reported; cancel goes
     * premium: it opens the buy page in the browser and is reported.
     */
    @OnClick({R.id.btn_cancel, R.id.continue_btn})
    public void onClick(View view) {
        // finish only schedules the activity to close, so getActivity still returns it for the
        // report calls that follow in each case.
        switch (view.getId()) {
            case R.id.continue_btn:
                getActivity().finish();
                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "youtube", "continue");
                break;
            case R.id.btn_cancel:
                getActivity().finish();
                DownloadAuthManager.getInstance().reportMainPage(getActivity(), "youtube");
                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", "youtube", "buyNow");
                break;
            default:
                break;
        }
    }

    @OnTouch({R.id.intro_click_view})
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}

package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirizo.downloader.R;
import com.mirizo.downloader.util.BusEventListener;
import com.mirizo.downloader.ui.view.CircleImageView;

/**
 * Package selection
 */
public class PackageSelectFragment extends BaseFragment3 implements BusEventListener {

    /**
     * Header and user views are bound by type only and take no clicks.
     */
    @BindView(R.id.userIv)
    CircleImageView mUserIv;
    @BindView(R.id.header_layout)
    RelativeLayout mHeaderLayout;
    @BindView(R.id.header_bg_iv)
    ImageView mHeaderBgIv;

    @BindView(R.id.premiumDateTv)
    TextView mPremiumDateTv;
    @BindView(R.id.userNameTv)
    TextView mUserNameTv;
    @BindView(R.id.userEmailTv)
    TextView mUserEmailTv;

    @BindView(R.id.premiumIv)
    ImageView mPremiumIv;
    @BindView(R.id.primeIv)
    ImageView mPrimeIv;

    //Individual package
    @BindView(R.id.personal_renew1Tv)
    TextView mPersonalRenew1Tv;
    @BindView(R.id.personal_renew2Tv)
    TextView mPersonalRenew2Tv;
    @BindView(R.id.personal_renew3Tv)
    TextView mPersonalRenew3Tv;

    @BindView(R.id.personal_price1Tv)
    TextView mPersonalPrice1Tv;
    @BindView(R.id.personal_price2Tv)
    TextView mPersonalPrice2Tv;
    @BindView(R.id.personal_price3Tv)
    TextView mPersonalPrice3Tv;

    //Family package
    @BindView(R.id.family_renew1Tv)
    TextView mFamilyRenew1Tv;
    @BindView(R.id.family_renew2Tv)
    TextView mFamilyRenew2Tv;
    @BindView(R.id.family_renew3Tv)
    TextView mFamilyRenew3Tv;

    @BindView(R.id.family_price1Tv)
    TextView mFamilyPrice1Tv;
    @BindView(R.id.family_price2Tv)
    TextView mFamilyPrice2Tv;
    @BindView(R.id.family_price3Tv)
    TextView mFamilyPrice3Tv;

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }



    /**
     * other_button takes clicks but has no field.
     */
    @OnClick({R.id.personal_renew1Tv, R.id.personal_renew2Tv, R.id.personal_renew3Tv,
            R.id.family_renew1Tv, R.id.family_renew2Tv, R.id.family_renew3Tv,
            R.id.other_button})
    public void onClick(View view) {
        throw null;
    }

}

package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.db.UserDaoImpl;
import base.BaseFragment;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.view.CircleImageView;

/**
 * Package selection
 */
public class PackageSelectFragment extends BaseFragment {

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
        return R.layout.fragment_package_select;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The membership screen's prices: the personal row is product 3733, the family row 62009
        MembershipFragment.loadPrices(this, "3733", mPersonalPrice1Tv, mPersonalPrice2Tv, mPersonalPrice3Tv);
        MembershipFragment.loadPrices(this, "62009", mFamilyPrice1Tv, mFamilyPrice2Tv, mFamilyPrice3Tv);
        User user = UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser();
        mUserNameTv.setText(user.name);
        mUserEmailTv.setText(user.username);
    }


    /**
     * other_button takes clicks but has no field.
     */
    @OnClick({R.id.personal_renew1Tv, R.id.personal_renew2Tv, R.id.personal_renew3Tv,
            R.id.family_renew1Tv, R.id.family_renew2Tv, R.id.family_renew3Tv,
            R.id.other_button})
    public void onClick(View view) {
        // As MembershipFragment: the personal row buys product 3733 and the family row 62009, each
        // lifetime, two years or one year, on the buy page; without a login the login screen opens
        int id = view.getId();
        if (id == R.id.other_button) {
            getActivity().finish();
            return;
        }
        User user = UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser();
        Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", LoginFragment.class.getName());
        if (!TextUtils.isEmpty(user.token)) {
            String pid = id == R.id.family_renew1Tv || id == R.id.family_renew2Tv || id == R.id.family_renew3Tv ? "62009" : "3733";
            String opt = id == R.id.personal_renew1Tv || id == R.id.family_renew1Tv ? "LFT" : id == R.id.personal_renew2Tv || id == R.id.family_renew2Tv ? "2Y" : "1Y";
            String lang = getString(R.string.product_language);
            intent.putExtra("ext.fragment.name", PaymentFragment.class.getName());
            intent.putExtra("pay.email", user.username);
            intent.putExtra("pay.url", "https://www.vendor.example/" + lang + "/member?token=" + user.token + "&toapp=1");
            intent.putExtra("pay.toapp", "m.vendor.example/" + lang + "/mobile-checkout?pid=" + pid + "_fabh_qty=1_fabh_opt" + pid + "=" + opt
                    + "_fabh_soft=mobileapp_android_fabh_email=" + user.username);
        }
        startActivity(intent);
    }

}

package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.CircleImageView;

/**
 * Binds the header, user, renew and price views to the fragment. It routes clicks from the six
 * renew views and other_button to one onClick, which tells them apart by view id. Only the
 * clickable views are kept here, because unbind must clear their listeners.
 */
public class PackageSelectFragment_ViewBinding implements Unbinder {
    private PackageSelectFragment target;

    private View personalRenew1View;
    private View personalRenew2View;
    private View personalRenew3View;
    private View familyRenew1View;
    private View familyRenew2View;
    private View familyRenew3View;
    private View otherView;

    public PackageSelectFragment_ViewBinding(PackageSelectFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails at bind time when a view is missing or of another type.
        // That way a layout change shows up as soon as the fragment binds, not at first use.
        target.mUserIv = Utils.findRequiredViewAsType(source, R.id.userIv, "field 'mUserIv'", CircleImageView.class);
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", RelativeLayout.class);
        target.mHeaderBgIv = Utils.findRequiredViewAsType(source, R.id.header_bg_iv, "field 'mHeaderBgIv'", ImageView.class);
        target.mPremiumDateTv = Utils.findRequiredViewAsType(source, R.id.premiumDateTv, "field 'mPremiumDateTv'", TextView.class);
        target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'mUserNameTv'", TextView.class);
        target.mUserEmailTv = Utils.findRequiredViewAsType(source, R.id.userEmailTv, "field 'mUserEmailTv'", TextView.class);
        target.mPremiumIv = Utils.findRequiredViewAsType(source, R.id.premiumIv, "field 'mPremiumIv'", ImageView.class);
        target.mPrimeIv = Utils.findRequiredViewAsType(source, R.id.primeIv, "field 'mPrimeIv'", ImageView.class);

        // Clickable views are found untyped first, then cast. The raw View is kept so its listener
        // can be removed later.
        View view;
        view = Utils.findRequiredView(source, R.id.personal_renew1Tv, "field 'mPersonalRenew1Tv' and method 'onClick'");
        target.mPersonalRenew1Tv = Utils.castView(view, R.id.personal_renew1Tv, "field 'mPersonalRenew1Tv'", TextView.class);
        personalRenew1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_renew2Tv, "field 'mPersonalRenew2Tv' and method 'onClick'");
        target.mPersonalRenew2Tv = Utils.castView(view, R.id.personal_renew2Tv, "field 'mPersonalRenew2Tv'", TextView.class);
        personalRenew2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_renew3Tv, "field 'mPersonalRenew3Tv' and method 'onClick'");
        target.mPersonalRenew3Tv = Utils.castView(view, R.id.personal_renew3Tv, "field 'mPersonalRenew3Tv'", TextView.class);
        personalRenew3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Price views take no clicks, so no reference to them is kept here.
        target.mPersonalPrice1Tv = Utils.findRequiredViewAsType(source, R.id.personal_price1Tv, "field 'mPersonalPrice1Tv'", TextView.class);
        target.mPersonalPrice2Tv = Utils.findRequiredViewAsType(source, R.id.personal_price2Tv, "field 'mPersonalPrice2Tv'", TextView.class);
        target.mPersonalPrice3Tv = Utils.findRequiredViewAsType(source, R.id.personal_price3Tv, "field 'mPersonalPrice3Tv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.family_renew1Tv, "field 'mFamilyRenew1Tv' and method 'onClick'");
        target.mFamilyRenew1Tv = Utils.castView(view, R.id.family_renew1Tv, "field 'mFamilyRenew1Tv'", TextView.class);
        familyRenew1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.family_renew2Tv, "field 'mFamilyRenew2Tv' and method 'onClick'");
        target.mFamilyRenew2Tv = Utils.castView(view, R.id.family_renew2Tv, "field 'mFamilyRenew2Tv'", TextView.class);
        familyRenew2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.family_renew3Tv, "field 'mFamilyRenew3Tv' and method 'onClick'");
        target.mFamilyRenew3Tv = Utils.castView(view, R.id.family_renew3Tv, "field 'mFamilyRenew3Tv'", TextView.class);
        familyRenew3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mFamilyPrice1Tv = Utils.findRequiredViewAsType(source, R.id.family_price1Tv, "field 'mFamilyPrice1Tv'", TextView.class);
        target.mFamilyPrice2Tv = Utils.findRequiredViewAsType(source, R.id.family_price2Tv, "field 'mFamilyPrice2Tv'", TextView.class);
        target.mFamilyPrice3Tv = Utils.findRequiredViewAsType(source, R.id.family_price3Tv, "field 'mFamilyPrice3Tv'", TextView.class);

        // other_button only gets a click listener. No fragment field is set for it, and only this
        // binding holds the View.
        view = Utils.findRequiredView(source, R.id.other_button, "method 'onClick'");
        otherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Valid only once; a second call throws because target is already null. Clearing target first
     * means a repeat call fails before touching any view.
     */
    @Override
    public void unbind() {
        PackageSelectFragment source = target;
        if (source == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Every field set in the constructor is nulled, including the non-clickable ones, so the
        // fragment keeps no views after unbinding.
        source.mUserIv = null;
        source.mHeaderLayout = null;
        source.mHeaderBgIv = null;
        source.mPremiumDateTv = null;
        source.mUserNameTv = null;
        source.mUserEmailTv = null;
        source.mPremiumIv = null;
        source.mPrimeIv = null;
        source.mPersonalRenew1Tv = null;
        source.mPersonalRenew2Tv = null;
        source.mPersonalRenew3Tv = null;
        source.mPersonalPrice1Tv = null;
        source.mPersonalPrice2Tv = null;
        source.mPersonalPrice3Tv = null;
        source.mFamilyRenew1Tv = null;
        source.mFamilyRenew2Tv = null;
        source.mFamilyRenew3Tv = null;
        source.mFamilyPrice1Tv = null;
        source.mFamilyPrice2Tv = null;
        source.mFamilyPrice3Tv = null;

        // Each stored clickable view has its listener removed before its reference is dropped.
        // Otherwise the view would still hold a listener pointing at the fragment.
        personalRenew1View.setOnClickListener(null);
        personalRenew1View = null;
        personalRenew2View.setOnClickListener(null);
        personalRenew2View = null;
        personalRenew3View.setOnClickListener(null);
        personalRenew3View = null;
        familyRenew1View.setOnClickListener(null);
        familyRenew1View = null;
        familyRenew2View.setOnClickListener(null);
        familyRenew2View = null;
        familyRenew3View.setOnClickListener(null);
        familyRenew3View = null;
        otherView.setOnClickListener(null);
        otherView = null;
    }
}

/*
 * Shows the user's membership state and two rows of purchase buttons, and sends taps on those
 * buttons to a login or checkout screen. Lifecycle callbacks drive the flow. onActivityCreated
 * takes the user from the launching intent and registers for app messages, onViewStateRestored
 * applies window insets and starts both price requests, and onStart requests a sync and reloads
 * the user from the local database. The loaded user is kept in the user field, which openCheckout
 * reads. The same load also fills the avatar, name and e-mail and picks the badge, expiry text and
 * button labels. A refresh message from the app triggers the same reload.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.Doller;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.view.CircleImageView;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.Md5Utils2;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.WindowInsetsUtils;

import app.db.UserDaoImpl;
import base.BaseFragment;

import log.Logger;

import app.user.SyncTokenManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Receives app-wide messages through onMessage, and handles clicks on the close button and on all
 * six purchase buttons.
 */
public class MembershipFragment extends BaseSyncFragment implements IMirizoMessageHandler, View.OnClickListener {

    //用户数据
    CircleImageView avatarView;
    /**
     * Receives the top window inset as padding in initData.
     */
    RelativeLayout expiryContainer;
    ImageView expiryIcon;
    TextView expiryText;
    TextView nameText;
    TextView emailText;
    ImageView premiumBadge;
    ImageView primeBadge;
    /**
     * The three desktop-row buttons check out product 3733, and the desktop price views below are
     * filled by the first loadPrices request.
     */
    TextView lifetimeButtonDesktop;
    TextView twoYearButtonDesktop;
    TextView oneYearButtonDesktop;
    TextView lifetimePriceDesktop;
    TextView twoYearPriceDesktop;
    TextView oneYearPriceDesktop;
    /**
     * The three mobile-row buttons check out product 62009, and their prices come from the second
     * loadPrices request into the views ending in Usd.
     */
    TextView lifetimeButtonMobile;
    TextView twoYearButtonMobile;
    TextView oneYearButtonMobile;
    TextView lifetimePriceUsd;
    TextView twoYearPriceUsd;
    TextView oneYearPriceUsd;
    /**
     * Starts as the intent's user.info extra and is replaced by each loadUser result. When it is
     * null or has an empty token, openCheckout shows the login screen instead of payment.
     */
    private User user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership;
    }

    @Override
    protected void initView(View rootView) {
        // Closing finishes the whole host activity rather than popping this fragment.
        rootView.findViewById(R.id.close_button).setOnClickListener(this);
        avatarView = rootView.findViewById(R.id.avatar);
        expiryContainer = rootView.findViewById(R.id.expiry_container);
        expiryIcon = rootView.findViewById(R.id.expiry_icon);
        expiryText = rootView.findViewById(R.id.expiry_text);
        nameText = rootView.findViewById(R.id.name_text);
        emailText = rootView.findViewById(R.id.email_text);
        premiumBadge = rootView.findViewById(R.id.premium_badge);
        primeBadge = rootView.findViewById(R.id.prime_badge);
        lifetimeButtonDesktop = rootView.findViewById(R.id.lifetime_button_desktop);
        lifetimeButtonDesktop.setOnClickListener(this);
        twoYearButtonDesktop = rootView.findViewById(R.id.two_year_button_desktop);
        twoYearButtonDesktop.setOnClickListener(this);
        oneYearButtonDesktop = rootView.findViewById(R.id.one_year_button_desktop);
        oneYearButtonDesktop.setOnClickListener(this);
        lifetimePriceDesktop = rootView.findViewById(R.id.lifetime_price_desktop);
        twoYearPriceDesktop = rootView.findViewById(R.id.two_year_price_desktop);
        oneYearPriceDesktop = rootView.findViewById(R.id.one_year_price_desktop);
        lifetimeButtonMobile = rootView.findViewById(R.id.lifetime_button_mobile);
        lifetimeButtonMobile.setOnClickListener(this);
        twoYearButtonMobile = rootView.findViewById(R.id.two_year_button_mobile);
        twoYearButtonMobile.setOnClickListener(this);
        oneYearButtonMobile = rootView.findViewById(R.id.one_year_button_mobile);
        oneYearButtonMobile.setOnClickListener(this);
        lifetimePriceUsd = rootView.findViewById(R.id.lifetime_price_mobile_usd);
        twoYearPriceUsd = rootView.findViewById(R.id.two_year_price_mobile_usd);
        oneYearPriceUsd = rootView.findViewById(R.id.one_year_price_mobile_usd);
    }

    /**
     * Fetches both price sets independently. The id in each request must match the pid used by
     * that row's buttons in onClick.
     */
    private void loadPrices() {
        loadPrices(this, "3733", lifetimePriceDesktop, twoYearPriceDesktop, oneYearPriceDesktop);
        loadPrices(this, "62009", lifetimePriceUsd, twoYearPriceUsd, oneYearPriceUsd);
    }

    /**
     * Fetches the price set of one product into the lifetime, two-year and one-year views while the
     * fragment lives; PackageSelectFragment fills its rows with it too. Failures are swallowed, so
     * the price views keep whatever the layout shows.
     */
    static void loadPrices(BaseFragment fragment, String pid, TextView lifetime, TextView twoYears, TextView oneYear) {
        // A new service instance is created on every call.
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        // The request runs on the io scheduler and the result is delivered on the main thread.
        // bindToLifecycle ends the subscription with the fragment's lifecycle, so a late response
        // does not reach the views.
        api.getDoller("https://www.vendor.example/api/products.php?", pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<Doller>bindToLifecycle())
                .subscribe(response -> bindPrices(fragment, response, lifetime, twoYears, oneYear), e -> {
                });
    }

    private void loadUser() {
        // The database read runs on the io scheduler. freeTime is overwritten from the preference,
        // defaulting to 0, and the non-member branch of refreshMembership reads it.
        Observable.<User>create(emitter -> {
            User currentUser = UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser();
            currentUser.freeTime = PreferenceUtils.getLong2("youtufab.free.time", 0L);
            emitter.onNext(currentUser);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(user1 -> {
                    // Stored for openCheckout, replacing whatever user came from the launching
                    // intent.
                    user = user1;
                    loadAvatar(user1);
                    applyPremiumState(user1);
                });
    }

    private void initData() {
        // Runs on every onViewStateRestored, so prices are requested again each time the view is
        // recreated.
        WindowInsetsUtils.applyTopInsetsPadding(expiryContainer);
        WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
        loadPrices();
    }

    private String formatExpiry(int resId, long time) {
        // The stored time is in seconds and is scaled by 1000 to milliseconds for formatting. A
        // time of 0 or less gives an empty string instead of the formatted resource.
        String date = MediaFormatUtils.formatDate(time * 1000L, "yyyy-MM-dd");
        return time > 0L ? String.format(getString(resId), date) : "";
    }

    private static void bindPrices(BaseFragment fragment, Doller response, TextView lifetime, TextView twoYears, TextView oneYear) {
        // The product_language string resource picks the currency: en and zh use USD, ja uses JPY,
        // and de and fr use EUR. Any other value leaves all three views unchanged.
        String language = fragment.getString(R.string.product_language);
        // A null response leaves the views as they were.
        if (response == null) {
            return;
        }
        if ("en".equals(language) || "zh".equals(language)) {
            lifetime.setText(String.valueOf(response.price.USD.LFT));
            twoYears.setText(String.valueOf(response.price.USD.twoYears));
            oneYear.setText(String.valueOf(response.price.USD.oneYear));
        }
        if ("ja".equals(language)) {
            lifetime.setText(String.valueOf(response.price.JPY.LFT));
            twoYears.setText(String.valueOf(response.price.JPY.twoYears));
            oneYear.setText(String.valueOf(response.price.JPY.oneYear));
        }
        if ("de".equals(language) || "fr".equals(language)) {
            lifetime.setText(String.valueOf(response.price.EUR.LFT));
            twoYears.setText(String.valueOf(response.price.EUR.twoYears));
            oneYear.setText(String.valueOf(response.price.EUR.oneYear));
        }
    }

    /**
     * Takes the largest of three timestamps in seconds, counting any that fail to parse as 0. It
     * then sets the badge, expiry text and all six button labels from the bucket that value falls
     * into: at or above the fixed constant, positive, or not positive.
     */
    private void refreshMembership(User userFromLocal) {

        String prime = userFromLocal.prime;


        long vip_expiretime = 0;
        long time = 0;

        // Whole seconds, in the same unit as the timestamps compared against it below.
        long currentTime = System.currentTimeMillis() / 1000;
        long prime1 = 0;
        try {
            vip_expiretime = Long.parseLong("");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            time = Long.parseLong("");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // A null or non-numeric prime leaves prime1 at 0.
            prime1 = Long.parseLong(prime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // After the two comparisons, maxerDate holds the maximum of the three values. For example,
        // 5, 9 and 7 give 9.
        long maxerDate = 0;
        if (vip_expiretime > time) {
            maxerDate = vip_expiretime;
        } else {
            maxerDate = time;
        }

        if (maxerDate > prime1) {
            maxerDate = maxerDate;
        } else {
            maxerDate = prime1;
        }

        // Values at or above the constant 4102416061 take this branch: premium badge, the
        // membership_expired_desc text and upgrade labels.
        if (maxerDate > 0 && maxerDate >= 4102416061L) {
            premiumBadge.setVisibility(View.VISIBLE);
            expiryText.setText(getString(R.string.membership_expired_desc));
            lifetimeButtonDesktop.setText(R.string.btn_text_lifetime_upgrade);
            twoYearButtonDesktop.setText(R.string.btn_text_lifetime_upgrade);
            oneYearButtonDesktop.setText(R.string.btn_text_lifetime_upgrade);
            lifetimeButtonMobile.setText(R.string.btn_text_lifetime_upgrade);
            twoYearButtonMobile.setText(R.string.btn_text_lifetime_upgrade);
            oneYearButtonMobile.setText(R.string.btn_text_lifetime_upgrade);

        } else if (maxerDate > 0) {
            // A tie between prime1 and another timestamp counts as prime, because only equality is
            // tested.
            if (maxerDate == prime1) {
                primeBadge.setVisibility(View.VISIBLE);
                // An expiry equal to the current second still counts as not yet passed.
                if (maxerDate >= currentTime) {
                    expiryText.setText(formatExpiry(R.string.membership_prime_expires_on, maxerDate));
                } else {
                    expiryText.setText(formatExpiry(R.string.member_expire_date, maxerDate));
                }
                lifetimeButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
                twoYearButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
                oneYearButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
                lifetimeButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
                twoYearButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
                oneYearButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
            } else {
                premiumBadge.setVisibility(View.VISIBLE);
                if (maxerDate >= currentTime) {
                    expiryText.setText(formatExpiry(R.string.membership_pro_expires_on, maxerDate));
                } else {
                    expiryText.setText(formatExpiry(R.string.membership_pro_expired_on, maxerDate));
                }
                lifetimeButtonDesktop.setText(R.string.btn_text_lifetime_upgrade);
                twoYearButtonDesktop.setText(R.string.btn_text_lifetime_upgrade);
                oneYearButtonDesktop.setText(R.string.btn_text_lifetime_upgrade);
                lifetimeButtonMobile.setText(R.string.btn_text_lifetime_upgrade);
                twoYearButtonMobile.setText(R.string.btn_text_lifetime_upgrade);
                oneYearButtonMobile.setText(R.string.btn_text_lifetime_upgrade);
            }

        } else {
            // No positive timestamp: non-member text and go-prime labels. The badges are not
            // touched here.
            expiryText.setText(R.string.membership_non_premium_desc);
            lifetimeButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
            twoYearButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
            oneYearButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
            lifetimeButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
            twoYearButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
            oneYearButtonMobile.setText(R.string.btn_text_lifetime_go_prime);

            String umengChannel = AppInfoUtils.getUmengChannel(getActivity());
            // The free-days text is shown only for these two channels. Other channels keep the
            // non-premium text.
            if ("youtufab".equals(umengChannel) || "googleplay".equals(umengChannel)) {
                long free_time = userFromLocal.freeTime;
                if (free_time > 0L) {
                    // The text is replaced only when the result is above 0. Otherwise
                    // membership_non_premium_desc stays.
                    int remainingDays = AppInfoUtils.getRemainingDays(free_time, System.currentTimeMillis(), 30);
                    Logger.e("remainDay " + remainingDays);

                    if (remainingDays > 0) {
                        String daysDesc = String.format(getString(R.string.extra_days_left), remainingDays);
                        expiryText.setText(daysDesc);
                    }
                }
            }

        }
    }

    /**
     * Resets the views for non-premium users, then lets refreshMembership apply the
     * timestamp-based state on top of that reset.
     */
    private void applyPremiumState(User user) {
        // refreshMembership only ever makes badges visible, so this branch is the only place they
        // are hidden again after an earlier premium state.
        if (!user.getAllPremium()) {
            expiryText.setText(R.string.membership_non_premium_desc);
            premiumBadge.setVisibility(View.GONE);
            primeBadge.setVisibility(View.GONE);
            lifetimeButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
            twoYearButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);
            oneYearButtonDesktop.setText(R.string.btn_text_lifetime_go_prime);

            lifetimeButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
            twoYearButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
            oneYearButtonMobile.setText(R.string.btn_text_lifetime_go_prime);
        }
        // Always runs after the reset, so its texts and labels override those set above.
        refreshMembership(user);
    }

    /**
     * Despite the name, this only requests a sync. With no context from getContext() it does nothing.
     */
    private void clearImageCache() {
        // getContext() returns null once the fragment is detached, and in that case no sync is
        // requested.
        Context context = this.getContext();
        if (context != null) {
            SyncTokenManager.getInstance(context).requestSync();
        }
    }

    private void openCheckout(String path) {
        // Without a user or token, the login screen opens and the purchase is not resumed. The
        // user must tap the button again after signing in.
        if (user == null || TextUtils.isEmpty(user.token)) {
            Intent loginIntent = new Intent(getActivity(), FragmentManagerActivity.class);
            loginIntent.putExtra("ext.fragment.name", LoginFragment.class.getName());
            getActivity().startActivity(loginIntent);
            return;
        }
        Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", PaymentFragment.class.getName());
        intent.putExtra("go.premium.fragment", "");
        String lang = getString(R.string.product_language);
        String token = user.token;
        intent.putExtra("pay.email", user.username);
        // The user's token is placed in the member page query string.
        intent.putExtra("pay.url", "https://www.vendor.example/" + lang + "/member?token=" + token + "&toapp=1");
        // The youtufab channel appends an extra _fabh_af segment after the e-mail. Other channels
        // stop at the e-mail.
        if ("youtufab".equals(AppInfoUtils.getUmengChannel(getActivity()))) {
            intent.putExtra("pay.toapp", "m.vendor.example/" + lang + "/" + path + "_fabh_email=" + user.username + "_fabh_af=YOUR_AFFILIATE_ID");
        } else {
            intent.putExtra("pay.toapp", "m.vendor.example/" + lang + "/" + path + "_fabh_email=" + user.username);
        }
        getActivity().startActivity(intent);
    }

    private void loadAvatar(User user) {
        // Without a token, only the default head image is set. The name and e-mail views keep
        // their previous text.
        if (user == null || TextUtils.isEmpty(user.token)) {
            avatarView.setImageResource(R.drawable.no_user_head);
            return;
        }
        String email = user.username;
        // The MD5 of the username is used as the Gravatar id. Name and e-mail are set only on this
        // path.
        String md5 = Md5Utils2.md5(email);
        Glide.with(getActivity())
                .load("https://www.gravatar.com/avatar/" + md5)
                .into(avatarView);
        nameText.setText(user.name);
        emailText.setText(email);
    }

    @Override
    public void onMessage(KeyValue keyValue) {
        // Any other message key is ignored.
        if ("message.user.sqlite.refresh".equals(keyValue.getKey())) {
            loadUser();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before registration. loadUser in onStart later replaces it with the database copy.
        user = getActivity().getIntent().getParcelableExtra("user.info");
        // Registered here and removed in onDestroy. Both must stay paired, or the handler outlives this
        // fragment.
        MirizoDownloaderApp.getInstance().registerMessageHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onActivityCreated.
        MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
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
    public void onStart() {
        super.onStart();
        // Runs on every start, so the user and membership views are reloaded each time the
        // fragment becomes visible again.
        clearImageCache();
        loadUser();
    }

    @Override
    public void onClick(View v) {
        // The pid in each checkout path must match the id loadPrices uses for that row: 3733 for
        // desktop, 62009 for mobile.
        switch (v.getId()) {
            case R.id.close_button:
                getActivity().finish();
                break;
            case R.id.lifetime_button_desktop:
                // Desktop row paths differ only in the option value: LFT, 2Y or 1Y.
                openCheckout("mobile-checkout?pid=3733_fabh_qty=1_fabh_opt3733=LFT_fabh_soft=mobileapp_android");
                break;
            case R.id.two_year_button_desktop:
                openCheckout("mobile-checkout?pid=3733_fabh_qty=1_fabh_opt3733=2Y_fabh_soft=mobileapp_android");
                break;
            case R.id.one_year_button_desktop:
                openCheckout("mobile-checkout?pid=3733_fabh_qty=1_fabh_opt3733=1Y_fabh_soft=mobileapp_android");
                break;
            case R.id.lifetime_button_mobile:
                // Mobile row paths carry the same three option values for product 62009.
                openCheckout("mobile-checkout?pid=62009_fabh_qty=1_fabh_opt62009=LFT_fabh_soft=mobileapp_android");
                break;
            case R.id.two_year_button_mobile:
                openCheckout("mobile-checkout?pid=62009_fabh_qty=1_fabh_opt62009=2Y_fabh_soft=mobileapp_android");
                break;
            case R.id.one_year_button_mobile:
                openCheckout("mobile-checkout?pid=62009_fabh_qty=1_fabh_opt62009=1Y_fabh_soft=mobileapp_android");
                break;
            default:
                break;
        }
    }
}

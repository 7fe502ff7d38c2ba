/*
 * Gates premium-only sites for a web fragment. checkPremium first requires a login, then reads the
 * user's membership flag for that one service, and shows a purchase dialog when the flag is
 * missing. Choosing buy in that dialog sets purchasePending. The next onResume clears the flag and
 * asks SyncTokenManager for a sync, so coming back from the purchase flow triggers one sync.
 * Subclasses supply the navigation, cache, loading and user-update hooks.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Context;
import android.content.Intent;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.BuyVipDialog;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.ralnoTo.LifeCycleHelper;

import app.user.SyncTokenManager;

public abstract class BaseVipFragment extends BaseSyncFragment {
	/**
	 * Set by the buy-now callback and cleared by the next onResume, so one buy tap leads to at
	 * most one sync request.
	 */
	protected boolean purchasePending;

	public void loadUserInfo() {
		// onUserInfoUpdated is handed over as the callback that runs when the refresh finishes.
		DownloadAuthManager.getInstance().refreshUserWithCallback(getActivity(), this::onUserInfoUpdated);
	}

	public boolean isVipSite(String site) {
		return "amazon".equals(site) || "netflix".equals(site) || "unext".equals(site) || "fanza".equals(site);
	}

	protected void openPurchaseFragment() {
		Intent linkIntent = new Intent(getActivity(), FragmentManagerActivity.class);
		linkIntent.putExtra("ext.fragment.name", LoginFragment.class.getName());
		getActivity().startActivity(linkIntent);
	}

	protected void showBuyDialog(String service) {
		BuyVipDialog dialog = new BuyVipDialog(service, getContext(), new BuyVipDialog.OnBuyNowListener() {
			@Override
			public void onBuyNow(String service) {
				String type = LifeCycleHelper.Companion.getInstance().convertType(service);
				DownloadAuthManager.getInstance().reportMainPage(getActivity(), type);
				purchasePending = true;
				ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", type, "buyNow");
			}

			@Override
			public void onBuyCancelled(String service) {
				ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog", LifeCycleHelper.Companion.getInstance().convertType(service), "cancel");
			}
		});
		dialog.show();
	}

	/**
	 * Returns true only when the user is logged in and holds the flag for this exact service. Any
	 * service string outside the four matched keys is never a member, so it returns false and
	 * shows the buy dialog. When logged out, it opens the FragmentManagerActivity screen and
	 * returns false without a dialog.
	 */
	public boolean checkPremium(String service) {
		if (!DownloadAuthManager.getInstance().isLoggedIn()) {
			openPurchaseFragment();
			return false;
		}
		User user = DownloadAuthManager.getInstance().getUser();
		boolean isMember = false;
		if ("amazon".equals(service) && user.getD3323Premium()) {
			isMember = true;
		} else if ("netflix".equals(service) && user.getD3322Premium()) {
			isMember = true;
		} else if ("unext".equals(service) && user.getD3327Premium()) {
			isMember = true;
		} else if ("fanza".equals(service) && user.getMemberPremium(3334)) {
			isMember = true;
		}
		if (!isMember) {
			showBuyDialog(service);
		}
		return isMember;
	}

	@Override
	public void onResume() {
		super.onResume();
		log.Logger.e("onResume");
		if (purchasePending) {
			// The flag is cleared before the context check, so a detached fragment skips the sync
			// instead of retrying it on a later resume.
			purchasePending = false;
			Context context = getContext();
			if (context != null) {
				SyncTokenManager.getInstance(context).requestSync();
			}
		}
	}

	public abstract void goBack();

	public abstract void clearCache();

	public abstract void onUserInfoUpdated();

	public abstract void updateNavButtons();

	public abstract void stopPageLoading();
}

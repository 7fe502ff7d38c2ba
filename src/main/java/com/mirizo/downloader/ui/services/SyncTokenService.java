/*
 * Refreshes the signed-in user's token and licence data from the server when the service is
 * started with the sync action. onHandleIntent filters on the action. syncUserLicense reads the
 * stored user and makes a blocking Retrofit call on the service's worker thread. It then either
 * posts an unauthorised message with the new token and device total, or hands the parsed fields to
 * updateUserInfo. updateUserInfo writes the user row, refreshes DownloadAuthManager and broadcasts
 * the stored user to app listeners.
 */
package com.mirizo.downloader.ui.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.FabLoginResult;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.RetrofitClient;
import com.google.gson.Gson;

import app.db.UserDaoImpl;
import log.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncTokenService extends IntentService {

	public SyncTokenService() {
		super("SyncTokenService");
	}

	/**
	 * Runs on the IntentService worker thread, so the synchronous execute call below is allowed.
	 * Without a stored user, or with an empty token, it returns before any network call.
	 */
	private void syncUserLicense() {
		Logger.e("syncUserLicense ");
		User user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
		if (user == null || TextUtils.isEmpty(user.token)) {
			Logger.e("syncUserLicense  user no login");
			return;
		}
		String username = user.username;
		String password = user.password;
		String deviceId = user.deviceId;
		String token = user.token;
		Call<FabLoginResult> call = RetrofitClient.getInstance().createService(IApi.class).syncMirizoLicense("https://ssl.streaming.example/auth/mobile_streaming.php?v=2",
				"token", token);
		try {
			// Non-2xx responses and IO failures are only logged, and the stored user is left
			// unchanged.
			Response<FabLoginResult> response = call.execute();
			if (response.isSuccessful()) {
				FabLoginResult result = response.body();
				FabLoginResult.ResultBean resultBean = result.getResult();
				if (resultBean != null && !TextUtils.isEmpty(resultBean.token)) {//success
					String newToken = resultBean.token;
					// Each licence field falls back to an empty string, and each device count to
					// 0, when the matching nested object is absent.
					String d3310 = resultBean.license != null ? resultBean.license.license3310 : "";
					String d3322 = resultBean.license != null ? resultBean.license.license3322 : "";
					String d3323 = resultBean.license != null ? resultBean.license.license3323 : "";
					String d3327 = resultBean.license != null ? resultBean.license.license3327 : "";
					String deadline = resultBean.prime;
					int total = resultBean.device != null ? resultBean.device.total : 0;
					String name = resultBean.name;
					int current = resultBean.device != null ? resultBean.device.current : 0;
					Logger.e("syncUserLicense d3310 "+d3310 +" d3322 "+d3322 +" d3323 "+d3323 +" device "+ current +" total "+ total);
					// A paid licence that does not count this device asks for authorisation first
					User licensed = new User();
					// This throwaway User only carries the licence JSON so that getOptionsCount
					// can be asked of it, and it is not stored anywhere here.
					licensed.memberDeadline = new Gson().toJson(resultBean.license);
					// Example: current 0 with deadline "0" and no options goes on to save the
					// user. Current 0 with a non-empty deadline other than "0" dispatches the
					// unauthorised message and saves nothing.
					if (current == 0 && (licensed.getOptionsCount() > 0 || !TextUtils.isEmpty(deadline) && !"0".equals(deadline))) {
						MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.unauthorize", new AuthorizeInfo(newToken, total)));
						return;
					}
					// The prime value is passed as the prime argument, the licence JSON as the
					// last argument, and current as the device count.
					updateUserInfo(username, password, newToken, d3310, d3322, d3323, d3327, current, deadline, deviceId, name, new Gson().toJson(resultBean.license));
				} else {
					FabLoginResult.ErrorBean errorBean = result.getError();
					if (errorBean != null) {
						Logger.e("syncUserLicense code" + errorBean.code + " message " + errorBean.message);
					}
				}
			}
		} catch (IOException e) {
			Logger.e("syncUserLicense fail");
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action;

		if (intent == null) {
			return;
		}
		action = intent.getAction();
		if ("action.aynctoken".equals(action)) {
			syncUserLicense();
		}
	}

	private void updateUserInfo(String userName, String password, String token, String d3310, String d3322, String d3323, String d3327,
							   int device, String prime, String deviceId, String name, String license) {
		Logger.e("updateUerInfo deadLine %s", license);
		User user = UserDaoImpl.getInstance(getApplicationContext()).insertUser(userName, password, token, d3310, d3322, d3323, d3327, device, prime, deviceId, name, license);
		DownloadAuthManager.getInstance().refreshUser(getApplicationContext());
		MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh",user));
	}
}

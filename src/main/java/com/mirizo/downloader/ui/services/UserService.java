/*
 * Handles user-account maintenance requests delivered as intents and run one at a time on the
 * IntentService worker thread. onHandleIntent picks a handler by action string. Counters are
 * written straight to UserDaoImpl, user.init re-evaluates premium status from the stored prime
 * timestamp, logout deletes the current user, and update.user.info stores a full user record. The
 * init and logout paths also reset PreferenceUtils feature flags, where -1 marks a setting as off.
 * Logout and info updates finish by refreshing DownloadAuthManager and broadcasting the resulting
 * user.
 */
package com.mirizo.downloader.ui.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IPlaylistDeleteDao;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.PreferenceUtils;

import app.db.PlaylistDeleteDaoImpl;
import app.db.UserDaoImpl;

import log.Logger;

public class UserService extends IntentService {
	public UserService() {
		super("UserService");
	}

	private void initUser() {
		// Starts at 0, so a prime value that is missing or fails to parse counts as already
		// expired.
		long primeTime = 0;
		Logger.e("init");
		String storeName = AppInfoUtils.getUmengChannel(getApplicationContext());
		// For these two channels the free-time start is recorded once, on the first init where the
		// stored value is still 0 or less, and kept afterwards.
		if ("youtufab".equals(storeName) || "googleplay".equals(storeName)) {
			long youtubeTime = PreferenceUtils.getLong("youtufab.free.time", 0L);
			if (youtubeTime <= 0) {
				PreferenceUtils.putLong("youtufab.free.time", System.currentTimeMillis());
			}
		}
		User user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
		if (user.id <= 0) {
			//没有登录过
			UserDaoImpl.getInstance(getBaseContext()).clearUsers();
		} else {
			if(!TextUtils.isEmpty(user.token)){
				//登录过
				long currentTime = System.currentTimeMillis() / 1000;
				Logger.e("insertUser currentTime " + currentTime);
				String primeTimeStr = user.prime;
				try {
					primeTime = Long.parseLong(primeTimeStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				int allowDevice = user.device;
				Logger.e("insertUser primeTime " + primeTime);
                // Example: prime 2000 and currentTime 1500 give premium true, while prime 1000
                // gives false.
                boolean premium = primeTime >= currentTime;
                Logger.e("updateInfo premium " + premium + " device " + allowDevice);
                UserDaoImpl.getInstance(getApplicationContext()).getUser(user.id, premium);
            }
		}
        // Reads the current user again instead of reusing user, so the checks below use whatever
        // the DAO returns after the calls above.
        User currentUser = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
		Logger.e("updateInfo user.premium " + currentUser.premium);
		// Premium users keep any notification choice already made and only get the default when
		// the setting is -1. Everyone else has three premium settings forced to -1.
		if (currentUser.getAllPremium()) {
			int t = PreferenceUtils.getInt("down.tuber.notification", -1);
			if (t == -1) {
				//默认开启
				PreferenceUtils.putInt("down.tuber.notification", 1);
			}
		} else {
			PreferenceUtils.putInt("down.tuber.notification", -1);
			PreferenceUtils.putInt("sync.data.between.multiple.devices", -1);
			PreferenceUtils.putInt("auto.update.saved.playlist", -1);
		}
	}

	private void updatePlayListCount(int userId, int count) {
		Logger.e("updatePlayListCount count" + count);
		UserDaoImpl.getInstance(getApplicationContext()).updatePlayListCount(userId, count);
	}

	private void updateVideoPlayListCount(int userId, int count) {
		Logger.e("updateVideoPlayListCount count" + count);
		UserDaoImpl.getInstance(getApplicationContext()).updatePlayListCount(userId, count);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action;

		if (intent == null) {
			return;
		}
		action = intent.getAction();
		// Int extras default to 0 when absent, so a missing user.id reaches the DAO as 0.
		switch (action) {
			case "update.user.playlist.count":
				updatePlayListCount(intent.getIntExtra("user.id", 0), intent.getIntExtra("user.playlist.count", 0));
				break;
			case "update.user.video.playlist.count":
				updateVideoPlayListCount(intent.getIntExtra("user.id", 0), intent.getIntExtra("user.playlist.count", 0));
				break;
			case "update.user.downloaditem":
				updateDownloadItem(intent.getIntExtra("user.id", 0), intent.getIntExtra("user.downloaditem.count", 0));
				break;
			case "user.init":
				initUser();
				break;
			case "update.user.logout":
				logoutUser();
				break;
			case "update.user.info":
				String username = intent.getStringExtra("user.username");
				String password = intent.getStringExtra("user.password");
				String token = intent.getStringExtra("user.token");
				String d3310 = intent.getStringExtra("user.d3310");
				String d3322 = intent.getStringExtra("user.d3322");
				String d3323 = intent.getStringExtra("user.d3323");
				String d3327 = intent.getStringExtra("user.d3327");
				// The user.deadline extra is passed as the license argument, while user.prime goes
				// in as prime.
				String deadline = intent.getStringExtra("user.deadline");
				int currentDevice = intent.getIntExtra("user.device", 0);
				String prime = intent.getStringExtra("user.prime");
				String deviceId = intent.getStringExtra("user.deviceId");
				String name = intent.getStringExtra("user.name");
				updateUserInfo(username, password, token, d3310, d3322, d3323, d3327, currentDevice, prime, deviceId, name, deadline);
				break;
		}
	}

	private void logoutUser() {
		Logger.e("logoutUser");
		// The deleted-item and deleted-playlist records are cleared before the user check, so they
		// are emptied even when nobody is signed in.
		IPlaylistDeleteDao localDataStore = PlaylistDeleteDaoImpl.getInstance(getApplicationContext());
		localDataStore.clearDeletedItems();
		localDataStore.clearDeletedPlaylists();

		User user = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
		Logger.e("logoutUser id" + user.id);
		if (user.id <= 0) {
			return;
		}
		UserDaoImpl.getInstance(getApplicationContext()).deleteUser(user.id);
		// After deleting, the next current user from the DAO decides the notification and
		// auto-update settings, much as initUser does.
		User updatedUser = UserDaoImpl.getInstance(getApplicationContext()).getCurrentUser();
		if (!updatedUser.getAllPremium()) {
			PreferenceUtils.putInt("down.tuber.notification", -1);
			PreferenceUtils.putInt("auto.update.saved.playlist", -1);
		}else{
			int t = PreferenceUtils.getInt("down.tuber.notification", -1);
			if (t == -1) {
				//默认开启
				PreferenceUtils.putInt("down.tuber.notification", 1);
			}
		}
		// Multi-device sync is switched off on every logout, whatever the remaining user's status.
		PreferenceUtils.putInt("sync.data.between.multiple.devices", -1);
		// Asks PlaylistChangeService to clean playlist data, then refreshes the download auth
		// state and broadcasts the remaining user.
		Intent intent = new Intent(getApplicationContext(), PlaylistChangeService.class);
		intent.setAction("action.playlist.clean");
		startService(intent);
		DownloadAuthManager.getInstance().refreshUser(getApplicationContext());
		MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh",updatedUser));
	}

	private void updateDownloadItem(int userId, int count) {
		Logger.e("updateDownloadItem count" + count);
		UserDaoImpl.getInstance(getApplicationContext()).setFreeSpeedDownloadItem(userId, count);
	}

	/**
	 * Follows the same sequence as in SyncTokenService. insertUser returns the stored User, and
	 * that object is sent with the refresh message after DownloadAuthManager.refreshUser runs.
	 */
	private void updateUserInfo(String userName, String password, String token, String d3310, String d3322, String d3323, String d3327,
							   int device, String prime, String deviceId, String name, String license) {
		User user = UserDaoImpl.getInstance(getApplicationContext()).insertUser(userName, password, token, d3310, d3322, d3323, d3327, device, prime, deviceId, name, license);
		DownloadAuthManager.getInstance().refreshUser(getApplicationContext());
		MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh",user));
	}
}

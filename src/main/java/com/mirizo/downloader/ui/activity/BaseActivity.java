package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.dialog.PremiumDialog;
import com.mirizo.downloader.ui.dialog.RateAppDialog;
import com.mirizo.downloader.ui.fragment.AccountFragment;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.streamfab.utils.AppSetting;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import log.Logger;

/**
 * Common base. In onCreate it sets the layout, applies insets and calls initView. Subclasses
 * supply getLayoutId and initView. On resume it may show the premium dialog.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * 界面中添加fragment.
     */
    public void replaceFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerViewId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    protected boolean shouldApplyInsets() {
        return true;
    }

    public void checkMusicStageFlag() {
        // The preference is read on an io thread and the result is handled on the main thread.
        // bindToLifecycle ends the subscription with the activity's lifecycle. Errors are ignored.
        Observable.<Boolean>create(emitter -> {
            boolean flag = PreferenceUtils.getBoolean("music.backstage", false);
            emitter.onNext(flag);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe((result) -> {
                Logger.e("getMusicStageFlag result " + String.valueOf(result));
                if (result) {
                    // showPremiumDialog resets the flag, so the dialog appears once each time the
                    // flag is set to true.
                    showPremiumDialog();
                }
            }, (error) -> {
            });
    }

    public void setupSystemBars() {
        WindowInsetsUtils.setEdgeToEdgeWindow(this);
    }

    /**
     * 显示评分弹窗.
     * @return false if the rating dialog was shown, true otherwise
     */
    protected boolean showRatingDialogIfNeeded() {
        // A missing value reads as 0, so the first check always shows the dialog.
        long ratingTime = PreferenceUtils.getLong("rating.time", 0L);
        long currentTime = System.currentTimeMillis() / 1000L;
        Logger.e("ratingTime %s currentTime %s", ratingTime, currentTime);
        AppSetting.Log(1, "showRatingDialog ratingTime " + ratingTime + " currentTime " + currentTime);
        // 30 days => 1 month 2592000L
        if (currentTime - ratingTime >= 2592000L) {
            RateAppDialog rateAppDialog = new RateAppDialog(this);
            // The time stored is the one taken at the check, and only when the dialog's callback
            // fires. If it never fires, the dialog shows again on the next check.
            rateAppDialog.setCancelListener(() -> PreferenceUtils.putLong("rating.time", currentTime));
            rateAppDialog.show();
            return false;
        }
        return true;
    }

    /**
     * The callback is bound to this activity's lifecycle and is enabled from the start, so it
     * replaces default back handling. The listener must call finish itself if the screen should
     * close.
     */
    protected final void addBackPressedCallback(Runnable listener) {
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            listener.run();
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public boolean checkStoragePermission() {
        boolean checkStoragePermission = true;
        // From API 29 on, no permission is checked or requested and true is returned.
        if (Build.VERSION.SDK_INT >= 29) {
            return checkStoragePermission;
        } else {
            int permission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            // 0 is PERMISSION_GRANTED. False is returned while the request is pending, and the
            // outcome arrives in onRequestPermissionsResult with request code 100.
            if (permission != 0) {
                ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    100);
                checkStoragePermission = false;
            }
            return checkStoragePermission;
        }
    }

    /**
     * 保存配置数据.
     */
    public void saveParam(String key, Object value) {
        Observable.create((emitter) -> {
            // Only String, Integer, Boolean and Float are stored. Other types and null write
            // nothing yet still report true.
            if (value instanceof String) {
                PreferenceUtils.putString(key, (String) value);
            }
            if (value instanceof Integer) {
                PreferenceUtils.putInt(key, (Integer) value);
            }
            if (value instanceof Boolean) {
                PreferenceUtils.putBoolean(key, (Boolean) value);
            }
            if (value instanceof Float) {
                PreferenceUtils.putFloat(key, (Float) value);
            }
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe((result) -> {
                Logger.e("saveParams result " + String.valueOf(result));
            }, (error) -> {
            });
    }

    public void showPremiumDialog() {
        PremiumDialog premiumDialog = new PremiumDialog(this, "");
        premiumDialog.setCloseListener(new PremiumDialog.PremiumCloseListener() {

            @Override
            public void onDismiss() {
            }

            @Override
            public void onUpgrade(String url) {
                Intent accountIntent = new Intent(BaseActivity.this, FragmentManagerActivity.class);
                accountIntent.putExtra("ext.fragment.name",
                    AccountFragment.class.getName());
                BaseActivity.this.startActivity(accountIntent);
            }
        });
        premiumDialog.showWithContent(R.mipmap.premium_download_music, R.string.premium_tip2, "background_music_playback_dialog");
        // Clearing the flag keeps checkMusicStageFlag from showing the dialog again on the next
        // resume.
        this.saveParam("music.backstage", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the bundle discards all saved state, so views and fragments are never restored
        // and initView rebuilds the screen on every recreation.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }

        try {
            super.onCreate(savedInstanceState);
        } catch (BadParcelableException ex) {
        }

        // The layout must be set before insets are applied and before initView looks up views.
        setContentView(getLayoutId());
        setupSystemBars();

        if (shouldApplyInsets()) {
            View content = findViewById(android.R.id.content);
            WindowInsetsUtils.applySystemBarsPadding(content);
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // DownLoadActivity never triggers the premium check on resume.
        if (!(this instanceof DownLoadActivity)) {
            checkMusicStageFlag();
        }
    }

    public void setBottomOnApplyWindowInsetsListener(View view) {
        WindowInsetsUtils.applyAllInsetsPadding(view);
    }


    public void setOnApplyWindowInsetsListener(View view) {
        WindowInsetsUtils.applySystemBarsPadding(view);
    }
}

package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.ralnoTo.LifeCycleHelper;

public class SplashActivity extends ComponentActivity {

    private void launchMain(boolean firstTime) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is.first.splash", firstTime);
        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses are ignored while the splash screen is shown
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });
        WindowInsetsUtils.setEdgeToEdgeWindow(this);
        WindowInsetsUtils.hideSystemBars(this);

        setContentView(R.layout.activity_splash);
        // The preference access and the wait run off the main thread; the launch is posted back to
        // the UI thread.
        new Thread(() -> {
            // The flag defaults to true and is cleared right away, so only the first run reports
            // true, even if this screen is left before the wait ends.
            boolean firstTime = PreferenceUtils.getBoolean2("is.first.splash", true);
            LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_first_time_run(firstTime);
            PreferenceUtils.putBoolean("is.first.splash", false);
            // Fixed three-second display time.
            SystemClock.sleep(3000);
            runOnUiThread(() -> launchMain(firstTime));
        }).start();
    }
}

package com.mirizo.downloader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.services.CheckDlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import broadcast.LocalBroadcastHelper;

@RunWith(RobolectricTestRunner.class)
public class YtDlpUpdateTest {

    @Test
    public void theCheckEndsWithoutALoadingStateWhenTheProgramIsUpToDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> states = new ArrayList<>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", 0));
            }
        }, new IntentFilter("update.dl.state"));

        // the main screen starts the check
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent check = SettingsScreenTest.nextServiceOf(app, CheckDlService.class);
        assertNotNull(check);
        Robolectric.buildService(CheckDlService.class, check).create().startCommand(0, 1);
        for (int i = 0; i < 100 && states.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Debian's yt-dlp is updated by the package manager, so the updater offers nothing: 3 ends the check
        assertEquals(1, states.size());
        assertEquals(3, (int) states.get(0));
    }
}

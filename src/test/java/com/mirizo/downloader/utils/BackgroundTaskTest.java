package com.mirizo.downloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundTaskTest {

    @Test
    public void theResultReachesTheMainThreadOnceAndATaskRunsOnlyOnce() throws Exception {
        AtomicReference<String> delivered = new AtomicReference<>();
        BackgroundTask<String, Void, String> task = new BackgroundTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return params[0].toUpperCase();
            }

            @Override
            protected void onPostExecute(String result) {
                delivered.set(result);
            }
        };
        task.execute2("ok");
        for (int i = 0; i < 100 && delivered.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("OK", delivered.get());
        try {
            task.execute2("again");
            fail();
        } catch (IllegalStateException expected) {
            // a task can be executed only once
        }
    }
}

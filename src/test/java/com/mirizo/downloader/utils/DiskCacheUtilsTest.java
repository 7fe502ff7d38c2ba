package com.mirizo.downloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiskCacheUtilsTest {

    @Test
    public void aWrittenPlayUrlIsReadBackUnderItsKey() {
        Context context = RuntimeEnvironment.getApplication();
        DiskCacheUtils.writeTempCache(context, "video1", "https://media.example/a.m4a");
        assertEquals("https://media.example/a.m4a", DiskCacheUtils.readTempCache(context, "video1"));
        assertNull(DiskCacheUtils.readTempCache(context, "video2"));
        assertNull(DiskCacheUtils.readTempCache(context, ""));
    }
}

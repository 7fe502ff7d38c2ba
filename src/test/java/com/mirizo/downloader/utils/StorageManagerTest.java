package com.mirizo.downloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    @Test
    public void theDownloadFolderIsRememberedAndOnlyDownloadFoldersCanBeChosen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StorageManager2 storage = StorageManager2.create(context);

        StorageManager2.DirResult first = storage.resolveStoredDirectory();
        assertTrue(first.isSuccess());
        assertEquals("download", first.getDir().getName());
        assertEquals(first.getDir().getAbsolutePath(), PreferenceUtils.getString("download.path", ""));

        assertEquals(StorageManager2.StorageError.INVALID_SELECTION, storage.selectDirectory(context.getCacheDir()).getError());

        // a usable folder chosen in the folder picker stays the download folder
        File picked = new File(context.getFilesDir(), "picked").getCanonicalFile();
        PreferenceUtils.putString("download.path", picked.getAbsolutePath());
        assertEquals(picked, storage.resolveStoredDirectory().getDir());
    }
}

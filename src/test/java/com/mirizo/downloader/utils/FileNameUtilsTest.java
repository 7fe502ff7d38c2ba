package com.mirizo.downloader.utils;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.mirizo.downloader.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileNameUtilsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void resourcesComeFromTheBuiltApk() {
        assertEquals("Mirizo Downloader", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // a pinned id keeps the value the code holds as a number
        assertEquals(0x7f090000, R.id.ALT);
    }

    @Test
    public void onlyMediaExtensionsAreStripped() {
        assertEquals("song", FileNameUtils.removeFileExtension("song.mp3"));
        assertEquals("notes.txt", FileNameUtils.removeFileExtension("notes.txt"));
        assertEquals(null, FileNameUtils.getFileExtension(".nomedia"));
    }

    @Test
    public void takenNamesGetANumber() throws Exception {
        assertEquals("clip", FileNameUtils.getUniqueFileName2(dir.getRoot().getPath(), "clip", ".mp4"));
        new File(dir.getRoot(), "clip.mp4").createNewFile();
        assertEquals("clip(1)", FileNameUtils.getUniqueFileName2(dir.getRoot().getPath(), "clip", ".mp4"));
    }

    @Test
    public void sizesUseBinaryUnits() {
        assertEquals("0KB", FileNameUtils.formatFileSize(0));
        assertEquals("1.50MB", String.format(java.util.Locale.US, "%s", FileNameUtils.formatFileSize(1572864)).replace(',', '.'));
    }
}

/*
 * Finds writable "download" folders, checks a candidate folder against them and records the chosen
 * one. listDownloadDirs canonicalises and creates a "download" subfolder in each app-specific
 * external files dir, drops duplicates, and falls back to the internal files dir only when none is
 * usable; isDownloadDir applies the same rules to one file. resolveStoredDirectory and
 * selectDirectory both end in useDirectory, which writes the preference and AppSetting. Both
 * report their outcome as a DirResult holding either a folder or a StorageError.
 */
package com.mirizo.downloader.utils;

import android.content.Context;
import android.os.Environment;

import com.streamfab.utils.AppSetting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Picks and remembers the download folder: "download" under an app-specific external files dir,
 * otherwise under the internal files dir, or the folder chosen in SelectFolderActivity. The choice
 * is saved under "download.path" and passed to AppSetting.
 */
public final class StorageManager2 {
    private final Context context;

    /**
     * One candidate folder, with whether its volume is removable as Environment reports it.
     */
    public static final class StorageLocation {
        private final File dir;
        private final boolean removable;

        public final File getDir() {
            return this.dir;
        }

        public final boolean isRemovable() {
            return this.removable;
        }

        private StorageLocation(File dir, boolean removable) {
            this.dir = dir;
            this.removable = removable;
        }

    }

    /**
     * Holds either a folder with error NONE, or a null folder with the failure reason.
     */
    public static final class DirResult {
        private final File dir;
        private final StorageError error;

        private DirResult(File file, StorageError storageError) {
            this.dir = file;
            this.error = storageError;
        }

        static DirResult failureResult(StorageError storageError) {
            return createFailure(storageError);
        }

        static DirResult successResult(File file) {
            return createSuccess(file);
        }

        private static DirResult createFailure(StorageError storageError) {
            return new DirResult(null, storageError);
        }

        private static DirResult createSuccess(File file) {
            return new DirResult(file, StorageError.NONE);
        }

        public final File getDir() {
            return this.dir;
        }

        public final StorageError getError() {
            return this.error;
        }

        /**
         * Both checks hold only for results from successResult with a non-null file.
         */
        public final boolean isSuccess() {
            return this.dir != null && this.error == StorageError.NONE;
        }

    }

    public enum StorageError {
        NONE,
        NO_STORAGE,
        INVALID_SELECTION,
        CREATE_FAILED
    }


    /**
     * Resolves "..", "." and symbolic links so that equal folders compare equal; an IOException
     * gives null, which callers treat as an invalid or unusable path.
     */
    private File canonicalOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException unused) {
            return null;
        }
    }

    /**
     * Has a side effect: a missing folder is created with its parents. The second isDirectory
     * check covers mkdirs returning false when the folder already appeared, and a folder that
     * cannot be written is rejected.
     */
    private boolean isUsableDir(File file) {
        return file != null
                && (file.isDirectory() || file.mkdirs())
                && file.isDirectory()
                && file.canWrite();
    }


    private StorageManager2(Context context) {
        // Keeps the application context, so the manager does not hold the caller's Activity or
        // other short-lived context.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
    }

    public static StorageManager2 create(Context context) {

        return new StorageManager2(context);
    }

    private DirResult useDirectory(File file) {
        // Callers pass canonical files, so the absolute path stored here equals the canonical one.
        String canonicalPath = file.getAbsolutePath();

        // Writes the preference first, then AppSetting; later resolveStoredDirectory calls read
        // this key back.
        PreferenceUtils.putString("download.path", canonicalPath);
        AppSetting.setDefaultPath(canonicalPath);
        return DirResult.successResult(file);
    }

    public List listDownloadDirs() {
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        // Entries are null for volumes that are not currently available, hence the null check in
        // the loop.
        File[] externalFilesDirs = this.context.getExternalFilesDirs(null);
        if (externalFilesDirs == null) {
            externalFilesDirs = new File[0];
        }
        for (File file : (File[]) externalFilesDirs) {
            if (file != null) {
                File canonicalOrNull = canonicalOrNull(new File(file, "download"));
                // The HashSet drops a second entry that resolves to the same canonical path.
                if (canonicalOrNull != null
                        && isUsableDir(canonicalOrNull)
                        && hashSet.add(canonicalOrNull.getAbsolutePath())) {
                    // Removability is asked about the volume's files dir, not the created
                    // subfolder.
                    arrayList.add(new StorageLocation(canonicalOrNull, Environment.isExternalStorageRemovable(file)));
                }
            }
        }
        // The internal folder is offered only when no external folder qualified, and it is never
        // marked removable.
        if (arrayList.isEmpty()) {
            File canonicalOrNull2 = canonicalOrNull(new File(this.context.getFilesDir(), "download"));
            if (isUsableDir(canonicalOrNull2)) {
                arrayList.add(new StorageLocation(canonicalOrNull2, false));
            }
        }
        // The list may be empty when no folder can be created or written.
        return arrayList;
    }

    public boolean isDownloadDir(File file) {
        File canonicalOrNull = canonicalOrNull(file);
        if (canonicalOrNull == null) {
            return false;
        }

        File[] externalFilesDirs = this.context.getExternalFilesDirs(null);
        if (externalFilesDirs == null) {
            externalFilesDirs = new File[0];
        }
        File[] fileArr = externalFilesDirs;
        boolean foundUsableDir = false;
        for (File externalDir : fileArr) {
            if (externalDir != null) {
                File downloadDir = canonicalOrNull(new File(externalDir, "download"));
                if (downloadDir != null) {
                    // A match returns true before the writability check, so an existing external
                    // folder counts even when it cannot be written.
                    if (canonicalOrNull.equals(downloadDir)) {
                        return true;
                    }
                    // Like listDownloadDirs, this also creates external folders as a side effect.
                    if (isUsableDir(downloadDir)) {
                        foundUsableDir = true;
                    }
                }
            }
        }

        // Only fall back to the internal directory when no external one is usable
        if (!foundUsableDir) {
            return canonicalOrNull.equals(canonicalOrNull(new File(this.context.getFilesDir(), "download")));
        }
        return false;


    }

    /**
     * Reuses the stored path if it is a listed folder or a usable folder chosen in
     * SelectFolderActivity, otherwise the first listed folder; either way the choice is saved
     * again. Fails with NO_STORAGE when no folder is usable.
     */
    public DirResult resolveStoredDirectory() {
        // listDownloadDirs may create folders; an empty list means neither external nor internal
        // storage is usable.
        List<StorageLocation> listDownloadDirs = listDownloadDirs();
        if (listDownloadDirs.isEmpty()) {
            return DirResult.failureResult(StorageError.NO_STORAGE);
        }

        String storedPath = PreferenceUtils.getString2("download.path", "");
        // An empty or unresolvable stored path skips straight to the first listed folder.
        File canonicalOrNull = storedPath.isEmpty() ? null : canonicalOrNull(new File(storedPath));

        if (canonicalOrNull != null) {
            for (StorageLocation location : listDownloadDirs) {
                if (canonicalOrNull.equals(location.getDir())) {
                    return useDirectory(canonicalOrNull);
                }
            }
            // A stored folder outside the list is still kept if it exists or can be created and is
            // writable.
            if (isUsableDir(canonicalOrNull)) {
                return useDirectory(canonicalOrNull);
            }
        }

        // Example: a stored path on a removed card that can no longer be created falls back to the
        // first external folder, and that path replaces the stored one.
        return useDirectory(listDownloadDirs.get(0).getDir());
    }

    public DirResult selectDirectory(File file) {
        // Order matters: an unresolvable path and a folder outside the allowed set both give
        // INVALID_SELECTION, and only an allowed but unwritable folder gives CREATE_FAILED.
        File canonicalOrNull = canonicalOrNull(file);

        if (canonicalOrNull == null) {
            return DirResult.failureResult(StorageError.INVALID_SELECTION);
        }

        // Example: choosing the internal folder while an external one is usable fails here.
        if (!isDownloadDir(canonicalOrNull)) {
            return DirResult.failureResult(StorageError.INVALID_SELECTION);
        }

        if (!isUsableDir(canonicalOrNull)) {
            return DirResult.failureResult(StorageError.CREATE_FAILED);
        }

        return useDirectory(canonicalOrNull);
    }

}

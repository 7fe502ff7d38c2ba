/*
 * Helpers for download files: a free name in a folder, other mounted volumes, extension handling,
 * free and total space, and byte formatting. removeFileExtension builds on getFileExtension and
 * strips only extensions in the fixed audio and video sets; getDisplayName delegates to it. Both
 * space queries measure primary external storage when the given path does not exist.
 */
package com.mirizo.downloader.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public abstract class FileNameUtils {
    /**
     * Lower-case extensions without dots, matched against getFileExtension's lower-cased result;
     * some, such as mp2, appear in both sets.
     */
    private static final String[] AUDIO_EXTENSIONS2 = {"3ga", "a52", "aac", "ac3", "adt", "adts", "aif", "aifc", "aiff", "aob", "ape", "awb", "caf", "dts", "flac", "it", "m4a", "m4p", "mid", "mka", "mlp", "mod", "mpa", "mp1", "mp2", "mp3", "mpc", "mpga", "oga", "ogg", "oma", "opus", "ra", "ram", "rmi", "s3m", "spx", "tta", "voc", "vqf", "w64", "wav", "wma", "wv", "xa", "xm", "dsd", "dsf", "dff", "cue", "m3u"};
    private static final HashSet AUDIO_EXTENSION_SET2 = new HashSet(Arrays.asList(AUDIO_EXTENSIONS2));
    private static final String[] VIDEO_EXTENSIONS2 = {"mp4", "mkv", "mov", "avi", "rm", "rmvb", "3gp", "flv", "ts", "m4v", "wmv", "asf", "m2ts", "vob", "3g2", "3gp2", "3gpp", "amv", "divx", "drc", "dv", "f4v", "gvi", "gxf", "m1v", "m2v", "m2t", "m3u8", "mp2", "mp2v", "mp4v", "mpe", "mpeg", "mpeg1", "mpeg2", "mpeg4", "mpg", "mpv2", "mts", "mtv", "mxf", "mxg", "nsv", "nuv", "ogm", "ogv", "ogx", "ps", "rec", "tod", "tts", "vro", "webm", "wm", "wtv", "xesc", "evo", "vidon", "tp", "dat"};
    private static final HashSet VIDEO_EXTENSION_SET = new HashSet(Arrays.asList(VIDEO_EXTENSIONS2));

    /**
     * Returns only the base name. extName is appended directly, so it carries its own dot, as in
     * .mp4. A free name comes back unchanged; otherwise candidates like name(1) are probed. Nine
     * probes per tier each add a random step of 1 to maxCount, and maxCount grows tenfold per
     * tier. So name(1) through name(10) come first, and then the gaps widen.
     */
    public static String getUniqueFileName2(String dir, String fileName, String extName) {
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        if (!new File(dir + fileName + extName).exists()) {
            return fileName;
        }
        Random r = new Random();
        int count = 1;
        String temp = null;
        for (int maxCount = 1; maxCount < 1000000000; maxCount *= 10) {
            for (int i = 0; i < 9; i++) {
                temp = fileName + "(" + count + ")";
                StringBuilder sb = new StringBuilder();
                sb.append(dir);
                sb.append(temp);
                sb.append(extName);
                if (!new File(sb.toString()).exists()) {
                    return temp;
                }
                count += r.nextInt(maxCount) + 1;
            }
        }
        return temp;
    }

    /**
     * Calls getVolumePaths and getVolumeState by reflection and keeps mounted paths other than
     * myDownloadPath. It returns null if the methods are not found, and returns the paths gathered
     * so far if an invocation fails partway.
     */
    public static List getExternalStorageVolumes(String myDownloadPath, Context context) {
        StorageManager sm = (StorageManager) context.getSystemService("storage");
        List result = null;
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumePaths");
            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
            getVolumeState.setAccessible(true);
            getVolumeList.setAccessible(true);
            Object invoke = getVolumeList.invoke(sm);
            result = new ArrayList();
            for (int i = 0; i < ((String[]) invoke).length; i++) {
                String path = ((String[]) invoke)[i];
                String state = (String) getVolumeState.invoke(sm, path);
                if (!myDownloadPath.equals(path) && "mounted".equals(state)) {
                    result.add(new File(path));
                    Log.i("TAG", path);
                }
            }
            return result;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        }
        return result;
    }

    /**
     * Null for no dot, a name like .nomedia, a trailing dot, or a null path caught below.
     * Movie.MP4 gives mp4, while a/b.c/file gives c/file because the whole path is searched.
     */
    public static String getFileExtension(String path) {
        try {
            int dotIndex = path.lastIndexOf(".");
            if (dotIndex <= 0 || dotIndex >= path.length() - 1) {
                return null;
            }
            return path.substring(dotIndex + 1).toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String removeFileExtension(String title) {
        String extension = getFileExtension(title);
        String result = title;
        if (TextUtils.isEmpty(extension)) {
            return result;
        }
        if ((!AUDIO_EXTENSION_SET2.contains(extension) && !VIDEO_EXTENSION_SET.contains(extension)) || title == null || title.length() <= 0) {
            return result;
        }
        // 46 is the code of '.', so this cuts at the dot getFileExtension used: Song.Mp3 becomes
        // Song, while clip.txt stays whole.
        int dot = title.lastIndexOf(46);
        if (dot <= -1 || dot >= title.length()) {
            return result;
        }
        return title.substring(0, dot);
    }

    /**
     * The title shown for a downloaded file: its name without a media extension.
     */
    public static String getDisplayName(String fileName) {
        return removeFileExtension(fileName);
    }

    /**
     * Bytes free to the app: block size times available blocks.
     */
    public static Long getAvailableSpace(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile = Environment.getExternalStorageDirectory();
        }
        StatFs stat = new StatFs(dirFile.getPath());
        return Long.valueOf(stat.getBlockSizeLong() * stat.getAvailableBlocksLong());
    }

    /**
     * Counts every block, giving the volume's capacity in bytes.
     */
    public static Long getTotalSpace(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile = Environment.getExternalStorageDirectory();
        }
        StatFs stat = new StatFs(dirFile.getPath());
        return Long.valueOf(stat.getBlockSizeLong() * stat.getBlockCountLong());
    }

    /**
     * Uses 1024-based units. Zero or less gives 0KB. Anything under 1048576 stays in KB, so 512
     * gives 0.50KB, and 1536000 gives 1.46MB. Formatting follows the default locale.
     */
    public static String formatFileSize(long value2) {
        if (value2 <= 0) {
            return "0KB";
        }
        if (((double) value2) < 1024.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%.2f", new Object[]{Double.valueOf(((double) value2) / 1024.0d)}));
            sb.append("KB");
            return sb.toString();
        } else if (((double) value2) < 1048576.0d) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(String.format("%.2f", new Object[]{Double.valueOf(((double) value2) / 1024.0d)}));
            sb2.append("KB");
            return sb2.toString();
        } else if (((double) value2) < 1.073741824E9d) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(String.format("%.2f", new Object[]{Double.valueOf(((double) value2) / 1048576.0d)}));
            sb3.append("MB");
            return sb3.toString();
        } else if (((double) value2) < 1.099511627776E12d) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(String.format("%.2f", new Object[]{Double.valueOf(((double) value2) / 1.073741824E9d)}));
            sb4.append("GB");
            return sb4.toString();
        } else {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(String.format("%.2f", new Object[]{Double.valueOf(((double) value2) / 1.099511627776E12d)}));
            sb5.append("TB");
            return sb5.toString();
        }
    }
}

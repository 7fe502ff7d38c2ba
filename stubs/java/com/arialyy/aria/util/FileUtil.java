// Stands in for com.arialyy.aria.util.FileUtil (Aria download manager): the helper the app calls.
package com.arialyy.aria.util;

public class FileUtil {

    /** The name without its last extension. */
    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}

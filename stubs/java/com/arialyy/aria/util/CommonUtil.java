// Stands in for com.arialyy.aria.util.CommonUtil (Aria download manager): the two helpers the app calls.
package com.arialyy.aria.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

    public static String encryptBASE64(String str, int flags) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), flags);
    }

    /** The MD5 of the text as 32 lower-case hex digits. */
    public static String getStrMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.mirizo.downloader.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public abstract class Md5Utils {

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));

            byte messageDigest[] = digest.digest();
            // Create Hex String
            return toHex(messageDigest);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    private static String toHex(byte[] digest) {
        StringBuilder h = new StringBuilder();
        for (byte b : digest) {
            int i = b & 0xFF;
            if (i <= 15) {
                h.append(0);
            }

            h.append(Integer.toHexString(i));
        }
        return h.toString().toLowerCase();
    }

    public static String randomMd5() {
        String uuid = UUID.randomUUID().toString();
        return md5(uuid);
    }
}

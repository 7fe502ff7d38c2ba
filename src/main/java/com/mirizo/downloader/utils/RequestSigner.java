/*
 * Builds signed login form bodies. The fields go into a TreeMap, are joined in key order as a
 * query string and are signed with HMAC-MD5. The hex digest travels as the hash field next to the
 * fields themselves.
 */
package com.mirizo.downloader.utils;

import java.net.URLEncoder;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public abstract class RequestSigner {
    private static String SECRET_KEY = "YOUR_HMAC_KEY";

    /**
     * Gives two lowercase hex digits per byte; Formatter treats negative bytes as unsigned, so -1
     * gives "ff" and 10 gives "0a".
     */
    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();

        for (byte b : data) {
            builder.append(String.format("%02x", b));
        }

        return builder.toString();
    }


    /**
     * For {time=5, email=a b} the signed string is "email=a+b&time=5": keys are sorted and left
     * raw, and values are URL-encoded. Any exception, such as a null value, yields "".
     */
    public static String sign(TreeMap<String, String> map) {
        StringBuilder waitEncrpytStr = new StringBuilder();

        try {
            for (Map.Entry<String, String> item : map.entrySet()) {
                if (waitEncrpytStr.length() > 0) {
                    waitEncrpytStr.append("&");
                }
                waitEncrpytStr.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue(), "UTF-8"));
            }
            return hmacMd5(waitEncrpytStr.toString(), SECRET_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static RequestBody buildLoginBody(String email, String password, String device) {
        // Seconds, not milliseconds, go into the signed time field.
        long nowSec = System.currentTimeMillis() / 1000L;
        TreeMap<String, String> args = new TreeMap<>();
        args.put("device", device);
        args.put("email", email);
        args.put("password", password);
        args.put("time", String.valueOf(nowSec));
        String hash = RequestSigner.sign(args);

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> item : args.entrySet()) {
            builder.add(item.getKey(), item.getValue());
        }
        // hash and encode are added after signing, so the digest does not cover them.
        builder.add("hash", hash);
        builder.add("encode", "md5");
        return builder.build();
    }

    private static String hmacMd5(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacMD5");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5");
        mac.init(secretKeySpec);
        byte[] hmacBytes = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return toHex(hmacBytes);
    }

}

/*
 * MD5 digest of a string as 32 lower-case hex characters. md5 hashes the CP1252 bytes and returns
 * null if the algorithm or charset is unavailable.
 */
package com.mirizo.downloader.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils2 {
	public static String bytesToHex(byte[] bytes) {

		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			// Setting bit 8 forces three hex digits, so dropping the first keeps a zero-padded
			// pair: byte 0x0a becomes 10a, then 0a.
			digital = bytes[i] & 0xFF | 0x100;
			md5str.append(Integer.toHexString(digital).substring(1, 3));

		}
		return md5str.toString();
	}

	public static String md5(String md5) {
		try {
			// 1 获取消息摘要算法工具类
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// 2 .digest 获取md5字节数组
			byte[] bytes = digest.digest(md5.getBytes("CP1252"));
			// 3 转16进制字符串
			return Md5Utils2.bytesToHex(bytes);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return null;
		}

	}
}

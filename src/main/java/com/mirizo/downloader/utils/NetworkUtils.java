package com.mirizo.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import log.Logger;

public abstract class NetworkUtils {

    public static String getMacAddress(Context context) {
        String mac = getDeviceMacAddress();
        Logger.e("mac %s", mac);
        if (!TextUtils.isEmpty(mac)) {
            if (!mac.equals("00-00-00-00") && !"02-00-00-00-00-00".equals(mac) && !"00-00-00-00-00-00".equals(mac)) {
                return mac;
            }
        }
        return AppInfoUtils.getUniqueId(context);
    }

    /**
     * The machine code sent to the licence pages: the same value as getMacAddress.
     */
    public static String getMachineCode(Context context) {
        return getMacAddress(context);
    }

    public static String getDeviceMacAddress() {
        String mac = getEthernetMacAddress();
        if (TextUtils.isEmpty(mac)) {
            mac = getWifiMacAddress();
        }
        return TextUtils.isEmpty(mac) ? "00-00-00-00" : mac;
    }

    public static String getEthernetMacAddress() {
        String mac = "";
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase("eth0")) continue;
                byte[] buf = intf.getHardwareAddress();
                if (buf == null)
                    return mac;
                StringBuilder buff = new StringBuilder();
                for (byte aBuf : buf) buff.append(String.format("%02X-", aBuf));
                if (buff.length() > 0) buff.deleteCharAt(buff.length() - 1);
                return buff.toString().toLowerCase(Locale.getDefault());
            }
        } catch (Exception ex) {
        }
        return mac;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 0;
    }

    public static String getWifiMacAddress() {
        String mac = "";
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] buf = intf.getHardwareAddress();
                if (buf == null)
                    return mac;
                StringBuilder buff = new StringBuilder();
                for (byte aBuf : buf) buff.append(String.format("%02X-", aBuf));
                if (buff.length() > 0) buff.deleteCharAt(buff.length() - 1);
                return buff.toString().toLowerCase(Locale.getDefault());

            }
        } catch (Exception ex) {
        }
        return mac;
    }
}

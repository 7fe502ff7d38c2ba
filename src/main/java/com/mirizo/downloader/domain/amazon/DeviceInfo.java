/*
 * Pairs a device type id with a device id. Both are set in the constructor and can be changed
 * through setters.
 */
package com.mirizo.downloader.domain.amazon;

public class DeviceInfo {

    private String deviceTypeId;

    private String deviceId;

    public DeviceInfo(String deviceTypeId, String deviceId) {
        this.deviceTypeId = deviceTypeId;
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    /**
     * The output looks like DeviceInfo{deviceTypeId='…', deviceId='…'}, and a null value is
     * printed as null.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}

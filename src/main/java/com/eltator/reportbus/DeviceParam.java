/*
 * Static accessors that collect device, app and hardware descriptors for reports. Values that need
 * a Context read the Application stored by Inspector, and they throw a RuntimeException until
 * initialization has completed. Build constants, CPU, RAM total and storage figures skip that
 * check and work at any time. Every result is a String except the CPU core count.
 */
package com.eltator.reportbus;

import android.os.Build;

import com.eltator.reportbus.util.MilitaryBox;

public class DeviceParam {

    /**
     * Throws before Inspector.check has succeeded, because the Application it reads is only set at
     * that point.
     */
    public static String getDeviceId() {
        if (!Inspector.getInspector().isIsInitialized())
            throw new RuntimeException("it's not Initialized");
        return MilitaryBox.getDeviceId(Inspector.getInspector().getApplication());
    }

    public static String getAndroidId() {
        if (!Inspector.getInspector().isIsInitialized())
            throw new RuntimeException("it's not Initialized");
        return MilitaryBox.getAndroid(Inspector.getInspector().getApplication());
    }

    /**
     * Joins the Android id and the device id with a hyphen, e.g. "a1" and "d2" give "a1-d2". Both
     * getters run their init checks, so this throws before initialization.
     */
    public static String getUUID() {
        return getAndroidId() + "-" + getDeviceId();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Appending "" turns whatever MilitaryBox returns into a String, whatever its type.
     */
    public static String getNetWordType() {
        if (!Inspector.getInspector().isIsInitialized())
            throw new RuntimeException("it's not Initialized");
        return MilitaryBox.getNetWordType(Inspector.getInspector().getApplication()) + "";
    }

    public static String getAppVersionName() {
        if (!Inspector.getInspector().isIsInitialized())
            throw new RuntimeException("it's not Initialized");
        return MilitaryBox.getAppVersionName(Inspector.getInspector().getApplication());
    }

    public static String getAppVersionCode() {
        if (!Inspector.getInspector().isIsInitialized())
            throw new RuntimeException("it's not Initialized");
        // The empty-string append converts the returned version code to its text form.
        return MilitaryBox.getAppVersionCode(Inspector.getInspector().getApplication()) + "";
    }

    /**
     * Needs no Context, so unlike the Context-based getters it has no initialization check.
     */
    public static String getMemoy() {
        return MilitaryBox.getRamTotalMemory();
    }

    public static String getRemainMemory() {
        if (!Inspector.getInspector().isIsInitialized())
            throw new RuntimeException("it's not Initialized");
        return MilitaryBox.getRamAvailableMemory(Inspector.getInspector().getApplication());
    }

    public static String getCpuHardWare() {
        return MilitaryBox.getCpuHardWare();
    }

    /**
     * The only accessor that returns a number instead of a String.
     */
    public static int getCpuCount() {
        return MilitaryBox.getCpuCores();
    }

    public static String getCpuMaxFrequency() {
        return MilitaryBox.getCpuMaxFrep();
    }

    public static String getDiskSize() {
        return MilitaryBox.getRomTotalMemory();
    }

    public static String getRemainDiskSize() {
        return MilitaryBox.getRomAvailableMemory();
    }

    public static String getResolution() {
        if (!Inspector.getInspector().isIsInitialized())
            throw new RuntimeException("it's not Initialized");
        return MilitaryBox.getScreenResolution(Inspector.getInspector().getApplication());
    }

    /**
     * Fixed value; it does not depend on initialization or on the device.
     */
    public static String getOs() {
        return "android";
    }

}

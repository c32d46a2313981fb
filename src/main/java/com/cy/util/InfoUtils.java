package com.cy.util;

import android.text.TextUtils;

import com.cy.plugin.SdkConfig;

import java.util.Random;

/**
 * Random picks and the device's model and area code.
 */
public class InfoUtils {
    private static final Random random = new Random();

    /**
     * A random number in [0, bound); 0 when bound is not positive.
     */
    public static int nextInt(int bound) {
        return bound > 0 ? random.nextInt(bound) : 0;
    }

    public static int randomInt(int bound) {
        return nextInt(bound);
    }

    public static int randomIndex(int size) {
        return nextInt(size);
    }

    public static String getDeviceModel() {
        return DeviceUtil.getModel();
    }

    /**
     * The area code: the country that the SDK's server reported, else the device locale's.
     */
    public static String getAreaCode() {
        return TextUtils.isEmpty(SdkConfig.countryCode) ? DeviceUtil.getCountryCode() : SdkConfig.countryCode;
    }

    public static String getRegion() {
        return getAreaCode();
    }
}

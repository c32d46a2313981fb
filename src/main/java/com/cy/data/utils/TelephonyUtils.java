/*
 * Each getter asks about one slot, gets through info and manager, and falls back to "" where a
 * step has no answer. info finds the active subscription for the slot, from API 22. manager turns
 * that into a TelephonyManager bound to the same subscription, from API 24. So the SIM's carrier
 * name and country work from 22. The network name, network country and both operator codes need
 * 24.
 */
package com.cy.data.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Carrier facts of the SIM in one slot (0 or 1). Needs READ_PHONE_STATE: without it, or below
 * the API that answers per slot, an exception or "" comes back.
 */
public class TelephonyUtils {

    private static SubscriptionInfo info(Context context, int slot) {
        // Below API 22 there is no per-slot lookup, so every getter returns "".
        if (Build.VERSION.SDK_INT < 22) {
            return null;
        }
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Null when the slot holds no active subscription, which every getter turns into "".
        return sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
    }

    private static TelephonyManager manager(Context context, int slot) {
        SubscriptionInfo info = info(context, slot);
        // createForSubscriptionId needs API 24, and it makes the later reads answer for this
        // slot's subscription.
        if (info == null || Build.VERSION.SDK_INT < 24) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.createForSubscriptionId(info.getSubscriptionId());
    }

    public static String getOperatorName(Context context, int slot) {
        SubscriptionInfo info = info(context, slot);
        // The carrier name is an optional CharSequence, so a missing one becomes "".
        return info == null || info.getCarrierName() == null ? "" : info.getCarrierName().toString();
    }

    public static String getNetworkOperatorName(Context context, int slot) {
        TelephonyManager tm = manager(context, slot);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getCountryIso(Context context, int slot) {
        SubscriptionInfo info = info(context, slot);
        return info == null ? "" : info.getCountryIso();
    }

    public static String getNetworkCountryIso(Context context, int slot) {
        TelephonyManager tm = manager(context, slot);
        return tm == null ? "" : tm.getNetworkCountryIso();
    }

    public static String getOperatorCode(Context context, int slot) {
        TelephonyManager tm = manager(context, slot);
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getNetworkOperatorCode(Context context, int slot) {
        TelephonyManager tm = manager(context, slot);
        return tm == null ? "" : tm.getNetworkOperator();
    }
}

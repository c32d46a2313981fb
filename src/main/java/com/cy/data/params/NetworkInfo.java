/*
 * Gathers network details for requests. The constructor reads the carrier name and the country and
 * operator codes once from telephony, while refresh updates the Wi-Fi, local and public IP. The
 * public IP comes from a background HTTP request, whose result is stored both in the volatile
 * remoteIp and in CacheStore under "RemoteIp". refresh uses remoteIp once it is set, and otherwise
 * falls back to the cached value, then SdkConfig.clientIp, then the local address. With a null
 * context the constructor sets nothing.
 */
package com.cy.data.params;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cy.data.utils.CacheStore;
import com.cy.data.utils.ComplianceUtils;
import com.cy.data.utils.TelephonyUtils;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkInfo {
    public String versionCode;
    public String wifiIp;
    public String ip;
    public String localIp;
    public String carrierName;
    public String countryCode;
    public String operatorCode;

    /**
     * Written by the fetch thread and read by refresh; it stays null until a request returns.
     */
    private volatile String remoteIp;
    /**
     * Stops refresh from starting a new fetch thread while one is running; the thread clears the
     * flag when it finishes, whether or not the request succeeded, so a later refresh can retry.
     */
    private volatile boolean remoteIpFetching = false;

    public NetworkInfo(Context context) {
        if (context != null) {
            this.carrierName = readCarrierName(context);
            this.countryCode = readCountryCode(context);
            this.operatorCode = readOperatorCode(context);
            refresh();
        }
    }

    public void refresh() {
        this.versionCode = String.valueOf(com.cy.util.AppInfo.getVersionCode(AppStart.app));
        this.wifiIp = readWifiIp(AppStart.app);
        this.localIp = readLocalIp();
        // Once remoteIp is set it is used directly and no further request is made. Until then, EU
        // users never trigger a request, and for other users the fetch returns at once with
        // whatever CacheStore holds, so an early refresh may fall through to clientIp or the local
        // address.
        if (TextUtils.isEmpty(remoteIp)) {
            String fetched = "";
            if (!ComplianceUtils.isEuUser()) {
                fetched = fetchRemoteIp();
            }
            // Order: fetched remote IP, then a non-empty SdkConfig.clientIp, then the first local
            // IPv4 address.
            this.ip = TextUtils.isEmpty(fetched)
                    ? TextUtils.isEmpty(SdkConfig.clientIp) ? readLocalIp() : SdkConfig.clientIp
                    : fetched;
        } else {
            this.ip = remoteIp;
        }
    }

    /**
     * Tries the SIM operator name, then TelephonyUtils for SIM slots 0 and 1, then the network
     * operator name for slots 0 and 1, and returns the first non-empty value. If all are empty,
     * the service is missing or a lookup throws, the result is "". readCountryCode and
     * readOperatorCode follow the same order.
     */
    private String readCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimOperatorName())) {
                return tm.getSimOperatorName();
            }
            try {
                String carrierName = TelephonyUtils.getOperatorName(context, 0);
                if (!TextUtils.isEmpty(carrierName)) return carrierName;
                carrierName = TelephonyUtils.getOperatorName(context, 1);
                if (!TextUtils.isEmpty(carrierName)) return carrierName;
                carrierName = TelephonyUtils.getNetworkOperatorName(context, 0);
                if (!TextUtils.isEmpty(carrierName)) return carrierName;
                carrierName = TelephonyUtils.getNetworkOperatorName(context, 1);
                if (!TextUtils.isEmpty(carrierName)) return carrierName;
            } catch (Exception e) {
                com.cy.util.AppLog.logErrorMessage("Statistics get_operator fail");
            }
        } else {
            com.cy.util.AppLog.logErrorMessage("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    private String readCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                return tm.getSimCountryIso();
            }
            try {
                String code = TelephonyUtils.getCountryIso(context, 0);
                if (!TextUtils.isEmpty(code)) return code;
                code = TelephonyUtils.getCountryIso(context, 1);
                if (!TextUtils.isEmpty(code)) return code;
                code = TelephonyUtils.getNetworkCountryIso(context, 0);
                if (!TextUtils.isEmpty(code)) return code;
                code = TelephonyUtils.getNetworkCountryIso(context, 1);
                if (!TextUtils.isEmpty(code)) return code;
            } catch (Exception e) {
                com.cy.util.AppLog.logErrorMessage("Statistics get_pcode fail");
            }
        } else {
            com.cy.util.AppLog.logErrorMessage("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    private String readOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimOperator())) {
                return tm.getSimOperator();
            }
            try {
                String code = TelephonyUtils.getOperatorCode(context, 0);
                if (!TextUtils.isEmpty(code)) return code;
                code = TelephonyUtils.getOperatorCode(context, 1);
                if (!TextUtils.isEmpty(code)) return code;
                code = TelephonyUtils.getNetworkOperatorCode(context, 0);
                if (!TextUtils.isEmpty(code)) return code;
                code = TelephonyUtils.getNetworkOperatorCode(context, 1);
                if (!TextUtils.isEmpty(code)) return code;
            } catch (Exception e) {
                com.cy.util.AppLog.logErrorMessage("Statistics get_mcode fail");
            }
        } else {
            com.cy.util.AppLog.logErrorMessage("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    private String readWifiIp(Context context) {
        String wifiIp = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int ip = wm.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The int holds the address low byte first, so 0x0101A8C0 gives 192.168.1.1. Zero
                // means no address and leaves ""; any exception also yields "".
                wifiIp = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
        } catch (Exception e) {
            com.cy.util.AppLog.logErrorMessage("Statistics RequestParams getWifiIp error");
        }
        return wifiIp;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. If none is found
     * it falls back to the Wi-Fi address, and a SocketException gives "".
     */
    public String readLocalIp() {
        String localIp = "";
        try {
            Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
            while (ifs.hasMoreElements()) {
                NetworkInterface iface = ifs.nextElement();
                Enumeration<InetAddress> addrs = iface.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        localIp = addr.getHostAddress();
                        if (!TextUtils.isEmpty(localIp)) {
                            return localIp;
                        }
                    }
                }
            }
            localIp = readWifiIp(AppStart.app);
        } catch (SocketException e) {
            com.cy.util.AppLog.logErrorMessage("Statistics RequestParams getCellIp error");
            localIp = "";
        }
        return localIp;
    }

    /**
     * Does not block: it may start the background request, then returns the cached "RemoteIp"
     * value or "" without waiting, so only later calls see the result of this call's request.
     */
    private String fetchRemoteIp() {
        if (!remoteIpFetching) {
            remoteIpFetching = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        remoteIp = com.cy.data.statistics.net.HttpRequest.getInstance().get("http://api.ipify.org?format=text");
                        com.cy.util.AppLog.logInfo("Statistics RequestParams getRemoteIp: " + remoteIp);
                        CacheStore.put("RemoteIp", remoteIp);
                    } catch (Exception e) {
                        com.cy.util.AppLog.logException(e);
                    }
                    remoteIpFetching = false;
                }
            }).start();
        }
        String cached = (String) CacheStore.get("RemoteIp");
        return TextUtils.isEmpty(cached) ? "" : cached;
    }
}

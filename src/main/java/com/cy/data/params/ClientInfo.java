/*
 * Collects device and client fields for requests from DeviceUtil, InfoUtils, system properties and
 * SdkConfig. The constructor fills every field once, and refreshInfo re-reads only appId,
 * deviceModel and language. With a null context the constructor leaves every field null.
 */
package com.cy.data.params;

import android.content.Context;
import android.text.TextUtils;

import com.cy.util.DeviceUtil;
import com.cy.util.InfoUtils;
import com.cy.data.utils.HashUtils;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;

public class ClientInfo {
    public String appId;
    public String platform;
    public String systemInfo;
    public String terminalId;
    public String userAgent;
    public String carrierName;
    public String deviceModel;
    public String osVersion;
    public String language;
    public String networkType;

    public ClientInfo(Context context) {
        if (context != null) {
            // A non-empty SdkConfig.countryCode wins over the device's country code; either way
            // the value is lower-cased, so "US" becomes "us".
            this.appId = TextUtils.isEmpty(SdkConfig.countryCode)
                    ? DeviceUtil.getCountryCode().toLowerCase()
                    : SdkConfig.countryCode.toLowerCase();
            this.deviceModel = InfoUtils.getDeviceModel();
            this.osVersion = DeviceUtil.getOsVersion();
            this.language = DeviceUtil.getTimeZone();
            this.platform = "1";
            this.systemInfo = DeviceUtil.getBrand() + " " + DeviceUtil.getModel();
            // The terminal id is created once, as a hash of the device id plus the current time,
            // and stored under "gdpr_terminalId", so later instances reuse the same value.
            String terminal = AppStart.prefs.getString("gdpr_terminalId");
            if (TextUtils.isEmpty(terminal)) {
                terminal = HashUtils.hash(DeviceUtil.getDeviceId() + System.currentTimeMillis());
                AppStart.prefs.put("gdpr_terminalId", terminal);
            }
            this.terminalId = terminal;
            this.userAgent = System.getProperty("http.agent");
            // A missing http.agent property gives "" instead of null.
            this.userAgent = this.userAgent == null ? "" : this.userAgent;
            this.networkType = DeviceUtil.getScreenSize(context);
            String adId = DeviceUtil.getAdId(context);
            this.carrierName = adId == null ? "" : adId;
        }
    }

    public void refreshInfo() {
        this.appId = TextUtils.isEmpty(SdkConfig.countryCode)
                ? DeviceUtil.getCountryCode().toLowerCase()
                : SdkConfig.countryCode.toLowerCase();
        this.deviceModel = InfoUtils.getDeviceModel();
        this.language = DeviceUtil.getTimeZone();
    }
}

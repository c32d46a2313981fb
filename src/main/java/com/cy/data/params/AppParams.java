/*
 * Collects app-level request parameters: the app key, the SDK version fields, and an identity made
 * of channel, pid and a hashed sign. The constructor fills them from a Context and SdkConfig, then
 * calls initIdentity; with a null context every field stays null.
 */
package com.cy.data.params;

import android.content.Context;
import android.text.TextUtils;

import com.cy.util.AppInfo;
import com.cy.util.DeviceUtil;
import com.cy.data.utils.HashUtils;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;

public class AppParams {
    public String appKey;
    public String deviceId;
    public String sign;
    public String pid;
    public String channel;
    public String versionName;
    public String sdkVersion;
    public String sdkVersionCode;
    public String packageName;

    public AppParams(Context context) {
        if (context != null) {
            this.packageName = DeviceUtil.getAppName(context);
            this.versionName = DeviceUtil.getAppPackageName(context);
            // A non-empty SdkConfig.appKey wins over the APP_KEY value; a missing key ends up as
            // "" rather than null.
            this.appKey = !TextUtils.isEmpty(SdkConfig.appKey)
                    ? SdkConfig.appKey
                    : AppInfo.getString("APP_KEY");
            this.appKey = appKey == null ? "" : appKey;
            this.deviceId = DeviceUtil.getAppVersionName(context);
            this.sdkVersionCode = String.valueOf(3185);
            this.sdkVersion = "v3";
            initIdentity();
        }
    }

    /**
     * Recomputes the identity only while channel is empty, so once a non-empty SdkConfig.channel
     * has been copied, later calls change nothing. pid falls back to the stored "_pid" preference,
     * or to "0" when preferences are unavailable; sign is a hash of the device id joined with pid.
     */
    public void initIdentity() {
        if (TextUtils.isEmpty(channel)) {
            channel = SdkConfig.channel;
            pid = SdkConfig.pid;
            if (TextUtils.isEmpty(pid)) {
                pid = AppStart.prefs != null ? AppStart.prefs.getString("_pid", "0") : "0";
            }
            sign = HashUtils.hash(DeviceUtil.getDeviceId() + pid);
        }
    }
}

/*
 * Initializes the AppLovin SDK only when the app metadata holds an applovin.sdk.key. Before that,
 * it passes SdkConfig.userAgreed to AppLovin's consent setting. Any exception is reported to
 * adCallbacks with a message saying the SDK was not found, instead of propagating.
 */
package com.cy.ads.ad.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.cy.ads.AdsAgent;
import com.cy.ads.model.AdData;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppInfo;
import com.cy.util.AppLog;

public final class AppLovinSdkInitializer {
	public static void initSdk(Context context) {
		try {
			String sdkKey = AppInfo.getMetaData("applovin.sdk.key");
			// The key is logged only as a mask. When it is empty, the empty value itself is
			// logged.
			AppLog.logDetail(
					"AppLovinSDK",
					"initAd",
					"applovin",
					null,
					null,
					"sdk_key = " + (TextUtils.isEmpty(sdkKey) ? sdkKey : "***"));
			if (!TextUtils.isEmpty(sdkKey)) {
				if (SdkConfig.userAgreed) {
					AppLovinPrivacySettings.setHasUserConsent(true, context);
				} else {
					AppLovinPrivacySettings.setHasUserConsent(false, context);
				}
				AppLog.logDetail(
						"AppLovinSDK",
						"initAd",
						"applovin",
						null,
						null,
						"init ad");
				AppLovinSdk.initializeSdk(context);
			}
		} catch (Exception e) {
			AdsAgent.adCallbacks.onAdError(new AdData("applovin", "sdk_key"),
					"applovin sdk not found,"
							+ "if not use applovin, please ignore!", e);
		}
	}
}

/*
 * Initializes the Inneractive SDK, using the app id stored under innerActiveAppID in
 * AppStart.prefs and AppStart.app as the context. If the SDK is already initialized, it returns
 * after a log line. Missing prefs, a missing app, an empty id or an exception from initialize all
 * end at the failure log.
 */
package com.cy.ads.ad.inneractive;

import android.text.TextUtils;
import android.util.Log;

import com.cy.plugin.AppStart;
import com.cy.util.AppLog;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;

public class InneractiveInitializer {
	public static void init(){
		if(InneractiveAdManager.wasInitialized()){
			AppLog.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive has been initialized");
			return;
		}
		if (AppStart.prefs != null) {
			String appId = AppStart.prefs.getString("innerActiveAppID");
			if (!TextUtils.isEmpty(appId) && AppStart.app != null) {
				try{
					AppLog.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init innerActiveAppID: " + appId);
					InneractiveAdManager.initialize(AppStart.app, appId);
					// Verbose SDK logging is turned on only when AppLog reports a debug build.
					if(AppLog.isDebug()){
						InneractiveAdManager.setLogLevel(Log.VERBOSE);
					}
					AppLog.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init success");
					return;
				}catch (Exception e) {
					// An exception skips the return above, so the failure line is logged as well.
					AppLog.logError("innerActive init error", e);
				}
			}
		}
		AppLog.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init fail");
	}
}

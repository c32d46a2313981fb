package com.cy.util;

import com.cy.data.statistics.net.HttpRequest;
import com.cy.plugin.AppConfig;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.plugin.SimpleCallback;

import org.json.JSONObject;

/**
 * Asks the SDK's server where the user is ({"country":"DE","eu":1} from AppConfig.url("geo")) and
 * keeps it in SdkConfig.countryCode, SdkConfig.euStatus and prefs "is_eu". The callback runs on
 * the main thread afterwards, also when the server can't be reached.
 */
public class GeoUpdater {

    public static void updateGeo(final SimpleCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject geo = new JSONObject(HttpRequest.getInstance().get(AppConfig.url("geo")));
                    SdkConfig.countryCode = geo.optString("country", SdkConfig.countryCode);
                    SdkConfig.euStatus = geo.optInt("eu", SdkConfig.euStatus);
                    AppStart.prefs.put("is_eu", SdkConfig.euStatus);
                    AppLog.logInfo("geo country=" + SdkConfig.countryCode + ",eu=" + SdkConfig.euStatus);
                } catch (Exception e) {
                    AppLog.logError("updateGeo error", e);
                }
                if (callback != null) {
                    GdprManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCall();
                        }
                    });
                }
            }
        }).start();
    }
}

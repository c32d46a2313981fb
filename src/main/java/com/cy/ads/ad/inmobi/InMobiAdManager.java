/*
 * Holds the InMobi SDK setup that the banner, interstitial and native wrappers share. setAdConfig
 * splits a combined ad id into an app id and a per-type placement suffix, both kept in static
 * fields. saveConfig writes these into AppStart.prefs, and init and parseLongConfig read them back
 * from there, so saveConfig has to run before a loader can find a placement. init sends a GDPR
 * consent object to the SDK and sets the initialized flag that every loader checks first. The two
 * timing helpers enforce a 20-second gap between requests, using a timestamp that each caller
 * keeps.
 */
package com.cy.ads.ad.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdManager {

    /**
     * Placement suffixes, one per ad type. storeAdId fills them and saveConfig persists them. An
     * empty value means no id of that type has been seen, and saveConfig skips it.
     */
    private static String videoId = "";
    private static String nativeId = "";
    private static String bannerId = "";
    private static String interstitialId = "";
    /**
     * Null until it is taken from an ad id or read back from prefs in init. Once set, extractAppId
     * never overwrites it.
     */
    private static String appId=null;
    /**
     * Set only after the SDK was initialised with a non-empty app id. Loaders return early while
     * it is false, and init returns early once it is true.
     */
    public static boolean initialized = false;

    public static void init(Activity activity) {
        try {
            if (initialized || activity == null) {
                return;
            }

            // gdpr "1" tells the SDK that GDPR applies, as it does for an EU user. Consent is sent
            // as given only when the user both agreed and confirmed.
            String gdpr = SdkConfig.euStatus == 1 ? "1" : "0";
            boolean gdpr_consent_available = false;
            // When the user agreed and confirmed, gdpr is forced to "1" even if euStatus is not 1.
            if (SdkConfig.userAgreed && SdkConfig.gdprConfirmed) {
                gdpr = "1";
                gdpr_consent_available = true;
            }
            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr", gdpr);
            consentObject.put("gdpr_consent_available", gdpr_consent_available);

            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

            // An app id already held in memory wins over the stored one. The prefs fallback covers
            // a start where setAdConfig has not run yet.
            if(TextUtils.isEmpty(appId)) {
                appId = AppStart.prefs.getString("appId");
            }
            if (!TextUtils.isEmpty(appId)) {
                InMobiSdk.init(activity, appId, consentObject);

                // The returned flags are discarded; these calls only log each wrapper's ready
                // state.
                InMobiNativeAd.getInstance().isReady();
                InMobiBannerAd.getInstance().isReady();
                InMobiVideoAd.getInstance().isReady();
                InMobiInterstitialAd.getInstance().isReady();

                AppLog.logInfo("InMoBiAdSdk init appId:" + appId + " gdpr:" + gdpr + " gdprAvailable:" + gdpr_consent_available);

                // Missing or non-numeric stored ids are logged as 0.
                logInitId("video",parseLongConfig("InMoBiVideoId"));
                logInitId("banner",parseLongConfig("InMoBiBannerId"));
                logInitId("native",parseLongConfig("InMoBiNativeId"));
                logInitId("interstitial",parseLongConfig("InMoBiInterstitialId"));

                // This is reached only after InMobiSdk.init returns, so an exception leaves the
                // flag false and a later init call tries again.
                initialized=true;
            }else{
                AppLog.logInfo("InMoBiAdSdk un init appId is empty:"+appId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: adId "123_456" with type "banner" gives appId "123" (only if none is set yet) and
     * bannerId "456".
     */
    public static void setAdConfig(@NonNull AdData adData) {
        try {
            extractAppId(adData);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a missing, empty or non-numeric value, or when prefs is null. Callers treat 0
     * as "no placement". A negative string parses as a negative number.
     */
    public static long parseLongConfig(String key) {
        try {
            String value = AppStart.prefs.getString(key);
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private static void extractAppId(AdData adData) throws IndexOutOfBoundsException{
        if(TextUtils.isEmpty(adData.adId)){
            return;
        }

        int index = adData.adId.indexOf("_");//应用id_广告位id，取第一个"_"
        // index>0 needs at least one character before the underscore. So "_456", or an id with no
        // underscore, stores nothing. For "abc_def_ghi" the app id is "abc" and the suffix is
        // "def_ghi".
        if (index>0) {
            if (TextUtils.isEmpty(appId)) {
                appId = adData.adId.substring(0, index);
            }
            storeAdId(adData,index);
        }
    }

    /**
     * An empty or unknown type is ignored. A later id of the same type replaces the earlier
     * suffix.
     */
    private static void storeAdId(AdData adData,int index) {
        String type = adData.type;
        String adIdStr = extractAdIdSuffix(adData, index);
        if(!TextUtils.isEmpty(type)) {
            switch (type) {
                case "video":
                    videoId = adIdStr;
                    break;
                case "native":
                    nativeId = adIdStr;
                    break;
                case "banner":
                    bannerId = adIdStr;
                    break;
                case "interstitial":
                    interstitialId = adIdStr;
                    break;
            }
        }
    }

    private static String extractAdIdSuffix(AdData adData, int index){
        String suffix=null;

        try {
            String value = adData.adId;
            // index is always below the length, so this gives "" when the underscore is the last
            // character; saveConfig then skips it.
            suffix = value.substring(index + 1, value.length());
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        return suffix;
    }

    /**
     * Only non-empty values are written, so a value stored earlier is never cleared. The keys must
     * match the ones passed to parseLongConfig.
     */
    public static void saveConfig(){
        try {
            if (!TextUtils.isEmpty(appId)) {
                logFixedConfig("appId", appId);
                AppStart.prefs.putString("appId", appId);
            }
            if (!TextUtils.isEmpty(bannerId)) {
                String key = "InMoBiBannerId";
                logFixedConfig(key, bannerId);
                AppStart.prefs.putString(key, bannerId);
            }
            if (!TextUtils.isEmpty(videoId)) {
                String key = "InMoBiVideoId";
                logFixedConfig(key, videoId);
                AppStart.prefs.putString(key, videoId);
            }
            if (!TextUtils.isEmpty(nativeId)) {
                String key = "InMoBiNativeId";
                logFixedConfig(key, nativeId);
                AppStart.prefs.putString(key, nativeId);
            }
            if (!TextUtils.isEmpty(interstitialId)) {
                String key = "InMoBiInterstitialId";
                logFixedConfig(key, interstitialId);
                AppStart.prefs.putString(key, interstitialId);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    private static void logFixedConfig(String key,String value){
        AppLog.logDetail("InMoBiAdSdk", "setAdFixedConfig",null,null,null,"set InMoBi"+key+"==>"+value);
    }

    private static void logInitId(String key,long value){
        AppLog.logDetail("InMoBiAdSdk", " init ",null,null,null,key+" id:"+value);
    }

    /**
     * Example output: "<message>,code:<status code>". A null status gives "".
     */
    public static String getStatusMessage(InMobiAdRequestStatus status){
        if(status!=null){
            return status.getMessage()+",code:"+status.getStatusCode();
        }else{
            return "";
        }
    }

    /**
     * With no earlier request (timestamp <= 0) the request is allowed. Otherwise it is refused
     * until 20 whole seconds have passed. Example: last 1000 ms, now 15000 ms gives 14 s, so it
     * returns false. A clock moved backwards gives negative seconds, which also refuse.
     */
    public static boolean isRequestAllowed(long lastRequestTime){
        if(lastRequestTime>0){
            int seconds = (int) ((System.currentTimeMillis() - lastRequestTime) / 1000);
            AppLog.logInfo("InMoBiAdSdk interval time:"+seconds);
            if(seconds<20){
                return false;
            }
        }
        return true;
    }

    /**
     * Inside the window the old timestamp is kept, so the 20 s run from the last accepted request
     * and not from each refused retry. Examples from last = 1000 ms: now 15000 gives 14 s and
     * keeps 1000; now 21000 gives 20 s and returns 21000. Zero or negative seconds (same second,
     * or clock moved back) also restart from now.
     */
    public static long updateRequestTime(long lastRequestTime){
        long currentTime = System.currentTimeMillis();
        if(lastRequestTime<=0){
            return currentTime;
        }
        int seconds = (int) ((currentTime - lastRequestTime) / 1000);
        if(seconds>=20) {
            return currentTime;
        }else if(seconds<=0){
            return currentTime;
        }else{
            return lastRequestTime;
        }
    }

}

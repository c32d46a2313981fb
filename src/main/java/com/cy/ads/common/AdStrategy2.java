/*
 * Parses the config's "ad" object into per-type network lists and into bidding, gift, show-level,
 * position and native-click settings. loadStrategy must run first, because every other method
 * reads the state it leaves behind. getAdData weighs the networks listed for a type against the ad
 * items AdManager reports for that type and page, with the self ad ("fineadboost") taking first or
 * last place. The static gift methods draw between video and interstitial. getAdShowParams and
 * recordShowCount keep the per-level show counts between calls.
 */
package com.cy.ads.common;

import android.text.TextUtils;

import com.cy.ads.AdManager;
import com.cy.ads.ad.AdItem;
import com.cy.ads.ad.inmobi.InMobiAdManager;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdData;
import com.cy.ads.model.AdIdInfo;
import com.cy.ads.model.AdLevelConfig;
import com.cy.ads.model.AdSimpleData;
import com.cy.ads.model.CustomAdData;
import com.cy.ads.ad.facebook.FacebookNativeManager;
import com.cy.plugin.AppStart;
import com.cy.plugin.ConfigItem;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;
import com.facebook.ads.NativeAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 广告分层策略. Built from the config's "ad" object:
 * <pre>
 * "interstitial" | "video" | "native" | "banner": [ {"name": network, "adId": id, "weight": n,
 *     "layerName": name, "bidding": true, "adIds": [ {"adId", "name", "price", "layerName"} ]} ]
 *     the networks of that type, in load order; weight is the share of a pick among ready ones
 * "gift": {"type": -1 | 0 | 1, "weight": "video:interstitial"}   0 video first, 1 interstitial first
 * "level": [ {"adtype", "condition", "level": "ad_level:ad_index"} ]   show every ad_level-th call
 * "position": {"skip", "show", "rate", "count", "range"}   the interstitial position rules (AdRuleConfig)
 * "native_click": {"rate", "weight", "style"}   which parts of a native ad click (AdStrategy)
 * </pre>
 * Network ids: nvungle "appId_placementId", inmobi "appId_placementId", inneractive "appId_spotId".
 */
public class AdStrategy2 {

    /**
     * Only these four keys are read into network lists. A network list is built only for a type
     * named here.
     */
    private static final String[] TYPES = {"interstitial", "video", "native", "banner"};

    private static AdStrategy2 instance = new AdStrategy2();

    public static AdStrategy2 getInstance() {
        return instance;
    }

    /** 广告类型 -> 该类型的广告, in load order */
    public Map<String, List<AdData>> adDataByType = new HashMap<String, List<AdData>>();
    /**
     * Stays null when the config has no "position" object.
     */
    public AdRuleConfig positionConfig;
    public int adShowCount;

    private AdStrategy nativeClickConfig;
    private final List<ConfigItem> levelConfigs = new ArrayList<ConfigItem>();
    /** level config index -> count of the next show */
    private final Map<Integer, Integer> showCounts = new HashMap<Integer, Integer>();
    /**
     * Holds "type:name" keys, e.g. "video:inmobi", for networks marked bidding.
     */
    private final Set<String> biddingLayers = new HashSet<String>();
    /**
     * -1 means the gift type is drawn from giftWeight, not fixed.
     */
    private int giftType = -1;
    private String giftWeight = "1:1";
    private final Random random = new Random();

    public void loadStrategy(JSONObject ad) {
        // A fresh map replaces the old one, and every other field returns to its default, so
        // nothing from an earlier config survives a reload.
        adDataByType = new HashMap<String, List<AdData>>();
        levelConfigs.clear();
        showCounts.clear();
        biddingLayers.clear();
        positionConfig = null;
        nativeClickConfig = null;
        giftType = -1;
        giftWeight = "1:1";
        // With a null config no type has a list, and getAdCandidates returns empty lists.
        if (ad == null) {
            AppLog.logDetail("AdStrategy2", "loadStrategy", null, null, null, "no ad config");
            return;
        }
        List<String> vunglePlacements = new ArrayList<String>();
        for (String type : TYPES) {
            List<AdData> list = new ArrayList<AdData>();
            JSONArray items = ad.optJSONArray(type);
            // A missing array still puts an empty list for the type into the map.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                AdData data = new AdData(item.optString("name"), type);
                data.adId = item.optString("adId");
                // The weight defaults to 1 and the layer name to "default" when absent.
                data.weight = item.optInt("weight", 1);
                data.layerName = item.optString("layerName", "default");
                data.adIds = parseLayers(item.optJSONArray("adIds"));
                if (item.optBoolean("bidding")) {
                    biddingLayers.add(type + ":" + data.name);
                }
                list.add(data);
                // prepareNetwork runs after the entry is listed, and may write SDK settings or
                // collect a Vungle placement.
                prepareNetwork(data, vunglePlacements);
            }
            adDataByType.put(type, list);
            AppLog.logDetail("AdStrategy2", "loadStrategy", null, type, null, list.toString());
        }
        // Placements are saved only when at least one was found. With none, the stored list is
        // left as it was.
        if (!vunglePlacements.isEmpty()) {
            AppStart.prefs.putObject("vunglePlacements", vunglePlacements);
        }
        // Runs once, after every network of every type has gone through prepareNetwork.
        InMobiAdManager.saveConfig();

        JSONObject gift = ad.optJSONObject("gift");
        if (gift != null) {
            giftType = gift.optInt("type", -1);
            giftWeight = gift.optString("weight", giftWeight);
        }
        JSONArray levels = ad.optJSONArray("level");
        for (int i = 0; levels != null && i < levels.length(); i++) {
            JSONObject item = levels.optJSONObject(i);
            AdLevelConfig level = new AdLevelConfig();
            level.key = item.optString("adtype", "default");
            level.name = item.optString("condition");
            level.value = item.optString("level", "1:1");
            // For example, "3:2" gives ad_level 3 and ad_index 2, "0:1" gives ad_level 1 through
            // Math.max, and "4" gives ad_index 1. A non-numeric part throws NumberFormatException
            // out of loadStrategy.
            String[] parts = level.value.split(":");
            level.levelMap.put("ad_level", Math.max(1, Integer.parseInt(parts[0].trim())));
            level.levelMap.put("ad_index", parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1);
            levelConfigs.add(level);
        }
        JSONObject position = ad.optJSONObject("position");
        if (position != null) {
            positionConfig = new AdRuleConfig();
            // skip defaults to 0 and show to true.
            positionConfig.remainingSkips = position.optInt("skip");
            positionConfig.defaultShow = position.optBoolean("show", true);
            positionConfig.rateMap = toMap(position.optJSONObject("rate"));
            positionConfig.countMap = toMap(position.optJSONObject("count"));
            positionConfig.rangeMap = toMap(position.optJSONObject("range"));
        }
        JSONObject click = ad.optJSONObject("native_click");
        if (click != null) {
            nativeClickConfig = new AdStrategy();
            nativeClickConfig.rateMap = toMap(click.optJSONObject("rate"));
            nativeClickConfig.weightMap = toMap(click.optJSONObject("weight"));
            nativeClickConfig.styleMap = toMap(click.optJSONObject("style"));
        }
    }

    /**
     * Returns null for a missing array. Each layer's price defaults to 0, and its layerName
     * defaults to its name.
     */
    private static List<AdIdInfo> parseLayers(JSONArray items) {
        if (items == null) return null;
        List<AdIdInfo> layers = new ArrayList<AdIdInfo>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            AdIdInfo layer = new AdIdInfo();
            layer.adId = item.optString("adId");
            layer.name = item.optString("name");
            layer.price = (float) item.optDouble("price", 0);
            layer.layerName = item.optString("layerName", layer.name);
            layers.add(layer);
        }
        return layers;
    }

    /**
     * Each value is stored through optString, so a number such as 5 becomes "5". A null object
     * gives a null map.
     */
    private static Map<String, String> toMap(JSONObject json) {
        if (json == null) return null;
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /** The SDK settings that Vungle, InMobi and Inneractive take from their ids. */
    private static void prepareNetwork(AdData data, List<String> vunglePlacements) {
        // The first underscore splits the id, so "123_abc" gives app "123" and placement "abc".
        // Vungle and Inneractive need index > 0: an id with no underscore, or one that starts with
        // it, is skipped. InMobi ids are passed on as they stand.
        int index = data.adId.indexOf("_");
        if ("inmobi".equals(data.name)) {
            InMobiAdManager.setAdConfig(data);
        } else if (index > 0 && "nvungle".equals(data.name)) {
            AdSettings2.vungleAppId = data.adId.substring(0, index);
            vunglePlacements.add(data.adId.substring(index + 1));
        } else if (index > 0 && "inneractive".equals(data.name)) {
            AppStart.prefs.putString("innerActiveAppID", data.adId.substring(0, index));
        }
    }

    /**
     * Searches every type. A name listed only under one type still counts.
     */
    public boolean hasAdOfName(String name) {
        for (List<AdData> list : adDataByType.values()) {
            for (AdData data : list) {
                if (data.name.equals(name)) return true;
            }
        }
        return false;
    }

    public boolean hasBiddingLayer(String type, String name) {
        return biddingLayers.contains(type + ":" + name);
    }

    /** The networks configured for the type, in load order; never null. */
    public List<AdSimpleData> getAdCandidates(String type, String page) {
        // A new list of new objects on each call. A type with no list gives an empty list.
        List<AdSimpleData> candidates = new ArrayList<AdSimpleData>();
        List<AdData> list = adDataByType.get(type);
        for (int i = 0; list != null && i < list.size(); i++) {
            AdData data = list.get(i);
            AdSimpleData candidate = new AdSimpleData(data.name, type);
            candidate.page = page;
            candidate.weight = data.weight;
            candidate.layerName = data.layerName;
            candidates.add(candidate);
        }
        return candidates;
    }

    private static Map<String, ? extends AdItem> adsOf(String type) {
        // Any type other than interstitial, video or native falls through to the banner map.
        return "interstitial".equals(type) ? AdManager.interstitialAds : "video".equals(type) ? AdManager.videoAds
                : "native".equals(type) ? AdManager.nativeAds : AdManager.bannerAds;
    }

    /**
     * The ad to show: the self ad when allowSelfAd allows it and the self weight draws it, else one of
     * the ready networks drawn by weight, else the self ad as the last resort; null when none is
     * ready.
     */
    public AdSimpleData getAdData(String type, String page, boolean allowSelfAd) {
        List<AdItem> effective = AdManager.getEffectiveAdList(type, page);
        // An ad counts as ready here when its item is in AdManager's effective list for this type
        // and page.
        boolean selfReady = effective.contains(adsOf(type).get("fineadboost"));
        // The self ad comes first only when allowSelfAd is set and the type is enabled for the
        // page.
        if (allowSelfAd && selfReady && AdConfig2.getInstance().isAdEnabled(type, page)) {
            return selfAd(type, page);
        }
        List<AdSimpleData> ready = new ArrayList<AdSimpleData>();
        int total = 0;
        for (AdSimpleData candidate : getAdCandidates(type, page)) {
            // The self ad is left out here because it is handled before and after this draw.
            if (!"fineadboost".equals(candidate.name) && effective.contains(adsOf(type).get(candidate.name))) {
                ready.add(candidate);
                // Negative weights count as 0.
                total += Math.max(0, candidate.weight);
            }
        }
        if (!ready.isEmpty()) {
            // Weights 1 and 3 give total 4. A draw of 0 picks the first network, and 1 to 3 pick
            // the second. When all weights are 0, no step goes below zero, and the first ready
            // network is returned below.
            int draw = total > 0 ? random.nextInt(total) : 0;
            for (AdSimpleData candidate : ready) {
                draw -= Math.max(0, candidate.weight);
                if (draw < 0) return candidate;
            }
            return ready.get(0);
        }
        // As the last resort, the self ad depends on isSelfAdOpen, not on isAdEnabled.
        if (allowSelfAd && selfReady && AdConfig2.getInstance().isSelfAdOpen(type, page)) {
            return selfAd(type, page);
        }
        AppLog.logDetail("AdStrategy2", "getAdData", null, type, page, "no ready ad");
        return null;
    }

    private static AdSimpleData selfAd(String type, String page) {
        AdSimpleData self = new AdSimpleData("fineadboost", type);
        self.page = page;
        return self;
    }

    /** Native data for the host's own rendering, from the first configured network that has one. */
    public CustomAdData getCustomAd(String type, String page, Object extra) {
        if (AdConfig2.getInstance().isAdOpen(type, page)) {
            for (AdSimpleData candidate : getAdCandidates(type, page)) {
                // Only a Facebook candidate whose native slot is registered can supply data, and
                // it takes the next ad from the shared FacebookNativeManager batch.
                if ("facebook".equals(candidate.name) && AdManager.nativeAds.containsKey("facebook")) {
                    NativeAd nativeAd = FacebookNativeManager.getInstance().nextAd();
                    if (nativeAd != null) {
                        CustomAdData data = new CustomAdData();
                        data.setAdtype("fb");
                        data.setNativeAd(nativeAd);
                        return data;
                    }
                }
            }
        }
        // Reached whenever no data is returned, including when the type is closed for the page, so
        // the type's ads are cached again.
        AdManager.cacheAdsOfType(type);
        return null;
    }

    //=============================== gift ===============================//

    /** The configured gift type, -1 when the draw decides. */
    public static int getFixedShowType() {
        return instance.giftType;
    }

    public static boolean isTypeEnabled(String type) {
        // Video reads side 0 of giftWeight and every other type side 1. With "2:0", for example,
        // interstitial is off.
        return giftWeight("video".equals(type) ? 0 : 1) > 0;
    }

    /** 0 video first, 1 interstitial first, drawn by the gift weight unless fixed; -1 neither. */
    public static int getRandomShowType() {
        if (instance.giftType != -1) {
            return instance.giftType;
        }
        // With "1:3", nextInt(4) gives 0 a quarter of the time, so video comes first in one draw
        // in four.
        int video = Math.max(0, giftWeight(0)), interstitial = Math.max(0, giftWeight(1));
        if (video + interstitial <= 0) {
            return -1;
        }
        return instance.random.nextInt(video + interstitial) < video ? 0 : 1;
    }

    private static int giftWeight(int side) {
        try {
            // A missing side or a non-number gives 0, so "5" means video 5 and interstitial 0.
            return Integer.parseInt(instance.giftWeight.split(":")[side].trim());
        } catch (Exception e) {
            return 0;
        }
    }

    //=============================== show levels ===============================//

    /**
     * ad_level and ad_index of the first level config for the type whose condition holds, with its
     * index and show count; ad_level 1 (every call) without one.
     */
    public Map<String, Integer> getAdShowParams(String type, String page) {
        Map<String, Integer> params = new HashMap<String, Integer>();
        params.put("ad_level", 1);
        params.put("ad_index", 1);
        // The first matching config wins. A key of "default" matches any type.
        for (int i = 0; i < levelConfigs.size(); i++) {
            // The cast holds because loadStrategy adds only AdLevelConfig items to levelConfigs.
            AdLevelConfig level = (AdLevelConfig) levelConfigs.get(i);
            if ((type.equals(level.key) || "default".equals(level.key)) && AdMatcher.matches(level.name, type, page, null)) {
                params.putAll(level.levelMap);
                params.put("ad_condition_index", i);
                // A level config with no recorded count starts at 1.
                params.put("ad_show_times", showCounts.containsKey(i) ? showCounts.get(i) : 1);
                break;
            }
        }
        return params;
    }

    /** Keeps the next show count of a level config; index -1 starts every count again. */
    public void recordShowCount(String type, String page, int conditionIndex, int count) {
        if (conditionIndex == -1) {
            showCounts.clear();
        } else {
            showCounts.put(conditionIndex, count);
        }
    }

    public AdStrategy getNativeClickConfig() {
        return nativeClickConfig;
    }
}

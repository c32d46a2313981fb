/*
 * Holds self-promoted ad data parsed from configuration JSON in static collections shared across
 * the process. AdConfig2.parseConfig feeds it in order: loadSelfAds for the top-level campaign
 * array, loadPromotedAds for push campaigns, then loadEntryGroups. All three pass each array
 * through parseSelfAds, which builds SelfAdData objects, starts icon image loads and sorts by
 * weight. prefetchResources asks SelfAdManager to refresh its interstitial and native caches the
 * first time it runs.
 */
package com.pelbeza.model;

import android.text.TextUtils;

import com.cy.pelbeza.PlacementIds;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.cy.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfAdStore {
    /**
     * Maps an ad type to its parsed ads; cleared at the start of every loadSelfAds call, so
     * invalid JSON leaves it empty.
     */
    public static Map<String, List<SelfAdData>> selfAdsByType = new HashMap<String, List<SelfAdData>>();
    public static Map<String, SelfAdData> selfAdMap = new HashMap<String, SelfAdData>();
    /**
     * One SelfAdList per element of cfg.campaign, cleared and rebuilt on each loadEntryGroups
     * call.
     */
    public static List<SelfAdList> entryGroups = new ArrayList<SelfAdList>();
    /**
     * Promoted ads tagged with the push placement; replaced only when loadPromotedAds receives a
     * non-null array.
     */
    public static List<SelfAdData> selfAds = new ArrayList<SelfAdData>();
    /**
     * Set by prefetchResources; once true, later calls skip the cache refresh.
     */
    public static boolean initialized = false;

    /**
     * Each array element's adtype keys its parsed contents, and a repeated adtype keeps the last
     * one. prefetchResources runs after parsing, including for an empty string, but not when
     * parsing throws.
     */
    public static void loadSelfAds(String json) {
        try {
            selfAdsByType.clear();
            if (json != null && !"".equals(json)) {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = (JSONObject) jsonArray.get(i);
                    String adType = jobj.optString("adtype");
                    JSONArray contents = jobj.optJSONArray("contents");
                    selfAdsByType.put(adType, parseSelfAds(adType, contents, true));
                }
            }
            prefetchResources();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static void prefetchResources() {
        if (!initialized) {
            initialized = true;
            SelfAdManager.refreshCache(PlacementIds.interstitialPlacement);
            SelfAdManager.refreshCache(PlacementIds.nativePlacement);
        }
    }

    /**
     * The entry name doubles as the adtype passed to parseSelfAds, so ads in a group carry the
     * group title as their adtype.
     */
    public static void loadEntryGroups(JSONArray array) {
        try {
            entryGroups.clear();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = (JSONObject) array.get(i);
                    SelfAdList tempAds = new SelfAdList();
                    tempAds.title = jobj.optString("entry");
                    JSONArray contents = jobj.optJSONArray("contents");
                    tempAds.selfAds = parseSelfAds(tempAds.title, contents, true);
                    entryGroups.add(tempAds);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static void loadPromotedAds(JSONArray array) {
        if (null != array) {
            try {
                selfAds.clear();
                selfAds.addAll(parseSelfAds(PlacementIds.pushPlacement, array, true));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * For each element, builds a SelfAdData with localized texts, preferring the key plus "_" and
     * SdkConfig.languageCode over the plain key. Only ads with weight above 0 get their icon URL,
     * images and videos resolved and are added to the result. An exception on one element skips
     * just that ad. A null array throws on array.length(), which the outer catch handles, giving
     * an empty list. The result is sorted by weight, highest first; Collections.sort is stable, so
     * equal weights keep their JSON order.
     */
    public static List<SelfAdData> parseSelfAds(String adType, JSONArray array, boolean loadImg) {
        String lang = SdkConfig.languageCode;
        List<SelfAdData> list = new ArrayList<SelfAdData>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobj = (JSONObject) array.get(i);
                SelfAdData ad;
                try {
                    ad = new SelfAdData();
                    ad.name = jobj.optString("name");
                    ad.adtype = adType;

                    if (jobj.has("title_" + lang)) {
                        ad.title = jobj.optString("title_" + lang);
                    } else {
                        ad.title = jobj.optString("title");
                    }

                    if (jobj.has("sdesc_" + lang)) {
                        ad.sdesc = jobj.optString("sdesc_" + lang);
                    } else {
                        ad.sdesc = jobj.optString("sdesc");
                    }

                    if (jobj.has("ldesc_" + lang)) {
                        ad.ldesc = jobj.optString("ldesc_" + lang);
                    } else {
                        ad.ldesc = jobj.optString("ldesc");
                    }

                    if (jobj.has("offer_title_" + lang)) {
                        ad.offer_title = jobj.optString("offer_title_" + lang);
                    } else {
                        ad.offer_title = jobj.optString("offer_title");
                    }

                    if (jobj.has("offer_sdesc_" + lang)) {
                        ad.offer_sdesc = jobj.optString("offer_sdesc_" + lang);
                    } else {
                        ad.offer_sdesc = jobj.optString("offer_sdesc");
                    }

                    if (jobj.has("offer_ldesc_" + lang)) {
                        ad.offer_ldesc = jobj.optString("offer_ldesc_" + lang);
                    } else {
                        ad.offer_ldesc = jobj.optString("offer_ldesc");
                    }

                    ad.condition = jobj.optString("condition");
                    ad.pkgname = jobj.optString("pkgname");
                    ad.icon = jobj.optString("icon");
                    ad.action = jobj.optString("action");
                    ad.uri = jobj.optString("uri");
                    ad.weburl = jobj.optString("weburl");
                    ad.weight = jobj.optInt("weight");
                    ad.tasktype = jobj.optString("tasktype");
                    ad.socialid = jobj.optString("socialid");
                    ad.pageid = jobj.optString("pageid");
                    ad.feature = jobj.optString("feature");
                    ad.coins = jobj.optInt("coins");

                    ad.pub_account = jobj.optString("pubaccount");
                    ad.ad_pubid = jobj.optString("ad_pubid");

                    ad.market = parseMarketInfo(jobj.optJSONObject("market"));
                    ad.duration = jobj.optInt("duration");
                    ad.videoenable = jobj.optInt("videoenable");

                    if (ad.weight > 0) {
                        if (!TextUtils.isEmpty(ad.icon)) {
                            if (ad.icon.indexOf("http://") != -1 || ad.icon.indexOf("https://") != -1) {
                                ad.iconurl = ad.icon;
                            } else {
                                ad.iconurl = SdkConfig.buildImageUrl(SdkConfig.domain, ad.icon);
                            }
                        }

                        if (!TextUtils.isEmpty(ad.iconurl)) {
                            ImageLoader.getInstance().loadImage(ad.iconurl);
                        }

                        JSONArray imgsJson = jobj.optJSONArray("img");
                        if (imgsJson != null && imgsJson.length() > 0) {
                            List<SelfImageInfo> imgs = new ArrayList<SelfImageInfo>();

                            if (imgsJson != null && imgsJson.length() > 0) {
                                for (int k = 0; k < imgsJson.length(); k++) {
                                    JSONObject imgObj = (JSONObject) imgsJson.get(k);
                                    String imgtype = imgObj.optString("type");
                                    String resolution = imgObj.optString("resolution");
                                    // Only images whose resolution splits into exactly two parts
                                    // on "x" are kept, such as "1200x628" but not "1200" or an
                                    // empty value; the resolution itself is not stored.
                                    if (!TextUtils.isEmpty(resolution)) {
                                        String[] parts = resolution.split("x");
                                        if (null != parts && 2 == parts.length) {
                                            SelfImageInfo tempSelfImageInfo = new SelfImageInfo();
                                            tempSelfImageInfo.imgtype = imgtype;
                                            tempSelfImageInfo.imgurl = imgObj.optString("imgurl");
                                            imgs.add(tempSelfImageInfo);
                                        }
                                    }

                                }
                            }
                            ad.img = imgs;
                        }

                        JSONArray videosJson = jobj.optJSONArray("video");
                        if (videosJson != null && videosJson.length() > 0) {
                            List<SelfAdData2> videos = new ArrayList<SelfAdData2>();
                            for (int k = 0; k < videosJson.length(); k++) {
                                JSONObject jObject = (JSONObject) videosJson.get(k);
                                SelfAdData2 video = new SelfAdData2();
                                video.type = jObject.optString("type");
                                video.videourl = jObject.optString("videourl");
                                video.condition = jObject.optString("condition");
                                video.priority = jObject.optInt("priority");
                                // Videos without a videourl are dropped, and ad.video is assigned
                                // only when the JSON array is non-empty.
                                if (!TextUtils.isEmpty(video.videourl)) {
                                    videos.add(video);
                                }
                            }
                            ad.video = videos;
                        }

                        list.add(ad);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }

            if (list != null) {
                // The comparator calls compareTo on sb1 against sb0, which reverses the natural
                // order and puts the largest weight first.
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object arg0, Object arg1) {
                        SelfAdData sb0 = (SelfAdData) arg0;
                        SelfAdData sb1 = (SelfAdData) arg1;
                        return sb1.weight.compareTo(sb0.weight);
                    }
                });
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

        return list;
    }

    /**
     * Always returns an AdUrlSet, left at its defaults for a null object. main is read first, then
     * the other array is copied element by element. A JSONException is logged and returns the
     * object with what was set before it, with other left unassigned.
     */
    public static AdUrlSet parseMarketInfo(JSONObject jobj) {
        AdUrlSet adurl = new AdUrlSet();
        if (jobj != null) {
            try {
                adurl.main = jobj.optString("main");
                JSONArray arr = jobj.optJSONArray("other");
                if (arr != null) {
                    String[] others = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        others[i] = arr.getString(i);
                    }
                    adurl.other = others;
                }
            } catch (JSONException e) {
                AppLog.logError("get market info error!", e);
            }
        }
        return adurl;
    }
}

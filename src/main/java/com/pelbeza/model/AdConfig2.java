/*
 * Parses a JSON configuration string into one shared AdConfig2 object and answers ad-policy
 * questions from it. parseConfig is the only writer. It hands the campaign and push sections to
 * SelfAdStore, PushManager and OptPushManager, fills the public fields from cfg.adtype_ctrl, and
 * may start a template download. The query methods (getBoostMode, getBoostChoice, pickAdWeight,
 * shouldBoost, getShowStyle, getAdGap, getOfferTemplateId, getAppConfig) read those fields without
 * changing them, so they return defaults, -1 or null until parseConfig has run. downloadTemplate
 * depends on directory paths that parseConfig sets first.
 */
package com.pelbeza.model;

import android.text.TextUtils;

import com.cy.pelbeza.PlacementIds;
import com.cy.plugin.ConfigItem;
import com.cy.plugin.SdkConfig;
import com.cy.plugin.PrefsStore;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;
import com.cy.util.InfoUtils;
import com.cy.util.StorageUtil;
import com.cy.util.download.DownloadListener;
import com.cy.util.download.DownloadRequest;
import com.cy.util.download.DownloadResponse;
import com.cy.util.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig2 {
    /**
     * Created eagerly when the class loads; every caller of getInstance shares this object, and
     * parseConfig writes into it rather than replacing it.
     */
    private static AdConfig2 instance = new AdConfig2();

    public String pageTemplateUrl;
    public String pageTemplateVersion;
    public int launcherStyle;
    public int bannerStyle;
    public String nativeBtnColor;
    /**
     * 24 is also the fallback parseConfig uses when exit_button_distance is absent, so a missing
     * key resets the distance to this same value.
     */
    public int exitButtonDistance = 24;
    public int followTaskInterval;
    public int bannerNativeMutex;
    public int backpressedCtrl = 0;
    /**
     * Maps an ad type to its gap, kept as a string and parsed with Integer.parseInt only when
     * getAdGap reads it.
     */
    public Map<String, String> adGaps = new HashMap<String, String>();
    /**
     * Holds AdTarget objects built by parseAdWeights; pickAdWeight casts each element to AdTarget,
     * so only AdTarget items belong here.
     */
    public List<ConfigItem> adWeights = new ArrayList<ConfigItem>();
    /**
     * Holds BoostRule objects from parseBoostRules; getBoostMode and getBoostChoice cast each
     * element to BoostRule.
     */
    public List<ConfigItem> boostRules = new ArrayList<ConfigItem>();
    /**
     * Maps a key to a template id string; getOfferTemplateId parses the value as an int.
     */
    public Map<String, String> offerTemplates = new HashMap<String, String>();
    /**
     * Replaced as a whole only when the cfg JSON has an app object; otherwise the previous map
     * stays.
     */
    public Map<String, String> appConfig = new HashMap<String, String>();

    /**
     * Maps a placement id to its candidate styles; parseShowStyles sets this to null when the
     * showstyle object is absent, and getShowStyle checks for that.
     */
    public Map<String, List<WeightedList>> showStyles = new HashMap<String, List<WeightedList>>();

    /**
     * Filled from followtask_count and followtask_time; both maps are cleared and refilled in
     * place on each parse that carries a followtask object.
     */
    public Map<String, Integer> followTaskCounts = new HashMap<String, Integer>();
    public Map<String, Integer> followTaskTimes = new HashMap<String, Integer>();

    private AdConfig2() {
    }

    public static AdConfig2 getInstance() {
        return instance;
    }

    /**
     * All parsing runs inside one try block, so the first exception stops every later step and
     * keeps whatever earlier steps stored. For example, a cfg without adtype_ctrl throws on cobj:
     * the ad fields stay unchanged, while appConfig and the SelfAdStore collections are already
     * updated. A null or empty string does nothing.
     */
    public static void parseConfig(String jsonString) {
        AdConfig2 instance = AdConfig2.getInstance();

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jobj = new JSONObject(jsonString);

                SelfAdStore.loadSelfAds(jobj.optString("campaign"));
                JSONObject cfgJson = jobj.optJSONObject("cfg");

                // Promoted ads are loaded only when push is present; otherwise SelfAdStore.selfAds
                // keeps its previous contents.
                if (cfgJson.has("push")) {
                    JSONObject entryobj = cfgJson.optJSONObject("push");
                    SelfAdStore.loadPromotedAds(entryobj.optJSONArray("campaign"));
                }

                SelfAdStore.loadEntryGroups(cfgJson.optJSONArray("campaign"));

                JSONObject appObj = cfgJson.optJSONObject("app");
                if (appObj != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    Iterator<String> iterator = appObj.keys();
                    while (iterator.hasNext()) {
                        // The value is looked up with the trimmed key, so a JSON key written as "
                        // ads " is stored as "ads" with whatever optString returns for "ads",
                        // which is empty unless that exact key also exists.
                        String key = iterator.next().trim();
                        String value = appObj.optString(key);
                        map.put(key, value);
                    }
                    instance.appConfig = map;
                }

                JSONObject cobj = cfgJson.optJSONObject("adtype_ctrl");
                // The gap and template strings have the form key:value,key:value, as parsed by
                // parseKeyValues.
                instance.adGaps = parseKeyValues(cobj.optString("ad_gap"), ",");
                instance.adWeights = instance.parseAdWeights(cobj.optJSONArray("ad_weight"));
                instance.offerTemplates = parseKeyValues(cobj.optString("offer_template"), ",");
                instance.exitButtonDistance = cobj.optInt("exit_button_distance", 24);
                instance.nativeBtnColor = cobj.optString("native_btn_color");
                instance.boostRules = instance.parseBoostRules(cobj.optJSONArray("boost_ctrl"));
                // banner_style changes only when the key is present; values above 1 fall back to
                // 0, so 2 becomes 0 while 1, 0 and negatives are kept.
                if (cobj.has("banner_style")) {
                    instance.bannerStyle = cobj.optInt("banner_style");
                    if (instance.bannerStyle > 1) {
                        instance.bannerStyle = 0;
                    }
                }
                if (cobj.has("banner_native_mutex")) {
                    instance.bannerNativeMutex = cobj.optInt("banner_native_mutex");
                }
                // Unlike the style fields, backpressedCtrl is overwritten every time and becomes 0
                // when the key is missing.
                instance.backpressedCtrl = cobj.optInt("backpressed_ctrl");

                // launcher_style accepts values up to 3; 4 or more becomes 0, and an absent key
                // keeps the previous value.
                if (cobj.has("launcher_style")) {
                    instance.launcherStyle = cobj.optInt("launcher_style");
                    if (instance.launcherStyle > 3) {
                        instance.launcherStyle = 0;
                    }
                }

                instance.pageTemplateUrl = cobj.optString("page_template_url");
                instance.pageTemplateVersion = cobj.optString("page_template_version");
                // A missing, zero or negative interval becomes 3 * 24 * 3600 = 259200, the number
                // of seconds in three days.
                instance.followTaskInterval = cobj.optInt("followtask_interval");
                if (0 >= instance.followTaskInterval) {
                    instance.followTaskInterval = 3 * 24 * 3600;
                }

                JSONObject ftObj = cobj.optJSONObject("followtask");
                if (null != ftObj) {
                    Map<String, String> counts = parseKeyValues(ftObj.optString("followtask_count"), ",");
                    Map<String, String> times = parseKeyValues(ftObj.optString("followtask_time"), ",");
                    // The maps are cleared before refilling, so a value that Integer.valueOf
                    // rejects, such as "abc", stops the loop and leaves only the entries put
                    // before it; the exception is logged here and parsing continues.
                    try {
                        instance.followTaskCounts.clear();
                        instance.followTaskTimes.clear();
                        for (Map.Entry<String, String> en : counts.entrySet()) {
                            instance.followTaskCounts.put(en.getKey(), Integer.valueOf(en.getValue()));
                        }
                        for (Map.Entry<String, String> en : times.entrySet()) {
                            instance.followTaskTimes.put(en.getKey(), Integer.valueOf(en.getValue()));
                        }
                    } catch (Exception e) {
                        AppLog.logError("task map parse exception", e);
                    }
                }

                // OptPushManager here and PushManager below receive raw strings; optString passes
                // an empty string when the key is missing.
                OptPushManager.getInstance().loadData(cobj.optString("optpush_cfg"));

                instance.showStyles = instance.parseShowStyles(cobj.optJSONObject("showstyle"));

                // These paths are static fields of com.cy.pelbeza.AdConfig2 and must be set before
                // downloadTemplate runs, because its success callback writes under them.
                com.cy.pelbeza.AdConfig2.cacheDir = SdkConfig.cacheDir + File.separator + SdkConfig.channel + File.separator;
                com.cy.pelbeza.AdConfig2.templateDir = com.cy.pelbeza.AdConfig2.cacheDir + "template" + File.separator;
                String lastVersion = PrefsStore.getString("page_template_version");
                // A download starts when no version is stored, when the stored version differs
                // from page_template_version, or when the template directory is missing. The
                // version is saved only after a successful unzip, so a failed download is tried
                // again on the next parse.
                if (TextUtils.isEmpty(lastVersion) || !lastVersion.equals(instance.pageTemplateVersion)
                        || !new File(com.cy.pelbeza.AdConfig2.templateDir).exists()) {
                    AppLog.logInfo("update template version==>" + instance.pageTemplateVersion + " url==>" + instance.pageTemplateUrl);
                    downloadTemplate();
                }

                PushManager.getInstance().parse(cfgJson.optString("push"));
            }
        } catch (Exception e) {
            AppLog.logError("json parse exception!", e);
        }
    }

    /**
     * Splits line on split, which String.split treats as a regular expression, then splits each
     * piece at its first colon. Pieces without a colon, or with an empty key or value, are
     * dropped, and a later duplicate key replaces an earlier one. Example:
     * "banner:30,default:5,bad,:7,a:b:c" gives {banner=30, default=5, a=b:c}. An empty line yields
     * an empty map, and a null line throws.
     */
    private static Map<String, String> parseKeyValues(String line, String split) {
        String[] cpts = line.split(split);
        Map<String, String> map = new HashMap<String, String>();
        for (String cpt : cpts) {
            int index = cpt.indexOf(":");
            if (-1 != index) {
                String key = cpt.substring(0, index);
                String value = cpt.substring(index + 1);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Fetches pageTemplateUrl joined to SdkConfig.domain through the asynchronous Downloader. On
     * success the body replaces cacheDir/template.zip and is unzipped into templateDir. Only then
     * is page_template_version saved, read from the singleton when the callback runs rather than
     * when the request was queued. An exception while writing or unzipping is logged and leaves
     * the stored version unchanged. A failed request does nothing, so the version check in
     * parseConfig triggers another attempt.
     */
    public static void downloadTemplate() {
        DownloadRequest req = new DownloadRequest(SdkConfig.buildUrl(SdkConfig.domain, AdConfig2.getInstance().pageTemplateUrl));
        Downloader.enqueue(req, new DownloadListener() {
            @Override
            public void onSuccess(DownloadResponse response) {
                FileOutputStream out = null;
                try {
                    File en = new File(com.cy.pelbeza.AdConfig2.cacheDir);
                    en.mkdirs();
                    File file = new File(en, "template.zip");
                    if (file.exists()) {
                        file.delete();
                    }
                    out = new FileOutputStream(file);
                    out.write(response.body);
                    out.flush();
                    StorageUtil.unzip(file, com.cy.pelbeza.AdConfig2.templateDir);
                    PrefsStore.putValue("page_template_version", AdConfig2.getInstance().pageTemplateVersion);
                } catch (Exception e) {
                    AppLog.logError("download template error", e);
                } finally {
                    // The stream is closed even after a failure, and an error from close is
                    // ignored.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(DownloadRequest request, IOException error) {
            }
        });
    }

    /**
     * Expands each JSON rule into one BoostRule per comma-separated ad type, all sharing the same
     * values. The "weight" string (such as "3:1") goes into iconUrl, the int "priority" into
     * weight, and "condition" into name. Rules with an empty adtype are skipped. A null or empty
     * array gives an empty list, and a JSONException while reading an element ends the loop and
     * returns the rules built so far.
     */
    private List<ConfigItem> parseBoostRules(JSONArray array) {
        List<ConfigItem> r = new ArrayList<ConfigItem>();
        if (null != array && 0 != array.length()) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = (JSONObject) array.get(i);
                    String adTypeString = jobj.optString("adtype");

                    if (!TextUtils.isEmpty(adTypeString)) {
                        String[] items = adTypeString.split(",");
                        String icon = jobj.optString("weight");
                        int weight = jobj.optInt("priority");
                        String conditionName = jobj.optString("condition");

                        for (String item : items) {
                            BoostRule ai = new BoostRule();
                            ai.adType = item;
                            ai.iconUrl = icon;
                            ai.weight = weight;
                            ai.name = conditionName;
                            r.add(ai);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
        return r;
    }

    /**
     * Keeps the rules whose condition AdMatcher accepts and whose adType equals the requested one
     * or "default", then takes the one with the highest weight. Ties keep the earliest rule, and a
     * weight below 0 is never chosen because the search starts from -1. Returns -1 when nothing
     * qualifies.
     */
    public int getBoostMode(String adType, String trigger) {
        if (null != boostRules && 0 != boostRules.size()) {
            List<BoostRule> list = new ArrayList<BoostRule>();
            for (int i = 0; i < boostRules.size(); i++) {
                BoostRule item = (BoostRule) boostRules.get(i);
                if (null != item && AdMatcher.matchCondition(item.name, adType, trigger, null)
                        && (adType.equals(item.adType) || "default".equals(item.adType))) {
                    list.add(item);
                }
            }

            int maxWeight = -1;
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).weight > maxWeight) {
                    maxWeight = list.get(i).weight;
                    index = i;
                }
            }

            if (index != -1) {
                String tempStr = list.get(index).iconUrl;
                // When the offer placement check passes, 3 is returned before the rule's string is
                // read.
                if (AdMatcher.checkPlacement(PlacementIds.offerPlacement, null, null)) {
                    return 3;
                }
                // With offerMode 1 the rule string "a:b" maps to 1 when both parts are positive, 2
                // when only b is, 3 when only a is, and 4 when neither is; for example, "0:5"
                // gives 2. A string without exactly two parts falls through to -1, and a
                // non-numeric part throws NumberFormatException to the caller.
                if (SdkConfig.offerMode == 1) {
                    String[] parts = tempStr.split(":");
                    if (null != parts && 2 == parts.length) {
                        int cpt0 = Integer.parseInt(parts[0]);
                        int cpt1 = Integer.parseInt(parts[1]);
                        if (cpt0 > 0 && cpt1 > 0) {
                            return 1;
                        } else if (cpt1 > 0 && cpt0 <= 0) {
                            return 2;
                        } else if (cpt1 <= 0 && cpt0 > 0) {
                            return 3;
                        } else if (cpt1 <= 0 && cpt0 <= 0) {
                            return 4;
                        }
                    }
                } else {
                    // Any other offerMode gives 3 for every matched rule.
                    return 3;
                }
            }
        }
        return -1;
    }

    /**
     * Selects the rule the same way as getBoostMode, then, for a rule string "a:b", draws
     * InfoUtils.randomInt(a + b) and returns 1 when the draw is below a, otherwise 2. Returns -1
     * when no rule matches or the string lacks exactly two parts. offerMode and the offer
     * placement are not consulted here.
     */
    public int getBoostChoice(String adType, String trigger) {
        if (null != boostRules && 0 != boostRules.size()) {
            List<BoostRule> list = new ArrayList<BoostRule>();
            for (int i = 0; i < boostRules.size(); i++) {
                BoostRule item = (BoostRule) boostRules.get(i);
                if (null != item && AdMatcher.matchCondition(item.name, adType, trigger, null)
                        && (adType.equals(item.adType) || "default".equals(item.adType))) {
                    list.add(item);
                }
            }

            int maxWeight = -1;
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).weight > maxWeight) {
                    maxWeight = list.get(i).weight;
                    index = i;
                }
            }

            if (index != -1) {
                String tempStr = list.get(index).iconUrl;
                String[] parts = tempStr.split(":");
                if (null != parts && 2 == parts.length) {
                    int cpt0 = Integer.parseInt(parts[0]);
                    int cpt1 = Integer.parseInt(parts[1]);
                    int randValue = InfoUtils.randomInt(cpt0 + cpt1);
                    return (randValue < cpt0) ? 1 : 2;
                }
            }
        }
        return -1;
    }

    /**
     * Same expansion as parseBoostRules but into AdTarget items, with the ad type stored in value
     * instead of adType; a rule for "banner,native" yields two items with identical weight string,
     * condition and priority.
     */
    private List<ConfigItem> parseAdWeights(JSONArray array) {
        List<ConfigItem> r = new ArrayList<ConfigItem>();
        if (null != array && 0 != array.length()) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = (JSONObject) array.get(i);
                    String adTypeString = jobj.optString("adtype");

                    if (!TextUtils.isEmpty(adTypeString)) {
                        String[] items = adTypeString.split(",");
                        String icon = jobj.optString("weight");
                        String conditionName = jobj.optString("condition");
                        int weight = jobj.optInt("priority");

                        for (String item : items) {
                            AdTarget ai = new AdTarget();
                            ai.value = item;
                            ai.iconUrl = icon;
                            ai.name = conditionName;
                            ai.weight = weight;
                            r.add(ai);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
        return r;
    }

    /**
     * True when the network is up and pickAdWeight, asked for the offer side, finds a usable rule.
     * Because pickAdWeight returns 0 or 1 for any such rule, the answer depends on the
     * configuration and not on the random draw inside it.
     */
    public boolean shouldBoost(String adType, String trigger) {
        if (SdkConfig.networkConnected) {
            return pickAdWeight(adType, trigger, true) != -1;
        }
        return false;
    }

    /**
     * Chooses the highest-priority matching AdTarget in the same way as getBoostMode and reads its
     * "adWeight:offerWeight" string. Returns -1 when nothing matches, when the string is empty, or
     * when it lacks two parts.
     */
    public int pickAdWeight(String adType, String trigger, boolean isOffer) {
        if (null != adWeights && 0 != adWeights.size()) {
            List<AdTarget> list = new ArrayList<AdTarget>();
            for (int i = 0; i < adWeights.size(); i++) {
                AdTarget item = (AdTarget) adWeights.get(i);
                if (null != item && AdMatcher.matchCondition(item.name, adType, trigger, null)
                        && (adType.equals(item.value) || "default".equals(item.value))) {
                    list.add(item);
                }
            }

            int maxWeight = -1;
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).weight > maxWeight) {
                    maxWeight = list.get(i).weight;
                    index = i;
                }
            }

            String tempStr = null;
            if (index != -1) {
                tempStr = list.get(index).iconUrl;
            }
            if (!TextUtils.isEmpty(tempStr)) {
                Random rand = new Random();

                // weight string has the form "adWeight:offerWeight"
                String[] parts = tempStr.split(":");
                if (null != parts && 2 == parts.length) {
                    int adWeight = Integer.parseInt(parts[0]);
                    int offerWeight = Integer.parseInt(parts[1]);
                    // One-sided weights decide without randomness: the requested side gets -1 when
                    // its own weight is not positive, and 1 when only its own weight is positive.
                    if (isOffer && offerWeight <= 0) {
                        return -1;
                    } else if (isOffer && adWeight <= 0) {
                        return 1;
                    } else if (!isOffer && adWeight <= 0) {
                        return -1;
                    } else if (!isOffer && offerWeight <= 0) {
                        return 1;
                    }
                    // val runs from 1 to adWeight + offerWeight, and values above adWeight are the
                    // offer share. For "3:1", val is 4 with chance 1/4, so an offer request gets 1
                    // a quarter of the time, while an ad request gets 1 three quarters of the
                    // time; otherwise the result is 0.
                    int val = rand.nextInt(adWeight + offerWeight) + 1;
                    if (isOffer) {
                        return (val > adWeight) ? 1 : 0;
                    } else {
                        return (val > adWeight) ? 0 : 1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * For each placement key, builds a list of WeightedList entries from the JSON array under that
     * key, skipping keys whose value is not an array. Each entry gets priority 1 when the key is
     * absent and stores the "weight" string in iconUrl. Its label is "title_" plus
     * SdkConfig.languageCode when present, otherwise the plain title. A JSONException drops only
     * the key being read. A null object returns null, which then replaces showStyles.
     */
    private Map<String, List<WeightedList>> parseShowStyles(JSONObject object) {
        String lang = SdkConfig.languageCode;
        if (null != object) {
            Map<String, List<WeightedList>> map = new HashMap<String, List<WeightedList>>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    JSONArray jsonArray = object.optJSONArray(key);
                    if (null == jsonArray) {
                        continue;
                    }
                    List<WeightedList> list = new ArrayList<WeightedList>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = (JSONObject) jsonArray.get(i);
                        WeightedList tnwl = new WeightedList();
                        tnwl.condition = jobj.optString("condition");
                        tnwl.priority = jobj.optInt("priority", 1);
                        tnwl.iconUrl = jobj.optString("weight");
                        tnwl.closePos = jobj.optInt("closepos");
                        tnwl.closeDelay = jobj.optInt("closedelay");
                        if (jobj.has("title_" + lang)) {
                            tnwl.label = jobj.optString("title_" + lang);
                        } else {
                            tnwl.label = jobj.optString("title");
                        }
                        tnwl.tag = jobj.optString("showdecorate");
                        list.add(tnwl);
                    }
                    map.put(key, list);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
            return map;
        }
        return null;
    }

    /**
     * Filters the placement's entries by condition, then picks among those that pass. Conditioned
     * entries compete by priority, and the first with the highest wins. The first empty-condition
     * entry is used only when no passing conditioned entry has priority 0 or more. Example:
     * [empty, cond priority 2] returns the second entry, while [cond priority 2, empty] returns
     * the first. Returns null for an unknown placement or when nothing is selected.
     */
    public WeightedList getShowStyle(String placementId) {
        if (null != showStyles && showStyles.containsKey(placementId)) {
            List<WeightedList> wordLists = showStyles.get(placementId);
            List<WeightedList> list2 = new ArrayList<WeightedList>();
            for (WeightedList item : wordLists) {
                if (AdMatcher.matchCondition(item.condition, null, null, null)) {
                    list2.add(item);
                }
            }

            int maxWeight = -1;
            int index = -1;
            for (int i = 0; i < list2.size(); i++) {
                if (TextUtils.isEmpty(list2.get(i).condition)) {
                    if (-1 == index) {
                        index = i;
                    }
                } else if (list2.get(i).priority > maxWeight) {
                    maxWeight = list2.get(i).priority;
                    index = i;
                }
            }

            if (list2.size() > 0 && index >= 0 && index < list2.size()) {
                return list2.get(index);
            }
        }
        return null;
    }

    /**
     * Returns 0 for a missing key; a stored value that is not an integer throws
     * NumberFormatException.
     */
    public int getOfferTemplateId(String key) {
        if (null != offerTemplates && 0 < offerTemplates.size() && offerTemplates.containsKey(key)) {
            return Integer.parseInt(offerTemplates.get(key));
        }
        return 0;
    }

    /**
     * Looks up the ad type, then "default", and raises the result to at least 1, or to at least 30
     * for the banner placement. With ad_gap "default:10", the banner gets 30, another type gets
     * 10, and an empty map gives 1.
     */
    public int getAdGap(String adType) {
        int gap = 0;
        if (null != adGaps && 0 < adGaps.size()) {
            if (adGaps.containsKey(adType)) {
                gap = Integer.parseInt(adGaps.get(adType));
            } else if (adGaps.containsKey("default")) {
                gap = Integer.parseInt(adGaps.get("default"));
            }
        }

        gap = (gap < 1) ? 1 : gap;

        // the time gap of banner show is at least 30s
        if (PlacementIds.bannerPlacement.equals(adType)) {
            gap = (gap < 30) ? 30 : gap;
        }

        AppLog.logInfo("[AdType]=" + adType + " [gap]=" + gap);
        return gap;
    }

    /**
     * Returns an empty string for a missing key; stored values come from optString, so they are
     * not null either.
     */
    public String getAppConfig(String key) {
        if (null != appConfig && 0 < appConfig.size() && appConfig.containsKey(key)) {
            return appConfig.get(key);
        }
        return "";
    }
}

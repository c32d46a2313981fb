/*
 * Process-wide settings kept as mutable static fields, read and written by GdprManager and other
 * code. Alongside them are helpers that build plain http URLs, some with a short time query.
 * parseWeights fills the weights map from text, and pickWeightedKey draws a random key from that
 * map in proportion to its weights.
 */
package com.cy.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SdkConfig
{
	public static String adUnitId;
	public static String packageName;
	public static String pubAccount;
	public static String authToken;
	public static String keyName;
	public static final List<String> installedPackages = new ArrayList<String>();
	public static Map<String, AdSource> adSources = new HashMap<String, AdSource>();
	public static String clientIp;
	/**
	 * Defaults to true, so initSdk schedules the consent fallback and the geo callback may show
	 * the dialog unless setGdprEnabled(false) runs first.
	 */
	public static boolean gdprEnabled = true;
	public static boolean userAgreed = false;
	public static String configUrl;
	/**
	 * Written together with userAgreed by GdprManager.setConsent; initSdk branches on it to decide
	 * between immediate notification and the fallback.
	 */
	public static boolean gdprConfirmed = false;
	public static String mediationName;
	public static String contactEmail = "support.example";
	public static int failureCount = 0;
	public static long lastUpdateTime = 0L;
	/**
	 * Milliseconds; GdprManager.onResume divides it by 1000 before comparing with
	 * updateIntervalSec.
	 */
	public static long lastFetchTime = 0L;
	public static String appKey = "";
	public static String countryCode = "";
	public static String languageCode = "en";
	/**
	 * Stays -1 until set elsewhere; only the value 1 lets the consent dialog show, and it is
	 * passed unchanged to EuStatusListener.
	 */
	public static int euStatus = -1;
	public static String nativePlacement = "";
	public static String bannerPlacement = "";
	public static String jsonCache;
	public static String channel;
	public static String domain;
	public static String logTag;
	public static String regionCode;
	public static String pid;
	public static int offerMode;
	public static LogServiceConfig adConfig = new LogServiceConfig();
	public static Map<String, Integer> placementWeights = new HashMap<String, Integer>();
	public static String lastPlacement = "";
	public static String lastError = "";
	public static int interstitialCount;
	public static int activeTab = -1;
	public static int level;
	/**
	 * Replaced with a new map by each parseWeights call given non-empty text.
	 */
	public static Map<String, Integer> weights = new HashMap<String, Integer>();
	public static List<ConfigItem> items = new ArrayList<ConfigItem>();
	/**
	 * Seconds (six hours) between refreshes triggered from GdprManager.onResume.
	 */
	public static int updateIntervalSec = 21600;
	public static int maxCacheSec = 259200;
	/**
	 * Seconds that must pass since the stored update_data_time before the geo callback refreshes
	 * config.
	 */
	public static int updateCheckSec = 300;
	public static String cacheDir = null;
	public static boolean callbackOnConsent = false;
	public static boolean networkConnected = true;
	public static int minAge = 22;
	public static long launchTime = 0L;
	public static boolean networkAvailable = true;
	public static boolean refreshEnabled = true;

	/**
	 * String.replace swaps every literal "$DM$" in the template for domain, then appends a t query
	 * from timeSuffix.
	 */
	public static String buildDomainUrl(String urlTemplate, String domain) {
		return "http://" + urlTemplate.replace("$DM$", domain) + "?t=" + timeSuffix();
	}
	/**
	 * Unlike buildDomainUrl and buildV3Url, this one adds no time query; the same holds for
	 * buildImageUrl and buildSynseedUrl.
	 */
	public static String buildUrl(String prefix, String params) {
		return "http://" + prefix + "/" + params;
	}
	public static String buildV3Url(String prefix, String part1, String part2, String part3) {
		return "http://" + prefix + "/v3/1/" + part1 + "/" + part2 + "/" + part3 + "?t=" + timeSuffix();
	}
	public static String buildImageUrl(String prefix, String part1) {
		return "http://img." + prefix + "/res/1/" + part1;
	}
	public static String buildSynseedUrl(String prefix, String part1, String part2, String part3) {
		return "http://" + prefix + "/v3/synseed/" + part1 + "/1/" + part2 + "/" + part3;
	}
	public static long timeSuffix(){
		// Yields 0 to 9999, the last four digits of the millisecond clock, so calls exactly ten
		// seconds apart produce the same value.
		return System.currentTimeMillis() % 10000;
	}

	/**
	 * For example, "a:3,b:1" gives {a=3, b=1}; an entry such as "c" or "d:1:2" is skipped, a
	 * repeated key keeps its last value, and "e:x" throws NumberFormatException after the old map
	 * has already been replaced. Null or empty text leaves the previous map untouched.
	 */
	public static void parseWeights(String weightsStr){
		if (!TextUtils.isEmpty(weightsStr)) {
			weights = new HashMap<String, Integer>();
			String[] arr = weightsStr.split(",");
			if (arr!=null && arr.length>0) {
				for (String item : arr) {
					String[] aitem = item.split(":");
					if (aitem!=null && aitem.length==2) {
						String k = aitem[0];
						Integer v = Integer.valueOf(aitem[1]);
						weights.put(k, v);
					}
				}
			}
		}
	}

	// Picks a random key with probability proportional to its weight, skipping excluded keys.
	public static String pickWeightedKey(List<String> excludes){
		// A null or empty map yields "".
		if (weights!=null && weights.size()>0) {
			int sum = 0;
			Iterator<Map.Entry<String, Integer>> iterator = weights.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				// Excluded keys are skipped in both passes, so the draw covers exactly the weights
				// that were summed.
				if (excludes!=null && excludes.contains(entry.getKey())) {
					continue;
				}
				// Non-positive weights and empty keys are never counted and never picked.
				if (entry.getValue()>0 && !TextUtils.isEmpty(entry.getKey())) {
					sum += entry.getValue();
				}
			}
			// Everything was excluded or weightless.
			if (sum<1) {
				return "";
			}
			// id falls in 0..sum-1.
			int id = new Random().nextInt(sum);
			sum = 0;
			iterator = weights.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				if (excludes!=null && excludes.contains(entry.getKey())) {
					continue;
				}
				String key = entry.getKey();
				int weight = entry.getValue();
				if (weight>0 && !TextUtils.isEmpty(key)) {
					sum += weight;
					// For {a=3, b=1} walked as a then b, sum is 4: id 0-2 returns a and id 3
					// returns b, giving 3:1 odds. Both passes walk the unmodified map, so their
					// orders agree.
					if (id<sum) {
						return key;
					}
				}
			}
		}
		return "";
	}
}

/*
 * Holds the app's ad-control settings in one shared instance and refreshes them from the JSON
 * saved under "last_app_data". loadConfig parses the "adtype_ctrl" block into the weight, gap,
 * level, retry, strategy, mutex and timeout fields and picks a video-versus-ad ratio. It then
 * hands the chosen "ad" block, or an A/B test variant of it, to AdStrategy2. The query methods
 * read those fields afterwards: isAdOpen, isSelfAdOpen and isAdEnabled roll against the weights in
 * adTypeConfigs, getAdGap reads adGaps, and decideShow rolls against ratioConfig. Before
 * loadConfig has run, every query sees the field defaults.
 */
package com.cy.ads.model;

import android.text.TextUtils;

import com.cy.ads.AdManager;
import com.cy.ads.cache.VideoManager;
import com.cy.ads.common.AdStrategy2;
import com.cy.plugin.AppStart;
import com.cy.plugin.ConfigItem;
import com.cy.plugin.SdkConfig;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;
import com.cy.util.InfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 广告配置类 */
public class AdConfig2 {
	
	/**
	 * Created eagerly, and loadConfig writes into this same object, so every caller of getInstance
	 * sees the latest loaded values.
	 */
	private static AdConfig2 instance = new AdConfig2();
	public static AdConfig2 getInstance() {
		return instance;
	}
	private AdConfig2() {}
	
	/**
	 * Filled from "banner_native_mutex"; loadConfig turns any non-zero value into 1, and the next
	 * two flags follow the same rule.
	 */
	public int bannerNativeMutex = 1;  // 0、不互斥 1、互斥
	public int bannerInterstitialMutex = 1;
	public int nativeInterstitialMutex = 1;
	
	/** 广告超时配置 adType -> timeout */
	public Map<String, String> adTimeouts = new HashMap<String, String>();
	
	public int adBlockCount = 0;
	
	/** 返回键控制配置 */
	public int backpressedCtrl = 0;

	/** banner广告样式 0或1 */
	public int bannerStyle = 1;
	
	/** 广告选取权重配置 */
	public List<ConfigItem> adTypeConfigs = new ArrayList<ConfigItem>();
	/** 广告请求时间间隔配置 */
	public Map<String, String> adGaps = new HashMap<String, String>();

	/** 广告请求策略控制：0、1、2 */
	public int adStrategyCtrl = 0;
	/** 广告流量控制：0:默认 1：流量控制 */
	public int adFlowCtrl = 0;

	/**
	 * Holds a "video:ad" weight pair taken from the "weight" of the matched "video_task" entry;
	 * null or empty is read as "100:0", which means video only.
	 */
	public String ratioConfig;  //视频和中插的比例控制
	/** 广告显示级别权重配置 */
	public Map<String, String> showAdLevels = new HashMap<String, String>();
	/** 广告重试控制配置 */
	public Map<String, JSONObject> adRetryCtrl = new HashMap<>();

	/**
	 * Any exception, including a missing "cfg" or "adtype_ctrl" object, jumps to the catch below
	 * and ends the load there. Fields written before that point keep their new values and later
	 * ones keep their old values. The weights, gaps, levels and retry map are replaced even when
	 * their keys are absent, becoming empty.
	 */
	public static void loadConfig() {
		String config = AppStart.prefs.getString("last_app_data");
		AdConfig2 appConfig = AdConfig2.getInstance();
		try {
			JSONObject data = new JSONObject(config);
			JSONObject cfg = data.optJSONObject("cfg");
			JSONObject adtype_ctrl = cfg.optJSONObject("adtype_ctrl");
			// --- 广告类型控制 ---
			// 广告权重
			appConfig.adTypeConfigs = appConfig.parseTypeConfigs(adtype_ctrl.optJSONArray("ad_weight"));
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "ad_weight : " + appConfig.adTypeConfigs.toString());
			// 广告请求间隔配置
			appConfig.adGaps = parseMap(adtype_ctrl.optString("ad_gap"), ",");
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "ad_gap : " + appConfig.adGaps.toString());
			// 显示级别控制
			appConfig.showAdLevels = parseMap(adtype_ctrl.optString("show_ad_levels"), ",");
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "show_ad_levels : " + appConfig.showAdLevels.toString());
			// 广告重试功能
			appConfig.adRetryCtrl = appConfig.parseRetryCtrl(adtype_ctrl.optJSONObject("ad_retry_ctrl"));
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "ad_retry_ctrl : " + appConfig.adRetryCtrl.toString());

			// 广告策略控制: 小于1为0，大于1为2，否则为1
			if (adtype_ctrl.has("ad_strategy_ctrl")) {
				// For example, 5 becomes 2, -3 becomes 0 and 1 stays 1; a missing or non-numeric
				// value reads as 0 through optInt.
				int adStrategyCtrl = adtype_ctrl.optInt("ad_strategy_ctrl");
				if(adStrategyCtrl < 1){
					appConfig.adStrategyCtrl = 0;
				}else if(adStrategyCtrl > 1){
                    appConfig.adStrategyCtrl = 2;
                }else{
					appConfig.adStrategyCtrl = 1;
				}
			}
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "ad_strategy_ctrl : " + appConfig.adStrategyCtrl);
			// 流量控制
			if (adtype_ctrl.has("ad_flow_ctrl")) {
				// Any value of 1 or more turns flow control on.
				if(adtype_ctrl.optInt("ad_flow_ctrl") < 1){
					appConfig.adFlowCtrl = 0;
				}else{
					appConfig.adFlowCtrl = 1;
				}
			}
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "ad_flow_ctrl : " + appConfig.adFlowCtrl);

			// banner样式：大于0的值都视为1
			if(adtype_ctrl.has("banner_style")){
				appConfig.bannerStyle = adtype_ctrl.optInt("banner_style");
				// Zero and negative values are kept as given.
				if (appConfig.bannerStyle > 0) {
					appConfig.bannerStyle = 1;
				}
			}
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "banner_style : " + appConfig.bannerStyle);

			// banner与原生广告是否互斥：0：不互斥 1：互斥
			if(adtype_ctrl.has("banner_native_mutex")){
				appConfig.bannerNativeMutex = adtype_ctrl.optInt("banner_native_mutex");
				// 非0的值都视为1，即互斥
				if (appConfig.bannerNativeMutex != 0) {
					appConfig.bannerNativeMutex = 1;
				}
			}
			String msg = "banner_native_mutex : " + appConfig.bannerNativeMutex;
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, msg);

			// banner与插屏广告是否互斥：0：不互斥 1：互斥
			if(adtype_ctrl.has("banner_interstitial_mutex")){
				appConfig.bannerInterstitialMutex = adtype_ctrl.optInt("banner_interstitial_mutex");
				if (appConfig.bannerInterstitialMutex != 0) {
					appConfig.bannerInterstitialMutex = 1;
				}
			}
			msg = "banner_interstitial_mutex : " + appConfig.bannerInterstitialMutex;
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, msg);

			// native与插屏广告是否互斥：0：不互斥 1：互斥
			if(adtype_ctrl.has("native_interstitial_mutex")){
				appConfig.nativeInterstitialMutex = adtype_ctrl.optInt("native_interstitial_mutex");
				if (appConfig.nativeInterstitialMutex != 0) {
					appConfig.nativeInterstitialMutex = 1;
				}
			}
			msg = "native_interstitial_mutex : " + appConfig.nativeInterstitialMutex;
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, msg);

			// 广告超时配置
			if (adtype_ctrl.has("ad_timeout")) {
				// The map is replaced only when the key exists, so an absent "ad_timeout" keeps
				// the timeouts from the previous load.
				appConfig.adTimeouts = parseMap(adtype_ctrl.optString("ad_timeout"), ",");
			}
			msg = "ad_timeout : " + appConfig.adTimeouts.toString();
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, msg);

			// 视频观看广告
			appConfig.applyVideoTask(adtype_ctrl.optJSONArray("video_task"));

			// 返回键控制配置
			appConfig.backpressedCtrl = adtype_ctrl.optInt("backpressed_ctrl");
			AppLog.logDetail("AppConfig", "initFromJson", null, null, null, "backpressed_ctrl : " + appConfig.backpressedCtrl);

			// --- 广告变现配置 ---
			JSONObject ad = appConfig.getTestAdObject(cfg);
			if (ad == null) {
				ad = cfg.optJSONObject("ad");
			}
			
			// 广告分层加载
			AdStrategy2.getInstance().loadStrategy(ad);
			
		} catch (Exception e) {
			// Parse errors and null dereferences from the whole block land here and are only
			// logged.
			AppLog.logError("json parse exception!", e);
		}
	}
	
	/**
	 * 解析Map，格式为 key:value,key:value
	 */
	private static Map<String, String> parseMap(String item, String seperator) {
		String entries[] = item.split(seperator);
		Map<String,String> map = new HashMap<String,String>();
		for (String str : entries) {
			// Only the first colon splits, so "a:b:c" gives key "a" with value "b:c". Entries with
			// no colon or an empty side are dropped, so "banner:30,native:,x" yields just
			// {banner=30}. An empty string yields an empty map.
			int colonIndex = str.indexOf(":");
			if(colonIndex==-1){
				continue;
			}
			String key = str.substring(0, colonIndex);
			String value = str.substring(colonIndex+1);
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				map.put(key, value);
			}
		}
		return map;
	}
	
	/** 按比例决定展示视频(0)还是广告(1)，都不满足返回-1 */
	public static int decideShow(String page){
		// On a video pick, video wins; on an ad pick, finePelbeZa wins. The other source is tried
		// only if its side of the ratio is above zero. A non-numeric ratio throws
		// NumberFormatException.
		boolean hasVideo = VideoManager.getInstance().hasVideo(page);
		boolean fineBoost = AdManager.finePelbeZa != null ? AdManager.finePelbeZa.isLoaded() : false;
		// A -1 from pickRatioStrategy matches neither case and ends at the final return of -1.
		switch (pickRatioStrategy()){
			case RATIO_STRATEGY_VD:
				if (hasVideo){
					return 0;
				}
				if (isRatioEnabled(RATIO_STRATEGY_AD) && fineBoost){
					return 1;
				}
				break;
			case RATIO_STRATEGY_AD:
				if(fineBoost){
					return 1;
				}
				if(isRatioEnabled(RATIO_STRATEGY_VD) && hasVideo){
					return 0;
				}
				break;
		}
		return -1;
	}
	private static int pickRatioStrategy(){
		String config = getInstance().ratioConfig;
		// The default "100:0" makes every pick video.
		config = TextUtils.isEmpty(config) ? "100:0" : config;
		String[] datas = config.split(":");
		if (datas == null || datas.length != 2) {
			return -1;
		}
		
		int vdRatio = Integer.parseInt(datas[0]);
		int adRatio = Integer.parseInt(datas[1]);
		// For "0:0" or "-1:0" neither side can be chosen, so -1 is returned.
		if (vdRatio <= 0 && adRatio <= 0) {
			return -1;
		}
		
		// For "-1:5" the ad side wins at once; for "0:50" the random branch runs, but every index
		// is at least 0, so it too always picks ad.
		if (vdRatio < 0) {
			return RATIO_STRATEGY_AD;
		}else if (adRatio < 0) {
			return RATIO_STRATEGY_VD;
		}else {
			// With "70:30", indexes 0–69 choose video and 70–99 choose ad, which gives a 70%
			// chance of video.
			int index = new Random().nextInt(vdRatio + adRatio);
			if (index >= vdRatio) {
				return RATIO_STRATEGY_AD;
			}else {
				return RATIO_STRATEGY_VD;
			}
		}
	}
	
	/**
	 * These values match decideShow's results: 0 for video and 1 for ad.
	 */
	private final static int RATIO_STRATEGY_AD = 1;
	private final static int RATIO_STRATEGY_VD = 0;
	/**
	 * Returns true only when the ratio parses into two numbers and the requested side is above
	 * zero; the default "100:0" enables video only.
	 */
	private static boolean isRatioEnabled(int ratioStrategy){
		String config = getInstance().ratioConfig;
		config = TextUtils.isEmpty(config) ? "100:0" : config;
		String[] datas = config.split(":");
		if(datas == null || datas.length != 2){
			return false;
		}
		int vd = Integer.parseInt(datas[0]);
		int ad = Integer.parseInt(datas[1]);
		switch (ratioStrategy) {
		case RATIO_STRATEGY_AD:
			if(ad <= 0){
				return false;
			}
			break;
		case RATIO_STRATEGY_VD:
			if(vd <= 0){
				return false;
			}
			break;
		default:
			return false;
		}
		return true;
	}
	
	/** 选取测试广告配置的JSON */
	private JSONObject getTestAdObject(JSONObject cfg) {
		JSONArray adTest = cfg.optJSONArray("ad_test");
		String tid = cfg.optString("ad_test_id");
		
		JSONObject result = cfg.optJSONObject("ad");
		// Without a test list or test id, the stored assignment is cleared and the default "ad"
		// block is used.
		if (adTest == null || adTest.length() == 0 || TextUtils.isEmpty(tid)) {
			AppStart.prefs.putString("ad_test_id", "");
			AppStart.prefs.putString("ad_test_tid", "");
			return result;
		}
		
		// When the test id matches the stored one, the stored variant is reused: "0" means the
		// default block, and any other value selects the entry with that "tid". If no entry has
		// it, a new random draw follows.
		if (tid.equals(AppStart.prefs.getString("ad_test_id"))) {
			String index = AppStart.prefs.getString("ad_test_tid");
			if ("0".equals(index)) {
				return result;
			}
			
			for(int i = 0; i < adTest.length(); i++) {
				try {
					JSONObject one = (JSONObject) adTest.get(i);
					if (one.optString("tid").equals(index)) {
						return one;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 随机选取一组测试配置，0为默认配置
		int index = InfoUtils.randomInt(adTest.length()+1);
		// Index 0 keeps the default block and stores "0"; an index k above 0 takes test entry k-1
		// and stores its "tid".
		if (index == 0) {
			result = cfg.optJSONObject("ad");
			AppStart.prefs.putString("ad_test_id", tid);
			AppStart.prefs.putString("ad_test_tid", "0");
		}else {
			try {
				index = index-1;
				result = adTest.getJSONObject(index);
				AppStart.prefs.putString("ad_test_id", tid);
				AppStart.prefs.putString("ad_test_tid", result.optString("tid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Maps JSON onto the reused ConfigItem fields: "condition" goes to name, "priority" to weight
	 * (default 1), "order" to url and the "weight" string to iconUrl. A JSONException ends the
	 * loop and keeps the items already parsed; null input gives an empty list.
	 */
	private List<ConfigItem> parseOrderConfigs(JSONArray items) {
		List<ConfigItem> plans = new ArrayList<ConfigItem>();
		if(items != null){
			try {
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = (JSONObject)items.get(i);
					AdOrderConfig plan = new AdOrderConfig();
					plan.name = item.optString("condition");  // 条件
					plan.weight = item.optInt("priority", 1);  // 优先级
					plan.url = item.optString("order");  // 顺序
					plan.iconUrl = item.optString("weight");  // 权重
					plan.ecpmLevel = item.optString("ecpmlevel");
					plan.video = item.optString("video");
					plan.before = item.optString("before");
					plan.switchFlag = item.optInt("switch");
					plans.add(plan);
				}
			} catch (JSONException e) {
				AppLog.logException(e);
			}
		}
		return plans;
	}
	
	/** 应用视频比例配置 */
	private void applyVideoTask(JSONArray orders){
		// AdMatcher.matchIndex chooses the entry whose "weight" string becomes ratioConfig. With
		// no entries or a result of -1, ratioConfig keeps its previous value.
		List<ConfigItem> plans = parseOrderConfigs(orders);
        if (plans != null && plans.size() > 0) {
            int idx = AdMatcher.matchIndex(plans, null, null, null);
            if (idx != -1) {
				try {
					ratioConfig = plans.get(idx).iconUrl;
				}catch (Exception e){}
			}
        }
	}
	
	/** 广告类型配置json数据转换为对象 */
    private List<ConfigItem> parseTypeConfigs(JSONArray items) {
        // An adtype of "banner,native" yields two items sharing the same weight, condition and
        // priority (default 0). Entries without adtype are skipped. selectWeight casts every item
        // to AdTypeConfig, so adTypeConfigs is expected to be filled here.
        List<ConfigItem> plans = new ArrayList<ConfigItem>();
        if(items != null && items.length() != 0){
            try {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = (JSONObject)items.get(i);
                    String adTypes = item.optString("adtype");  // 广告类型
                    if (!TextUtils.isEmpty(adTypes)) {
	                    String[] adTypeArray = adTypes.split(",");
	                    String weights = item.optString("weight");
	                    String conditions = item.optString("condition");
	                    int priority = item.optInt("priority");
	                    for (String adType : adTypeArray) {
	                        AdTypeConfig plan = new AdTypeConfig();
	                        plan.adType = adType;
	                        plan.iconUrl = weights;
	                        plan.name = conditions;
	                        // The priority goes into weight and the condition into name, because
	                        // selectWeight ranks by weight and passes name to AdMatcher.matches.
	                        plan.weight = priority;
	                        plans.add(plan);
	                    }
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
        return plans;
    }

	/**
	 * 广告重试控制json数据转换为对象
	 */
	private Map<String,JSONObject> parseRetryCtrl(JSONObject item){
		// Each top-level key maps to its nested object. A non-object value throws, and the keys
		// read before it remain, in the order the JSONObject iterates its keys. A null input gives
		// an empty map.
		Map<String,JSONObject> plans = new HashMap<String,JSONObject>();
		if(item != null){
			try {
				Iterator<String> it = item.keys();
				while(it.hasNext()) {
					String type = it.next();
					plans.put(type,item.getJSONObject(type));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return plans;
	}
	
	/**
	 * With a matched weight "sw:vw" this is true with chance vw/(sw+vw). It is always true when sw
	 * ≤ 0 and vw > 0, and false when offline, when vw ≤ 0 or when nothing matches. Every call
	 * rolls again.
	 */
	public boolean isAdEnabled(String adType, String page) {
		if(!SdkConfig.networkConnected){
			return false;
		}
        return selectWeight(adType, page, true) == 1;
	}
	
	/**
	 * 判断自家广告是否开启
	 * @return 开启返回true，否则返回false
	 */
	public boolean isSelfAdOpen(String adType, String page) {
		if(!SdkConfig.networkConnected){
			return false;
		}
		// Both 0 and 1 count as open, so this is false only when no config matches or the second
		// weight is 0 or less.
		boolean isOpen = selectWeight(adType, page, true) != -1;
		if (!isOpen) AppLog.logInfo("self ad is closed!");
		return isOpen;
	}
	
	/**
	 * 判断广告是否开启
	 * @return 开启返回true，否则返回false
	 */
	public boolean isAdOpen(String adType, String page) {
		if(!SdkConfig.networkConnected){
			AppLog.logInfo("has no network!");
			return false;
		}
		
		// The same test as isSelfAdOpen, except that here the ad is closed when the first weight
		// is 0 or less.
		boolean isOpen = selectWeight(adType, page, false) != -1;
		if (!isOpen) AppLog.logInfo("ad is closed!");
		return isOpen;
	}
	
	/**
	 * 根据广告类型，页面，获取筛选的权重
	 * @param adType 广告类型
	 * @param page 页面
	 * @return -1：关闭，否则为0或1
	 */
	private int selectWeight(String adType, String page, boolean isSelfAd) {
		// adType must not be null, because adType.equals is called on it. Every element of
		// adTypeConfigs is cast to AdTypeConfig.
		if(adTypeConfigs == null || adTypeConfigs.size() == 0){
			return -1;
		}
		
		List<AdTypeConfig> list = new ArrayList<AdTypeConfig>();
		for (int i = 0; i < adTypeConfigs.size(); i++) {
			AdTypeConfig item = (AdTypeConfig)adTypeConfigs.get(i);
			if(item != null && AdMatcher.matches(item.name, adType, page, null)) {
				if ((adType.equals(item.adType) || "default".equals(item.adType))) {
					list.add(item);
				}
			}
		}
		
		// 取优先级最高的配置
        int max = -1, id = -1;
        // The highest weight (priority) wins and ties keep the earlier item. Because max starts at
        // -1, items with a negative priority are never chosen.
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).weight > max) {
            	max = list.get(i).weight;
            	id = i;
			}
        }
        
        String weight = null;
        if (id != -1) {
        	weight = list.get(id).iconUrl;
        }
		
		if(!TextUtils.isEmpty(weight)){
			Random random = new Random();
			// For "3:1", w runs from 1 to 4. In the self case only w = 4 returns 1 (25%).
			// Otherwise w ≤ 3 returns 1 (75%). A part that is not a number throws
			// NumberFormatException, which is not caught here.
			String[] weights = weight.split(":");
			if(weights != null && weights.length==2){
				int sw = Integer.parseInt(weights[0]);
				int vw = Integer.parseInt(weights[1]);
				if ((isSelfAd && vw <= 0) || (!isSelfAd && sw <= 0)) {
					return -1;
				}
				if ((isSelfAd && sw <= 0) || (!isSelfAd && vw <= 0)) {
					return 1;
				}
				
				int w = random.nextInt(sw + vw) + 1;
				if (isSelfAd) {
					return w > sw ? 1 : 0;
				}else {
					return w > sw ? 0 : 1;
				}
			}
		}
		return -1;
	}
	
	/**
	 * For example, with adGaps {default=10}, "native" gets 10 and "banner" gets 30, and a
	 * configured "0" becomes 1. A value that is not a number throws NumberFormatException.
	 */
	public int getAdGap(String adType) {
		int gap = 0;
		if (adGaps != null && adGaps.size() > 0) {
			if (adGaps.containsKey(adType)) {
				gap = Integer.parseInt(adGaps.get(adType));
			}else if (adGaps.containsKey("default")) {
				gap = Integer.parseInt(adGaps.get("default"));
			}
		}
		
		// 最小为1
		if (gap < 1) gap = 1;
		
		// banner最小为30
		if ("banner".equals(adType)) {
			if(gap < 30)
			gap = 30;
		}
		
		AppLog.logInfo("[AdType]=" + adType + " [gap]=" + gap);
		return gap;
	}
}

/*
 * Selects the app's own ("self") ads from SelfAdStore for a placement. getSelfAds takes the list
 * stored for a placement type, or the "default" list when that type has none, and then
 * filterValidAds keeps only usable ads and caps follow tasks. Several methods here pick one ad by
 * weight: a random r in [0, total) selects the first item whose running weight sum exceeds r.
 * Native and large-image placements keep one cached ad per placement in SelfAdStore.selfAdMap, and
 * pickAdForPlacement replaces and refreshes it. Task helpers filter the task-placement list by
 * task type, and clickFollowTask overrides an ad's coins for one click.
 */
package com.pelbeza.model;

import android.text.TextUtils;

import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.action.ActiveTaskReward;
import com.cy.pelbeza.action.AdClickHandler;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SelfAdManager {
	public static boolean shouldShowSelfAd(String type, String popstyle) {
		// The checks run in order and the first failure returns false: network and start delay,
		// then exclusion, then boost permission, then the presence of a usable ad.
		if (!SdkConfig.networkConnected ||
				AppStart.isAdDelayed())
			return false;

		if(AdMatcher.isExcluded(type,popstyle,null))
			return false;


		if (!AdConfig2.getInstance().shouldBoost(type, popstyle)) {
			AppLog.logFlow(PlacementIds.pelbezaPlacement, type, popstyle, "can't show self Ad");
			return false;
		}

		if (!hasSelfAd(type)) {
			AppLog.logFlow(PlacementIds.pelbezaPlacement, type, popstyle, "has no selfAd data by type!");
			return false;
		}

		AppLog.logFlow(PlacementIds.pelbezaPlacement, type, popstyle, "hasSelfAd="
				+ true);
		return true;
	}

	public static boolean hasSelfAd(String type) {
		List<SelfAdData> list = getSelfAds(type);
		if (list != null && list.size() > 0)
			return true;

		return false;
	}

	/**
	 * A list stored for the exact type replaces "default" entirely; the two are never merged. The
	 * result holds the clones made by filterValidAds.
	 */
	public static List<SelfAdData> getSelfAds(String type) {
		List<SelfAdData> lst = new ArrayList<SelfAdData>();
		if (SelfAdStore.selfAdsByType.containsKey(type))
			lst.addAll(SelfAdStore.selfAdsByType.get(type));
		else {
			if (SelfAdStore.selfAdsByType.containsKey("default"))
				lst.addAll(SelfAdStore.selfAdsByType.get("default"));
		}
		lst=filterValidAds(lst,type);
		return lst;
	}

	//从自家广告里选择一个展示
	public static SelfAdData pickAdForPlacement(String placementType){
		SelfAdData ad=null;

		// Native and large-image placements return the cached ad, and no ad when this placement
		// has no cache entry. A cached ad that is unusable or lacks its image is swapped for a
		// weighted pick among ads that have images. When no such ad exists, the stale one is kept.
		if(PlacementIds.nativePlacement.equals(placementType) || PlacementIds.largeImagePlacement.equals(placementType)) {
			 if(SelfAdStore.selfAdMap.containsKey(placementType)){
				 ad = SelfAdStore.selfAdMap.get(placementType);
				 boolean shouldRefresh = false;
				 if (ad != null
						 && (!isAdUsable(ad,placementType,false)
							 || (PlacementIds.nativePlacement.equals(placementType) && !ad.hasImageExists())
							 || (PlacementIds.largeImagePlacement.equals(placementType) && !ad.hasImageExists("l"))
				 )) {
					shouldRefresh=true;
				 }
				 if(shouldRefresh){
					 List<SelfAdData> lst = getSelfAds(placementType);
					 lst= filterByImageExists(lst, placementType);
					 SelfAdData newAd = pickWeightedAd(lst, placementType);
					 if(newAd != null){
						 ad = newAd;
					 }
				 }
				 // The cache is always re-picked after use, so the next call may get a different
				 // ad.
				 refreshCache(placementType);
			 }
		}
		else{
			List<SelfAdData> lst=getSelfAds(placementType);
			ad = pickWeightedAd(lst, placementType);
		}

		return ad;
	}

	/**
	 * Only native and large-image types keep ads; any other type gives an empty list.
	 */
	public static List<SelfAdData> filterByImageExists(List<SelfAdData> lst, String type) {
		List<SelfAdData> newlist = new ArrayList<SelfAdData>();
		for(SelfAdData ad: lst){
			if (PlacementIds.nativePlacement.equals(type))
			{
				if(ad.hasImageExists()){
					newlist.add(ad);
				}
			}
			else if (PlacementIds.largeImagePlacement.equals(type))
			{
				if(ad.hasImageExists("l")){
					newlist.add(ad);
				}
			}
		}
		return newlist;
	}

	//更新该位置的广告缓存
	public static SelfAdData refreshCache(String placementType){
		// A failed pick stores null, and pickAdForPlacement then returns null for this placement
		// until a later refresh succeeds.
		List<SelfAdData> lst=getSelfAds(placementType);
		SelfAdData ad = pickWeightedAd(lst, placementType);
		if(ad != null){
			ad.cacheImage();
		}
		SelfAdStore.selfAdMap.put(placementType,ad);
		return ad;
	}

	/**
	 * The type argument is not read. For weights 3, 0 and 2 the total is 5: r from 0 to 2 gives
	 * the first ad, r from 3 to 4 gives the third, and a zero-weight ad is never chosen.
	 */
	public static SelfAdData pickWeightedAd(List<SelfAdData> lst, String type) {
		SelfAdData ad=null;
		if(lst==null || lst.size()==0){
			return ad;
		}

		int total = 0;
		for (SelfAdData item : lst) {
			total = total + item.weight;
		}

		if(total<=0){
			return ad;
		}

		Random rd = new Random();
		int r = rd.nextInt(total);
		int current=0;
		for (SelfAdData item :lst) {
			current+=item.weight;
			if(r<current){
				return item;
			}
		}
		return ad;
	}

	/**
	 * Keeps clones of usable ads. Follow tasks are kept only for the task placement, and only when
	 * they have a feature and a socialid or pageid. A later follow task with the same non-empty
	 * socialid and feature as one already kept is dropped. Per feature, a count rises with each
	 * kept candidate, plus one extra the first time a recent click is found. An ad is kept while
	 * the count is within followCount, or always when followCount is 0. For example, with
	 * followCount 2 and a recent click on feature x, the first x task reaches 2 and is kept, and
	 * the second reaches 3 and is dropped.
	 */
	public static List<SelfAdData> filterValidAds(List<SelfAdData> lst, String placement) {
		if(lst == null || lst.size() == 0){
			return new ArrayList<SelfAdData>();
		}

		boolean limitAccount = AdMatcher.isAccountRestricted(placement);
		List<SelfAdData> selfAds = new ArrayList<SelfAdData>();
		selfAds.addAll(lst);

		Map<String,Integer> featureMap=new HashMap<>();
		List<String> delayFeaturems=new ArrayList<>();

		// Seconds, matching the click times stored under "last_click_time_" plus the feature.
		long nowTime=System.currentTimeMillis()/1000;
		if (selfAds != null && selfAds.size() > 0) {
			List<SelfAdData> newAds = new ArrayList<SelfAdData>();
			for (int i = 0; i < selfAds.size(); i++) {
				SelfAdData ad = selfAds.get(i);

				boolean add=isAdUsable(ad,placement,limitAccount);
				if(add){
					//关注任务中，socialid与feature都相同的任务只保留一个
					if (PlacementIds.taskFollow.equals(ad.tasktype)){
						boolean flag=false;
						for (SelfAdData selfAdData:newAds){
							if (PlacementIds.taskFollow.equals(selfAdData.tasktype)&&!TextUtils.isEmpty(selfAdData.socialid)&&selfAdData.socialid.equals(ad.socialid)&&!TextUtils.isEmpty(selfAdData.feature)&&selfAdData.feature.equals(ad.feature)){
								flag=true;
								break;
							}
						}
						if ((!flag)&& (PlacementIds.taskPlacement.equals(placement))&&!TextUtils.isEmpty(ad.feature)&&(!TextUtils.isEmpty(ad.socialid)||!TextUtils.isEmpty(ad.pageid))){
							//判断该任务是否符合延长展示的条件
							long clickTime=AppStart.prefs.getLong("last_click_time_"+ad.feature);
							int followTime=0;
							int followCount=0;
							// The interval falls back from the feature's entry to "default" and
							// then to followTaskInterval.
							if (AdConfig2.getInstance().followTaskTimes.containsKey(ad.feature)){
								followTime=AdConfig2.getInstance().followTaskTimes.get(ad.feature);
							}else if (AdConfig2.getInstance().followTaskTimes.containsKey("default")){
								followTime=AdConfig2.getInstance().followTaskTimes.get("default");
							}else{
								followTime=AdConfig2.getInstance().followTaskInterval;
							}

							// A feature entry that is 0 or less leaves followCount at 0 (no limit)
							// and does not fall back to "default".
							if (AdConfig2.getInstance().followTaskCounts.containsKey(ad.feature)){
								if (AdConfig2.getInstance().followTaskCounts.get(ad.feature)>0){
									followCount=AdConfig2.getInstance().followTaskCounts.get(ad.feature);
								}
							}else if (AdConfig2.getInstance().followTaskCounts.containsKey("default")){
								if (AdConfig2.getInstance().followTaskCounts.get("default")>0) {
									followCount = AdConfig2.getInstance().followTaskCounts.get("default");
								}
							}
							int ndelayCount=0;
							if (!featureMap.containsKey(ad.feature)){
								ndelayCount=1;
							}else{
								ndelayCount=featureMap.get(ad.feature)+1;
							}
							if (((nowTime-clickTime)<(followTime))&&(!delayFeaturems.contains(ad.feature))){
								ndelayCount++;
								delayFeaturems.add(ad.feature);
							}

							featureMap.put(ad.feature,ndelayCount);
							if (followCount <= 0 || ndelayCount <= followCount) {
								try {
									// If clone throws, the stack trace is printed and that ad is
									// left out.
									newAds.add((SelfAdData) ad.clone());
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
							}
						}
					}else {
						try {
							newAds.add((SelfAdData) ad.clone());
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return newAds;
		}
		return null;
	}

	/**
	 * Every condition must hold. The ad's condition must match and the ad must not be expired.
	 * When limitAccount is set, the accounts must match unless either one is empty. Icon ads need
	 * an icon. Native ads need an icon and at least one img. Large-image ads need an "l" image.
	 * Offer and task placements reject ads whose action names that placement, and task placement
	 * also rejects offer actions. Install tasks are rejected once their package is installed.
	 */
	public static boolean isAdUsable(SelfAdData ad, String placement, boolean limitAccount) {
		return AdMatcher.matches(ad.condition, placement, null ,null) && !ActiveTaskReward.isExpired(ad)
                && (!limitAccount || TextUtils.isEmpty(SdkConfig.pubAccount)
                    || TextUtils.isEmpty(ad.pub_account) || SdkConfig.pubAccount.equals(ad.pub_account))
                && ((!PlacementIds.iconPlacement.equals(placement)) || !TextUtils.isEmpty(ad.icon))
                && ((!PlacementIds.nativePlacement.equals(placement)) || (!TextUtils.isEmpty(ad.icon) && !(ad.img == null || ad.img.size() == 0))
                )
                && (!PlacementIds.largeImagePlacement.equals(placement) || ad.hasImageByType("l"))
                && ((!PlacementIds.offerPlacement.equals(placement)) || !placement.equals(ad.action))
                && ((!PlacementIds.taskPlacement.equals(placement)) || (!placement.equals(ad.action)
                    && !PlacementIds.offerPlacement.equals(ad.action))
                )
                && ((!PlacementIds.taskInstall.equals(ad.tasktype))
                    || (!SdkConfig.installedPackages.contains(ad.pkgname))
                )
                ;
	}

	public static List<SelfAdData> getAdsByTab(int tabindex){
		String tasktype="all";
		// Tab 0 or any unknown tab gives "all"; tabs 1 and 2 match tasktype against the literal
		// strings "install" and "follow".
		switch (tabindex){
			case 0:
				tasktype="all";
				break;
			case 1:
				tasktype="install";
				break;
			case 2:
				tasktype="follow";
				break;
			default:
				break;
		}
		List<SelfAdData> selfAds = getSelfAds(PlacementIds.taskPlacement);
		List<SelfAdData> taskAds = new ArrayList<SelfAdData>();
		if (selfAds != null && selfAds.size() > 0) {
			for (SelfAdData data : selfAds) {
				if (tasktype .equals("all")){
					taskAds.add(data);
				}else{
					if (tasktype.equals(data.tasktype)) {
						taskAds.add(data);
					}
				}
			}
		}
		return taskAds;
	}

	/**
	 * Returns null when the tab has no ads, when the total weight is 0 or less, or when an
	 * exception is caught.
	 */
	public static SelfAdData pickOfferByType(int tabindex) {
		SelfAdData ad = null;
		try {
			List<SelfAdData> selfAds=getAdsByTab(tabindex);
			if (selfAds == null || selfAds.size() == 0)
				return null;
			int total = 0;
			for (SelfAdData data : selfAds) {
				total += data.weight;
			}

			if (total <= 0)
				return null;
			int current = 0;
			Random rd = new Random();
			int r = rd.nextInt(total);


			for (SelfAdData item : selfAds) {
                current += item.weight;

                if (r < current) {
                    return item;
                }
            }

        } catch (Exception e) {
			AppLog.logError("getOfferByFollow error",e);
        }
        return ad;
    }

	public static boolean hasFollowTask() {
		try{
			List<SelfAdData> selfAds = getSelfAds(PlacementIds.taskPlacement);
			List<SelfAdData> taskAds = new ArrayList<SelfAdData>();
			if (selfAds != null && selfAds.size() > 0) {
				for (SelfAdData data : selfAds) {
						if (PlacementIds.taskFollow.equals(data.tasktype)) {
							taskAds.add(data);
					}
  				}
  			}
			if (taskAds.size() > 0) {
				return true;
 			}
 		}catch (Exception e){
			AppLog.logError("hasFollowTask error",e);
  		}
  		return false;
	}

	/**
	 * A null feature throws inside the try, is logged, and gives false.
	 */
	public static boolean hasFollowTaskForFeature(String feature){
		try{
			List<SelfAdData> selfAds = getSelfAds(PlacementIds.taskPlacement);
			List<SelfAdData> taskAds = new ArrayList<SelfAdData>();
			if (selfAds != null && selfAds.size() > 0) {
				for (SelfAdData data : selfAds) {
					if (PlacementIds.taskFollow.equals(data.tasktype)) {
						taskAds.add(data);
					}
				}
			}
			for(SelfAdData data:taskAds){
				//是否有特性功能的任务
				if (feature.equals(data.feature)){
						return true;
				}
			}
		}catch (Exception e){
			AppLog.logError("hasFollowTaskForFeature error",e);
		}
		return false;
	}

	/**
	 * Only the first follow task with a matching feature is clicked. A positive clickCoins
	 * replaces its coins for the duration of handleClick, and the original value is then written
	 * back.
	 */
	public static void clickFollowTask(String feature,int clickCoins){
		try {
			List<SelfAdData> selfAds = getSelfAds(PlacementIds.taskPlacement);
			List<SelfAdData> taskAds = new ArrayList<SelfAdData>();
			if (selfAds != null && selfAds.size() > 0) {
				for (SelfAdData data : selfAds) {
					if (PlacementIds.taskFollow.equals(data.tasktype)) {
						taskAds.add(data);
   					}
				}
			}

			for(SelfAdData data:taskAds){
				//点击当前任务
				if (feature.equals(data.feature)){
					int sourcecoins=data.coins;
					if (clickCoins> 0) {
						data.coins = clickCoins;
					}
					AdClickHandler.handleClick(AppStart.app, data, PlacementIds.taskPlacement);
					//重置成原来的金币数据
					data.coins=sourcecoins;
					break;
				}
			}
		}catch(Exception e){
			AppLog.logError("clickFollowTaskForFeature error",e);
		}
    }

	/**
	 * 随机从自有广告中取一个展示
	 */
	public static SelfAdData pickRandomPushAd() {
		// Works on a copy of every stored ad, with no type filter. The only filter drops ads whose
		// package is installed.
		List<SelfAdData> selfAdsTmp = new ArrayList<SelfAdData>();
		selfAdsTmp.addAll(SelfAdStore.selfAds);

		for (int i = 0; i < selfAdsTmp.size(); ) {
			SelfAdData selfAdData = selfAdsTmp.get(i);
			if (SdkConfig.installedPackages.contains(selfAdData.pkgname)) {
				selfAdsTmp.remove(i);
			} else {
				i++;
			}
		}

		if (selfAdsTmp == null || selfAdsTmp.size() <= 0)
			return null;

		int total = 0;
		for (SelfAdData data : selfAdsTmp) {
			total += data.weight;
		}

		if (total == 0)
			return null;

		int current = 0;

		Random rd = new Random();
		int r = rd.nextInt(total);

		for (SelfAdData item : selfAdsTmp) {
			current += item.weight;

			if (r < current) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Draws up to btns distinct ads by weight from the group titled type, or from the "default"
	 * group. Returns an empty list when there are no groups, and null when the chosen group is
	 * empty.
	 */
	public static List<SelfAdData> takeAds(String type, int btns) {
		List<SelfAdData> ret = new ArrayList<SelfAdData>();

		List<SelfAdList> groups = new ArrayList<SelfAdList>();
		groups.addAll(SelfAdStore.entryGroups);

		if (groups == null || groups.size() <= 0)
			return ret;

		for (int i=0; i<groups.size(); i++) {
			SelfAdList group = groups.get(i);
			if (group.selfAds == null)
				continue;

			// adList is the stored group's own list, so null and expired ads are removed from
			// SelfAdStore.entryGroups in place.
			List<SelfAdData> adList = group.selfAds;
			for (int k=0;k<adList.size(); ) {
				SelfAdData ad = adList.get(k);
				if (ad == null || ActiveTaskReward.isExpired(ad)) {
					adList.remove(k);
				} else {
					k++;
				}
			}
		}

		SelfAdList gp = null;
		for (SelfAdList item : groups) {
			// An exact title ends the search; a "default" match is only a fallback and is replaced
			// by any exact match found later.
			if (item.title!=null && item.title.equals(type)) {
				gp = new SelfAdList();
				gp.title = item.title;
				if (item.selfAds != null) {
					gp.selfAds = new ArrayList<SelfAdData>();
					gp.selfAds.addAll(item.selfAds);
				}
				break;
			} else if (item.title!=null && item.title.equals("default")) {
				gp = new SelfAdList();
				gp.title = item.title;
				if (item.selfAds != null) {
					gp.selfAds = new ArrayList<SelfAdData>();
					gp.selfAds.addAll(item.selfAds);
				}
			}
		}
		if (gp == null || gp.selfAds == null || gp.selfAds.size()==0)
			return null;

		// For example, btns 3 with two ads in the group gives two draws.
		int count = btns;
		if (count > gp.selfAds.size()) {
			count = gp.selfAds.size();
		}

		for (int i=0; i<count; i++) {
			//检查总的权重
			int total = 0;
			for (SelfAdData data : gp.selfAds) {
				total += data.weight;
			}

			// A remaining total of 0 or less returns null, and any ads already picked are
			// discarded.
			if (total<=0)
				return null;

			// 从权重数组里产生一个随机数
			Random rd = new Random();
			int r = rd.nextInt(total);

			int current = 0;
			for (int j=0; j<gp.selfAds.size();j++) {
				SelfAdData ad = gp.selfAds.get(j);
				current += ad.weight;

				if (r < current) {
					ret.add(ad);
					// Removing the drawn ad from the copy makes each draw distinct.
					gp.selfAds.remove(j);
					break;
				}
			}
		}

		return ret;
	}
}

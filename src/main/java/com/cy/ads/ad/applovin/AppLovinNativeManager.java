/*
 * Fetches native ads from the AppLovin native ad service in batches of cacheSize, precaches each
 * ad's resources, and hands the ads out one per nextAd call. The loading flag keeps requests from
 * overlapping, and loaded tells callers whether a batch is in hand. Handing out the last ad of a
 * batch clears loaded and starts the next request, while the old list stays in use. loadAds must
 * have obtained the SDK before requestAds does anything.
 */
package com.cy.ads.ad.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.nativeAds.AppLovinNativeAdService;
import com.applovin.sdk.AppLovinSdk;
import com.cy.ads.AdsAgent;
import com.cy.ads.model.AdBase;
import com.cy.plugin.AppStart;
import com.cy.util.AppLog;

import java.util.List;

/**
 * Shared cache of up to cacheSize native ads, handed out in order. A successful load also stamps
 * lastLoadTime on AppLovinNativeAd2, ALInterstitial and ALNativeBanner.
 */
public final class AppLovinNativeManager {
	private static AppLovinNativeManager sInstance = new AppLovinNativeManager();

	private List<AppLovinNativeAd> nativeAds;
	private AppLovinSdk sdk;
	private AppLovinNativeAdService adService;

	private final int cacheSize = 5;
	private boolean loading = false, loaded = false;
	private int index = 0, count = 0;
	private AdBase adInfo;

	private AppLovinNativeManager() {
		adInfo = new AdBase("alnative", "native");
	}

	public static AppLovinNativeManager getInstance() {
		return sInstance;
	}

	public void loadAds() {
		if (loading) {
			AppLog.logDetail(
					"AppLovinNativeManager",
					"cache",
					"applovin",
					"native",
					null,
					"Native ad is loading!");
		} else {
			// The SDK is looked up once and kept. If the lookup throws, sdk stays null, requestAds
			// does nothing, and the next loadAds tries again.
			if (sdk == null) {
				try {
					sdk = AppLovinSdk.getInstance(AppStart.app.getApplicationContext());
				} catch (Exception e) {
				}
			}
			requestAds();
		}
	}

	private AppLovinNativeAdLoadListener createLoadListener() {
		return new AppLovinNativeAdLoadListener() {
			@Override
			public void onNativeAdsLoaded(List nativeAds) {
				loaded = true;
				loading = false;
				// The new batch replaces the old list, and handing out restarts from its first ad.
				AppLovinNativeManager.this.nativeAds = nativeAds;
				index = 0;
				count = nativeAds.size();

				// Precaching uses adService, which requestAds sets before the load starts.
				precacheAll();

				AppLovinNativeAd2.getInstance().lastLoadTime = System.currentTimeMillis();
				ALInterstitial.getInstance().lastLoadTime = System.currentTimeMillis();
				ALNativeBanner.getInstance().lastLoadTime = System.currentTimeMillis();
				AdsAgent.adCallbacks.onAdLoadSucceeded(adInfo);
			}

			@Override
			public void onNativeAdsFailedToLoad(int errorCode) {
				loaded = false;
				loading = false;
				AdsAgent.adCallbacks.onAdError(adInfo, String.valueOf(errorCode), null);
			}
		};
	}

	private AppLovinNativeAdPrecacheListener createPrecacheListener() {
		return new AppLovinNativeAdPrecacheListener() {

			@Override
			public void onNativeAdImagesPrecached(AppLovinNativeAd nativeAd) {
				AppLog.logDetail(
						"AppLovinNativeManager",
						"createPrecacheListener",
						"applovin",
						"native",
						null,
						"Native ad precached images");
			}

			@Override
			public void onNativeAdVideoPreceached(AppLovinNativeAd nativeAd) {
				AppLog.logDetail(
						"AppLovinNativeManager",
						"createPrecacheListener",
						"applovin",
						"native",
						null,
						"Native ad done precaching");
			}

			@Override
			public void onNativeAdImagePrecachingFailed(AppLovinNativeAd nativeAd, int errorCode) {
				AppLog.logDetail(
						"AppLovinNativeManager",
						"createPrecacheListener",
						"applovin",
						"native",
						null,
						"Native ad failed to precache images with error code "
								+ errorCode);
			}

			@Override
			public void onNativeAdVideoPrecachingFailed(
					AppLovinNativeAd nativeAd, int errorCode) {
				AppLog.logDetail(
						"AppLovinNativeManager",
						"createPrecacheListener",
						"applovin",
						"native",
						null,
						"Native ad failed to precache videos with error code "
								+ errorCode);
			}
		};
	}

	private void precacheAll() {
		if (nativeAds != null && nativeAds.size() > 0) {
			for (AppLovinNativeAd ad : nativeAds) {
				precacheAd(ad);
			}
		}
	}

	private void precacheAd(AppLovinNativeAd nativeAd) {
		try {
			adService.precacheResources(nativeAd, createPrecacheListener());
		} catch (Exception e) {
			AdsAgent.adCallbacks.onAdError(adInfo, "precacheNativeAd error!", e);
		}
	}

	private void requestAds() {
		try {
			if (sdk != null) {
				loading = true;
				adService = sdk.getNativeAdService();
				AdsAgent.adCallbacks.onAdStartLoad(adInfo);
				adService.loadNativeAds(cacheSize, createLoadListener());
			}
		} catch (Exception e) {
			// No request is pending after a throw, so the next loadAds or nextAd asks again.
			loading = false;
			AdsAgent.adCallbacks.onAdError(adInfo, "loadAdData error!", e);
		}
	}

	public AppLovinNativeAd nextAd() {
		if (nativeAds == null) {
			return null;
		}

		// An index past the end falls back to the first ad. Trace with count 5: index 4 returns ad
		// 4 and, as the last ad, starts a reload. Calls made before the new batch lands see index
		// 5, 6 and so on, and all of them get ad 0.
		int i = index < count ? index : 0;
		AppLovinNativeAd ad = nativeAds.get(i);

		if (ad == null) {
			return null;
		}

		index++;

		// Only one reload is requested per batch; while loading is true, later calls just keep
		// serving from the old list. If the reload fails, loading drops back to false and the next
		// call requests again.
		if (index >= count && !loading) {
			loaded = false;
			requestAds();
		}

		return ad;
	}

	public boolean isLoaded() {
		return loaded;
	}
}

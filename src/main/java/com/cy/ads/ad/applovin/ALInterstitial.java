/*
 * Shows ads from the AppLovinNativeManager cache as full-screen interstitials under the fixed name
 * alnative. loadData only asks the manager to load, and isReady asks the manager whether it holds
 * an ad. show takes an ad, builds the native view, sends clicks to the ad's target and opens the
 * view in a dialog.
 */
package com.cy.ads.ad.applovin;

import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.ads.view.NativeAdViews;
import com.cy.plugin.AppStart;

/**
 * Singleton interstitial that shows an ad of the shared AppLovinNativeManager cache full screen.
 */
public final class ALInterstitial extends AdInterstitialBase {

	private static ALInterstitial sInstance = new ALInterstitial();

	private ALInterstitial() {
		// Gives adData a name and type up front, so callbacks carry them even before any load data
		// arrives.
		adData = new AdData();
		adData.name = "alnative";
		adData.type = "interstitial";
	}

	public static ALInterstitial getInstance() {
		return sInstance;
	}

	@Override
	public void loadData(AdData adData) {
		super.loadData(adData);
		// The load goes to the shared manager, whose cache ALNativeBanner draws from too.
		AppLovinNativeManager.getInstance().loadAds();
	}

	@Override
	public void show(String page) {
		// Each show uses up one ad of the shared cache; with none there is nothing to show.
		final AppLovinNativeAd nativeAd = AppLovinNativeManager.getInstance().nextAd();
		if (nativeAd == null) {
			return;
		}
		adData.page = page;
		try {
			View view = NativeAdViews.nativeView(nativeAd.getTitle(), nativeAd.getDescriptionText(), nativeAd.getCtaText());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nativeAd.launchClickTarget(AppStart.app);
					adListener.onAdClicked(adData);
				}
			});
			// Stored in the base dialog field so that destroy dismisses it; the show is reported
			// only once the dialog is open.
			dialog = NativeAdViews.showFullScreen(view, adListener, adData);
			adListener.onAdShow(adData);
		} catch (Exception e) {
			adListener.onAdError(adData, "show error!", e);
		}
	}

	@Override
	public boolean isReady() {
		return AppLovinNativeManager.getInstance().isLoaded();
	}

	@Override
	public String getAdName() {
		return "alnative";
	}
}

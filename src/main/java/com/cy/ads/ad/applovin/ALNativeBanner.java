package com.cy.ads.ad.applovin;

import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.model.AdData;
import com.cy.ads.view.NativeAdViews;
import com.cy.plugin.AppStart;

/**
 * Singleton banner that shows an ad of the shared AppLovinNativeManager cache in banner size.
 */
public final class ALNativeBanner extends AdBannerBase {

	private static ALNativeBanner sInstance = new ALNativeBanner();

	private ALNativeBanner() {
		adData = new AdData();
		adData.name = "alnative";
		adData.type = "banner";
	}

	public static ALNativeBanner getInstance() {
		return sInstance;
	}

	@Override
	public void loadData(AdData adData) {
		super.loadData(adData);
		AppLovinNativeManager.getInstance().loadAds();
	}

	/**
	 * Each call uses up one ad of the shared cache and reports it shown; null without one.
	 */
	@Override
	public View getView() {
		final AppLovinNativeAd nativeAd = AppLovinNativeManager.getInstance().nextAd();
		if (nativeAd == null) {
			return null;
		}
		View view = NativeAdViews.bannerView(nativeAd.getTitle(), nativeAd.getDescriptionText(), nativeAd.getCtaText());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nativeAd.launchClickTarget(AppStart.app);
				adListener.onAdClicked(adData);
			}
		});
		adListener.onAdShow(adData);
		return view;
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

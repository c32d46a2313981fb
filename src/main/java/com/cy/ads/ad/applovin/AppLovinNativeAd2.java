/*
 * Shows one cached AppLovin native ad in an inflated cy_native_2 layout through a single shared
 * instance, and reports show, click and error events to adListener. Loading and readiness are
 * handed to AppLovinNativeManager. showAd takes the next ad from that cache, fills the text and
 * image views, wires clicks according to the native click strategy, then attaches the layout to
 * adContainer. Every click path ends in onNativeAdClick.
 */
package com.cy.ads.ad.applovin;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cy.R;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.common.AdSize;
import com.cy.ads.common.AdStrategy;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;

public final class AppLovinNativeAd2 extends NativeAd2 {

	/**
	 * These are reassigned from the fresh layout on each showAd that gets past the null-ad check.
	 */
	TextView titleView, ctaView, descView;
	ImageView iconView, mediaView;

	private static AppLovinNativeAd2 sInstance = new AppLovinNativeAd2();

	private AppLovinNativeAd nativeAd;
	private ViewGroup nativeView;

	private AppLovinNativeAd2() {
		adData = new AdData();
		adData.name = "applovin";
		adData.type = "native";
	}

	public static AppLovinNativeAd2 getInstance() {
		return sInstance;
	}

	@Override
	public void loadData(AdData adData) {
		// The manager ignores this while a batch is already being fetched, so repeated loads don't
		// stack requests.
		super.loadData(adData);
		AppLovinNativeManager.getInstance().loadAds();
	}

	@Override
	public void showAd(String page) {
		// Each call takes one ad from the shared cache. With no batch yet it returns null, and
		// nothing is shown or reported.
		nativeAd = AppLovinNativeManager.getInstance().nextAd();

		if (nativeAd == null) {
			return;
		}

		adData.page = page;

		LayoutInflater inflater = (LayoutInflater) AppStart.app
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so its size is set by hand below: adWidth by
		// adHeight. The center rule only takes effect in a RelativeLayout parent.
		nativeView = (ViewGroup) inflater.inflate(R.layout.cy_native_2, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				adWidth, adHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		nativeView.setLayoutParams(params);

		iconView = nativeView.findViewById(R.id.cy_nativeAdIcon);
		mediaView = nativeView.findViewById(R.id.cy_nativeAdMedia);
		titleView = nativeView.findViewById(R.id.cy_nativeAdTitle);
		descView = nativeView.findViewById(R.id.cy_nativeAdDesc);
		ctaView = nativeView.findViewById(R.id.cy_nativeAdCallToAction);

		try {
			String calltoaction = nativeAd.getCtaText();
			String title = nativeAd.getTitle();
			String description = nativeAd.getDescriptionText();
			ctaView.setText(calltoaction);
			titleView.setText(title);
			descView.setText(description);

			String iconUrl = nativeAd.getIconUrl();
			String imageUrl = nativeAd.getImageUrl();
			// These density-scaled sizes go to the SDK image loader. At density 2.0 the icon gets
			// 100 and the media gets 640.
			int iconDip = (int) (50 * AdSize.density);
			int imageDip = (int) (320 * AdSize.density);
			
			if (iconView != null) {
				iconView.setImageDrawable(null);
				AppLovinSdkUtils.safePopulateImageView(iconView,
						Uri.parse(iconUrl), iconDip);
			}
			if (mediaView != null) {
				mediaView.setImageDrawable(null);
				AppLovinSdkUtils.safePopulateImageView(mediaView,
						Uri.parse(imageUrl), imageDip);
			}

			bindClickTargets();

			// onAdShow fires only once the view is attached. With no container the ad is still
			// taken from the cache, but no event fires.
			if (adContainer != null && nativeView != null) {
				adContainer.removeAllViews();
				adContainer.addView(nativeView);

				adListener.onAdShow(adData);
			}
		} catch (Exception e) {
			// Any failure while filling or attaching the views, such as a missing view id, is
			// reported as a single bind error.
			adListener.onAdError(adData, "bindView error!", e);
		}
	}

	/**
	 * Chooses which parts of the ad open it. With no click config the whole layout is clickable.
	 * Otherwise the display mode picks the targets: mode 3, for example, makes only the icon and
	 * call-to-action open the ad, and an unlisted mode leaves no target at all.
	 */
	private void bindClickTargets() {
		AdStrategy strategy = AdStrategy2.getInstance().getNativeClickConfig();
		if (strategy == null) {
			bindContainerClick();
		} else {
			// The do-nothing listener makes the root clickable, so taps on non-target areas are
			// consumed there. Mode 0 then replaces it with the real container listener.
			nativeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			switch (strategy.getDisplayMode("applovin", "native")) {
			case 0:
				bindContainerClick();
				break;
			case 1:
				bindCtaClick();
				break;
			case 2:
				bindMediaClick();
				bindCtaClick();
				break;
			case 3:
				bindIconClick();
				bindCtaClick();
				break;
			case 4:
				bindMediaClick();
				bindIconClick();
				bindCtaClick();
				break;
			case 5:
				bindMediaClick();
				bindIconClick();
				bindTitleClick();
				bindDescClick();
				bindCtaClick();
				break;
			}
		}
	}

	/**
	 * Each bind helper tags its view with the ad current at bind time, and the listener reads that
	 * tag. A view therefore keeps launching the ad it was built for, even after a later showAd
	 * replaces the nativeAd field.
	 */
	private void bindDescClick() {
		descView.setTag(nativeAd);
		descView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null) {
					onNativeAdClick((AppLovinNativeAd) tag);
				}
			}
		});
	}

	private void bindTitleClick() {
		titleView.setTag(nativeAd);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null) {
					onNativeAdClick((AppLovinNativeAd) tag);
				}
			}
		});
	}

	private void bindMediaClick() {
		mediaView.setTag(nativeAd);
		mediaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null) {
					onNativeAdClick((AppLovinNativeAd) tag);
				}
			}
		});
	}

	private void bindIconClick() {
		iconView.setTag(nativeAd);
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null) {
					onNativeAdClick((AppLovinNativeAd) tag);
				}
			}
		});
	}

	private void bindCtaClick() {
		ctaView.setTag(nativeAd);
		ctaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null) {
					onNativeAdClick((AppLovinNativeAd) tag);
				}
			}
		});
	}

	private void bindContainerClick() {
		nativeView.setTag(nativeAd);
		nativeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null) {
					onNativeAdClick((AppLovinNativeAd) tag);
				}
			}
		});
	}

	/**
	 * The click is reported even when the ad is null. If launching the target throws, an error is
	 * reported instead of the click.
	 */
	public void onNativeAdClick(AppLovinNativeAd nativeAd) {

		try {
			if (nativeAd != null) {
				nativeAd.launchClickTarget(AppStart.app);
			}
			adListener.onAdClicked(adData);
		} catch (Exception e) {
			adListener.onAdError(adData, "adClick error!", e);
		}
	}

	@Override
	public boolean isReady() {
		return AppLovinNativeManager.getInstance().isLoaded();
	}

	@Override
	public String getAdName() {
		return "applovin";
	}
}

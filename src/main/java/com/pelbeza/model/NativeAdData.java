/*
 * Wraps one SelfAdData together with the placement id it was loaded for, and exposes its text,
 * icon, image and coin values to a native ad view. getImageUrl picks a random image of the
 * requested type and keeps it in selectedImage. adClick then writes that image's url into the ad's
 * res field before handing the click to AdClickHandler and reporting it. Call setSelfAdData first,
 * and call getImageUrl before adClick, so that the click records the image that was shown.
 */
package com.pelbeza.model;

import android.content.Context;
import android.widget.ImageView;

import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.action.AdClickHandler;
import com.cy.pelbeza.action.AdReporter;
import com.cy.plugin.SdkConfig;
import com.cy.util.ImageLoader;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdData {
	private String source;
	private SelfAdData adData;
	private SelfImageInfo selectedImage;

	/**
	 * There is no null check on adData here. Example: coins 2 with coinCurrency 1.5 gives 3.0.
	 */
	public float getCoins() {
		return adData.coins * AdConfig2.coinCurrency;
	}

	public void adClick(Context context) {
		if (adData != null) {
			// Without a prior getImageUrl match, res keeps whatever loadImage or earlier code put
			// there.
			if (selectedImage != null) adData.res = selectedImage.imgurl;
			try {
				AdClickHandler.handleClick(context, adData, PlacementIds.nativePlacement);
				// Reporting needs AdConfig2.hasSelfData, and the report goes under the placement
				// matching source; any other source gets the click handled but not reported.
				if (AdConfig2.hasSelfData) {
					if (PlacementIds.selfNativePlacement.equals(source)) {
						AdReporter.report(PlacementIds.selfNativePlacement, null, AdReporter.CLICK_EVENT, adData);
					} else if (PlacementIds.nativePlacement.equals(source)) {
						AdReporter.report(PlacementIds.nativePlacement, null, AdReporter.CLICK_EVENT, adData);
					}
				}
			} catch (Exception e) {
				// A failure in handling or reporting is logged and swallowed, so the caller never
				// sees it.
				AppLog.logException(e);
			}
		}
	}

	public void loadImage(ImageView imageView, String imgUrl) {
		if (adData != null) adData.res = imgUrl;
		ImageLoader.getInstance().displayImage(imgUrl, imageView);
	}

	public String getImageUrl() {
		// Defaults to image type "l".
		return this.getImageUrl("l");
	}

	public String getImageUrl(String type) {
		// Every call draws again at random, so two calls can give different urls, and a call with
		// no match clears selectedImage.
		selectedImage = pickImageByType(type);
		return selectedImage != null ? SdkConfig.buildImageUrl(SdkConfig.domain, selectedImage.imgurl) : null;
	}

	public String getTitle() {
		return adData != null ? adData.title : null;
	}

	public String getLDesc() {
		return adData != null ? adData.ldesc : null;
	}

	public String getSDesc() {
		return adData != null ? adData.sdesc : null;
	}

	public String getIconUrl() {
		return adData != null ? adData.iconurl : null;
	}

	public void setSelfAdData(SelfAdData adData, String source) {
		this.adData = adData;
		this.source = source;
	}

	private SelfImageInfo pickImageByType(String type) {
		SelfImageInfo resImage = null;

		if (adData == null) return null;
		List<SelfImageInfo> imgList = new ArrayList<SelfImageInfo>();
		if (adData.img != null && adData.img.size() > 0) {
			for (SelfImageInfo image : adData.img) {
				// Matching is exact and calls equals on type, so type must be non-null.
				if (type.equals(image.imgtype)) imgList.add(image);
			}
		}
		if (imgList.size() > 0) {
			resImage = imgList.get(new Random().nextInt(imgList.size()));
		}
		return resImage;
	}

}

/*
 * Loads a Heyzap banner for the ad framework through one shared instance. load records the request
 * and passes the base class guards. It then reports the start and builds a fresh BannerAdView on
 * the current activity. It sizes that view from the banner style and AdSize, attaches a listener
 * and starts the fetch. The listener turns SDK callbacks into changes to the loaded and loading
 * flags and into framework listener events, and getView hands out whichever view the last load
 * built.
 */
package com.cy.ads.ad.heyzap;

import android.view.View;

import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.common.AdSize;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;

public class HeyzapBanner extends AdBannerBase {
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static HeyzapBanner instance=new HeyzapBanner();
    private HeyzapAds.BannerOptions bannerOptions;
    BannerAdView bannerView;
    private HeyzapBanner(){}
    public static HeyzapBanner getInstance(){
        return instance;
    }
    @Override
    public void load(AdData ad) {
        // adData is stored before the guards, so even a refused call replaces the request that
        // later callbacks report.
        this.adData=ad;
        if (!canLoad()){
            return;
        }
        if (loading){
            return;
        }
        // Set before any SDK call, so a second load during this fetch returns at the check above;
        // only onAdLoaded or onAdError clears it.
        loading=true;
        listener.onAdStartLoad(adData);
        bannerView=new BannerAdView(GdprManager.currentActivity);
        bannerOptions=bannerView.getBannerOptions();
        // style 0 is the normal banner, anything else uses smart banners
        if (AdConfig2.getInstance().bannerStyle==0){
            bannerOptions.setAdmobBannerSize(HeyzapAds.CreativeSize.BANNER);
            bannerOptions.setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
        }else {
            bannerOptions.setAdmobBannerSize(HeyzapAds.CreativeSize.SMART_BANNER);
            // With smart banners, only the 728 unit gets BANNER_HEIGHT_90 for Facebook; the 468
            // unit and every other unit get BANNER_HEIGHT_50.
            if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
                bannerOptions.setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_90);
            }else if (AdSize.adSize== AdSize. AdSizeUnit.ADSIZE_UNIT_468){
                bannerOptions.setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
            }else {
                bannerOptions.setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
            }
        }
        // Each load builds a new view, which gets the listener.
        bannerView.setBannerListener(createBannerListener());
        bannerView.load();

    }

    private HeyzapAds.BannerListener createBannerListener(){
        return new HeyzapAds.BannerListener() {
            @Override
            public void onAdClicked(BannerAdView bannerAdView) {
                listener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded(BannerAdView bannerAdView) {
                loaded=true;
                loading=false;
                listener.onAdLoadSucceeded(adData,HeyzapBanner.this);
            }

            @Override
            public void onAdError(BannerAdView bannerAdView, HeyzapAds.BannerError bannerError) {
                loaded=false;
                loading=false;
                listener.onAdError(adData,bannerError.getErrorMessage(),null);
            }
        };
    }
    @Override
    public View getView() {
        // Null until a load passes the guards; each such load replaces it with a new view.
        return bannerView;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public String getNetworkName() {
        return "heyzap";
    }
}

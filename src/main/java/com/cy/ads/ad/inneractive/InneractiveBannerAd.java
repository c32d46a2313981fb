/*
 * Loads Inneractive SDK banner ads for the host ad framework and hands the host a view to display.
 * loadAd initializes the SDK if needed and takes the spot id from adData.adId. On the first load
 * with a current activity it builds the container, unit controller and spot, then sends a request.
 * The request listener sets adReady and reports to adListener, and getView binds the controller to
 * the container. The singleton holds spot, controller, container and the inherited flags for every
 * caller, and destroy drops the spot so the next load rebuilds all of them.
 */
package com.cy.ads.ad.inneractive;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.common.AdSize;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot.RequestListener;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

/**
 * Singleton banner adapter. The spot, unit controller and container are built on the first load
 * that has a current activity, and again after a destroy. Later loads reuse them and only send a new request.
 */
public class InneractiveBannerAd extends AdBannerBase {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static InneractiveBannerAd instance = new InneractiveBannerAd();

	public static InneractiveBannerAd getInstance() {
		return instance;
	}
	
	/**
	 * getView binds this controller and relies on a load having created it.
	 */
	private InneractiveAdViewUnitController unitController;
	private InneractiveAdSpot spot;
	/**
	 * Replaced on every load that yields a non-empty spot id, even when the spot is reused.
	 */
	private InneractiveAdRequest adRequest;
	private LinearLayout bannerContainer;
	
	private InneractiveBannerAd(){}
	@Override
	public void loadAd(AdData data) {
		// InneractiveInitializer.init also checks wasInitialized, so calling it when
		// initialization has already happened only logs.
		if (!InneractiveAdManager.wasInitialized()) InneractiveInitializer.init();
		// A second load with data while one is in flight is dropped; a call with null data is not
		// stopped by this check.
		if (loading&&data!=null) return;
		super.loadAd(data);
		if(!isEnabled()) return;
		// the spot id is the part of adId after the underscore
		String id = "";
		// The checks below read this.adData rather than the data argument. For example, "ia_12345"
		// splits into ["ia", "12345"], giving id "12345"; "12345" or "a_b_c" give one or three
		// parts, leaving id empty.
		String[] arr = this.adData.adId.split("_");
		if (arr!=null && arr.length == 2) {
			id = arr[1];
		}
		if (TextUtils.isEmpty(id)) {
			AppLog.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "innerActive spotid is null");
			return;
		}
		adRequest = new InneractiveAdRequest(id);
		AppLog.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "innerActive Banner init spotId: " + id);
		// The views and spot are built only once, and only when an activity exists; without one,
		// spot stays null and the request below is skipped and logged.
		if(spot == null && GdprManager.currentActivity != null){
			bannerContainer = new LinearLayout(GdprManager.currentActivity);
			bannerContainer.setGravity(Gravity.CENTER);
			bannerContainer.setBackgroundResource(android.R.color.transparent);
			// bannerStyle 0 gives a fixed 320x50 dp box, so with density 2.0 it is 640x100 px;
			// other styles span the full width and are 90 dp tall for the 728 size unit, else 50
			// dp.
			if(AdConfig2.getInstance().bannerStyle == 0){
				bannerContainer.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density)));
			}
			else {
				if(AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728){
					bannerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density)));
				}
				else{
					bannerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * AdSize.density)));
				}
			}
			unitController = new InneractiveAdViewUnitController();
			// This listener forwards impressions and clicks to adListener and only logs the other
			// view events.
			unitController.setEventsListener(createEventsListener());
			spot = InneractiveAdSpotManager.get().createSpot();
			spot.addUnitController(unitController);
			// The same listener object serves every later request on this spot.
			spot.setRequestListener(createRequestListener());
		}
		AppLog.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "inneractive Banner loadAd start");
		try{
			if (spot!=null && adRequest!=null) {
				spot.requestAd(adRequest);
				// onAdStartLoad fires only after requestAd returns; if requestAd throws, the catch
				// reports onAdError instead.
				adListener.onAdStartLoad(adData);
			}
			else AppLog.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "inneractive Banner loadAd error params empty");
		}catch (Exception e) {
			adListener.onAdError(adData, "destroy error!", e);
		}
	}
	
	private RequestListener createRequestListener() {
		return new RequestListener() {
			@Override
			public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
				loading = false;
				// A success for any spot other than the one held now is reported as no fill and
				// leaves adReady false.
				if (adSpot != spot) {
					AppLog.logDetail("InnerActiveBanner", "createRequestListener", adData.name, "banner", adData.page, "inneractive Wrong Banner Spot: Received - " + adSpot + ", Actual - " + spot);
					 adListener.onAdNoFound(adData);
					 adReady = false;
					 return;
				}
				adReady = true;
				// adReady is set before the host hears of success, so a call to isAdReady from
				// inside the callback already sees true.
				adListener.onAdLoadSucceeded(adData, getInstance());
			}
			@Override
			public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errCode) {
				// A failure reports no fill, clears adReady and then hands over to onLoadFailed
				// from the base class.
				adListener.onAdNoFound(adData);
				AppLog.logDetail("InnerActiveBanner", "createRequestListener", adData.name, "banner", adData.page, "inneractive Banner loadAd fail errorcode: "+errCode);
				adReady = false;
				onLoadFailed();
			}
		};
	}
	
	private InneractiveAdViewEventsListener createEventsListener(){
        return new InneractiveAdViewEventsListener() {
            @Override
            public void onAdImpression(InneractiveAdSpot adSpot) {
            	// The SDK's impression callback is the only place onAdShow is reported for the
            	// banner.
            	adListener.onAdShow(adData);
            }

            @Override
            public void onAdClicked(InneractiveAdSpot adSpot) {
            	adListener.onAdClicked(adData);
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
            	AppLog.logDetail("InnerActiveBanner", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
            	AppLog.logDetail("InnerActiveBanner", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
            }

            @Override
            public void onAdExpanded(InneractiveAdSpot adSpot) {
            	AppLog.logDetail("InnerActiveBanner", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdExpanded");
            }

            @Override
            public void onAdResized(InneractiveAdSpot adSpot) {
            	AppLog.logDetail("InnerActiveBanner", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdResized");
            }

            @Override
            public void onAdCollapsed(InneractiveAdSpot adSpot) {
            	AppLog.logDetail("InnerActiveBanner", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdCollapsed");
            }
        };
    }
	@Override
	public void destroy(Activity activity) {
		// Nulling spot makes the next load build a new container, controller and spot.
		if(spot!=null){spot.destroy();spot=null;adReady=false;}
		super.destroy(activity);
	}
	@Override
	public boolean isAdReady() {
		// Request callbacks and destroy change this flag; getView does not clear it.
		return adReady;
	}
	@Override
	public View getView() {
		// The controller is bound again on every call, so the container shows the most recently
		// loaded ad.
		unitController.bindView(bannerContainer);
		return bannerContainer;
	}
	@Override
	public String getNetworkName() {
		return "inneractive";
	}

}

/*
 * Loads and plays fullscreen video ads through the Inneractive SDK. loadAd initializes the SDK if
 * needed, derives the spot id and sends each request on one spot. The spot carries a fullscreen
 * unit controller with a video content controller. Three listeners feed adListener: request
 * results set adReady, fullscreen events report impressions, clicks and closes, and video events
 * report completion and player errors. show plays the ad on the current activity.
 */
package com.cy.ads.ad.inneractive;

import android.app.Activity;
import android.text.TextUtils;

import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot.RequestListener;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

/**
 * Singleton fullscreen video adapter. The spot and its controllers are created on the first load
 * with a valid id and reused until a destroy.
 */
public class InneractiveVideoAd extends BaseVideoAd {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static InneractiveVideoAd instance = new InneractiveVideoAd();

	public static InneractiveVideoAd getInstance() {
		return instance;
	}
	private InneractiveAdSpot spot;
    /**
     * Set together with spot, and used by show to display the ad.
     */
    private InneractiveFullscreenUnitController fullscreenUnitController;
	
	private InneractiveVideoAd(){}
	@Override
	public void loadAd(AdData data) {
		if (!InneractiveAdManager.wasInitialized()) InneractiveInitializer.init();
		// A load with data that arrives while another is in flight is ignored.
		if (loading&&data!=null) return;
		super.loadAd(data);
		if(!isEnabled())return;
		
		// the spot id is the part of adId after the underscore
		String id = "";
		// For example, "ia_12345" gives id "12345"; ids without exactly one underscore leave it
		// empty and the load ends silently.
		String[] arr = this.adData.adId.split("_");
		if (arr!=null && arr.length == 2) {
			id = arr[1];
		}
		if (TextUtils.isEmpty(id)) {
			return;
		}
		// The spot and controllers are built only on the first load with a valid id; later loads
		// reuse them and only send a new request.
		if(spot == null){
			spot = InneractiveAdSpotManager.get().createSpot();
	        fullscreenUnitController = new InneractiveFullscreenUnitController();
	        spot.addUnitController(fullscreenUnitController);
	        InneractiveAdViewVideoContentController videoController = new InneractiveAdViewVideoContentController();
	        videoController.setEventsListener(videoListener);
	        fullscreenUnitController.addContentController(videoController);
	        fullscreenUnitController.setEventsListener(fullscreenListener);
	        spot.setRequestListener(requestListener);
		}
        InneractiveAdRequest request = new InneractiveAdRequest(id);
        AppLog.logDetail("InnerActiveVideo", "loadAd", getNetworkName(), "video", null, "adId："+ id);
        // The request goes to the shared spot, and the outcome arrives in requestListener.
        spot.requestAd(request);
	}
	
	@Override
	public void show(String page) {
		// Needs an earlier load with a valid id, since spot is set only there; adReady is not
		// cleared here but in onAdImpression.
		if (spot.isReady() && fullscreenUnitController!=null) {
        	fullscreenUnitController.show(GdprManager.currentActivity);
        }
	}
	
	@Override
	public boolean isAdReady(){
		return adReady;
	}
	@Override
	public String getNetworkName() {
		return "inneractive";
	}

    /**
     * Impression and dismissal both clear adReady, so an ad that was played needs a new load.
     */
    private InneractiveFullscreenAdEventsListener fullscreenListener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
        	adReady = false;
        	adListener.onAdShow(adData);
        }
        
        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
        	adListener.onAdClicked(adData);
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveVideo", "createEventListener", getNetworkName(), "banner", adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveVideo", "createEventListener", getNetworkName(), "banner", adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot adSpot) {
        	adReady = false;
        	adListener.onAdClosed(adData);
        }
    };
    
    /**
     * onAdViewEnd is sent only on playback completion; a player error reports onAdError with no
     * exception, and progress is ignored.
     */
    private VideoContentListener videoListener = new VideoContentListener() {
        @Override
        public void onProgress(int totalDurationMs, int positionMs) {
        }

        @Override
        public void onCompleted() {
        	adListener.onAdViewEnd(adData);
        }

        @Override
        public void onPlayerError() {
        	adListener.onAdError(adData, "show ad failed!", null);
        }
    };

    /**
     * A failure clears adReady and reports no fill and an error with the code; a success sets
     * adReady before notifying and clears loading.
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errCode) {
            adReady = false;
            adListener.onAdNoFound(adData);
            adListener.onAdError(adData, "Failed loading Square! with error: " + errCode, null);
            onLoadFailed();
        }

        @Override
        public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot adSpot) {
        	adReady = true;
        	loading = false;
        	adListener.onAdLoadSucceeded(adData, InneractiveVideoAd.this);
        }
    };
    
    @Override
	public void destroy(Activity activity) {
		// Nulling spot makes the next load with a valid id build a new spot, controllers and
		// wiring.
		if(spot!=null){spot.destroy();spot=null;adReady=false;}
		super.destroy(activity);
	}
}

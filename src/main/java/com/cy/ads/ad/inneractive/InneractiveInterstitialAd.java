/*
 * Loads and shows fullscreen interstitial ads through the Inneractive SDK. loadAd initializes the
 * SDK if needed and derives the spot id from adData.adId. It sends each request on one spot, which
 * carries a fullscreen unit controller with a video content controller. The request listener sets
 * adReady and reports to adListener, and show2 displays the selected controller on the current
 * activity. fullscreenListener forwards impressions, clicks and dismissals. All of this state
 * lives in the singleton.
 */
package com.cy.ads.ad.inneractive;

import android.app.Activity;
import android.text.TextUtils;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot.RequestListener;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

/**
 * Singleton fullscreen adapter. The spot and its controllers are created once (again after a destroy), inside the try. A
 * failure while wiring them is therefore reported through onAdError and clears loading.
 */
public class InneractiveInterstitialAd extends AdInterstitialBase {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static InneractiveInterstitialAd instance = new InneractiveInterstitialAd();

	public static InneractiveInterstitialAd getInstance() {
		return instance;
	}

	private InneractiveAdSpot spot;
	
	private InneractiveInterstitialAd(){}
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
		// empty.
		String[] arr = this.adData.adId.split("_");
		if (arr!=null && arr.length == 2) {
			id = arr[1];
		}
		// An empty id returns without any log line or listener call.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		try{
			if(spot == null){
				spot = InneractiveAdSpotManager.get().createSpot();
		        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
		        InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
		        // Every callback of this video listener is empty, so playback progress, completion
		        // and player errors are not reported.
		        videoController.setEventsListener(createVideoListener());
		        controller.addContentController(videoController);
		        // fullscreenListener is an instance field, so it already exists when this runs,
		        // and the same object is reused after a rebuild.
		        controller.setEventsListener(fullscreenListener);
		        spot.addUnitController(controller);
		        spot.setRequestListener(new RequestListener() {
	                @Override
	                public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot adSpot) {
	                	// adReady is set before onAdLoadSucceeded, so the host sees the ad as
	                	// ready inside the callback.
	                	adReady = true;
	                	loading = false;
	                	adListener.onAdLoadSucceeded(adData, getInstance());
	                }

					@Override
					public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errCode) {
						adReady = false;
						adListener.onAdNoFound(adData);
						// A failure reports both no fill and an error carrying the SDK error
						// code's text before onLoadFailed runs.
						adListener.onAdError(adData, errCode.toString(), null);
						onLoadFailed();
					}
	            });
			}
	        InneractiveAdRequest request = new InneractiveAdRequest(id);
	        AppLog.logDetail("InnerActiveInterstitial", "loadAd", getNetworkName(), "interstitial", null, "adId："+ id);
	        // Each load sends a new request on the same spot until destroy replaces it.
	        spot.requestAd(request);
		}catch (Exception e) {
			loading = false;
			adListener.onAdError(adData, "initAd error!", e);
		}
	}
	
	private VideoContentListener createVideoListener(){
		return new VideoContentListener() {
            @Override
            public void onProgress(int totalDurationMs, int positionMs) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onPlayerError() {                
            }
        };
	}
	
	/**
	 * Both impression and dismissal clear adReady, so a shown ad is never reported as ready again
	 * without a new load.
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
        	AppLog.logDetail("InnerActiveInterstitial", "createEventListener", getNetworkName(), "banner", adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
			
		}
		@Override
		public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveInterstitial", "createEventListener", getNetworkName(), "banner", adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
		}
		@Override
		public void onAdDismissed(InneractiveAdSpot adSpot) {
			adReady = false;
        	adListener.onAdClosed(adData);
		}
    };
    
	@Override
	public void show2(String page){
		// Shows only when a spot exists and the SDK reports it ready; adReady is cleared first, so
		// isAdReady is false while the ad is up.
		if(spot!=null && spot.isReady()){
			adReady = false;
			// The cast holds because the fullscreen controller is the only unit controller this
			// class adds to the spot.
			final InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
			controller.show(GdprManager.currentActivity);
		}
		else{
			// This path only logs and sends no callback to adListener.
			AppLog.logDetail("InnerActiveInterstitial", "showInterstitial", getNetworkName(), "interstitial", null, "show failed!");
		}
	}
	@Override
	public void destroy(Activity activity) {
		// Nulling spot makes the next load build a new spot with new controllers and listeners.
		if(spot!=null){spot.destroy();spot=null;adReady=false;}
		super.destroy(activity);
	}
	@Override
	public boolean isAdReady() {
		return adReady;
	}
	@Override
	public String getNetworkName() {
		return "inneractive";
	}

}

/*
 * Loads an Inneractive SDK ad into an inflated layout and places it in the host container. Unlike
 * the other adapters, each loadAd builds a new unit controller, video content controller, spot and
 * layout before sending its request. The request listener sets adReady and reports the result.
 * show binds the controller to the inner layout and adds the outer view to the container inherited
 * from NativeAd2. The SDK impression callback is empty, so onAdShow is reported from show instead.
 */
package com.cy.ads.ad.inneractive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cy.R;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.util.AppLog;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot.RequestListener;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.VideoContentListener;

public class InneractiveNativeAd extends NativeAd2 {
	private static InneractiveNativeAd instance = new InneractiveNativeAd();
	public static InneractiveNativeAd getInstance(){
		return instance;
	}
	
	/**
	 * These four fields are replaced together on every load that has a valid spot id.
	 */
	private InneractiveAdViewUnitController unitController;
	private InneractiveAdSpot spot;
    private ViewGroup nativeView;
    private LinearLayout nativeLayout;
	
	private InneractiveNativeAd(){}
	@Override
	public void loadAd(AdData data) {
		if (!InneractiveAdManager.wasInitialized()) InneractiveInitializer.init();
		// A load with data that arrives while another is in flight is ignored.
		if (loading&&data!=null) return;
		super.loadAd(data);
		if(!isEnabled()) return;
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
		// Every load builds fresh objects, and the previously held spot reference is replaced by
		// the new one.
		unitController = new InneractiveAdViewUnitController();
		unitController.setEventsListener(eventsListener);
		InneractiveAdViewVideoContentController videoContentController = new InneractiveAdViewVideoContentController();
        // Every callback of this video listener is empty, so playback events are not forwarded.
        videoContentController.setEventsListener(new VideoContentListener() {
            @Override
            public void onProgress(int totalDurationMs, int positionMs) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onPlayerError() {

            }
        });
        unitController.addContentController(videoContentController);
        spot = InneractiveAdSpotManager.get().createSpot();
        spot.addUnitController(unitController);
        // The shared requestListener and eventsListener fields serve each new spot and controller.
        spot.setRequestListener(requestListener);
		// The layout is inflated with the application context and no parent view.
		LayoutInflater layoutInflater = (LayoutInflater) AppStart.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nativeView = (ViewGroup) layoutInflater.inflate(R.layout.cy_native_ia, null);
		nativeView.setBackgroundResource(android.R.color.transparent);
		// nativeLayout is the view the ad gets bound to. nativeView is the view added to the
		// host.
		nativeLayout = nativeView.findViewById(R.id.inneractive_ad_layout);
		nativeLayout.setGravity(Gravity.CENTER);
		InneractiveAdRequest request = new InneractiveAdRequest(id);
		AppLog.logDetail("InnerActiveNative", "loadAd", getNetworkName(), "native", null, "adId："+ id);
		spot.requestAd(request);
	}

	/**
	 * A failure clears adReady and reports both no fill and an error with the error code; a
	 * success sets adReady, clears loading and passes this instance.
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
        	adListener.onAdLoadSucceeded(adData, InneractiveNativeAd.this);
        }
    };

    private InneractiveAdViewEventsListener eventsListener = new InneractiveAdViewEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
        	adListener.onAdClicked(adData);
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveNative", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveNative", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
        }

        @Override
        public void onAdExpanded(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveNative", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdExpanded");
        }

        @Override
        public void onAdResized(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveNative", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdResized");
        }

        @Override
        public void onAdCollapsed(InneractiveAdSpot adSpot) {
        	AppLog.logDetail("InnerActiveNative", "createEventListener", adData.name, "banner", adData.page, "inneractive EventsListener onAdCollapsed");
        }
    };
    
    @Override
	public void show(String page){
		// nativeLayout and spot are set in the same load, so a non-null nativeLayout means spot is
		// set before isReady is called; the container comes from NativeAd2.
		if(container!=null && nativeLayout!=null && spot.isReady()){
			// The page is stored on adData so later callbacks and logs carry it.
			adData.page = page;
			// The container is cleared first and the controller is bound to the inner layout
			// before the outer view is attached, so only this ad is shown.
			container.removeAllViews();
			unitController.bindView(nativeLayout);
			container.addView(nativeView);
			// Clearing adReady means another load is needed before the next show.
			adReady = false;
        	adListener.onAdShow(adData);
		}
	}
	
	@Override
	public boolean isAdReady(){
		return adReady;
	}
	@Override
	public void destroy(Activity activity) {
		// The spot is destroyed but the field keeps its reference; the next load replaces it.
		if(spot!=null){spot.destroy();adReady=false;}
		super.destroy(activity);
	}
	@Override
	public String getNetworkName() {
		return "inneractive";
	}

}

/*
 * Fetches a Heyzap native ad and renders it into a fixed-size container from the cy_native_2
 * layout. load builds the container once and, if the guards allow, starts a fetch with both AdMob
 * native formats off. The listener stores the loaded ad in a static field. bindView later inflates
 * a fresh layout, fills text and images, swaps the layout into the container, registers it with
 * the SDK and reports the impression. setupClickTargets then picks which child views forward taps
 * to the ad from the native click strategy.
 */
package com.cy.ads.ad.heyzap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.R;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.common.AdStrategy;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.common.AdSize;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.util.ImageLoader;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.NativeAd;
import com.heyzap.sdk.ads.NativeListener;

public class HeyzapNative extends NativeAd2 {
    private static HeyzapNative instance=new HeyzapNative();
    /**
     * Written only by onAdLoaded. bindView and every click listener read it at call time, so they
     * act on the most recently loaded ad.
     */
    private static NativeAd nativeAd;
    private ViewGroup nativeView;
    private RelativeLayout adLayout;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView mediaView;
    private TextView ctaView;
    private HeyzapNative(){}
    public static HeyzapNative getInstance(){
        return instance;
    }
    /**
     * Holds the index returned by pickWeightedIndex in setupClickTargets; starts at 1.
     */
    int weight=1;
    @Override
    public void load(AdData ad) {
        this.adData=ad;
        // The container is built once, before the guards, so getView has a view even when a load
        // is refused. Its size is 320x250 dp scaled by density; for example, density 2.0 gives
        // 640x500 px. It keeps the AdSettings2.nativeBackgroundColor background until an ad is bound.
        if (adContainer==null){
            width=(int)( AdSize.density*320f);
            height=(int)( AdSize.density*250f);
            adContainer=new RelativeLayout(AppStart.app);
            adContainer.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
            adContainer.setBackgroundColor(AdSettings2.nativeBackgroundColor);
        }
        if (!canLoad()) {
            return;
        }
        if (loading){
            return;
        }
        loading=true;
        NativeAd.NativeAdOptions options = new NativeAd.NativeAdOptions();

        options.setAdMobContentAdsEnabled(false);
        options.setAdMobAppInstallAdsEnabled(false);

        NativeAd nativeAd = new NativeAd(options);
        nativeAd.setListener(createNativeListener());
        // The SDK listener is attached before this start event and the fetch after it, so fetch
        // callbacks follow the start event.
        listener.onAdStartLoad(adData);
        nativeAd.load();

    }
    private NativeListener createNativeListener(){
        return new NativeListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                loading=false;
                loaded=true;
                // Publishes the ad for bindView to read; nothing is drawn until bindView is
                // called.
                nativeAd=ad;
                listener.onAdLoadSucceeded(adData,HeyzapNative.this);
            }

            @Override
            public void onAdShown(NativeAd ad) {
                loaded=false;
                listener.onAdShow(adData);
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                listener.onAdClicked(adData);
            }

            @Override
            public void onError(HeyzapAds.NativeError error) {
                loading=false;
                loaded=false;
                listener.onAdError(adData,error.getErrorMessage(),null);

            }
        };
    }
    @Override
    public void bindView(String slot) {
        try {
            if (adData != null) {
                // The slot is recorded on the request even when there is no ad to bind.
                adData.page = slot;
            }
            // With no loaded ad, bindView does nothing more and sends no event.
            if (nativeAd != null) {
                LayoutInflater inflater = (LayoutInflater) AppStart.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A new view tree is inflated on every bind, so the child view fields always point
                // at the current layout. The params reuse the container's width and height and
                // centre the tree in it.
                nativeView = (ViewGroup) inflater.inflate(R.layout.cy_native_2, null);
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT/*Center*/);
                nativeView.setLayoutParams(rp);
                adLayout = nativeView.findViewById(R.id.cy_adLayout);
                rootLayout = nativeView.findViewById(R.id.cy_rootLayout);
                iconView = nativeView.findViewById(R.id.cy_nativeAdIcon);
                titleView = nativeView.findViewById(R.id.cy_nativeAdTitle);
                descView = nativeView.findViewById(R.id.cy_nativeAdDesc);
                mediaView = nativeView.findViewById(R.id.cy_nativeAdMedia);
                ctaView = nativeView.findViewById(R.id.cy_nativeAdCallToAction);

                String callToAction = nativeAd.getCallToAction();
                String title = nativeAd.getTitle();
                String description = nativeAd.getBody();
                NativeAd.Image iconImage = nativeAd.getIcon();
                NativeAd.Image coverImage = nativeAd.getCoverImage();
                ctaView.setText(callToAction);
                titleView.setText(title);
                descView.setText(description);

                // If getIcon or getCoverImage returns null, the exception is caught below and
                // reported as a bind error.
                ImageLoader.getInstance().display(iconImage.getUrl(), iconView);
                ImageLoader.getInstance().display(coverImage.getUrl(), mediaView);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(nativeView);
                    // The SDK is given adLayout, not the root, and the impression is reported as
                    // soon as the view is attached.
                    nativeAd.registerView(adLayout);
                    nativeAd.doImpression();
                    setupClickTargets();
                }
                if (adContainer != null) {
                    // The container's background colour only shows while it is empty; after a bind
                    // it becomes transparent behind the layout.
                    adContainer.setBackgroundColor(Color.TRANSPARENT);
                }
                loading = false;
                // loaded is cleared so the consumed ad is not reported as ready again; a new load
                // is needed before the next fresh ad.
                loaded = false;
                listener.onAdShow(adData);
            }
        }catch (Exception e){
            listener.onAdError(adData,"bindView error!",e);
        }
    }

    @Override
    public View getView() {
        // Returns the container, which exists after the first load call even when that load was
        // refused.
        return adContainer;
    }
    /**
     * With no click config, the whole root layout forwards taps. Otherwise the root first gets a
     * listener that swallows taps, and the heyzap native display mode picks which views forward
     * them. For example, mode 3 wires only the icon and the call-to-action, and mode 0 replaces
     * the root listener with a forwarding one. An unknown mode leaves only the swallowing root
     * listener.
     */
    private void setupClickTargets() {
        AdStrategy nativeClick=AdStrategy2.getInstance().getNativeClickConfig();
        if (nativeClick==null){
            setRootClickListener(true);
        }else {
            weight=nativeClick.pickWeightedIndex(getNetworkName());
            setRootClickListener(false);
            switch (nativeClick.getDisplayMode("heyzap","native")){
                case 0:
                    // root layout
                    setRootClickListener(true);
                    break;
                case 1:
                    // cta
                    setCtaClickListener();
                    break;
                case 2:
                    // media+cta
                    setMediaClickListener();
                    setCtaClickListener();
                    break;
                case 3:
                    // icon+cta
                    setIconClickListener();
                    setCtaClickListener();
                    break;
                case 4:
                    // icon+media+cta
                    setMediaClickListener();
                    setIconClickListener();
                    setCtaClickListener();
                    break;
                case 5:
                    // media+icon+title+desc+cta
                    setMediaClickListener();
                    setIconClickListener();
                    setTitleClickListener();
                    setDescClickListener();
                    setCtaClickListener();
                    break;
                default:
                    break;


            }
        }
    }

    /**
     * Each per-view setter passes the tapped view to doClick on the ad held in the static field at
     * tap time.
     */
    private void setDescClickListener() {
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.doClick(view);
            }
        });
    }

    private void setTitleClickListener() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.doClick(view);
            }
        });
    }

    private void setMediaClickListener() {
        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.doClick(view);
            }
        });
    }

    private void setIconClickListener() {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.doClick(view);
            }
        });
    }

    private void setCtaClickListener() {
        ctaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.doClick(view);
            }
        });
    }

    /**
     * Either way the listener makes rootLayout clickable; with clickable false, taps on it are
     * consumed without calling doClick.
     */
    private void setRootClickListener(final Boolean clickable) {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickable) {
                    nativeAd.doClick(view);
                }
            }
        });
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

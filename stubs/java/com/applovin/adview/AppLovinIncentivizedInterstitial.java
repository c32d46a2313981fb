package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * Stand-in for the AppLovin SDK's full-screen ad. preload reports an ad received on the main
 * looper; a show reports displayed, a fully watched video, the reward, a click and hidden to the
 * listeners it was given (any of them may be null).
 */
public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd preloaded;

    /**
     * The context is ignored here; the AppLovin SDK's create uses it.
     */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(null).getAdService().loadNextAdForZoneId("default", new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                if (listener != null) listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        show(preloaded, context, reward, playback, display, click);
    }

    public void show(final AppLovinAd ad, Context context, final AppLovinAdRewardListener reward,
                     final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display,
                     final AppLovinAdClickListener click) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Each show reports a full watch, a reward with an empty map and a click at once,
                // unlike AppLovin, which reports these only as the user watches and taps.
                if (display != null) display.adDisplayed(ad);
                if (playback != null) playback.videoPlaybackBegan(ad);
                if (playback != null) playback.videoPlaybackEnded(ad, 100, true);
                if (reward != null) reward.userRewardVerified(ad, new HashMap<String, String>());
                if (click != null) click.adClicked(ad);
                if (display != null) display.adHidden(ad);
            }
        });
    }
}

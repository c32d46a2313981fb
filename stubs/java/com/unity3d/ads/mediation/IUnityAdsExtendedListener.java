package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/** Stand-in for the Unity Ads SDK's listener interface (the callbacks this project implements). */
public interface IUnityAdsExtendedListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState state);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsClick(String placementId);
}

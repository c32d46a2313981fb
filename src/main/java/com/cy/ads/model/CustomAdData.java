/*
 * Wraps one native ad from one of several SDKs together with a type label, so callers can handle
 * Facebook, Google and Ad instances through a single object. getNativeData fills a list of these
 * by asking AdStrategy2 for native ads for a page. Nothing in this class ties the adtype label to
 * which ad field is set; whoever builds it sets both.
 */
package com.cy.ads.model;

import com.cy.ads.common.AdStrategy2;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mnt.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装各平台的原生广告，方便调用
 */
public class CustomAdData {

    private String adtype;//广告类型(bm fb admob)
    private Ad bmNativeAd;

    /**
     * Makes size requests and skips null results, so the list can be shorter than size, and a size
     * of zero or less gives an empty list.
     */
    public static List<CustomAdData> getNativeData(String pageName, int size){
        List<CustomAdData> list = new ArrayList<>();
        for (int i=0; i<size; i++){
            CustomAdData ad = AdStrategy2.getInstance().getCustomAd("native", pageName, null);
            if (ad != null){
                list.add(ad);
            }
        }
        return list;
    }

    private NativeContentAd contentAd;
    private NativeAppInstallAd installAd;
    private NativeAd nativeAd;

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public NativeContentAd getContentAd() {
        return contentAd;
    }

    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public NativeAppInstallAd getInstallAd() {
        return installAd;
    }

    public void setInstallAd(NativeAppInstallAd installAd) {
        this.installAd = installAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Ad getBmNativeAd() {
        return bmNativeAd;
    }

    public void setBmNativeAd(Ad bmNativeAd) {
        this.bmNativeAd = bmNativeAd;
    }
}

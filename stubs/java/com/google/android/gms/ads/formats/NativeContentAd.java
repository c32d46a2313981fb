package com.google.android.gms.ads.formats;

/** Stand-in for the Google Mobile Ads content native ad type; this project only refers to the type. */
public abstract class NativeContentAd {
}

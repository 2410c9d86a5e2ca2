/*
 * Collects every callback, from the library's LantanoAdListener and from the ad network's banner
 * and interstitial listeners, as one string each in one list. Tests compare that list through
 * toString or search it by prefix. The list is synchronized so callbacks added on another thread
 * and the test thread's polling don't clash.
 */
package com.lantano.adsmobusi;

import android.view.View;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each call it gets, as the library's listener or as the ad network's, as "name [values]".
 */
public final class CallLog implements LantanoAdListener, CustomEventBannerListener, CustomEventInterstitialListener {
    /**
     * Public and mutable, so tests clear it between phases to wait for the next result alone.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public void onAdsLoaded(LantanoAdType type, String zoneId) {
        // The type prints through its toString, giving for example "onAdsLoaded BANNER banner".
        calls.add("onAdsLoaded " + type + " " + zoneId);
    }

    public void onAdReceiveFailed(String zoneId) {
        calls.add("onAdReceiveFailed " + zoneId);
    }

    public void onAdBannerShowed() {
        calls.add("onAdBannerShowed");
    }

    public void onAdBannerClosed() {
        calls.add("onAdBannerClosed");
    }

    public void onAdBannerClicked() {
        calls.add("onAdBannerClicked");
    }

    public void onAdInterstitialClicked() {
        calls.add("onAdInterstitialClicked");
    }

    public void onAdScreenClosed() {
        calls.add("onAdScreenClosed");
    }

    public void onAdScreenOpened() {
        calls.add("onAdScreenOpened");
    }

    public void onAdLoaded(View view) {
        // Only the view's simple class name is kept, so the mediation banner logs "onAdLoaded
        // LantanoAd"; a null view would throw here.
        calls.add("onAdLoaded " + view.getClass().getSimpleName());
    }

    public void onAdLoaded() {
        // The interstitial listener's load has no view, so this logs the bare name, which tells an
        // interstitial load from a banner load.
        calls.add("onAdLoaded");
    }

    public void onAdFailedToLoad(int errorCode) {
        calls.add("onAdFailedToLoad " + errorCode);
    }

    public void onAdClicked() {
        calls.add("onAdClicked");
    }

    public void onAdClosed() {
        calls.add("onAdClosed");
    }

    public void onAdOpened() {
        calls.add("onAdOpened");
    }
}

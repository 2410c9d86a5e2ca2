/*
 * Adapts Lantano interstitial events to a Google Mobile Ads custom-event interstitial listener,
 * relaying loads, failures, clicks, opens and closes. Unlike the banner adapter, a load passes no
 * view, and only interstitial clicks count as clicks while banner events are ignored. Each load is
 * also forwarded to the host context when that context implements LantanoAdListener.
 */
package com.lantano.adsmobusi;

import android.content.Context;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

final class InterstitialMediationListener implements LantanoAdListener {
    final LantanoAdMediation mediation;
    final CustomEventInterstitialListener listener;
    final Context context;

    public final void onAdsLoaded(final LantanoAdType type, final String zoneID) {
        this.listener.onAdLoaded();
        try {
            ((LantanoAdListener)this.context).onAdsLoaded(type, zoneID);
        } catch (Exception ex) {}
    }

    public final void onAdReceiveFailed(final String zoneID) {
        // Every failure reports the same error code 2, whatever the zone.
        this.listener.onAdFailedToLoad(2);
    }

    public final void onAdBannerShowed() {
    }

    public final void onAdBannerClosed() {
    }

    public final void onAdBannerClicked() {
    }

    public final void onAdInterstitialClicked() {
        this.listener.onAdClicked();
    }

    public final void onAdScreenClosed() {
        this.listener.onAdClosed();
    }

    public final void onAdScreenOpened() {
        this.listener.onAdOpened();
    }

    InterstitialMediationListener(final LantanoAdMediation mediation, final CustomEventInterstitialListener listener, final Context context) {
        this.mediation = mediation;
        this.listener = listener;
        this.context = context;
    }
}

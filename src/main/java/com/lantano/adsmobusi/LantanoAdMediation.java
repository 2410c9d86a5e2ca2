/*
 * Adapts the SDK to the Google Mobile Ads custom event API. Each request makes a new LantanoAd and
 * loads the zone with a listener that forwards its events to the network's listener.
 * showInterstitial then shows the interstitial of the latest request, and onDestroy pauses that
 * LantanoAd.
 */
package com.lantano.adsmobusi;

import android.content.Context;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * The ad network's custom event: it loads the zone named by serverParameter into a LantanoAd.
 */
public final class LantanoAdMediation implements CustomEventBanner, CustomEventInterstitial {
    /**
     * Replaced on each request, so showInterstitial and onDestroy always act on the newest one.
     */
    LantanoAd lantanoAd;

    public final void requestBannerAd(final Context context, final CustomEventBannerListener listener, final String serverParameter) {
        this.lantanoAd = new LantanoAd(context);
        this.lantanoAd.load(serverParameter, new BannerMediationListener(this, listener, context));
    }

    public final void requestInterstitialAd(final Context context, final CustomEventInterstitialListener listener, final String serverParameter) {
        this.lantanoAd = new LantanoAd(context);
        this.lantanoAd.load(serverParameter, new InterstitialMediationListener(this, listener, context));
    }

    public final void showInterstitial() {
        this.lantanoAd.showInterstitial();
    }

    public final void onDestroy() {
        if (this.lantanoAd != null) {
            this.lantanoAd.pause();
        }
    }
}

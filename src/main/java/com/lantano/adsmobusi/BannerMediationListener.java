/*
 * Adapts Lantano banner events to a Google Mobile Ads custom-event banner listener, so the
 * mediation layer learns about loads, failures, clicks, opens and closes. A successful load hands
 * over mediation.lantanoAd as the banner view. It also forwards the event to the host context when
 * that context implements LantanoAdListener. Banner shown and closed events and interstitial
 * clicks have no mediation counterpart here and are ignored.
 */
package com.lantano.adsmobusi;

import android.content.Context;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

final class BannerMediationListener implements LantanoAdListener {
    final LantanoAdMediation mediation;
    final CustomEventBannerListener listener;
    final Context context;

    public final void onAdsLoaded(final LantanoAdType type, final String zoneID) {
        this.listener.onAdLoaded(this.mediation.lantanoAd);
        try {
            ((LantanoAdListener)this.context).onAdsLoaded(type, zoneID);
        } catch (Exception ex) {}
    }

    public final void onAdReceiveFailed(final String zoneID) {
        // Every failure passes the same error code 2, and the zone ID is not reported.
        this.listener.onAdFailedToLoad(2);
    }

    public final void onAdBannerShowed() {
    }

    public final void onAdBannerClosed() {
    }

    public final void onAdBannerClicked() {
        this.listener.onAdClicked();
    }

    public final void onAdInterstitialClicked() {
    }

    public final void onAdScreenClosed() {
        this.listener.onAdClosed();
    }

    public final void onAdScreenOpened() {
        this.listener.onAdOpened();
    }

    BannerMediationListener(final LantanoAdMediation mediation, final CustomEventBannerListener listener, final Context context) {
        this.mediation = mediation;
        this.listener = listener;
        this.context = context;
    }
}

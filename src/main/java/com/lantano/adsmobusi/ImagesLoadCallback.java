package com.lantano.adsmobusi;

import android.os.Handler;

/**
 * Shows an entry whose images came, and schedules its next fetch when it has a repeat_time.
 */
final class ImagesLoadCallback implements AdLoadCallback {
    final LantanoAd ad;
    final AdInfo adInfo;

    public final void onSuccess(final AdInfo[] adInfos) {
        final LantanoAdType type = this.adInfo.getTypeAdvert();
        final Runnable refresh = () -> this.ad.refreshAutoAd(type);
        final long delay = this.adInfo.getRepeatTime() * 1000L;
        if (type == LantanoAdType.BANNER) {
            this.ad.showBanner(this.adInfo);
            if (delay > 0) {
                if (this.ad.handlerBanner == null) {
                    this.ad.handlerBanner = new Handler();
                }
                this.ad.handlerBanner.removeCallbacks(this.ad.runnableBanner);
                this.ad.runnableBanner = refresh;
                this.ad.handlerBanner.postDelayed(refresh, delay);
            }
        } else {
            this.ad.showInterstitial(this.adInfo);
            if (delay > 0) {
                if (this.ad.handlerInterstitial == null) {
                    this.ad.handlerInterstitial = new Handler();
                }
                this.ad.handlerInterstitial.removeCallbacks(this.ad.runnableInterstitial);
                this.ad.runnableInterstitial = refresh;
                this.ad.handlerInterstitial.postDelayed(refresh, delay);
            }
        }
    }

    public final void onFailure() {
        if (this.ad.listener != null) {
            this.ad.listener.onAdReceiveFailed(this.ad.zoneId);
        }
    }

    ImagesLoadCallback(final LantanoAd ad, final AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }
}

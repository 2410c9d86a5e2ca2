/*
 * Picks banner or interstitial by the entry's type and shows it on the LantanoAd. When repeat_time
 * is above zero, it keeps one pending refresh per type: post drops that type's previous pending
 * refresh and queues the new one. The LantanoAd keeps both the handler and the runnable, so the
 * next call can remove it.
 */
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
        // repeat_time is in seconds: 30 gives a 30000 ms delay, and 0 or less schedules nothing.
        final long delay = this.adInfo.getRepeatTime() * 1000L;
        if (type == LantanoAdType.BANNER) {
            this.ad.showBanner(this.adInfo);
            if (delay > 0) {
                this.ad.handlerBanner = post(this.ad.handlerBanner, this.ad.runnableBanner, refresh, delay);
                // Stored after posting, so the following call removes this runnable rather than an
                // older one.
                this.ad.runnableBanner = refresh;
            }
        } else {
            this.ad.showInterstitial(this.adInfo);
            if (delay > 0) {
                this.ad.handlerInterstitial = post(this.ad.handlerInterstitial, this.ad.runnableInterstitial, refresh, delay);
                this.ad.runnableInterstitial = refresh;
            }
        }
    }

    /**
     * Replaces the pending fetch of a rotation with the next one, on the given handler or a new one.
     */
    private static Handler post(final Handler handler, final Runnable pending, final Runnable next, final long delay) {
        // The handler is made once, on the calling thread's looper, and reused for later posts of
        // that type.
        final Handler rotation = handler != null ? handler : new Handler();
        rotation.removeCallbacks(pending);
        rotation.postDelayed(next, delay);
        return rotation;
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

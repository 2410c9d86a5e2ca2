/*
 * Posted to run later, it animates the auto banner out at the given position as a close rather
 * than a click.
 */
package com.lantano.adsmobusi;

final class BannerPostDelayRunnable implements Runnable {
    final LantanoAd ad;
    final int position;
    final AdInfo adInfo;

    public final void run() {
        this.ad.animateBannerLayoutOut(this.position, this.adInfo, false);
    }

    BannerPostDelayRunnable(final LantanoAd ad, final int position, final AdInfo adInfo) {
        this.ad = ad;
        this.position = position;
        this.adInfo = adInfo;
    }
}

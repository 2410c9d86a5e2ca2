/*
 * Runs after a refresh fetch for one type. Failure only tells the listener that the zone failed.
 */
package com.lantano.adsmobusi;

/**
 * Puts the fetched entries of one type, in order, in place of the old entries of that type, and
 * loads their images.
 */
final class RefreshCallback implements AdLoadCallback {
    final LantanoAd ad;
    final LantanoAdType type;

    public final void onSuccess(final AdInfo[] adInfos) {
        // i walks ad.adInfos once, and each fetched entry of this type takes the next slot of this
        // type, so slots of other types stay put. With old entries [B, I, B] and fetched banners
        // x, y and z, x goes to slot 0 and y to slot 2. z finds no slot but still has its images
        // loaded.
        int i = 0;
        for (final AdInfo adInfo : adInfos) {
            if (adInfo.getTypeAdvert() != this.type) {
                continue;
            }
            while (i < this.ad.adInfos.length && this.ad.adInfos[i].getTypeAdvert() != this.type) {
                ++i;
            }
            if (i < this.ad.adInfos.length) {
                this.ad.adInfos[i++] = adInfo;
            }
            this.ad.refreshImagesTask(adInfo);
        }
    }

    public final void onFailure() {
        if (this.ad.listener != null) {
            this.ad.listener.onAdReceiveFailed(this.ad.zoneId);
        }
    }

    RefreshCallback(final LantanoAd ad, final LantanoAdType type) {
        this.ad = ad;
        this.type = type;
    }
}

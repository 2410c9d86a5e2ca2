/*
 * Used for the first showing after a zone loads. It does what ImagesLoadCallback does and then
 * reports the type and zone; on failure it reports just as ImagesLoadCallback does.
 */
package com.lantano.adsmobusi;

/**
 * The first showing of a zone's entry: as ImagesLoadCallback, then onAdsLoaded.
 */
final class LoadImagesCallback implements AdLoadCallback {
    final LantanoAd ad;
    final AdInfo adInfo;

    public final void onSuccess(final AdInfo[] adInfos) {
        new ImagesLoadCallback(this.ad, this.adInfo).onSuccess(adInfos);
        // Comes after the show, so the listener hears of the ad once it has been shown or
        // launched.
        if (this.ad.listener != null) {
            this.ad.listener.onAdsLoaded(this.adInfo.getTypeAdvert(), this.ad.zoneId);
        }
    }

    public final void onFailure() {
        new ImagesLoadCallback(this.ad, this.adInfo).onFailure();
    }

    LoadImagesCallback(final LantanoAd ad, final AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }
}

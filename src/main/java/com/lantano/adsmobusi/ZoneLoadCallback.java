/*
 * Runs after a zone's entries are fetched. It keeps them in the LantanoAd, replacing any earlier
 * array, and starts loading each entry's images; on failure it reports the zone to the listener.
 */
package com.lantano.adsmobusi;

final class ZoneLoadCallback implements AdLoadCallback {
    final LantanoAd ad;
    final String zoneId;

    public final void onSuccess(final AdInfo[] adInfos) {
        this.ad.adInfos = adInfos;
        for (final AdInfo adInfo : adInfos) {
            this.ad.loadImagesTask(adInfo);
        }
    }

    public final void onFailure() {
        if (this.ad.listener != null) {
            this.ad.listener.onAdReceiveFailed(this.zoneId);
        }
    }

    ZoneLoadCallback(final LantanoAd ad, final String zoneId) {
        this.ad = ad;
        this.zoneId = zoneId;
    }
}

/*
 * Removes the animated auto banner from its parent and reports the outcome. A click goes to
 * showClick and fires onAdBannerClicked; otherwise onAdBannerClosed fires.
 */
package com.lantano.adsmobusi;

import android.view.ViewGroup;

final class RemoveLayoutRunnable implements Runnable {
    final LantanoAd ad;
    final boolean userClicked;
    final AdInfo adInfo;

    public final void run() {
        // The field is cleared after removal, so a second run for the same banner does nothing.
        if (this.ad.layoutBannerAuto == null) {
            return;
        }
        ((ViewGroup) this.ad.layoutBannerAuto.getParent()).removeView(this.ad.layoutBannerAuto);
        this.ad.layoutBannerAuto = null;
        if (this.userClicked) {
            this.ad.showClick(this.ad.context, this.adInfo);
            if (this.ad.listener != null) {
                this.ad.listener.onAdBannerClicked();
            }
        } else if (this.ad.listener != null) {
            this.ad.listener.onAdBannerClosed();
        }
    }

    RemoveLayoutRunnable(final LantanoAd ad, final boolean userClicked, final AdInfo adInfo) {
        this.ad = ad;
        this.userClicked = userClicked;
        this.adInfo = adInfo;
    }
}
